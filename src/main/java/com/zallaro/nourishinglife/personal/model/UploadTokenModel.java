/*
 * Holds an upload token string, an upload URL string and an integer expire value, which are set
 * and read through plain accessors with no validation.
 */
package com.zallaro.nourishinglife.personal.model;

public class UploadTokenModel {
	private int expire;
	private String uploadToken;
	private String uploadUrl;

	public int getExpire() {
		return expire;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
}

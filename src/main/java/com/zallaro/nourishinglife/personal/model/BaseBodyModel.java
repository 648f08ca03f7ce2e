/*
 * Holds a PersonInfoModel, a token string and an integer expire value; the getInfoModel and
 * setInfoModel accessors read and write the field named user.
 */
package com.zallaro.nourishinglife.personal.model;

public class BaseBodyModel {
	
	private PersonInfoModel user;
	
	private String token;
	
	private int expire;

	public int getExpire() {
		return this.expire;
	}

	public PersonInfoModel getInfoModel() {
		return user;
	}

	public String getToken() {
		return token;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setInfoModel(PersonInfoModel infoModel) {
		this.user = infoModel;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

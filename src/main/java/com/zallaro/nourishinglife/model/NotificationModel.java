package com.zallaro.nourishinglife.model;

import com.google.gson.annotations.SerializedName;

/**
 * Navigation message of a push notification's extras or of a page link
 * (com.szzjcs.runlife:module=..&sub=..): where to go (module, sub, id), the share, web page and
 * toast parameters, and the javascript callback to answer.
 */
public class NotificationModel {

	/**
	 * Gson fills every field from the key named here. With no setters, a key missing from the
	 * payload stays null, so each getter may return null.
	 */
	@SerializedName("module")
	private String module;
	@SerializedName("sub")
	private String sub;
	@SerializedName("id")
	private String id;
	@SerializedName("shareId")
	private String shareId;
	@SerializedName("url")
	private String url;
	@SerializedName("show")
	private String show;
	@SerializedName("title")
	private String title;
	@SerializedName("description")
	private String description;
	@SerializedName("image")
	private String image;
	@SerializedName("text")
	private String text;
	/**
	 * Name of the javascript function to answer once the navigation has been handled. Null when
	 * the message came without one.
	 */
	@SerializedName("callback")
	private String callback;

	public String getModule() {
		return module;
	}

	public String getSub() {
		return sub;
	}

	public String getId() {
		return id;
	}

	public String getShareId() {
		return shareId;
	}

	public String getUrl() {
		return url;
	}

	public String getShow() {
		return show;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getCallback() {
		return callback;
	}

}

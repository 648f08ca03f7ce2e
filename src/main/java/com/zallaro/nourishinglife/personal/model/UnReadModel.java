package com.zallaro.nourishinglife.personal.model;

import com.google.gson.annotations.SerializedName;

/**
 * Count of the user's unread messages.
 */
public class UnReadModel {

	/**
	 * Gson leaves this at 0 when the response has no unreadCount.
	 */
	@SerializedName("unreadCount")
	private int unreadCount;

	public int getUnreadCount() {
		return unreadCount;
	}

}

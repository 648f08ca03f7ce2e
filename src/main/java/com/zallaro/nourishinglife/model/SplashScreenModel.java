package com.zallaro.nourishinglife.model;

import com.google.gson.annotations.SerializedName;

/**
 * Splash screen advert: the picture, the time it is shown until ("yyyy-MM-dd HH:mm:ss") and the
 * show cycle (1 every launch, 2 once a day).
 */
public class SplashScreenModel {

	@SerializedName("pic")
	private String pic;
	@SerializedName("endTime")
	private String endTime;
	/**
	 * An absent "showCycle" key leaves the int at 0, which is neither 1 nor 2.
	 */
	@SerializedName("showCycle")
	private int showCycle;

	public String getPic() {
		return pic;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getShowCycle() {
		return showCycle;
	}

}

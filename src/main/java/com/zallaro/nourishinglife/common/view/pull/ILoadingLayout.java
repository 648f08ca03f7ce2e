package com.zallaro.nourishinglife.common.view.pull;

import android.graphics.drawable.Drawable;

/**
 * Texts and image of the loading layouts shown at the start (pull down) or the end (pull up) of a
 * {@link PullToRefreshBase}.
 */
public interface ILoadingLayout {

	/** Secondary line under the label, usually the time of the last update; empty hides it. */
	public void setLastUpdatedLabel(CharSequence label);

	/** Image shown left of the label; it turns while pulling and spins while refreshing. */
	public void setLoadingDrawable(Drawable drawable);

	/** Label shown while pulling, before the release point is reached. */
	public void setPullLabel(CharSequence pullLabel);

	/** Label shown while refreshing. */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/** Label shown once the pull has passed the release point. */
	public void setReleaseLabel(CharSequence releaseLabel);
}

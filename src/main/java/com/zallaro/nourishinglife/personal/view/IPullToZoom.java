/*
 * Declares what a pull-to-zoom view exposes: its header, zoom and root views (the root typed as
 * T), styled-attribute setup, and four state flags.
 */
package com.zallaro.nourishinglife.personal.view;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    public View getHeaderView();

    public T getRootView();

    public View getZoomView();

    public void handleStyledAttributes(TypedArray attrs);

    public boolean isHideHeader();

    public boolean isParallax();

    public boolean isPullToZoomEnabled();

    public boolean isZooming();


}

package com.zallaro.nourishinglife.common.view;

/**
 * The (optional) interface for a page indicator for the ViewFlow.
 * When scrolling, {@link #onScrolled(int, int, int, int)} will be called
 * instead of onSwitch.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * FlowIndicator is attached to it.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Called, when the user scrolls in the ViewFlow.
     * 
     * @param h
     *            the current horizontal scroll origin.
     * @param v
     *            the current vertical scroll origin.
     * @param oldh
     *            the previous horizontal scroll origin.
     * @param oldv
     *            the previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}

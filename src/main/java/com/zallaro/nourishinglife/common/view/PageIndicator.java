package com.zallaro.nourishinglife.common.view;

import android.support.v4.view.ViewPager;

/**
 * The (optional) interface for a page indicator for the ViewPager.
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    /**
     * initialPosition is the page to select as the pager is attached.
     */
    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

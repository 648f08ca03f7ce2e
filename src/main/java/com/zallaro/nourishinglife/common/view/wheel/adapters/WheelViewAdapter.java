package com.zallaro.nourishinglife.common.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 *
 */
public interface WheelViewAdapter {
    /**
     * 获取元素个数
     * @return 元素个数
     */
    public int getItemsCount();

    /**
     * 获取指定位置的View
     * @param index 索引值
     * @param cachedView 缓存的View
     * @param parent 父组件
     * @return 该索引值对应的View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取空元素的View：该View的高度将决定每次滚动的距离
     * @param cachedView 缓存的View
     * @param parent The parent view that created this view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册数据集被修改的广播
     * @param observer the observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册数据集被修改的广播
     * @param observer the observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

/*
 * Holds one list row's views in a map keyed by view id, plus named values stored for the row in a
 * second map.
 */
package com.zallaro.nourishinglife.common.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 数据容器
 */
@SuppressLint("UseSparseArrays")
public class DataViewHolder {
	private Map<Integer, View> mapView = new HashMap<Integer, View>();
	private Map<String,Object> mapData = new HashMap<String,Object>();






	/**
	 * The Class argument only fixes T; the cast is unchecked, so a wrong type fails where the
	 * result is used, and an unknown name gives null.
	 */
	public <T> T getData(Class<T> type, String name)
	{
		return (T) mapData.get(name);
	}

	public <T> T getData(String name)
	{
		return (T) mapData.get(name);
	}
	public <T>T getView(int id){
		return (T) mapView.get(id);
	}

	public <T> T getView(Class<T> type, int id)
	{
		return (T) mapView.get(id);
	}

	public void setData(String name,Object obj){
		mapData.put(name,obj);
	}
	public void setView(int id,View view)
	{
		mapView.put(id, view);
	}

}

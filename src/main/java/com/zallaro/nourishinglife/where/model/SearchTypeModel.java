/*
 * Carries search parameters: a search type that starts at 0, a category id that starts as an empty
 * string, and a search key that stays null until it is set.
 */
package com.zallaro.nourishinglife.where.model;

/**
 * 搜索类型
 * 
 */
public class SearchTypeModel {
	private int searchType = 0;
	private String categoryId = "";
	private String searchkey;

	public String getCategoryId() {
		return categoryId;
	}

	public int getSearchType() {
		return searchType;
	}

	public String getSearchkey() {
		return searchkey;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}
}

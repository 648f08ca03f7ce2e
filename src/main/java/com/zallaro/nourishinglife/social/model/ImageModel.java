/*
 * Plain holder for an image or an image folder, with no behaviour beyond getters, setters and
 * toString. The four-argument constructor fills only id, displayName, size and imgPath, leaving
 * topImagePath and folderName null and imageCounts 0. Those three folder fields are set only
 * through their setters.
 */
package com.zallaro.nourishinglife.social.model;

/**
 * 图片实体类
 * 
 */
public class ImageModel {

	/**
	 * 图片ID
	 */
	private String id;
	/**
	 * 图片名称
	 */
	private String displayName;
	/**
	 * 文件大小
	 */
	private long size;
	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 顶部图片路径
	 */
	private String topImagePath;
	/**
	 * 文件夹名称
	 */
	private String folderName;
	/**
	 * 图片数量
	 */
	private int imageCounts;

	public ImageModel() {
	}

	/**
	 * Nothing is checked here: null names or paths and any size value, negative included, are
	 * stored as given.
	 */
	public ImageModel(String id, String displayName, long size, String imgPath) {
		this.id = id;
		this.displayName = displayName;
		this.size = size;
		this.imgPath = imgPath;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getId() {
		return id;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public String getImgPath() {
		return imgPath;
	}

	public long getSize() {
		return size;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	/**
	 * Fields that were never set print as null or 0.
	 */
	@Override
	public String toString() {
		return "ImageModel [id=" + id + ", displayName=" + displayName
				+ ", size=" + size + ", imgPath=" + imgPath + ", topImagePath="
				+ topImagePath + ", folderName=" + folderName
				+ ", imageCounts=" + imageCounts + "]";
	}

}

/*
 * Holds one image upload: a path and token, plus a payload. Each non-default constructor sets
 * exactly one of three payload forms (byte array, File or key string) and leaves the other two
 * null. Readers therefore need to check which payload is present.
 */
package com.zallaro.nourishinglife.model;

import java.io.File;
import java.util.Arrays;

public class UploadImageModel {
	
	private String path;
	private byte[] data;
	private File file;
	private String key;
	private String token;
	
	public UploadImageModel() {
	}
	
	/**
	 * Sets the byte-array payload; file and key stay null.
	 */
	public UploadImageModel(String path, byte[] data, String token) {
		super();
		this.path = path;
		this.data = data;
		this.token = token;
	}

	/**
	 * Sets the File payload; data and key stay null.
	 */
	public UploadImageModel(String path, File file, String token) {
		super();
		this.path = path;
		this.file = file;
		this.token = token;
	}

	/**
	 * Sets the key payload; data and file stay null.
	 */
	public UploadImageModel(String path, String key, String token) {
		super();
		this.path = path;
		this.key = key;
		this.token = token;
	}

	public byte[] getData() {
		return data;
	}
	public File getFile() {
		return file;
	}
	public String getKey() {
		return key;
	}
	public String getPath() {
		return path;
	}
	public String getToken() {
		return token;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setToken(String token) {
		this.token = token;
	}
	@Override
	public String toString() {
		// Prints every byte of data element by element, so a large image makes a very long string.
		// The token is included in the output.
		return "UploadImageModel [path=" + path + ", data="
				+ Arrays.toString(data) + ", file=" + file + ", key=" + key
				+ ", token=" + token + "]";
	}

}

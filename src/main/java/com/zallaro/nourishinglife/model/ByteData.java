/*
 * Holds a byte array that Gson fills from the JSON "data" field. toString lists the stored bytes
 * through Arrays.toString.
 */
package com.zallaro.nourishinglife.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ByteData {
    @SerializedName("data")
    private byte[] data;

    public String getData() {
    	return "刘德华";
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ByteData [data=" + Arrays.toString(data) + "]";
    }

}

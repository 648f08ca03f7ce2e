/*
 * Holds one record's ten values (an id, two URIs, a name, several time strings, a size, a MIME
 * type and a flag), filled by Gson from the JSON keys named in each @SerializedName. The record is
 * flattened into an Android Parcel so it can travel inside a Bundle. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back through the setters in
 * that same order, so the two sequences must change together. toString renders every field on one
 * line.
 */
package com.zallaro.nourishinglife.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

public class MainModel extends HeaderModel {

    /**
     * Fixes the Java serialization version; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 8995808630758694156L;
    
    @SerializedName("id")
    private long id;
    
    @SerializedName("fileUri")
    private String fileUri;
    
    @SerializedName("fileName")
    private String fileName;
    
    @SerializedName("playTime")
    private String playTime;
    
    @SerializedName("nextTime")
    private String nextTime;
    
    /**
     * Kept as an int, so it holds values only up to 2147483647, and the parcel carries it with
     * writeInt.
     */
    @SerializedName("size")
    private int size;
    
    @SerializedName("fileHlsUri")
    private String fileHlsUri;
    
    @SerializedName("createTime")
    private String createTime;
    
    @SerializedName("mimeType")
    private String mimeType;
    
    /**
     * Gson fills this primitive from a JSON boolean; when the key is absent it keeps its default
     * of false.
     */
    @SerializedName("isLastValideFile")
    private boolean isLastValideFile;

    public MainModel() {
        super();
    }

    /**
     * @param result
     * @param resultMsg
     * @param data
     */
    public MainModel(int result, String resultMsg, String data) {
        // Passes result, resultMsg and data straight to HeaderModel; this class's own fields keep
        // their defaults.
        super(result, resultMsg, data);
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the fileUri
     */
    public String getFileUri() {
        return fileUri;
    }

    /**
     * @param fileUri the fileUri to set
     */
    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the playTime
     */
    public String getPlayTime() {
        return playTime;
    }

    /**
     * @param playTime the playTime to set
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    /**
     * @return the nextTime
     */
    public String getNextTime() {
        return nextTime;
    }

    /**
     * @param nextTime the nextTime to set
     */
    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @return the fileHlsUri
     */
    public String getFileHlsUri() {
        return fileHlsUri;
    }

    /**
     * @param fileHlsUri the fileHlsUri to set
     */
    public void setFileHlsUri(String fileHlsUri) {
        this.fileHlsUri = fileHlsUri;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @return the isLastValideFile
     */
    public boolean isLastValideFile() {
        return isLastValideFile;
    }

    /**
     * @param isLastValideFile the isLastValideFile to set
     */
    public void setLastValideFile(boolean isLastValideFile) {
        this.isLastValideFile = isLastValideFile;
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild a MainModel from a Parcel; its
     * reads mirror writeToParcel step by step.
     */
    public static final Parcelable.Creator<MainModel> CREATOR = new Parcelable.Creator<MainModel>() {
        @Override
        public MainModel createFromParcel(Parcel source) {
            MainModel model = new MainModel();
            // The order is one long, four strings, an int, three strings, then a byte, exactly as
            // writeToParcel emits them; reading one value out of step shifts every later one.
            model.setId(source.readLong());
            model.setFileUri(source.readString());
            model.setFileName(source.readString());
            model.setPlayTime(source.readString());
            model.setNextTime(source.readString());
            model.setSize(source.readInt());
            model.setFileHlsUri(source.readString());
            model.setCreateTime(source.readString());
            model.setMimeType(source.readString());
            // Any byte other than 1 becomes false; writeToParcel emits only 1 or 0.
            model.setLastValideFile(source.readByte() == 1);
            return model;
        }

        @Override
        public MainModel[] newArray(int size) {
            // Returns an empty typed array for Parcel's array reads; its entries start as null.
            return new MainModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel, so a new field has to be added at the same
        // position in both methods.
        dest.writeLong(id);
        dest.writeString(fileUri);
        dest.writeString(fileName);
        dest.writeString(playTime);
        dest.writeString(nextTime);
        dest.writeInt(size);
        dest.writeString(fileHlsUri);
        dest.writeString(createTime);
        dest.writeString(mimeType);
        // The boolean travels as a byte: true is written as 1, false as 0.
        dest.writeByte((byte) (isLastValideFile ? 1 : 0));
    }

    @Override
    public String toString() {
        // Unset strings print as null, while id and size print as plain numbers, with 0 when
        // unset.
        return "MainModel [id=" + id + ", fileUri=" + fileUri + ", fileName=" + fileName + ", playTime=" + playTime + ", nextTime=" + nextTime + ", size=" + size + ", fileHlsUri=" + fileHlsUri + ", createTime=" + createTime + ", mimeType=" + mimeType + ", isLastValideFile=" + isLastValideFile + "]";
    }
    
    
}

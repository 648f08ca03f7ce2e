/*
 * Holds the details of one scenic spot, decoded by Gson from the keys named in @SerializedName,
 * and implements Serializable and Parcelable itself rather than extending a shared base.
 * writeToParcel emits the fields in a fixed order, id first and images last, and CREATOR reads
 * them back in that same order into a fresh instance. The accessors return fields as stored, with
 * no null handling.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhereScenicModel implements Serializable, Parcelable {
    /**
     * Reconstructs a spot from a Parcel written by writeToParcel; each value is tied to its field
     * by position, not by name.
     */
    public static final Creator<WhereScenicModel> CREATOR = new Creator<WhereScenicModel>() {

        @Override
        public WhereScenicModel createFromParcel(Parcel in) {
            WhereScenicModel model = new WhereScenicModel();
            model.setId(in.readLong());
            model.setAbbreName(in.readString());
            model.setName(in.readString());
            model.setMobile(in.readString());
            model.setOperHours(in.readString());
            model.setFee(in.readString());
            // Longitude comes before latitude here and in writeToParcel; reversing only one side
            // would swap the coordinates without any error.
            model.setLongitude(in.readDouble());
            model.setLatitude(in.readDouble());
            model.setTraffice(in.readString());
            model.setTips(in.readString());
            model.setDescription(in.readString());
            // the field starts out null, readList needs a list to fill
            model.setImages(new ArrayList<ImagesModel>());
            in.readList(model.getImages(), getClass().getClassLoader());
            return model;
        }

        @Override
        public WhereScenicModel[] newArray(int size) {
            return new WhereScenicModel[size];
        }
    };
    /**
     * Serialization stream version; changing it makes instances serialized under the current value
     * unreadable.
     */
    private static final long serialVersionUID = -6921892452516592356L;
    @SerializedName("id")
    private long id;
    @SerializedName("abbreName")
    private String abbreName;
    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("operHours")
    private String operHours;
    @SerializedName("fee")
    private String fee;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("traffice")
    private String traffice;
    @SerializedName("tips")
    private String tips;
    @SerializedName("description")
    private String description;
    /**
     * Has no initial value, so getImages returns null on an object built without the images key or
     * a call to setImages, and callers must allow for that.
     */
    @SerializedName("images")
    private List<ImagesModel> images;

    /**
     * Returns 0 because no content of this object, such as a file descriptor, needs special
     * marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAbbreName() {
        return abbreName;
    }

    public String getDescription() {
        return description;
    }

    public String getFee() {
        return fee;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<ImagesModel> getImages() {
        return images;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOperHours() {
        return operHours;
    }

    public String getTips() {
        return tips;
    }

    public String getTraffice() {
        return traffice;
    }

    public void setAbbreName(String abbreName) {
        this.abbreName = abbreName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(List<ImagesModel> images) {
        this.images = images;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperHours(String operHours) {
        this.operHours = operHours;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTraffice(String traffice) {
        this.traffice = traffice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(abbreName);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(operHours);
        dest.writeString(fee);
        // Coordinates are written as doubles at full precision, longitude before latitude.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(traffice);
        dest.writeString(tips);
        dest.writeString(description);
        // writeList writes the element count and then each ImagesModel through Parcel.writeValue;
        // a null list is written as a null marker.
        dest.writeList(images);
    }
}

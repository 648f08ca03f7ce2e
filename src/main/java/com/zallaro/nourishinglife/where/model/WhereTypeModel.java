/*
 * Holds a category's id, name and icon as parsed from JSON by Gson, and lets the category be
 * passed between components through a Parcel. writeToParcel and CREATOR must handle the three
 * strings in the same order, or the fields get swapped when read back.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Activity category: id, name and icon URL.
 */
public class WhereTypeModel implements Parcelable {

    @SerializedName("id")
    private String id;// 分类id
    @SerializedName("name")
    private String name;// 分类名称
    @SerializedName("icon")
    private String icon;// 分类图标

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, icon) is the contract createFromParcel reads back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    /**
     * Android unmarshals Parcelable objects through this static CREATOR field, so it must keep
     * this name and stay public.
     */
    public static final Parcelable.Creator<WhereTypeModel> CREATOR = new Parcelable.Creator<WhereTypeModel>() {

        @Override
        public WhereTypeModel createFromParcel(Parcel in) {
            // Same order as writeToParcel: id, name, icon.
            WhereTypeModel model = new WhereTypeModel();
            model.id = in.readString();
            model.name = in.readString();
            model.icon = in.readString();
            return model;
        }

        @Override
        public WhereTypeModel[] newArray(int size) {
            return new WhereTypeModel[size];
        }
    };
}

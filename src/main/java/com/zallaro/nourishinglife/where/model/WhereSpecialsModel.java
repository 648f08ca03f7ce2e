/*
 * Holds one album: a paged list of WhereModel entries with its cursor, id, name, uri, description
 * and share link, filled by Gson from the matching JSON keys. It is passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: cursor, list, id, name, uri, description, shareUrl.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.LinkedList;

/**
 * 专辑
 *
 */
public class WhereSpecialsModel extends HeaderModel {
    private static final long serialVersionUID = -2780868999000115764L;
    @SerializedName("cursor")
    private long cursor;
    @SerializedName("id")
    private String id;
    @SerializedName("data")
    private LinkedList<WhereModel> data = new LinkedList<>();

    @SerializedName("name")
    private String name;

    @SerializedName("uri")
    private String uri;

    /**
     * Together with shareUrl, defaults to an empty string, so a freshly constructed instance
     * returns "" rather than null until set.
     */
    @SerializedName("description")
    private String description = "";
    @SerializedName("shareUrl")
    private String shareUrl = "";

    public long getCursor() {
        return cursor;
    }

    public LinkedList<WhereModel> getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setData(LinkedList<WhereModel> data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added or moved here must be read at the same position in createFromParcel, or
        // every later read gets the wrong value.
        dest.writeLong(cursor);
        // writeList records each element's type along with its value, so reading it back needs a
        // class loader that can find WhereModel.
        dest.writeList(data);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeString(description);
        dest.writeString(shareUrl);
    }

    public static final Parcelable.Creator<WhereSpecialsModel> CREATOR = new Parcelable.Creator<WhereSpecialsModel>() {

        @Override
        public WhereSpecialsModel createFromParcel(Parcel source) {
            WhereSpecialsModel e = new WhereSpecialsModel();
            e.setCursor(source.readLong());
            // getClass() here is the anonymous Creator class, and its loader is the app's, which
            // also loads WhereModel.
            source.readList(e.getData(), getClass().getClassLoader());
            e.setId(source.readString());
            e.setName(source.readString());
            e.setUri(source.readString());
            e.setDescription(source.readString());
            e.setShareUrl(source.readString());
            return e;
        }

        @Override
        public WhereSpecialsModel[] newArray(int size) {
            return new WhereSpecialsModel[size];
        }
    };

}

/*
 * Wraps one page of activity summaries: a cursor plus a list of WhereModel items, decoded by Gson
 * from the keys cursor and data. For a Parcel it writes the cursor and then the list, and reads
 * them back in the same order into the initial empty data list.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;
import java.util.List;

public class WhereListModel extends HeaderModel {
    private static final long serialVersionUID = 2059512294536226553L;
    public static final Parcelable.Creator<WhereListModel> CREATOR = new Parcelable.Creator<WhereListModel>() {

        @Override
        public WhereListModel createFromParcel(Parcel in) {
            WhereListModel model = new WhereListModel();
            model.setCursor(in.readLong());
            // Fills the list returned by getData in place, so on a fresh model the non-null
            // default list receives the WhereModel items.
            in.readList(model.getData(), getClass().getClassLoader());
            return model;
        }

        @Override
        public WhereListModel[] newArray(int size) {
            return new WhereListModel[size];
        }

    };
    @SerializedName("cursor")
    private long cursor;
    @SerializedName("data")
    private List<WhereModel> data = new ArrayList<WhereModel>();

    public long getCursor() {
        return cursor;
    }

    public List<WhereModel> getData() {
        return data;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setData(List<WhereModel> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cursor);
        dest.writeList(data);
    }
}

/*
 * Holds an item's collect state from the server: its id, a collected flag stored as an integer,
 * and a follow count. It can be passed both as Serializable and as Parcelable, and the parcel
 * carries all three fields.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WhereCollectModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 8887838525259460853L;

    @SerializedName("id")
    private long id;
    @SerializedName("collected")
    private int collected;
    /**
     * Without a SerializedName annotation, Gson matches this field by its own name, followCount.
     */
    private int followCount;

    public WhereCollectModel() {
    }

    public WhereCollectModel(long id, int collected) {
        this.id = id;
        this.collected = collected;
    }

    public int getCollected() {
        return collected;
    }

    public int getFollowCount() {
        return followCount;
    }

    public long getId() {
        return id;
    }

    /**
     * Only the value 1 counts as collected; 0, 2 or any other value gives false.
     */
    public boolean isCollected() {
        return collected == 1;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, collected, followCount; createFromParcel reads them back in the same
        // order, so both must change together.
        dest.writeLong(id);
        dest.writeInt(collected);
        dest.writeInt(followCount);
    }

    public static final Creator<WhereCollectModel> CREATOR = new Creator<WhereCollectModel>() {
        @Override
        public WhereCollectModel createFromParcel(Parcel source) {
            WhereCollectModel whereCollectModel = new WhereCollectModel();
            whereCollectModel.setId(source.readLong());
            whereCollectModel.setCollected(source.readInt());
            whereCollectModel.setFollowCount(source.readInt());
            return whereCollectModel;
        }

        @Override
        public WhereCollectModel[] newArray(int size) {
            return new WhereCollectModel[size];
        }
    };
}

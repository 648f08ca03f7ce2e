/*
 * Describes one activity as it appears in a list; it is filled from JSON by Gson and stored as a
 * table row by ORMLite, whose @DatabaseField marks make id the primary key and address a foreign
 * reference. useGetSet tells ORMLite to go through each column's getter and setter, which is why
 * pairs such as getIsAllDay and setIsAllDay exist alongside isAllDay and setAllDay. The type code
 * is read through predicates that each name one kind of activity. For Parcels, createFromParcel
 * reads the same fields in the same order that writeToParcel writes them, and the inherited header
 * fields are not part of that format.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;

public class WhereModel extends HeaderModel {
    private static final long serialVersionUID = 1L;

    /**
     * Rebuilds a list item from a Parcel; the sequence starts with the address and must mirror
     * writeToParcel step for step, because values carry no names.
     */
    public static final Parcelable.Creator<WhereModel> CREATOR = new Parcelable.Creator<WhereModel>() {

        @Override
        public WhereModel createFromParcel(Parcel in) {
            WhereModel model = new WhereModel();
            // A null address written by writeSerializable comes back as null here.
            model.setAddress((AddressModel) in.readSerializable());
            model.setTitle(in.readString());
            model.setStartTime(in.readString());
            model.setEndTime(in.readString());
            model.setAddressId(in.readString());
            model.setMobile(in.readString());
            model.setFee(in.readString());
            model.setCoverImage(in.readString());

            // A byte of 1 means true; any other byte reads as false.
            model.setCollected(in.readByte() == 1);
            model.setId(in.readLong());
            model.setAllDay(in.readByte() == 1);
            model.setDistance(in.readInt());
            model.setSubtitle(in.readString());
            // followersCount is an int in this class, so it is read with readInt, unlike the
            // String used by WhereDetailModel.
            model.setFollowersCount(in.readInt());
            model.setActivityTime(in.readString());
            model.setType(in.readInt());
            model.setUrl(in.readString());

            return model;
        }

        @Override
        public WhereModel[] newArray(int size) {
            return new WhereModel[size];
        }
    };
    /**
     * ORMLite treats this value as the row's identity, so stored rows are looked up and updated by
     * it.
     */
    @DatabaseField(dataType = DataType.LONG, id = true, useGetSet = true)
    @SerializedName("id")
    private long id;
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("title")
    private String title;// 活动标题
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("startTime")
    private String startTime;// 活动开始时间
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("endTime")
    private String endTime;// 活动结束时间
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("addressId")
    private String addressId;// 地址id
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("mobile")
    private String mobile;// 联系电话
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("fee")
    private String fee;// 活动费用
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("coverImage")
    private String coverImage;// 封面图片
    /**
     * With useGetSet, ORMLite finds the accessors from the field name, here getCollected and
     * setCollected, so the field and these methods must be renamed together.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, useGetSet = true)
    @SerializedName("collected")
    private boolean collected;// 是否被收藏
    /**
     * getIsAllDay and setIsAllDay match this field's name for ORMLite, while isAllDay() and
     * setAllDay() reach the same field for other callers.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, useGetSet = true)
    @SerializedName("isAllDay")
    private boolean isAllDay;// 是否全天
    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    @SerializedName("distance")
    private int distance;// 距离
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("subtitle")
    private String subtitle = "";// 副标题
    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    @SerializedName("followersCount")
    private int followersCount = 0;// 转发数目
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("activityTime")
    private String activityTime = "";// 活动时间
    @DatabaseField(dataType = DataType.INTEGER, useGetSet = true)
    @SerializedName("type")
    private int type = 0;// 活动类型 0普通活动 1 富文本类型 2 普通专场 3网络专场
    @DatabaseField(dataType = DataType.STRING, useGetSet = true)
    @SerializedName("url")
    private String url = "";// 网络专场url
    /**
     * ORMLite stores the related AddressModel's id in this row, and foreignAutoRefresh makes it
     * load the full address when the row is queried; Gson fills the whole object from the address
     * key, and the Parcel form carries it as a Serializable.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @SerializedName("address")
    private AddressModel address;

    /**
     * ORMLite needs a no-arg constructor, and Gson and createFromParcel also build instances
     * through it before filling fields.
     */
    public WhereModel() {

    }

    public String getActivityTime() {
        return activityTime;
    }

    public AddressModel getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    public boolean getCollected() {
        return collected;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFee() {
        return fee;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public long getId() {
        return id;
    }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public boolean isCollected() {
        return this.collected;
    }

    public boolean isNetSpecials() {
        return type == 3;
    }

    /**
     * Within this class these predicates are the only code that gives the type numbers meaning;
     * each one tests a single code.
     */
    public boolean isNomalActivity() {
        return type == 0;
    }

    public boolean isNomalSpecials() {
        return type == 2;
    }

    public boolean isRichTextActivity() {
        return type == 1;
    }

    /**
     * True for the two special codes 2 and 3, so type 2 returns true here and from
     * isNomalSpecials, while 0 and 1 return false; a code outside 0 to 3 fails every predicate.
     */
    public boolean isSpecials() {
        return (type == 2 || type == 3);
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes only this class's fields, beginning with the address as a Serializable, so
     * AddressModel must implement Serializable; the read side follows this order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(address);
        dest.writeString(title);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(addressId);
        dest.writeString(mobile);
        dest.writeString(fee);
        dest.writeString(coverImage);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeLong(id);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeInt(distance);
        dest.writeString(subtitle);
        // Written as an int to match readInt in createFromParcel; writing a String here instead
        // would shift every later value.
        dest.writeInt(followersCount);
        dest.writeString(activityTime);
        dest.writeInt(type);
        // url is written last, so a new field belongs after it here and after setUrl's read in
        // createFromParcel.
        dest.writeString(url);
    }
}

/*
 * Holds the full details of one activity, decoded from JSON by Gson with each @SerializedName
 * giving the JSON key, and passes them between Android components as a Parcel. The CREATOR
 * rebuilds an instance by reading values in exactly the order writeToParcel writes them, beginning
 * with the inherited code, msg and time, so the two sequences form one format and must change
 * together. Many text getters turn a null field into an empty string, while others return the
 * field as stored. The images list starts empty and non-null, and the parcel reader relies on that
 * when it fills the list in place.
 */
package com.zallaro.nourishinglife.where.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class WhereDetailModel extends HeaderModel {
    /**
     * Rebuilds the object from a Parcel produced by writeToParcel; values carry no names or
     * version marker, so if the reader and writer disagree on one field, every value after it is
     * misread.
     */
    public static final Parcelable.Creator<WhereDetailModel> CREATOR = new Parcelable.Creator<WhereDetailModel>() {
        @Override
        public WhereDetailModel createFromParcel(Parcel in) {
            // Starting from the no-arg constructor means fields keep their declared defaults until
            // the matching setter below replaces them.
            WhereDetailModel model = new WhereDetailModel();
            model.setCode(in.readInt());
            model.setMsg(in.readString());
            model.setTime(in.readString());
            model.setId(in.readLong());
            // readSerializable returns what writeSerializable stored, including null when no
            // address was set; the cast needs AddressModel to be the type that was written.
            model.setAddress((AddressModel) in.readSerializable());
            // Booleans travel as one byte: true is written as 1, and on reading only 1 gives true,
            // so 0 or any other byte reads as false.
            model.setCollected(in.readByte() == 1);
            model.setTitle(in.readString());
            model.setStartTime(in.readString());
            model.setEndTime(in.readString());
            model.setOrganiser(in.readString());
            model.setRequirement(in.readString());
            model.setMobile(in.readString());
            model.setFee(in.readString());
            model.setCoverImage(in.readString());
            model.setTips(in.readString());
            model.setDescription(in.readString());
            // Appends the parcelled images to the list returned by getImages, which on a fresh
            // model is the field's initial empty ArrayList; the Creator's class loader lets each
            // element's class be found by name.
            in.readList(model.getImages(), getClass().getClassLoader());
            model.setFollowersCount(in.readString());
            model.setAllDay(in.readByte() == 1);
            model.setSubtitle(in.readString());
            model.setSignupStartTime(in.readString());
            model.setSignupEndTime(in.readString());
            model.setSignupCount(in.readInt());
            model.setSignupedCount(in.readInt());
            model.setSignup(in.readByte() == 1);
            model.setSignupTips(in.readString());
            model.setActivityTime(in.readString());
            model.setBusinessPhone(in.readString());
            model.setLinkMobile(in.readString());
            model.setRichText(in.readString());
            model.setType(in.readInt());
            model.setDeleted(in.readByte() == 1);
            model.setDown(in.readByte() == 1);
            // link is the last value read, so a new field must be added after it here and after
            // writeString(link) in writeToParcel, at matching positions.
            model.setLink(in.readString());



            return model;
        }

        @Override
        public WhereDetailModel[] newArray(int size) {
            return new WhereDetailModel[size];
        }
    };
    /**
     * Fixed stream version for Java serialization; changing it makes objects serialized under the
     * current value fail to deserialize.
     */
    private static final long serialVersionUID = 7230543060005600147L;
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;// 活动标题
    @SerializedName("startTime")
    private String startTime;// 活动开始时间
    @SerializedName("endTime")
    private String endTime;// 活动结束时间
    @SerializedName("organiser")
    private String organiser;// 主办方
    @SerializedName("requirement")
    private String requirement;// 活动对象
    @SerializedName("mobile")
    private String mobile;// 联系电话
    @SerializedName("fee")
    private String fee;// 活动费用
    @SerializedName("coverImage")
    private String coverImage;// 封面图片
    @SerializedName("tips")
    private String tips;// 提示
    @SerializedName("description")
    private String description;// 活动介绍
    @SerializedName("followersCount")
    private String followersCount;// 转发数
    @SerializedName("isAllDay")
    private boolean isAllDay;// 是否全天
    /**
     * Fields given an initial value here keep it when the JSON leaves out the key, because the
     * object starts from the no-arg constructor; a null passed to the setter or read from a parcel
     * still replaces it.
     */
    @SerializedName("subtitle")
    private String subtitle = "";// 副标题
    @SerializedName("activityTime")
    private String activityTime = "";
    @SerializedName("businessPhone")
    private String businessPhone = "";// 商家电话
    @SerializedName("linkMobile")
    private String linkMobile = "";// 联系人手机
    @SerializedName("richText")
    private String richText = "";// 富文本内容
    /**
     * Kept as the raw number; WhereModel turns the same codes into predicates such as isSpecials,
     * while this class only exposes them through getType.
     */
    @SerializedName("type")
    private int type = 0;// 活动类型 0普通活动 1 富文本类型 2 普通专场 3 网络专场
    @SerializedName("deleted")
    private boolean deleted = false;// 删除标志
    @SerializedName("down")
    private boolean down = false;// 下架标志
    @SerializedName("link")
    private String link = "";// 链接
    @SerializedName("address")
    private AddressModel address;// 地址实体
    @SerializedName("collected")
    private boolean collected;// 是否收藏
    /**
     * Initialised to an empty list so createFromParcel can fill it in place; setImages can replace
     * it with any list, including null.
     */
    @SerializedName("images")
    private List<ImagesModel> images = new ArrayList<ImagesModel>();// 活动图片集合

    @SerializedName("signupStartTime")
    private String signupStartTime = "";// 报名开始时间
    @SerializedName("signupEndTime")
    private String signupEndTime = "";// 报名结束时间
    @SerializedName("signupCount")
    private int signupCount = 0;// 报名上限人数
    @SerializedName("signupedCount")
    private int signupedCount = 0;// 报名人数
    /**
     * The JSON key isSignup differs from the accessor names isSignup() and setSignup(); Gson goes
     * by the annotation, not by the methods.
     */
    @SerializedName("isSignup")
    private boolean isSignup = false;// 是否报名了
    @SerializedName("signupTips")
    private String signupTips = "";// 报名提示语


    /**
     * Returns the field unchanged: it starts as an empty string but can hold null after a setter
     * call or a parcel round trip that carried null.
     */
    public String getActivityTime() {
        return activityTime;
    }

    public AddressModel getAddress() {
        return address;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    /**
     * Null becomes an empty string, so callers can show or measure the text without a null check;
     * getActivityTime, getBusinessPhone, getLinkMobile, getSubtitle, getLink, getRichText and the
     * signup text getters do not apply this rule.
     */
    public String getCoverImage() {
        return coverImage == null ? "" : coverImage;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public String getFee() {
        return fee == null ? "" : fee;
    }

    public String getFollowersCount() {
        return followersCount == null ? "" : followersCount;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this model; createFromParcel
     * depends on that to fill it.
     */
    public List<ImagesModel> getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }

    public String getLinkMobile() {
        return linkMobile;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getOrganiser() {
        return organiser == null ? "" : organiser;
    }

    public String getRequirement() {
        return requirement == null ? "" : requirement;
    }

    public String getRichText() {
        return richText;
    }

    public int getSignupCount() {
        return signupCount;
    }

    public String getSignupEndTime() {
        return signupEndTime;
    }

    public String getSignupStartTime() {
        return signupStartTime;
    }

    public String getSignupTips() {
        return signupTips;
    }

    public int getSignupedCount() {
        return signupedCount;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTips() {
        return tips == null ? "" : tips;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    /**
     * isAllDay() and setAllDay() both work on the field isAllDay, which Gson fills straight from
     * the key isAllDay without calling either.
     */
    public boolean isAllDay() {
        return isAllDay;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isSignup() {
        return isSignup;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(List<ImagesModel> images) {
        this.images = images;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkMobile(String linkMobile) {
        this.linkMobile = linkMobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrganiser(String organiser) {
        this.organiser = organiser;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public void setSignup(boolean isSignup) {
        this.isSignup = isSignup;
    }

    public void setSignupCount(int signupCount) {
        this.signupCount = signupCount;
    }

    public void setSignupEndTime(String signupEndTime) {
        this.signupEndTime = signupEndTime;
    }

    public void setSignupStartTime(String signupStartTime) {
        this.signupStartTime = signupStartTime;
    }

    public void setSignupTips(String signupTips) {
        this.signupTips = signupTips;
    }

    public void setSignupedCount(int signupedCount) {
        this.signupedCount = signupedCount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the header fields code, msg and time first, then this class's fields, in the exact
     * order createFromParcel reads them; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(time);
        dest.writeLong(id);
        dest.writeSerializable(address);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(title);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(organiser);
        dest.writeString(requirement);
        dest.writeString(mobile);
        dest.writeString(fee);
        dest.writeString(coverImage);
        dest.writeString(tips);
        dest.writeString(description);
        // writeList writes the size and then each element through Parcel.writeValue, so every
        // ImagesModel must be a type writeValue accepts, such as Parcelable or Serializable.
        dest.writeList(images);
        dest.writeString(followersCount);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeString(subtitle);
        dest.writeString(signupStartTime);
        dest.writeString(signupEndTime);
        dest.writeInt(signupCount);
        dest.writeInt(signupedCount);
        dest.writeByte((byte) (isSignup ? 1 : 0));
        dest.writeString(signupTips);
        dest.writeString(activityTime);
        dest.writeString(businessPhone);
        dest.writeString(linkMobile);
        dest.writeString(richText);
        dest.writeInt(type);
        // deleted and down are written as separate bytes, deleted first, matching the two reads
        // near the end of createFromParcel.
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (down ? 1 : 0));
        dest.writeString(link);


    }

}

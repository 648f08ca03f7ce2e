/*
 * Holds one message record, whose Gson keys come from the annotations, and copies it through an
 * Android Parcel. writeToParcel writes 22 values in a fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so adding or moving a field means changing both places in
 * step. Arrays come back from the Parcel as Object or Parcelable arrays and are copied element by
 * element into typed arrays. The icon, topic, type and target fields are not written, so an
 * instance rebuilt from a parcel holds their default values.
 */
package com.zallaro.nourishinglife.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.social.model.CircleModel;
import com.zallaro.nourishinglife.social.model.CommentModel;

public class MessageModel extends HeaderModel {

	private static final long serialVersionUID = -7753876631313347830L;

	public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {

		@Override
		public MessageModel createFromParcel(Parcel source) {
			MessageModel model = new MessageModel();
			model.setId(source.readLong());
			model.setCircleId(source.readLong());
			model.setName(source.readString());
			model.setUri(source.readString());
			// readArray yields an Object[], which cannot be cast to String[] directly, so each
			// element is cast and copied in turn; for example, two stored strings arrive as an
			// Object[2] and become a String[2] in the same order.
			Object objs[] = source.readArray(getClass().getClassLoader());
			String[] pics = null;
			if (objs != null) {
				pics = new String[objs.length];
				for (int i = 0; i < pics.length; i++) {
					pics[i] = (String) objs[i];
				}
			}
			model.setPics(pics);
			// writeSerializable only accepts Serializable values, so CircleModel and
			// PersonInfoModel must stay Serializable for these casts to work.
			model.setCircle((CircleModel) source.readSerializable());
			model.setTitle(source.readString());
			model.setContent(source.readString());
			model.setUserTag(source.readString());
			// The objs variable is reused to copy sysTag in the same way; each element was written
			// from an Integer[], so the cast holds.
			objs = source.readArray(getClass().getClassLoader());
			Integer[] interArr = null;
			if (objs != null) {
				interArr = new Integer[objs.length];
				for (int i = 0; i < interArr.length; i++) {
					interArr[i] = (Integer) objs[i];
				}
			}
			model.setSysTag(interArr);
			model.setIssueUser((PersonInfoModel) source.readSerializable());
			model.setIssueTime(source.readString());
			model.setCreator((PersonInfoModel) source.readSerializable());
			model.setCreateTime(source.readString());
			model.setUpdateTime(source.readString());
			model.setClickCount(source.readInt());
			model.setJoinCount(source.readInt());
			model.setCollectCount(source.readInt());
			// Each flag travels as one byte, 1 for true and 0 for false, matching the writes of
			// collected and hidden; any other byte value reads as false.
			model.setCollected(source.readByte() == 1);
			model.setHidden(source.readByte() == 1);
			// additions is read before comments because writeToParcel writes them in that order.
			Parcelable[] parce1s = source.readParcelableArray(getClass()
					.getClassLoader());
			Parcelable[] parce2s = source.readParcelableArray(getClass()
					.getClassLoader());
			// null arrays were written as null and stay null
			CommentModel[] comms1 = null;
			CommentModel[] comms2 = null;
			if (parce1s != null) {
				comms1 = new CommentModel[parce1s.length];
				// A Parcelable[] cannot be cast to CommentModel[] as a whole, so each element is
				// cast on its own; a different Parcelable type in the stream would throw
				// ClassCastException here.
				for (int i = 0; i < comms1.length; i++) {
					comms1[i] = (CommentModel) parce1s[i];
				}
			}
			if (parce2s != null) {
				comms2 = new CommentModel[parce2s.length];
				for (int i = 0; i < comms2.length; i++) {
					comms2[i] = (CommentModel) parce2s[i];
				}
			}
			model.setAdditions(comms1);
			model.setComments(comms2);
			return model;
		}

		@Override
		public MessageModel[] newArray(int size) {
			return new MessageModel[size];
		}

	};

	/**
	 * These CommentModel entries are parcelled separately from comments and come first of the two
	 * arrays in the stream.
	 */
	@SerializedName("additions")
	private CommentModel[] additions;

	@SerializedName("circle")
	private CircleModel circle;

	@SerializedName("circleId")
	private long circleId;

	@SerializedName("clickCount")
	private int clickCount;

	@SerializedName("collectCount")
	private int collectCount;

	@SerializedName("collected")
	private boolean collected;

	@SerializedName("comments")
	private CommentModel[] comments;

	@SerializedName("content")
	private String content;

	@SerializedName("createTime")
	private String createTime;

	@SerializedName("creator")
	private PersonInfoModel creator;

	@SerializedName("hidden")
	private boolean hidden;
	
	/**
	 * This field has no annotation and is not parcelled, so its value is lost when the model
	 * crosses a Parcel.
	 */
	private String icon;

	@SerializedName("id")
	private long id;

	@SerializedName("issueTime")
	private String issueTime;

	@SerializedName("issueUser")
	private PersonInfoModel issueUser;

	@SerializedName("joinCount")
	private int joinCount;

	@SerializedName("name")
	private String name;

	@SerializedName("pics")
	private String[] pics;

	@SerializedName("sysTag")
	private Integer[] sysTag;

	@SerializedName("title")
	private String title;

	/**
	 * A nested MessageModel; it is not parcelled, so a value set through setTopic is dropped on a
	 * Parcel round trip.
	 */
	@SerializedName("topic")
	private MessageModel topic;

	/**
	 * This field is not parcelled, and neither is target below, so both read as zero in a model
	 * rebuilt by CREATOR.
	 */
	private int type;

	private long target;

	@SerializedName("updateTime")
	private String updateTime;

	@SerializedName("uri")
	private String uri;

	@SerializedName("userTag")
	private String userTag;

	public CommentModel[] getAdditions() {
		return additions;
	}

	public CircleModel getCircle() {
		return circle;
	}

	public long getCircleId() {
		return circleId;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public CommentModel[] getComments() {
		return comments;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public PersonInfoModel getCreator() {
		return creator;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public PersonInfoModel getIssueUser() {
		return issueUser;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public String getName() {
		return name;
	}

	public String[] getPics() {
		return pics;
	}

	public Integer[] getSysTag() {
		return sysTag;
	}

	public long getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public MessageModel getTopic() {
		return topic;
	}

	public int getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUri() {
		return uri;
	}

	public String getUserTag() {
		return userTag;
	}

	public boolean isCollected() {
		return collected;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setAdditions(CommentModel[] additions) {
		this.additions = additions;
	}

	public void setCircle(CircleModel circle) {
		this.circle = circle;
	}

	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setComments(CommentModel[] comments) {
		this.comments = comments;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreator(PersonInfoModel creator) {
		this.creator = creator;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public void setIssueUser(PersonInfoModel issueUser) {
		this.issueUser = issueUser;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public void setSysTag(Integer[] sysTag) {
		this.sysTag = sysTag;
	}

	public void setTarget(long target) {
		this.target = target;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic(MessageModel topic) {
		this.topic = topic;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format of the parcel: each write pairs with the read at
		// the same position in createFromParcel, and any mismatch shifts every later value.
		dest.writeLong(id);
		dest.writeLong(circleId);
		dest.writeString(name);
		dest.writeString(uri);
		// writeArray stores each element with writeValue, which tags each String or Integer with
		// its type so it comes back as the same type.
		dest.writeArray(pics);
		dest.writeSerializable(circle);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(userTag);
		dest.writeArray(sysTag);
		dest.writeSerializable(issueUser);
		dest.writeString(issueTime);
		dest.writeSerializable(creator);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeInt(clickCount);
		dest.writeInt(joinCount);
		dest.writeInt(collectCount);
		dest.writeByte((byte) (collected ? 1 : 0));
		dest.writeByte((byte) (hidden ? 1 : 0));
		// With flags 0, each CommentModel is written normally; on the reading side,
		// readParcelableArray rebuilds the elements using the Creator's class loader.
		dest.writeParcelableArray(additions, 0);
		dest.writeParcelableArray(comments, 0);
	}

}

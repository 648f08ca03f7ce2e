/*
 * Holds one social-circle topic and maps it three ways: Gson reads the JSON keys named in
 * @SerializedName, ORMLite stores the fields marked @DatabaseField, and the Android Parcel code
 * copies it between components. writeToParcel and CREATOR.createFromParcel are a pair that write
 * and read the same fields in the same order, so the two must change together. Arrays cross the
 * parcel as generic object arrays and are cast back one element at a time. The circle and both
 * person fields travel as Serializable objects, while additions and comments travel as Parcelable
 * arrays.
 */
package com.zallaro.nourishinglife.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import java.util.Arrays;

public class TopicModel extends HeaderModel {
	private static final long serialVersionUID = 6158202804386957194L;
	/**
	 * Rebuilds a topic by reading values back in exactly the order writeToParcel wrote them; a
	 * read out of step would shift every later value onto the wrong setter.
	 */
	public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
		@Override
		public TopicModel[] newArray(int size) {
			return new TopicModel[size];
		}

		@Override
		public TopicModel createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and fills each parcelled field through its
			// setter.
			TopicModel model = new TopicModel();
			model.setId(source.readLong());
			model.setCircleId(source.readLong());
			model.setName(source.readString());
			model.setUri(source.readString());
			// readArray returns Object[], so pics is copied into a new String[] element by
			// element; a pics array written as null comes back null and reaches setPics as null.
			Object[] object = source.readArray(getClass().getClassLoader());
			String[] url = null;
			if (object != null) {
				url = new String[object.length];
				for (int i = 0; i < url.length; i++)
					url[i] = (String) object[i];
			}
			model.setPics(url);
			// circle is read with readSerializable to match writeSerializable, so CircleModel has
			// to stay Serializable for the parcel round trip.
			model.setCircle((CircleModel) source.readSerializable());
			model.setTitle(source.readString());
			model.setContent(source.readString());
			model.setUserTag(source.readString());
			// sysTag gets the same Object[] copy as pics, with each element cast to Integer; for
			// example, a written {3, 7} reads back as Integer[]{3, 7}.
			Object[] object2 = source.readArray(getClass().getClassLoader());
			Integer[] num = null;
			if (object2 != null) {
				num = new Integer[object2.length];
				for (int i = 0; i < num.length; i++)
					num[i] = (Integer) object2[i];
			}
			model.setSysTag(num);
			model.setIssueUser((PersonInfoModel) source.readSerializable());
			model.setIssueTime(source.readString());
			model.setCreator((PersonInfoModel) source.readSerializable());
			model.setCreateTime(source.readString());
			model.setUpdateTime(source.readString());
			model.setClickCount(source.readInt());
			model.setJoinCount(source.readInt());
			model.setCollectCount(source.readInt());
			// Booleans travel as one byte. A 1 reads back as true, and any other byte, including
			// the 0 written for false, reads back as false.
			boolean collected = source.readByte() == 1 ? true : false;
			model.setCollected(collected);
			boolean hide = source.readByte() == 1 ? true : false;
			model.setHidden(hide);
			// additions is read before comments, matching the order of the two
			// writeParcelableArray calls in writeToParcel.
			Parcelable[] addition = source.readParcelableArray(getClass()
					.getClassLoader());
			Parcelable[] comment = source.readParcelableArray(getClass()
					.getClassLoader());
			// a null array was written as null and is read back as null
			CommentModel[] additions = addition == null ? null : new CommentModel[addition.length];
			CommentModel[] comments = comment == null ? null : new CommentModel[comment.length];
			// The null test in each loop condition skips the copy when the array came back null,
			// so a null list stays null rather than becoming empty.
			for (int i = 0; additions != null && i < additions.length; i++)
				additions[i] = (CommentModel) addition[i];
			for (int j = 0; comments != null && j < comments.length; j++)
				comments[j] = (CommentModel) comment[j];
			model.setAdditions(additions);
			model.setComments(comments);
			return model;
		}

	};

	/**
	 * id is both the JSON key and, through id = true, the ORMLite primary key, so it must be
	 * unique for each stored topic.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private long id;
	@SerializedName("circleId")
	@DatabaseField
	private long circleId;
	@SerializedName("name")
	@DatabaseField
	private String name;
	@SerializedName("uri")
	@DatabaseField
	private String uri;
	@SerializedName("pics")
	@DatabaseField(format = "STRING[]")
	private String[] pics;
	@SerializedName("circle")
	@DatabaseField(foreign=true,foreignColumnName="circle_id")
	private CircleModel circle;
	@SerializedName("title")
	@DatabaseField
	private String title;
	@SerializedName("content")
	@DatabaseField
	private String content;
	@SerializedName("userTag")
	@DatabaseField
	private String userTag;
	@SerializedName("sysTag")
	@DatabaseField(foreign=true,foreignColumnName="systag_id")
	private Integer[] sysTag;
	@SerializedName("issueUser")
	@DatabaseField(foreign=true,foreignColumnName="issueuser_id")
	private PersonInfoModel issueUser;
	@SerializedName("issueTime")
	@DatabaseField
	private String issueTime;
	@SerializedName("creator")
	@DatabaseField(foreign=true,foreignColumnName="creator_id")
	private PersonInfoModel creator;
	@SerializedName("createTime")
	@DatabaseField
	private String createTime;
	@SerializedName("updateTime")
	@DatabaseField
	private String updateTime;
	@SerializedName("clickCount")
	@DatabaseField
	private int clickCount;
	@SerializedName("joinCount")
	@DatabaseField
	private int joinCount;
	@SerializedName("collectCount")
	@DatabaseField
	private int collectCount;
	@SerializedName("collected")
	@DatabaseField
	private boolean collected;
	@SerializedName("hidden")
	@DatabaseField
	private boolean hidden;
	@SerializedName("additions")
	@DatabaseField(format="CommentModel")
	private CommentModel[] additions;
	@SerializedName("comments")
	@DatabaseField(format="CommentModel")
	private CommentModel[] comments;
	/**
	 * thumbPics has no JSON, database or parcel mapping and is left out of toString. It exists
	 * only on this instance and is null after a parcel round trip.
	 */
	private String[] thumbPics;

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

	public String[] getThumbPics() {
		return thumbPics;
	}

	public String getTitle() {
		return title;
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

	public void setThumbPics(String[] thumbPics) {
		this.thumbPics = thumbPics;
	}

	public void setTitle(String title) {
		this.title = title;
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
	public String toString() {
		// Arrays are expanded with Arrays.toString, which prints "null" for a null array; circle,
		// the person fields and each comment print through their own toString.
		return "TopicModel [id=" + id + ", circleId=" + circleId + ", name="
				+ name + ", uri=" + uri + ", pics=" + Arrays.toString(pics)
				+ ", circle=" + circle + ", title=" + title + ", content="
				+ content + ", userTag=" + userTag + ", sysTag="
				+ Arrays.toString(sysTag) + ", issueUser=" + issueUser
				+ ", issueTime=" + issueTime + ", creator=" + creator
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", clickCount=" + clickCount + ", joinCount=" + joinCount
				+ ", collectCount=" + collectCount + ", collected=" + collected
				+ ", hidden=" + hidden + ", additions="
				+ Arrays.toString(additions) + ", comments="
				+ Arrays.toString(comments) + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in the fixed order that createFromParcel reads them; a field added,
		// removed or moved here needs the same change there.
		dest.writeLong(id);
		dest.writeLong(circleId);
		dest.writeString(name);
		dest.writeString(uri);
		// pics and sysTag go through writeArray, which tags each element with its type so that
		// readArray can return it as Object[].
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
		// Booleans are written as 1 or 0 because createFromParcel reads them back with readByte.
		dest.writeByte(collected ? (byte) 1 : (byte) 0);
		dest.writeByte(hidden ? (byte) 1 : (byte) 0);
		// Each CommentModel is written through its own writeToParcel with flags 0, so CommentModel
		// must be Parcelable. These two writes come last and must stay in this order.
		dest.writeParcelableArray(additions, 0);
		dest.writeParcelableArray(comments, 0);
	}

}

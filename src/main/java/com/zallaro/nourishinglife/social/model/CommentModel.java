/*
 * Maps one comment from JSON through Gson keys, marks its fields for ORMLite storage with id as
 * the primary key, and passes it between Android components as a Parcelable. The comments field
 * holds nested comments of the same type, so parceling recurses: each child is written by its own
 * writeToParcel and rebuilt by this CREATOR. The write and read sides must keep the same field
 * order. tag and pageNo have no mapping annotations and are not parceled, so both come back as 0
 * after a parcel round trip.
 */
package com.zallaro.nourishinglife.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import java.util.Arrays;

/**
 * 评论model
 * 
 */
public class CommentModel extends HeaderModel {

	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	@DatabaseField(id = true)
	private long id;
	@SerializedName("pid")
	@DatabaseField
	private long pid;
	@SerializedName("content")
	@DatabaseField
	private String content;
	@SerializedName("creator")
	@DatabaseField(foreign = true, foreignColumnName = "creator_id")
	private PersonInfoModel creator;
	@SerializedName("toUser")
	@DatabaseField(foreign = true, foreignColumnName = "to_user_id")
	private PersonInfoModel toUser;
	@SerializedName("createTime")
	@DatabaseField
	private String createTime;
	@SerializedName("commentCount")
	@DatabaseField
	private int commentCount;
	@SerializedName("pics")
	@DatabaseField(foreign = true, foreignColumnName = "pics_id")
	private String[] pics;
	@SerializedName("hidden")
	@DatabaseField
	private boolean hidden;
	@SerializedName("comments")
	@DatabaseField(foreign = true, foreignColumnName = "comment_id")
	private CommentModel[] comments;
	private int tag;
	private int pageNo;

	public int getCommentCount() {
		return commentCount;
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

	public int getPageNo() {
		return pageNo;
	}

	public String[] getPics() {
		return pics;
	}

	public long getPid() {
		return pid;
	}

	public int getTag() {
		return tag;
	}

	public PersonInfoModel getToUser() {
		return toUser;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setToUser(PersonInfoModel toUser) {
		this.toUser = toUser;
	}

	@Override
	public String toString() {
		return "CommentModel [id=" + id + ", pid=" + pid + ", content="
				+ content + ", creator=" + creator + ", toUser=" + toUser
				+ ", createTime=" + createTime + ", commentCount="
				+ commentCount + ", pics=" + Arrays.toString(pics)
				+ ", hidden=" + hidden + ", comments="
				+ Arrays.toString(comments) + ", tag=" + tag + ", pageNo="
				+ pageNo + "]";
	}

	public static final Parcelable.Creator<CommentModel> CREATOR = new Parcelable.Creator<CommentModel>() {
		@Override
		public CommentModel createFromParcel(Parcel source) {
			CommentModel cm = new CommentModel();
			cm.setId(source.readLong());
			cm.setPid(source.readLong());
			cm.setContent(source.readString());
			// creator and toUser travel as Java-serialized objects rather than as parcelables, so
			// writeSerializable only accepts PersonInfoModel if it is Serializable. The cast
			// restores the type.
			cm.setCreator((PersonInfoModel) source.readSerializable());
			cm.setToUser((PersonInfoModel) source.readSerializable());
			cm.setCreateTime(source.readString());
			cm.setCommentCount(source.readInt());
			String[] pics = null;
			// readArray returns an Object[], which cannot be cast straight to String[], so each
			// element is copied into a new String[]. For example, a pics array of two strings
			// reads back as an Object[2] and is copied into a String[2]. A pics written as null
			// reads back as null and stays null.
			Object[] srcObjs = source.readArray(getClass().getClassLoader());
			if (srcObjs != null) {
				pics = new String[srcObjs.length];
				for (int i = 0; i < pics.length; i++) {
					pics[i] = (String) srcObjs[i];
				}
			}
			cm.setPics(pics);
			// hidden was written as one byte, 1 for true and 0 for false, so any byte other than 1
			// reads back as false.
			cm.setHidden((source.readByte() == 1));
			// readParcelableArray returns a Parcelable[], so the nested comments are copied one by
			// one into a CommentModel[]. Inside this anonymous creator, getClass() is the
			// creator's own class, and its loader is used to resolve the elements.
			Parcelable[] parcelables = source
					.readParcelableArray(getClass().getClassLoader());
			CommentModel[] comments = null;
			// a null array was written when there are no nested comments
			if (parcelables != null) {
				comments = new CommentModel[parcelables.length];
				for (int i = 0; i < comments.length; i++) {
					comments[i] = (CommentModel) parcelables[i];
				}
			}
			cm.setComments(comments);
			return cm;
		}

		@Override
		public CommentModel[] newArray(int size) {
			return new CommentModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(pid);
		dest.writeString(content);
		dest.writeSerializable(creator);
		dest.writeSerializable(toUser);
		dest.writeString(createTime);
		dest.writeInt(commentCount);
		dest.writeArray(pics);
		dest.writeByte((byte) (hidden ? 1 : 0));
		// Each nested comment receives flags 0, which this writeToParcel ignores.
		dest.writeParcelableArray(comments, 0);
	}
}

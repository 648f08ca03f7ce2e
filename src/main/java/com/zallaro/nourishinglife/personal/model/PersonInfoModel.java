package com.zallaro.nourishinglife.personal.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The user's profile. It is both a Gson model and an ORMLite table row (the logged-in user), and
 * id is its primary key.
 */
@DatabaseTable
public class PersonInfoModel implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With id = true this is the row's key, which ORMLite needs to update or delete a stored
	 * profile.
	 */
	@DatabaseField(id = true)
	@SerializedName("id")
	private long id;
	@DatabaseField
	@SerializedName("userId")
	private long userId;
	@DatabaseField
	@SerializedName("nickname")
	private String nickname;// 昵称
	@DatabaseField
	@SerializedName("profileImg")
	private String profileImg;// 头像
	@DatabaseField
	@SerializedName("mobile")
	private String mobile;// 绑定的手机号
	/**
	 * Stored as text, so compare it with the strings "1" and "2", not with numbers.
	 */
	@DatabaseField
	@SerializedName("sex")
	private String sex;// 1 男 2 女
	@DatabaseField
	@SerializedName("age")
	private String age;// 生日
	@DatabaseField
	@SerializedName("district")
	private String district;// 地区
	@DatabaseField
	@SerializedName("province")
	private String province;// 省份
	@DatabaseField
	@SerializedName("identityCard")
	private String identityCard;// 身份证号
	@DatabaseField
	@SerializedName("type")
	private int type;// 1 官方

	/**
	 * ORMLite needs a no-argument constructor.
	 */
	public PersonInfoModel() {
	}

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfileImg() {
		return profileImg;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * This is the only setter; every other field gets its value only from JSON or from the
	 * database.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public int getType() {
		return type;
	}

}

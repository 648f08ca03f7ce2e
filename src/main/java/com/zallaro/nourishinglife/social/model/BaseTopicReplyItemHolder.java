/*
 * Holds references to the views of one topic reply row, so other code can set them once and fetch
 * them later through the getters. The class never inflates, finds or changes a view itself. Every
 * field except imgList stays null until its setter runs, so a getter called before that returns
 * null.
 */
package com.zallaro.nourishinglife.social.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.common.view.PreImageView;

import java.util.ArrayList;

public class BaseTopicReplyItemHolder {

	private ImageView imgHeader;
	private TextView txtNickname;
	private TextView txtDate;
	private TextView txtContent;

	private LinearLayout layoutImgs;

	private ImageView imgDivide;

	private LinearLayout layoutNewReply;
	private ImageView imgComment;

	private View more;

	/**
	 * Starts as an empty list, so getImgList returns a usable list even if setImgList is never
	 * called.
	 */
	private ArrayList<PreImageView> imgList = new ArrayList<PreImageView>();

	public ImageView getImgComment() {
		return imgComment;
	}

	public ImageView getImgDivide() {
		return imgDivide;
	}

	public ImageView getImgHeader() {
		return imgHeader;
	}

	public ArrayList<PreImageView> getImgList() {
		return imgList;
	}

	public LinearLayout getLayoutImgs() {
		return layoutImgs;
	}

	public LinearLayout getLayoutNewReply() {
		return layoutNewReply;
	}

	public View getMore() {
		return more;
	}

	public TextView getTxtContent() {
		return txtContent;
	}

	public TextView getTxtDate() {
		return txtDate;
	}

	public TextView getTxtNickname() {
		return txtNickname;
	}

	public void setImgComment(ImageView imgComment) {
		this.imgComment = imgComment;
	}

	public void setImgDivide(ImageView imgDivide) {
		this.imgDivide = imgDivide;
	}

	public void setImgHeader(ImageView imgHeader) {
		this.imgHeader = imgHeader;
	}

	/**
	 * Replaces the list object instead of adding to it, and keeps the caller's list as given, so
	 * later changes the caller makes to it show through getImgList.
	 */
	public void setImgList(ArrayList<PreImageView> imgList) {
		this.imgList = imgList;
	}

	public void setLayoutImgs(LinearLayout layoutImgs) {
		this.layoutImgs = layoutImgs;
	}

	public void setLayoutNewReply(LinearLayout layoutNewReply) {
		this.layoutNewReply = layoutNewReply;
	}

	public void setMore(View more) {
		this.more = more;
	}

	public void setTxtContent(TextView txtContent) {
		this.txtContent = txtContent;
	}

	public void setTxtDate(TextView txtDate) {
		this.txtDate = txtDate;
	}

	public void setTxtNickname(TextView txtNickname) {
		this.txtNickname = txtNickname;
	}

}

/*
 * Plain holder for how one topic or comment entry is shown: a display type, a comment type and
 * several text pieces around the current content. It has getters and setters and no logic beyond
 * toString.
 */
package com.zallaro.nourishinglife.social.model;

public class TopicType {

	public static final int REPLY = 0;
	public static final int REPLY_TO_COMMENT = 1;
	public static final int COMMENT_TO_COMMENT = 2;

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	/**
	 * type and commentType default to 0 when never set, which equals REPLY.
	 */
	private int type;
	private String showContent;
	private String content;
	private String afterContent;
	private String beforeContent;
	private String currentContent;
	private int commentType;

	public String getAfterContent() {
		return afterContent;
	}

	public String getBeforeContent() {
		return beforeContent;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getContent() {
		return content;
	}

	public String getCurrentContent() {
		return currentContent;
	}

	public String getShowContent() {
		return showContent;
	}

	public int getType() {
		return type;
	}

	public void setAfterContent(String afterContent) {
		this.afterContent = afterContent;
	}

	public void setBeforeContent(String beforeContent) {
		this.beforeContent = beforeContent;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCurrentContent(String currentContent) {
		this.currentContent = currentContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// afterContent is printed under the label lastContent, so log lines show it by that name.
		return "TopicType [type=" + type + ", commentType=" + commentType
				+ ", showContent=" + showContent + ", content=" + content
				+ ", lastContent=" + afterContent + ", beforeContent="
				+ beforeContent + ", currentContent=" + currentContent + "]";
	}

}

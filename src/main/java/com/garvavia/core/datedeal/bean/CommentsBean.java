/*
 * Holds one comment row of a live room as plain strings. AccessFactory.getLiveComments fills it
 * through these setters: each JSON key matches its setter's name with the letter after "set"
 * lowered, so setComment_auth reads "comment_auth". Any non-null value arrives as its text, so a
 * mediaType of 3 is stored as "3". A key that is missing or JSON null leaves the field null.
 */
package com.garvavia.core.datedeal.bean;

/**
 * One comment row of a live room. mediaType: 1 text, 2 image, 3 voice, 4 video.
 */
public class CommentsBean {
	private String comment_auth;
	private String userImg;
	private String commentTime;
	private String mediaType;
	private String comment_contents;
	private String filePath;
	private String duration;

	public String getComment_auth() {
		return comment_auth;
	}

	public void setComment_auth(String comment_auth) {
		this.comment_auth = comment_auth;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getComment_contents() {
		return comment_contents;
	}

	public void setComment_contents(String comment_contents) {
		this.comment_contents = comment_contents;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}

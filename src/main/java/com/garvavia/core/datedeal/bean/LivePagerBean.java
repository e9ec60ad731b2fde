/*
 * Holds one content row of a live room as strings. AccessFactory.getLiveContent builds one for
 * each element of the server's JSON array and matches each key to the setter of the same name, so
 * "fileImg" goes to setFileImg. A row that sends no filePath, fileImg or duration leaves those
 * fields null.
 */
package com.garvavia.core.datedeal.bean;

/**
 * One content row of a live room. mediaType: 1 text, 2 image, 3 voice, 4 video, 5 web link.
 */
public class LivePagerBean {
	private String username;
	private String userImg;
	private String role;
	private String dateline;
	/**
	 * The value is stored as its text, so a JSON 5 becomes "5". Compare it with strings, not
	 * numbers.
	 */
	private String mediaType;
	private String content;
	private String filePath;
	private String fileImg;
	private String duration;
	private String link;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileImg() {
		return fileImg;
	}

	public void setFileImg(String fileImg) {
		this.fileImg = fileImg;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

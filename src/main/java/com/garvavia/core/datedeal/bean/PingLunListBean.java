/*
 * Holds one comment on an article as strings. AccessFactory.getPinglunList builds one for each
 * element of the answer's array. When the fetch or the parse fails, the callback gets an empty
 * list rather than null.
 */
package com.garvavia.core.datedeal.bean;

/**
 * One comment on an article; filePath is set for a voice comment.
 */
public class PingLunListBean {
	private String username;
	private String content;
	private String pubtime;
	private String filePath;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

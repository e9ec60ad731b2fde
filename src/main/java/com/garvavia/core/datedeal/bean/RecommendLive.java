/*
 * Holds one recommended live as strings. AccessFactory.getRecommendLive builds one for each
 * element of the server's array. clickCount and startStatus hold the text of whatever value was
 * sent, so a count of 12 is "12" and must be parsed before any arithmetic.
 */
package com.garvavia.core.datedeal.bean;

/**
 * A recommended live.
 */
public class RecommendLive {
	private String liveContent;
	private String liveDesc;
	private String newsId;
	private String clickCount;
	private String startStatus;

	public String getLiveContent() {
		return liveContent;
	}

	public void setLiveContent(String liveContent) {
		this.liveContent = liveContent;
	}

	public String getLiveDesc() {
		return liveDesc;
	}

	public void setLiveDesc(String liveDesc) {
		this.liveDesc = liveDesc;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getStartStatus() {
		return startStatus;
	}

	public void setStartStatus(String startStatus) {
		this.startStatus = startStatus;
	}
}

/*
 * Holds one points record as strings. AccessFactory.getJifenList builds one for each element of
 * the answer's array. A missing or null key leaves its getter returning null, and a number such as
 * score arrives as its text.
 */
package com.garvavia.core.datedeal.bean;

/**
 * One points record; nowCount is the user's total after it.
 */
public class JifenBean {
	private String nowCount;
	private String reason;
	private String score;
	private String dateline;

	public String getNowCount() {
		return nowCount;
	}

	public void setNowCount(String nowCount) {
		this.nowCount = nowCount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}

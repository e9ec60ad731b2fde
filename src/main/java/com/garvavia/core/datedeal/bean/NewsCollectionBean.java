package com.garvavia.core.datedeal.bean;

/**
 * The server's answer to collecting or cancelling.
 */
public class NewsCollectionBean {
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

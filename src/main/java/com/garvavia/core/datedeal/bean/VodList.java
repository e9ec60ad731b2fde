package com.garvavia.core.datedeal.bean;

/**
 * One media address of an article.
 */
public class VodList {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

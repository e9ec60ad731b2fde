package com.garvavia.core.datedeal.bean;

import java.util.List;

/**
 * The content of one article: its HTML and its media.
 */
public class NewContentJsonBean {
	private String content;
	private List<VodList> playpath;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<VodList> getPlaypath() {
		return playpath;
	}

	public void setPlaypath(List<VodList> playpath) {
		this.playpath = playpath;
	}
}

/*
 * Holds one upload's description: text fields, the list of its files and the path of its data XML.
 * The class parses nothing; callers set each field. If AccessFactory.bean filled it, files would
 * come from a JSON array with one string per element, because the setter's type argument is
 * String.
 */
package com.garvavia.core.datedeal.bean;

import java.util.List;

/**
 * An upload as its data XML describes it.
 */
public class RSSBean {
	private String title;
	private String author;
	private String newsId;
	private String kind;
	private List<String> files;
	private String dataXmlPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public String getDataXmlPath() {
		return dataXmlPath;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}
}

/*
 * Holds one news item as strings. AccessFactory.list fills it through its setters when a news list
 * or the user's collection is fetched, either by AccessFactory.getMainListInfo or by
 * InteractHttpUntils_3. TitleImageAdapter reads newsPic for the carousel's pictures.
 */
package com.garvavia.core.datedeal.bean;

import java.io.Serializable;

/**
 * One news item of a list. newsAttr: 0 text, 1 video, 2 picture set, 3 audio.
 */
public class MainJsonBean implements Serializable {
	/**
	 * The fixed serial version lets objects written by Java serialization load again after
	 * compatible field changes. Changing the number makes old serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String nodeid;
	private String name;
	/**
	 * This arrives as text, so code checks "1" rather than 1.
	 */
	private String newsAttr;
	private String pubtime;
	private String newsSource;
	private String newsAbstract;
	private String newsArgs0;
	private String newsArgs1;
	/**
	 * This address goes to ImageLoaderHomeShow.DisplayImage as it stands, null included.
	 */
	private String newsPic;
	private String alreadyScribe;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewsAttr() {
		return newsAttr;
	}

	public void setNewsAttr(String newsAttr) {
		this.newsAttr = newsAttr;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public String getNewsAbstract() {
		return newsAbstract;
	}

	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}

	public String getNewsArgs0() {
		return newsArgs0;
	}

	public void setNewsArgs0(String newsArgs0) {
		this.newsArgs0 = newsArgs0;
	}

	public String getNewsArgs1() {
		return newsArgs1;
	}

	public void setNewsArgs1(String newsArgs1) {
		this.newsArgs1 = newsArgs1;
	}

	public String getNewsPic() {
		return newsPic;
	}

	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	public String getAlreadyScribe() {
		return alreadyScribe;
	}

	public void setAlreadyScribe(String alreadyScribe) {
		this.alreadyScribe = alreadyScribe;
	}
}

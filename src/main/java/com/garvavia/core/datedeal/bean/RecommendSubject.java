/*
 * Holds one recommended subject, filled by AccessFactory.getRecommendSubject.
 */
package com.garvavia.core.datedeal.bean;

import java.util.List;

/**
 * A recommended subject; nodePics holds picture addresses.
 */
public class RecommendSubject {
	private String id;
	private String name;
	private String prop1;
	/**
	 * AccessFactory.bean reads this setter's String type argument and turns each array element
	 * into text, so ["a.png","b.png"] gives two strings. A value that is not an array leaves this
	 * field null.
	 */
	private List<String> nodePics;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProp1() {
		return prop1;
	}

	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}

	public List<String> getNodePics() {
		return nodePics;
	}

	public void setNodePics(List<String> nodePics) {
		this.nodePics = nodePics;
	}
}

/*
 * Holds one catalog tag (key, display name and tag type) plus the items set on it, and builds the
 * URL that lists titles for the tag under the current publisher id.
 */
package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;
import java.util.ArrayList;

import com.ralvotor.whitelabel.config.AppConfig;

public class Tag implements Serializable {
	private String key;
	private String name;
	private String tagType;
	private Tag self;
	private ArrayList items;
	private ArrayList extras;

	public Tag() {
		extras = new ArrayList();
		self = this;
	}

	public String getName() {
		return name;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Key k and type t give titlesByTagUrl + "/tag_key/k/tag_type/t/publisher_id/" +
	 * AppConfig.currentId. A null part appears as "null" through string concatenation.
	 */
	public String getTagUrl() {
		return AppConfig.titlesByTagUrl + "/tag_key/"
				+ getKey() + "/tag_type/" + getTagType()
				+ "/publisher_id/" + AppConfig.currentId;
	}

	public ArrayList getItems() {
		return items;
	}
}

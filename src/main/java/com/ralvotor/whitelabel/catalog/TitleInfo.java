/*
 * Holds one title entry built by TitleListLoader.parseTitles, with title, volume, publisher,
 * language, type, publication and price details. Ids and price are kept as the text read from
 * JSON, not as numbers, so callers must compare or parse them as text. Values are filled one by
 * one through setters after the no-argument constructor.
 */
package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;

public class TitleInfo implements Serializable {
	private String type;
	private String thumbPath;
	private String titleId;
	private String name;
	private String description;
	/**
	 * Set to this in the constructor. Java serialization writes it with the object and restores it
	 * pointing back at the same instance.
	 */
	private TitleInfo self;
	private String publisherName;
	/**
	 * Stored as the raw string from the price key, with no numeric check.
	 */
	private String price;
	private String volumeId;
	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	private String volumeName;
	private String volumeDescription;
	/**
	 * parseTitles sets no page count, so entries built there report 0.
	 */
	private int pageCount;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	private String language;

	public TitleInfo() {
		self = this;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public  String getVolumeId() {
		return volumeId;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getVolumeDescription() {
		return volumeDescription;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	private String published;
	public String getPublished() {
		return published;
	}

	public void setVolumeDescription(String volumeDescription) {
		this.volumeDescription = volumeDescription;
	}
	public String getPrice() {
		return price;
	}

	public void setPublished(String published) {
		this.published = published;
	}
	public int getPageCount() {
		return pageCount;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}

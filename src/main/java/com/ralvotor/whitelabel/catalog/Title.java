/*
 * Carries one title as parsed by ShelfFeedLoader.parseTitles: id, name, description, logo,
 * publisher and latest volume number. Being Serializable, each of these fields is written when an
 * instance is serialized.
 */
package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;

public class Title implements Serializable{
	private int publisherId;
	private String publisherName;
	private String titleName;
	private String logo;	
	private String titleDesc;
	/**
	 * Number read from the latestvolume key; 0 until set.
	 */
	private int latestVolume;
	public int getTitleId() {
		return titleId;
	}
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	private int titleId;
	public Title(){
		
	}
	public void setTitleName(String title) {
		this.titleName = title;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleDesc(String titleDesc) {
		this.titleDesc = titleDesc;
	}
	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}
	public int getLatestVolume() {
		return latestVolume;
	}
	public void setLatestVolume(int latestVolume) {
		this.latestVolume = latestVolume;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
}

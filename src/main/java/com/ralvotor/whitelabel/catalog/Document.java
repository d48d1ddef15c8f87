package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * fileType defaults to "pdf" until set.
 */
public class Document implements Serializable{
	
	public String thumbPath;
	
	private String name;
	private String publishedDate;
	private String fileType="pdf";

	public int pageCount;

	public String description;

	public String category;

	public String language;

	public int volume;



	/**
	 * Hours use hh, the 1 to 12 form, so a value like "2014-05-03 13:00:00" still parses only
	 * because parsing is lenient; output is like "May 03, 2014". Returns null when parsing fails.
	 */
	private String formatDate(String pDate) {

		String formattedDate;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
					.parse(pDate);

			DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
			formattedDate = formatter.format(date);

		} catch (Exception e) {
			e.printStackTrace();
			formattedDate=null;
		}
		return formattedDate;
	}


	public int getPageCount() {
		return pageCount;
	}


	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}


	public String getThumbPath() {
		return thumbPath;
	}


	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getDescription() {
		return description;
	}


    public void setFileType(String fileType) {

        this.fileType=fileType;
    }

    public String getCategory() {
		return category;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getVolume() {
		return volume;
	}


	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}


	public String getLanguage() {
		return language;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getName() {
		return name;
	}


	public void setDescription(String description) {
		this.description = description;
	}

    public String getFileType() {
        return this.fileType;
    }

    public void setLanguage(String language) {
		this.language = language;
	}


	/**
	 * Null or empty input is stored as "", while an unparseable date is stored as null.
	 */
	public void setPublishedDate(String publishedDate) {

        if(publishedDate==null||publishedDate.equals(""))
            this.publishedDate="";
        else
            this.publishedDate = formatDate(publishedDate);
	}


}

/*
 * Serializable catalog record holding a volume's ids, names, description, cover image, media type,
 * file type and published date, mostly through plain getters and setters. Only setPublishedDate
 * does work of its own: it reformats the incoming date text through formatDate before storing it.
 * The stored date is therefore display text rather than the raw value that was passed in.
 */
package com.ralvotor.whitelabel.catalog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Document implements Serializable{
	
	public String volumeName;
	
	private String mediaType;
	private String publishedDate;
	/**
	 * Stays "pdf" unless setFileType replaces it.
	 */
	private String fileType="pdf";

	public int volumeId;

	public String titleName;

	public String volumeDesc;

	public String coverImage;

	public int titleId;



	/**
	 * Parses text such as "2015-03-07 10:20:30" and reformats it as "Mar 07, 2015" in the default
	 * locale; any parse failure prints the stack trace and returns null.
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


	public int getVolumeId() {
		return volumeId;
	}


	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}


	public String getVolumeName() {
		return volumeName;
	}


	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public String getTitleName() {
		return titleName;
	}


    public void setFileType(String fileType) {

        this.fileType=fileType;
    }

    public String getVolumeDesc() {
		return volumeDesc;
	}


	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}


	public int getTitleId() {
		return titleId;
	}


	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}


	public String getCoverImage() {
		return coverImage;
	}


	public void setVolumeDesc(String volumeDesc) {
		this.volumeDesc = volumeDesc;
	}


	public String getMediaType() {
		return mediaType;
	}


	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

    public String getFileType() {
        return this.fileType;
    }

    public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}


	public void setPublishedDate(String publishedDate) {

        // Null or empty input stores "" without parsing, so only non-empty text that fails to
        // parse leaves the stored date null.
        if(publishedDate==null||publishedDate.equals(""))
            this.publishedDate="";
        else
            this.publishedDate = formatDate(publishedDate);
	}


}

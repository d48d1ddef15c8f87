package com.ralvotor.whitelabel.catalog;

/**
 * Subclass of Document for a single issue, such as a book with its subtitle and authors.
 */
public class Issue extends Document{
	

	public String subTitle;

	public String authors;
	
	public void setSubTitle(String subTitle){
		this.subTitle=subTitle;
	}

	public void setAuthors(String authors){
		this.authors=authors;
	}

	public void setVolumeId(int volumeId){
		setPageCount(volumeId);
	}

	public void setTitleId(int titleId){
		setVolume(titleId);
	}

	public void setTitleName(String titleName){
		setDescription(titleName);
	}

	public void setBookTitle(String bookTitle){
		setThumbPath(bookTitle);
	}

	public void setTitleDesc(String titleDesc){
		setCategory(titleDesc);
	}

	public void setCoverImage(String coverImage){
		setLanguage(coverImage);
	}

	public void setMediaType(String mediaType){
		setName(mediaType);
	}

	public void setPublished(String published){
		setPublishedDate(published);
	}
}

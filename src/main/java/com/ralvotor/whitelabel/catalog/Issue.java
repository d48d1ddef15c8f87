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

	public void setBookTitle(String bookTitle){
		setVolumeName(bookTitle);
	}

	public void setTitleDesc(String titleDesc){
		setVolumeDesc(titleDesc);
	}

	public void setPublished(String published){
		setPublishedDate(published);
	}
}

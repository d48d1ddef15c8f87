package com.ralvotor.whitelabel.viewer;

/**
 * One page's entry in a page or thumbnail list: the url of its file and its key (for a page PDF,
 * the PDF's password).
 */
class ThumbInfo {
	/**
	 * Both fields stay null until their setter runs; nothing here checks them.
	 */
	private String key;
	private String url;

	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}

	String getUrl() {
		return url;
	}

	void setUrl(String url) {
		this.url = url;
	}
}

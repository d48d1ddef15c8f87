package com.ralvotor.whitelabel.viewer;

import java.io.Serializable;

import com.ralvotor.whitelabel.config.AppConfig;

/**
 * The volume PdfViewerActivity opens, handed over in its intent as "document".
 */
public class DocumentInfo implements Serializable {

	/**
	 * This object travels in an intent, so every field must stay serializable.
	 */
	private String publicationName;
	private String volumeId;
	private String volumeName;
	private String volumeType;

	/**
	 * Title id, description and thumbnail path come with the callers' record; the viewer reads
	 * none of them.
	 */
	public static DocumentInfo create(String titleId, String publicationName, String volumeId, String volumeName,
			String description, String thumbPath, String volumeType) {
		DocumentInfo info = new DocumentInfo();
		info.publicationName = publicationName;
		info.volumeId = volumeId;
		info.volumeName = volumeName;
		info.volumeType = volumeType;
		return info;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public String getVolumeType() {
		return volumeType;
	}

	public String getPublicationName() {
		return publicationName;
	}

	public String getVolumeName() {
		return volumeName;
	}

	/**
	 * The volume's reading page on the site, the link that is shared.
	 */
	public String getShortoriginalurl() {
		// Example: volumeId "42" gives readUrl followed by 42; a null id gives readUrl followed by
		// "null".
		return AppConfig.readUrl + volumeId;
	}
}

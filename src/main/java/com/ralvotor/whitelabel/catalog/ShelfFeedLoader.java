/*
 * Downloads one shelf feed as soon as it is constructed and parses the JSON answer into either a
 * list of issues or a list of titles. The constructor picks the parser from section and mediaType.
 * Books become Issue objects, while magazines, newspapers, comics and journals become Document
 * subclasses. Each parser checks the answer's status flag first. Each parser also stops at its
 * first exception, logging it and keeping what it has built. The results are read afterwards
 * through getIssues or getTitles.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;

public class ShelfFeedLoader {

	private ArrayList issues;
	private ArrayList titles;
	private Context context;
	private String url;
	private String logTag = "com.ralvotor.whitelabel.core.ShelfDataLoader";
	private String mediaType;

	public ShelfFeedLoader(Context context, String url, String mediaType,
			String section) {
		this.context = context;
		this.url = url;
		this.mediaType = mediaType;
		// fetch returns the body directly, so construction blocks until the download and the parse
		// are both done.
		String json = ApiClient.fetch(url);
		// Section "issues" with mediaType "recent" reads the mixed recent feed, and other "issues"
		// calls read a single media type; any other section reads titles. Only the matching list
		// is filled, so the other getter returns null. A null section throws here.
		if (section.equals("issues")) {
			if (mediaType.equals("recent")) {
				parseRecentFeeds(json);
			} else {
				parseIssues(json);
			}
		} else {
			parseTitles(json);
		}
	}

	// ////////////////////Issues///////////////////////////
	public ArrayList getIssues() {
		return issues;
	}

	/**
	 * Any failure inside is logged, leaving issues null (before the array) or holding the
	 * entries read so far.
	 */
	public void parseIssues(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			boolean isStatus = jObj.getBoolean("status");
			// A false status leaves issues null, so callers of getIssues must allow for null.
			if (isStatus) {
				JSONArray issueArr = jObj.getJSONArray("data");
				issues = new ArrayList();
				// at most 50 entries are read
				for (int i = 0; i < issueArr.length() && i != 50; i++) {
					// Books become Issue objects with author, subtitle and file-type details;
					// every other media type goes to the else branch.
					if (mediaType.equalsIgnoreCase("book")) {
						Issue issue = new Issue();
						JSONObject js = issueArr.getJSONObject(i);
						issue.setMediaType("book");
						issue.setTitleId(js.getInt("titleid"));
						issue.setVolumeId(js.getInt("volume_id"));
						issue.setBookTitle(js.getString("book_title"));
						issue.setSubTitle(js.getString("book_sub_title"));
						// A missing key and a JSON null both store an empty string, so a book's
						// published value is never null.
						if (js.has("published")) {
							if (js.isNull("published")) {
								issue.setPublished("");
							} else {
								issue.setPublished(js.getString("published"));
							}
						} else {
							issue.setPublished("");
						}
						issue.setTitleDesc(js.getString("title_desc"));
						JSONArray arr = js.getJSONArray("authors");
						TitleParts tp = new TitleParts();
						// Every author's label, joined with commas.
						String label = "";
						// No separator precedes the first author, so two authors give "A, B", and
						// an empty authors array leaves the label empty.
						for (int j = 0; j < arr.length(); j++) {
							JSONObject jo = arr.getJSONObject(j);
							tp.setTitle(jo.getString("title"));
							tp.setFirstName(jo.getString("fname"));
							tp.setLastName(jo.getString("lname"));
							label += (j == 0 ? "" : ", ") + TitleParts.getFullLabel();
						}
						issue.setAuthors(label);
						// Without titlename the book title is used instead; a missing coverimage
						// becomes an empty string and a missing file_type defaults to "pdf".
						if (js.has("titlename"))
							issue.setTitleName(js.getString("titlename"));
						else
							issue.setTitleName(js.getString("book_title"));
						if (js.has("coverimage"))
							issue.setCoverImage(js
									.getString("coverimage"));
						else
							issue.setCoverImage("");
						if (js.has("file_type")) {
							issue.setFileType(js
									.getString("file_type"));
						} else {
							issue.setFileType("pdf");
						}
						issues.add(issue);
					} else {
						Document issue = null;
						JSONObject js = issueArr.getJSONObject(i);
						// The media type picks both the class and the id key, e.g. "newspaper"
						// reads newspaperid into a Newspaper. Comics reuse Magazine but keep media
						// type "comic". Any other type leaves issue null, so the next call throws
						// and the catch ends the whole parse.
						if (mediaType.equalsIgnoreCase("magazine")) {
							issue = new Magazine();
							issue.setVolumeId(js.getInt("magazineid"));
							issue.setMediaType("magazine");
						}
						if (mediaType.equalsIgnoreCase("newspaper")) {
							issue = new Newspaper();
							issue.setVolumeId(js.getInt("newspaperid"));
							issue.setMediaType("newspaper");
						}
						if (mediaType.equalsIgnoreCase("comic")) {
							issue = new Magazine();
							issue.setVolumeId(js.getInt("comicid"));
							issue.setMediaType("comic");
						}
						if (mediaType.equalsIgnoreCase("journal")) {
							issue = new Journal();
							issue.setVolumeId(js.getInt("journalid"));
							issue.setMediaType("journal");
						}

						issue.setVolumeName(js.getString("volumename"));
						issue.setVolumeDesc(js.getString("volumedesc"));
						// The title id comes from a top-level titleid, else from titleid inside a
						// nested title object, else 0.
						if (js.has("titleid")) {
							issue.setTitleId(js.getInt("titleid"));
						} else if (js.has("title")) {
							if (js.getJSONObject("title").has(
									"titleid")) {
								issue.setTitleId(js.getJSONObject("title").getInt("titleid"));
							} else {
								issue.setTitleId(0);
							}
						} else {
							issue.setTitleId(0);
						}
						if (js.has("titleid"))
							issue.setTitleId(js.getInt("titleid"));

						// The title name follows the same order: top-level titlename, then
						// title.titlename, then an empty string.
						if (js.has("titlename"))
							issue.setTitleName(js
									.getString("titlename"));
						else if (js.has("title")) {
							JSONObject jsTitle = js.getJSONObject("title");
							if (jsTitle.has("titlename"))
								issue.setTitleName(jsTitle
										.getString("titlename"));
							else
								issue.setTitleName("");
						} else
							issue.setTitleName("");

						// Non-book entries store the date through setPublishedDate, with the same
						// empty-string default as books.
						if (js.has("published")) {
							if (js.isNull("published")) {
								issue.setPublishedDate("");
							} else {
								issue.setPublishedDate(js.getString("published"));
							}
						} else {
							issue.setPublishedDate("");
						}
						if (js.has("coverimage"))
							issue.setCoverImage(js
									.getString("coverimage"));
						else
							issue.setCoverImage("");

						issues.add(issue);
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(logTag, "Exception::" + e.toString());
		}

	}

	// //////////////////title/////////////////

	public ArrayList getTitles() {
		return titles;
	}

	public void parseRecentFeeds(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			boolean isStatus = jObj.getBoolean("status");
			if (isStatus) {
				// The list is created before the feeds array is read, so a missing feeds key
				// leaves an empty list rather than null.
				issues = new ArrayList();
				JSONArray issueArr = jObj.getJSONArray("feeds");
				for (int i = 0; i < issueArr.length() && i != 50; i++) {
					JSONObject js = issueArr.getJSONObject(i);
					// The shared mediaType field is overwritten from each entry's type, so after
					// parsing it holds the last entry's type. A missing type key throws and stops
					// the parse.
					mediaType = js.getString("type");
					if (mediaType.equalsIgnoreCase("book")) {
						Issue issue = new Issue();
						JSONObject ja = issueArr.getJSONObject(i);
						issue.setMediaType("book");
						// Every recent entry uses issueid as its volume id, whether book or not.
						issue.setVolumeId(ja.getInt("issueid"));
						issue.setTitleId(ja.getInt("titleid"));
						if (ja.has("titlename"))
							issue.setTitleName(ja.getString("titlename"));
						else
							issue.setTitleName("");
						issue.setBookTitle(ja.getString("issuename"));
						if (ja.has("coverimage"))
							issue.setCoverImage(ja
									.getString("coverimage"));
						else
							issue.setCoverImage(AppConfig.coverImageUrl
									+ ja.getInt("issueid"));
						if (ja.has("file_type")) {
							issue.setFileType(ja
									.getString("file_type"));
						} else {
							issue.setFileType("pdf");
						}
						issues.add(issue);
					} else {

						Document issue = null;
						JSONObject js1 = issueArr.getJSONObject(i);
						if (mediaType.equalsIgnoreCase("magazine")) {
							issue = new Magazine();
							issue.setVolumeId(js1.getInt("issueid"));
							issue.setMediaType("magazine");
						}
						if (mediaType.equalsIgnoreCase("newspaper")) {
							issue = new Newspaper();

							issue.setVolumeId(js1.getInt("issueid"));
							issue.setMediaType("newspaper");
						}
						if (mediaType.equalsIgnoreCase("comic")) {
							issue = new Magazine();
							issue.setVolumeId(js1.getInt("issueid"));
							issue.setMediaType("comic");
						}
						if (mediaType.equalsIgnoreCase("journal")) {
							issue = new Journal();
							issue.setVolumeId(js1.getInt("issueid"));
							issue.setMediaType("journal");
						}
						// An unlisted type is skipped.
						if (issue == null)
							continue;
						issue.setTitleId(js1.getInt("titleid"));
						issue.setVolumeName(js1.getString("issuename"));
						if (js1.has("published")) {
							if (js1.isNull("published")) {
								issue.setPublishedDate("");
							} else {
								issue.setPublishedDate(js1
										.getString("published"));
							}
						} else {
							issue.setPublishedDate("");
						}
						if (js1.has("titlename")) {
							issue.setTitleName(js1
									.getString("titlename"));
						} else {
							issue.setTitleName("");
						}
						if (js1.has("coverimage")) {
							issue.setCoverImage(js1
									.getString("coverimage"));

						} else {
							issue.setCoverImage(AppConfig.coverImageUrl
									+ js1.getInt("issueid"));
						}
						issues.add(issue);
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(logTag, "Exception::" + e.toString());

		}
	}

	/**
	 * Titles have no 50-entry cap. Every key is required, and the first entry missing one ends the
	 * loop with the titles read so far.
	 */
	public void parseTitles(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			boolean isStatus = jObj.getBoolean("status");
			if (isStatus) {
				titles = new ArrayList();
				JSONArray titleArr = jObj.getJSONArray("data");
				for (int i = 0; i < titleArr.length(); i++) {
					JSONObject js = titleArr.getJSONObject(i);
					Title title = new Title();
					title.setTitleId(js.getInt("titleid"));
					title.setTitleName(js.getString("titlename"));
					title.setTitleDesc(js.getString("titledesc"));
					title.setLogo(js.getString("logo"));
					title.setPublisherName(js.getString("publishername"));
					title.setPublisherId(js.getInt("publisherid"));
					title.setLatestVolume(js.getInt("latestvolume"));
					titles.add(title);
				}
			}
		} catch (Exception e) {
			Logger.debug(logTag, "Exception::" + e.toString());
		}
	}

}

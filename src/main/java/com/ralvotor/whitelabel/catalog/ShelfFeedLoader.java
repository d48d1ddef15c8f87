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
		// The fetch and parse run inside the constructor, so building this object blocks until the
		// response is read and parsed.
		String json = ApiClient.fetch(url);
		// Any section other than "issues" is parsed as a title list; a null section throws here.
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
			if (isStatus) {
				JSONArray issueArr = jObj.getJSONArray("data");
				issues = new ArrayList();
				// at most 50 entries are read
				for (int i = 0; i < issueArr.length() && i != 50; i++) {
					if (mediaType.equalsIgnoreCase("book")) {
						Issue issue = new Issue();
						JSONObject js = issueArr.getJSONObject(i);
						issue.setMediaType("book");
						issue.setTitleId(js.getInt("titleid"));
						issue.setVolumeId(js.getInt("volume_id"));
						issue.setBookTitle(js.getString("book_title"));
						issue.setSubTitle(js.getString("book_sub_title"));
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
						for (int j = 0; j < arr.length(); j++) {
							JSONObject jo = arr.getJSONObject(j);
							tp.setFirstPart(jo.getString("title"));
							tp.setSecondPart(jo.getString("fname"));
							tp.setThirdPart(jo.getString("lname"));
							label += (j == 0 ? "" : ", ") + TitleParts.getFullLabel();
						}
						issue.setAuthors(label);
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
						// An unlisted media type leaves issue null, and the next setter throws,
						// ending the loop.
						Document issue = null;
						JSONObject js = issueArr.getJSONObject(i);
						if (mediaType.equalsIgnoreCase("magazine")) {
							issue = new Magazine();
							issue.setPageCount(js.getInt("magazineid"));
							issue.setName("magazine");
						}
						if (mediaType.equalsIgnoreCase("newspaper")) {
							issue = new Newspaper();
							issue.setPageCount(js.getInt("newspaperid"));
							issue.setName("newspaper");
						}
						if (mediaType.equalsIgnoreCase("comic")) {
							issue = new Magazine();
							issue.setPageCount(js.getInt("comicid"));
							issue.setName("comic");
						}
						if (mediaType.equalsIgnoreCase("journal")) {
							issue = new Journal();
							issue.setPageCount(js.getInt("journalid"));
							issue.setName("journal");
						}

						issue.setThumbPath(js.getString("volumename"));
						issue.setCategory(js.getString("volumedesc"));
						if (js.has("titleid")) {
							issue.setVolume(js.getInt("titleid"));
						} else if (js.has("title")) {
							if (js.getJSONObject("title").has(
									"titleid")) {
								issue.setVolume(js.getJSONObject("title").getInt("titleid"));
							} else {
								issue.setVolume(0);
							}
						} else {
							issue.setVolume(0);
						}
						if (js.has("titleid"))
							issue.setVolume(js.getInt("titleid"));

						if (js.has("titlename"))
							issue.setDescription(js
									.getString("titlename"));
						else if (js.has("title")) {
							JSONObject jsTitle = js.getJSONObject("title");
							if (jsTitle.has("titlename"))
								issue.setDescription(jsTitle
										.getString("titlename"));
							else
								issue.setDescription("");
						} else
							issue.setDescription("");

						if (js.has("published")) {
							if (js.isNull("published")) {
								issue.setPublishedDate("");
							} else {
								issue.setPublishedDate(js.getString("published"));
							}
						} else {
							issue.setPublishedDate("");
						}
						// The cover image is stored in the language field; readers of Document
						// take the cover from there.
						if (js.has("coverimage"))
							issue.setLanguage(js
									.getString("coverimage"));
						else
							issue.setLanguage("");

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

	/**
	 * Each entry carries its own "type", which overwrites the mediaType field, so after parsing it
	 * holds the last entry's type.
	 */
	public void parseRecentFeeds(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			boolean isStatus = jObj.getBoolean("status");
			if (isStatus) {
				issues = new ArrayList();
				JSONArray issueArr = jObj.getJSONArray("feeds");
				for (int i = 0; i < issueArr.length() && i != 50; i++) {
					JSONObject js = issueArr.getJSONObject(i);
					mediaType = js.getString("type");
					if (mediaType.equalsIgnoreCase("book")) {
						Issue issue = new Issue();
						JSONObject ja = issueArr.getJSONObject(i);
						issue.setMediaType("book");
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
							issue.setPageCount(js1.getInt("issueid"));
							issue.setName("magazine");
						}
						if (mediaType.equalsIgnoreCase("newspaper")) {
							issue = new Newspaper();

							issue.setPageCount(js1.getInt("issueid"));
							issue.setName("newspaper");
						}
						if (mediaType.equalsIgnoreCase("comic")) {
							issue = new Magazine();
							issue.setPageCount(js1.getInt("issueid"));
							issue.setName("comic");
						}
						if (mediaType.equalsIgnoreCase("journal")) {
							issue = new Journal();
							issue.setPageCount(js1.getInt("issueid"));
							issue.setName("journal");
						}
						// An unlisted type is skipped.
						if (issue == null)
							continue;
						issue.setVolume(js1.getInt("titleid"));
						issue.setThumbPath(js1.getString("issuename"));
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
							issue.setDescription(js1
									.getString("titlename"));
						} else {
							issue.setDescription("");
						}
						if (js1.has("coverimage")) {
							issue.setLanguage(js1
									.getString("coverimage"));

						} else {
							issue.setLanguage(AppConfig.coverImageUrl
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
	 * Titles have no 50-entry cap, unlike the issue parsers.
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

/*
 * Downloads a shelf list for one media type when constructed and turns each entry of the answer's
 * data array into an Issue for books or a Document subclass for the four periodical types. Unlike
 * ShelfFeedLoader it checks no status flag and caps no entries. Results are read through getItems.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.JsonDataProvider;

public class ShelfListLoader {
	private ArrayList items;
	private String type;

	public ShelfListLoader(Context context, String url, String type) {
		this.type = type;
		Logger.debug("Inkleaf", "ShelfDataLoader : constractor :: start");
		JsonDataProvider request = new JsonDataProvider(context,
				url);
		// The downloaded text is parsed straight away, so the whole load happens inside the
		// constructor call.
		String data = request.getDownloadedData();
		handleJson(data);
	}

	public ArrayList getItems() {
		return items;
	}

	public void handleJson(String data) {
		Logger.debug("Inkleaf", "ShelfDataLoader : handleJSON :: start");
		try {

			Issue issue = null;
			Document doc = null;
			JSONObject js;
			JSONObject json = new JSONObject(data);
			// items is created only once the top-level JSON parses: unreadable text leaves it
			// null, and a later failure keeps the entries built so far.
			items = new ArrayList();
			// Only the exact lowercase "book" takes this branch; the other types are compared
			// ignoring case.
			if (type.equals("book")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					issue = new Issue();
					js = ja.getJSONObject(i);
					issue.setVolumeId(js.getInt("volume_id"));
					issue.setTitleId(js.getInt("titleid"));
					if (js.has("titlename"))
						issue.setTitleName(js.getString("titlename"));
					else
						issue.setTitleName("");
					issue.setBookTitle(js.getString("book_title"));
					issue.setSubTitle(js.getString("book_sub_title"));
					Logger.debug("Inkleaf", "ShelfDataLoader : handleJSON :: start for pub-id.. status :" + js.has("book_title"));
					issue.setTitleDesc(js.getString("title_desc"));
					JSONArray arr = js.getJSONArray("authors");
					TitleParts parts = new TitleParts();
					// Every author's label, joined with commas.
					String label = "";
					for (int i2 = 0; i2 < arr.length(); i2++) {
						JSONObject js2 = arr.getJSONObject(i2);
						parts.setTitle(js2.getString("title"));
						parts.setFirstName(js2.getString("fname"));
						parts.setLastName(js2.getString("lname"));
						label += (i2 == 0 ? "" : ", ") + TitleParts.getFullLabel();
					}
					issue.setAuthors(label);
					// coverimage is required here, with no empty default, and the file type comes
					// from volume_content_type, defaulting to "pdf".
					issue.setCoverImage(js.getString("coverimage"));
					issue.setMediaType(type);
					if (js.has("volume_content_type")) {
						issue.setFileType(js
								.getString("volume_content_type"));
					} else {
						issue.setFileType("pdf");
					}
					items.add(issue);
				}
			} else {
				Logger.debug("Inkleaf","ShelfDataLoader : handleJSON :: start else");
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					// type is fixed for the loop, so doc is either rebuilt for each entry or stays
					// null. A type outside the four names throws on the first entry and leaves
					// items empty.
					js = ja.getJSONObject(i);
					if (type.equalsIgnoreCase("magazine")) {
						Logger.debug("Inkleaf","ShelfDataLoader : handleJSON :: start else in Magazines");
						
						doc = new Magazine();
						doc.setVolumeId(js.getInt("magazineid"));
					}
					if (type.equalsIgnoreCase("newspaper")) {
						doc = new Newspaper();
						doc.setVolumeId(js.getInt("newspaperid"));
					}
					if (type.equalsIgnoreCase("comic")) {
						doc = new Magazine();
						doc.setVolumeId(js.getInt("comicid"));
					}
					if (type.equalsIgnoreCase("journal")) {
						doc = new Journal();
						doc.setVolumeId(js.getInt("journalid"));
					}
					doc.setVolumeName(js.getString("volumename"));
					doc.setVolumeDesc(js.getString("volumedesc"));
					doc.setTitleId(js.getInt("titleid"));
					if (js.has("titlename"))
						doc.setTitleName(js.getString("titlename"));
					else
						doc.setTitleName("");
					doc.setCoverImage(js.getString("coverimage"));
					// The caller's type string is stored as given, keeping its original casing.
					doc.setMediaType(type);
					items.add(doc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (type.equals("books")) {
				Logger.debug("Inkleaf",
						"ShelfDataLoader : handleJSON :: Exception in if....");
			} else {
				Logger.debug("Inkleaf",
						"ShelfDataLoader : handleJSON :: Exception in else....");
			}
		}
	}

}

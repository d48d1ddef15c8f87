/*
 * Downloads a title listing when constructed and turns each entry of the answer's data array into
 * a TitleInfo. handleJson reads the status flag and, when it is true, passes the array to the
 * static parseTitles. parseTitles reads twelve string keys per entry.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.download.JsonDataProvider;
import com.ralvotor.whitelabel.logging.Logger;

public class TitleListLoader {
	private static String LOG_TAG = "com.ralvotor.whitelabel.core.TagsTitleLoader";
	private boolean isSuccess;
	private ArrayList titles;
	/**
	 * Downloads and parses at once; a false status leaves titles empty, a failed download or an
	 * unreadable answer leaves it null.
	 */
	public TitleListLoader(Context context, String url) {
		Logger.log(LOG_TAG+" : constructor starts");
		titles = new ArrayList();
		JsonDataProvider jdp = new JsonDataProvider(context, url);		
		handleJson(jdp.getDownloadedData());
		Logger.log(LOG_TAG+" : constructor ends");
	}
	
	public ArrayList getTitles() {
		return titles;
	}

	public void handleJson(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A missing or non-boolean status throws into the catch, which sets titles to null; a
			// false status keeps the empty list from the constructor.
			isSuccess = json.getBoolean("status");
			if(isSuccess){				
				JSONArray titlesJson = json.getJSONArray("data");
				titles =parseTitles(titlesJson);
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG+" : handleJSON :: Exception=="+e.toString());
			titles = null;
			return;
		}
		// Reached only after a successful parse or a false status, so titles is never null here.
		Logger.log(LOG_TAG+" : handleJSON titleLists.size() = "+titles.size());
	}

	public static ArrayList parseTitles(JSONArray titlesJson) {
		ArrayList  titles= new ArrayList ();
		try {
			// Every key is required. The first entry lacking one ends the loop, and the catch
			// returns the list built so far, so handleJson still gets a list and logs its size.
			for (int i = 0; i < titlesJson.length(); i++) {
				TitleInfo title = new TitleInfo();				
				JSONObject json = titlesJson.getJSONObject(i);
				title.setTitleId(json.getString("title_id"));
				title.setName(json.getString("name"));
				title.setDescription(json.getString("description"));
				title.setThumbPath(json.getString("thumbpath"));
				title.setPublisherName(json.getString("pname"));
				title.setVolumeId(json.getString("volume_id"));
				title.setVolumeName(json.getString("volume_name"));
				title.setVolumeDescription(json.getString("vol_description"));
				title.setLanguage(json.getString("language"));				
				title.setType(json.getString("type"));
				title.setPublished(json.getString("published"));
				title.setPrice((json.getString("price")));

				titles.add(title);
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG+" : parseCategoryJson :: Exception=="+e.toString());
		}
		return titles;
	}

}

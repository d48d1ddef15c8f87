/*
 * Downloads a tag list when constructed and turns each entry of the answer's data array into a Tag
 * with key, name and tag type. handleJson reads the status flag and decides whether the list stays
 * empty, is filled or becomes null. parseTags reads the entries one by one.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.download.JsonDataProvider;
import com.ralvotor.whitelabel.logging.Logger;

public class TagListLoader {
	private static String LOG_TAG = "com.ralvotor.whitelabel.core.TagsLoader";
	private ArrayList tags;
	private boolean isSuccess;
	/**
	 * A false status leaves the list empty; a failed download or an unreadable answer leaves it
	 * null.
	 */
	public TagListLoader(Context context, String url) {
		Logger.log(LOG_TAG+" : constructor starts");
		tags = new ArrayList();
		JsonDataProvider jdp=new JsonDataProvider(context,url);
		handleJson(jdp.getDownloadedData());
		Logger.log(LOG_TAG+" : constructor ends");
	}
	

	public ArrayList getTags() {
		return tags;
	}

	public void handleJson(String data) {
		try {
			JSONObject json = new JSONObject(data);
			isSuccess = json.getBoolean("status");
			if(isSuccess){				
				JSONArray tagsJsonArr = json.getJSONArray("data");
				// parseTags always returns a list, so the size log below has a list to read.
				tags = parseTags(tagsJsonArr);
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG+" : handleJSON :: Exception=="+e.toString());
			tags = null;
			return;
		}
		Logger.log(LOG_TAG+" : handleJSON tagLists.size() = "+tags.size());
	}

	public static ArrayList parseTags(JSONArray tagsJson) {
		ArrayList tags = new ArrayList();
		try {		
			// A failing entry stops the loop, but the exception is caught here, so the caller gets
			// the tags read before it rather than null.
			for(int i=0;i<tagsJson.length();i++){
				Tag tag = new Tag();
				JSONObject json = tagsJson.getJSONObject(i);								
				tag.setKey(json.getString("key"));
				tag.setName(json.getString("name"));
				tag.setTagType(json.getString("tag_type"));
				tags.add(tag);	
			}			
		} catch (Exception e) {
			Logger.log(LOG_TAG+" : parseCategoryJson :: Exception=="+e.toString());
		}
		return tags;
	}
}

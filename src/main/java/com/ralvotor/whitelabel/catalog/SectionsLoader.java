/*
 * Downloads a JSON catalog from a URL and turns it into a list of Section objects, each holding
 * TitleInfo entries. The constructor fetches the text through JsonDataProvider and hands it to
 * parseResponse. parseResponse checks the top-level "status" flag and, when it is true, passes the
 * "data" array to parseSections. parseSections calls parseTitles for each section's "titles"
 * array, and callers read the result afterwards through getSections.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.download.JsonDataProvider;
import com.ralvotor.whitelabel.logging.Logger;

public class SectionsLoader {

    private boolean success;


    private ArrayList sections;

    public SectionsLoader(Context context, String url) {
        Logger.log("SectionsLoader : constructor starts");

        // Set before parsing so getSections returns an empty list, not null, when the response is
        // missing or malformed or has status false.
        this.sections= new ArrayList();

        String jsonString = new JsonDataProvider(context,
                url).getDownloadedData();
        parseResponse(jsonString);


        Logger.log("SectionsLoader : constructor ends");

    }


    public static ArrayList parseSections(JSONArray sectionsArray) {

        JSONObject sectionObj;
        ArrayList parsedSections=new ArrayList();

        try {
            // A missing key or a non-object entry throws out of the whole loop, so sections parsed
            // before it are kept and the rest are dropped.
            for (int i = 0; i < sectionsArray.length(); i++) {

                Section section= new Section();
                sectionObj = sectionsArray.getJSONObject(i);

                section.setName(sectionObj.getString("section"));
                ArrayList parsedTitles=parseTitles(sectionObj.getJSONArray("titles"));
                section.setItems(parsedTitles);

                parsedSections.add(section);

            }
        } catch (Exception e) {
            Logger.log("Category : parseCategoryJson :: Exception==" + e.toString());
        }

        return parsedSections;
    }

    private static ArrayList parseTitles(JSONArray titlesArray){

        JSONObject titleObj;
        TitleInfo title;
        ArrayList parsedTitles=new ArrayList();

        try {
            // Works like parseSections: every listed key is required through getString, and the
            // first failing title ends this section's list.
            for (int i = 0; i < titlesArray.length(); i++) {

                 title = new TitleInfo();
                 titleObj = titlesArray.getJSONObject(i);

                title.setTitleId(titleObj.getString("title_id"));
                title.setName(titleObj.getString("name"));
                title.setDescription(titleObj.getString("description"));
                title.setThumbPath(titleObj.getString("thumbpath"));
                title.setPrice(titleObj.getString("price"));
                title.setPublisherName(titleObj.getString("pname"));
                title.setType(titleObj.getString("category"));
                title.setLanguage(titleObj.getString("language"));
                // Both "category" and "type" are passed to setType, and the "type" value is passed
                // last.
                title.setType(titleObj.getString("type"));
                title.setVolumeId(titleObj.getString("volume_id"));
                title.setVolumeName(titleObj.getString("volume_name"));
                title.setVolumeDescription(titleObj.getString("vol_description"));
                title.setPublished(titleObj.getString("published"));

                parsedTitles.add(title);


            }
        } catch (Exception e) {
            Logger.log("Category : parseCategoryJson :: Exception==" + e.toString());
        }
        return parsedTitles;
    }


    public ArrayList getSections(){
        return sections;
    }

    /**
     * Parses the supplied json string
     *
     * @param jsonString :
     *            Json string
     */
    public void parseResponse(String jsonString) {

        ArrayList parsedSections;

        try {

            // Get top-level JSON Object - a Map
            JSONObject returnedObj = new JSONObject(jsonString);

            // success is assigned before "data" is read, so it can be true even when getJSONArray
            // then throws and sections stays empty.
            this.success = returnedObj.getBoolean("status");
            if (this.success) {

                parsedSections=parseSections(returnedObj.getJSONArray("data"));
                this.sections=parsedSections;
            }

        } catch (Exception e) {
        }
    }


}

/*
 * Gets the thumbnail index JSON, from the cache file if it exists and otherwise by downloading it
 * with Downloader, then turns entries keyed "1" to totalThumbs into ThumbInfo objects. All the
 * work runs in the constructor, and getThumbs returns the result.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThumbLoader {

    /**
     * Holds ThumbInfo objects. It is null if the JSON cannot be parsed at all, and partly filled
     * if an entry fails partway.
     */
    private ArrayList thumbs;


    public ThumbLoader(Context context, String url, String directory, String file_name, String path, int totalThumbs) {
        String data = readThumbData(context, url, directory, file_name,
                path);
        parseThumbs(data, totalThumbs);
    }

    private void parseThumbs(String data, int totalThumbs) {
        try {
            JSONObject json = new JSONObject(data);
            thumbs = new ArrayList();
            for (int i = 0; i < totalThumbs; i++) {
                // Keys are 1-based strings: with totalThumbs 3, it reads "1", "2" and "3". A
                // missing key throws, which ends the loop and keeps the entries read so far.
                JSONObject json_node = json.getJSONObject("" + (i + 1));
                ThumbInfo thumb = new ThumbInfo();
                thumb.setKey(json_node.getString("key"));
                thumb.setUrl(json_node.getString("url"));
                thumbs.add(thumb);
            }
        } catch (Exception e) {

        }
    }

    public String readThumbData(Context context, String url, String directory, String file_name, String target_path) {
        Logger.info("com.ralvotor.app.viewer.ThumbLoader getData :start path" + target_path);
        String data = null;
        // The cache comes first. After a successful download the file is looked up again at
        // target_path, so the result is null if the download fails or no file appears there.
        File file = FileCache.getExistingCacheFile(context, target_path);
        Logger.info("com.ralvotor.app.viewer.ThumbLoader getData : :file=" + file);
        if (file != null) {
            Logger.info("com.ralvotor.app.viewer.ThumbLoader getData : file exists");
            data = Helper.readData(file);
        } else {
            Logger.info("com.ralvotor.app.viewer.ThumbLoader getData : file not exists");
            Downloader downloader = new Downloader(context, url, directory, file_name);
            boolean downloadSuccess = downloader.downloadUnencrypted();
            if (downloadSuccess) {
                file = FileCache.getExistingCacheFile(context, target_path);
                if (file != null) {
                    data = Helper.readData(file);
                }
            }
        }
        return data;
    }


    /**
     * May be null or shorter than totalThumbs; see parseThumbs.
     */
    public ArrayList getThumbs() {
        return thumbs;
    }
}

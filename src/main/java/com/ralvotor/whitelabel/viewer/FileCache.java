/*
 * Builds the paths of the app's cache tree and creates folders in it on demand. Every path starts
 * from the context's cache folder followed by AppConfig.slugPath. The name helpers below give the
 * relative parts for a volume, which getOrCreateDir and pagePath join onto that root.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

import java.io.File;

public class FileCache {
	/**
	 * Joins dirName directly onto the slug path with no separator, so dirName must begin with one.
	 * It never returns null, even when mkdirs fails.
	 */
	public static File getOrCreateSubDir(Context context, String dirName) {
		String pdfAdditionalDirPath = context.getCacheDir() + AppConfig.slugPath + dirName ;
		File dir = new File(pdfAdditionalDirPath);
	    // isDirectory is true only for an existing path, so folders are created exactly when
	    // nothing exists at the path; mkdirs also creates missing parents.
	    if (!dir.exists()&& !dir.isDirectory()) {
	    	dir.mkdirs();
	    }
		
		return dir;
	}
        /**
         * With path 42/thumbs this yields <cacheDir><slug>/42/thumbs. The File is returned whether
         * or not creation succeeded, so the result is never null.
         */
        public static File getOrCreateDir(Context context, String path){
            String pdfDir = getCacheDirPath(context)+path; 
            File dir = new File(pdfDir);
            if(!dir.exists() && !dir.isDirectory()){
                    dir.mkdirs();
            }
            return dir;
    }

    /**
     * Ends in a slash, so the relative names from the helpers below can be appended directly.
     */
    public static String getCacheDirPath(Context context) {
            return context.getCacheDir()+ AppConfig.slugPath+"/";
    }

    /**
     * Differs from getExistingCacheFile only in having no slash between the slug and contentId.
     * Both create the slug folder itself if it is missing, one level only via mkdir, and both
     * return null when the content path does not exist.
     */
    public static File findCacheFile(Context context, String contentId) {
            File profDir = new File(context.getCacheDir()+AppConfig.slugPath);
            if (!profDir.exists())
                    profDir.mkdir();
            File dir = new File(context.getCacheDir()+ AppConfig.slugPath + contentId);
            Logger.info("com.ralvotor.whietlabel.viewer.FileCache checkCacheFileExist :: dir "+dir);
            if(!dir.exists()){
                    return null;
            }
            return dir;
    }

    public static File getExistingCacheFile(Context context, String contentId) {
            File profDir = new File(getCacheDirPath(context));
            if (!profDir.exists())
                    profDir.mkdir();
            File dir = new File(getCacheDirPath(context) + contentId);
            if(!dir.exists()){
                    return null;
            }
            return dir;
    }

    /*
     * Cache layout under <cacheDir>/<slug>/: one folder per volume, named by its id, holding the
     * encrypted page list and the page PDFs, with folders for the thumbnails and for the rendered
     * portrait and landscape pages. Every page file of a volume has the same name in each folder.
     */
    public static String volumeName(String volumeId) {
            return volumeId;
    }

    public static String defaultSuffix() {
            return ".list";
    }

    public static String thumbFolderName(String volumeId) {
            return volumeName(volumeId) + "/thumbs";
    }

    public static String cacheName() {
            return "thumbs.json";
    }

    /**
     * Volume 42, page 3 gives 42_3.
     */
    public static String pageFileName(String volumeId, int page) {
            return volumeId + "_" + page;
    }

    public static String portraitPath(String volumeId) {
            return volumeName(volumeId) + "/portrait";
    }

    public static String landscapePath(String volumeId) {
            return volumeName(volumeId) + "/landscape";
    }

    /**
     * Volume 42, page 3 gives 42/portrait/42_3, relative to getCacheDirPath.
     */
    public static String portraitPath(String volumeId, int page) {
            return portraitPath(volumeId) + "/" + pageFileName(volumeId, page);
    }

    public static String landscapePath(String volumeId, int page) {
            return landscapePath(volumeId) + "/" + pageFileName(volumeId, page);
    }

    /**
     * The page PDF sits directly in the volume folder: volume 42, page 3 gives
     * <cacheDir><slug>/42/42_3, which HqPageRenderer opens.
     */
    public static String pagePath(Context context, String volumeId, int page) {
            return getCacheDirPath(context) + volumeName(volumeId) + "/" + pageFileName(volumeId, page);
    }
}

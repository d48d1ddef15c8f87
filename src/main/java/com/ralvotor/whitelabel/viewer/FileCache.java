package com.ralvotor.whitelabel.viewer;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

import java.io.File;

public class FileCache {
	public static File getOrCreateSubDir(Context context, String dirName) {
		String pdfAdditionalDirPath = context.getCacheDir() + AppConfig.slugPath + dirName ;
		File dir = new File(pdfAdditionalDirPath);
	    if (!dir.exists()&& !dir.isDirectory()) {
	    	dir.mkdirs();
	    }
		
		return dir;
	}
        public static File getOrCreateDir(Context context, String path){
            String pdfDir = getCacheDirPath(context)+path; 
            File dir = new File(pdfDir);
            if(!dir.exists() && !dir.isDirectory()){
                    dir.mkdirs();
            }
            return dir;
    }

    public static String getCacheDirPath(Context context) {
            return context.getCacheDir()+ AppConfig.slugPath+"/";
    }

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
}

/*
 * Broadcast action names for viewer events, each built from the current brand name in AppConfig
 * followed by a ".viewer." suffix.
 */
package com.ralvotor.whitelabel.catalog;

import com.ralvotor.whitelabel.config.AppConfig;

public class ViewerEvents {
	
	/**
	 * With selectedIndex 3 this is "Sample Exam Digest.viewer.cancelContentScript"; the fields are
	 * not final, so assigning one changes what both senders and receivers compare against.
	 */
	public static String cancelContentScript = AppConfig.currentName+".viewer.cancelContentScript";
	public static String cancelPdfScript = AppConfig.currentName+".viewer.cancelpdfScript";
	public static String bestFitGeneratedScript = AppConfig.currentName+".viewer.bestfitgenerated";
	public static String bestFitPauseScript = AppConfig.currentName+".viewer.bestfitpause";
	public static String bestFitResumeScript = AppConfig.currentName+".viewer.bestfitresume"; 
	public static String pdfListSizeScript = AppConfig.currentName+".viewer.pdflistsizeavailable"; 
	public static String toggleBarScript = AppConfig.currentName+".viewer.togglebar";
	public static String pdfDownloadedErrorScript = AppConfig.currentName+".viewer.pdfdownloadederror";
	public static String pdfGeneratedErrorScript = AppConfig.currentName+".viewer.pdfgeneratederror";
}

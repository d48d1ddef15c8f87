/*
 * Holds the open volume in static fields shared across the app: its id, type, page count, per-page
 * passwords, current page and source id. startVolume must come first, since it clears the previous
 * volume and creates the page map that addPage and getPage use. The type and page count have to be
 * set after it.
 */
package com.ralvotor.whitelabel.viewer;

import android.annotation.SuppressLint;

import com.ralvotor.whitelabel.catalog.LoadException;

import java.util.HashMap;

public class VolumeState {

    private static String volumeId;
    private static String volumeType;
    private static int pageCount;
    @SuppressLint("UseSparseArrays")
    private static HashMap pages;
    private static int currentPage = 0;
    private static String sourceId;

    public static int getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(int page) {
        VolumeState.currentPage = page;
    }

    /**
     * Clears the id, type, count and pages; currentPage and sourceId keep their values.
     */
    public static void startVolume(String volumeId) {
        reset();
        pages = new HashMap();
        VolumeState.volumeId = volumeId;
    }

    public static boolean addPage(int page, String password) throws LoadException{
        if (Integer.valueOf(pageCount) == null){
            throw new LoadException("Page count is null", "Page count is null");
        }
        // Accepts 0 through pageCount inclusive: with a count of 10, pages 0 to 10 pass and 11 is
        // rejected. Adding a page twice replaces its entry.
        if (page < 0 || page > pageCount){
            throw new LoadException("invalid page number", "Page number is less than zero or greater than page count");
        }

        PageEntry pageEntry = new PageEntry();
        pageEntry.setIndex(page);
        pageEntry.setPassword(password);
        pages.put(page, pageEntry);

        return true;
    }

    public static String getVolumeId(){
        return volumeId;
    }

    public static void setPageCount(int total){
        pageCount = total;
    }

    public static void setVolumeType(String type) {
        volumeType = type;
    }

    public static PageEntry getPage(int index) throws LoadException {
        if (pages.get(index) == null){
            throw new LoadException("invalid page number", "Page number is not valid");
        }

        // addPage stores each entry under its own index, so this check holds for any entry added
        // there.
        if (((PageEntry)pages.get(index)).getIndex() != index){
            throw new LoadException("Page not exists", "Page not exists");
        }

        return (PageEntry)pages.get(index);
    }

    public static String getVolumeType(){
        return volumeType;
    }

    private static void reset(){
        volumeId = null;
        volumeType = null;
        pageCount = 0;
        pages = null;
    }

	public static void setSourceId(String sourceId) {
		VolumeState.sourceId = sourceId;
	}

	public static int getPageCount() {
		return pageCount;
	}

    /**
     * One downloaded page: its number and the password of its PDF.
     */
    public static class PageEntry {
        private int index;
        private String password;

        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        String getPassword() {
            return password;
        }

        void setPassword(String password) {
            this.password = password;
        }
    }
}

/*
 * Renders a rectangle of one cached page PDF into a new bitmap with MuPDF, keeping a single open
 * core for the most recently requested page in static fields. renderPage is synchronized, so
 * callers on different threads take turns using that core. Moving to another page closes the core
 * and opens that page's file with the password stored in VolumeState. destroyCore releases the
 * core.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.artifex.mupdf.MuPDFCore;
import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.logging.Logger;

public class HqPageRenderer { 
    /**
     * True when the core opened and either needed no password or accepted the stored one; only
     * renderPage writes it, from openCore's result.
     */
    public static Boolean coreReady = false;
    private static MuPDFCore core;
    private static int corePage;
    
    public static synchronized Bitmap renderPage (Context context, int page, Rect area, Point viewSize) { 
    	Bitmap hq = null;
    	Bitmap hqTile = null;
        
    	String pdfPath = FileCache.pagePath(context, VolumeState.getVolumeId(), page);
    	
    	try {
			VolumeState.getPage(page).getPassword();
		} catch (LoadException e) {
		}
    	
        try {
        	// ARGB_8888 uses four bytes per pixel, so a 512 by 512 area needs 1 MiB. If allocation
        	// fails, the method returns null without touching the core.
        	hqTile = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError e){
        	
        }catch(Exception e){
        	
        }
        
        if(hqTile != null){
	        // The core holds one page's file, so another page opens its own.
	        if(core == null || corePage != page){
	        	destroyCore();
	        	// corePage is updated even when opening fails. A core that opened but refused the
	        	// password stays cached for this page, so later calls for the same page return
	        	// null without reopening.
	        	corePage = page;
	        	try {
					coreReady = openCore(pdfPath, VolumeState.getPage(page).getPassword());
				} catch (LoadException e) {
					e.printStackTrace();
				}
	        }
	        
	        if(core != null){
	        	if(coreReady){
		        	core.drawPage(-2, hqTile, viewSize.x, viewSize.y, area.left, area.top, area.width(), area.height());
		        	hq = hqTile;
	        	}
	        }
        }
        
        return hq; 
    }
    
    
    private static Boolean openCore(String pdfPath, String password) {
    	core = MuPDFCore.init(pdfPath); 
    	Logger.info("com.ralvotor.whietlabel.viewer.HQDelivery MUPdfView :: core"+core);
        Boolean ready = false;

        // The core is usable only when it opened and either needs no password or accepts the one
        // given. The field keeps whatever init returned, even when it is unusable.
        if (core == null || (core.needsPassword() && !core.authenticatePassword(password))) {
        	ready = false;
        }
        else {
            ready = true;
        }

        return ready;
    }
    
    public static void destroyCore(){
    	Logger.info("com.ralvotor.whietlabel.viewer.HQDelivery doDestroyCore() starts ");
        if(core != null){
            // The core is released through its secureKey and the field is cleared; when no core is
            // open, nothing happens.
            MuPDFCore.destroy(core.secureKey);
            core = null;
        }
    }
}

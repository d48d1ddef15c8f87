/*
 * Works through a shared list of page numbers in the background, one page at a time. For the page
 * at the head of the list, it either reports that cached images already exist, or it opens the
 * page's PDF with MuPDF, renders it to fit the screen in portrait and landscape, and saves both
 * images through EncryptedBitmaps. It then broadcasts success or an error and removes the head.
 * The core field links authenticateFile, fitPageSize, drawing and destroyCore, so a page must be
 * authenticated before it is drawn and destroyed before the next page starts. hasPages sets
 * drained under the list's lock, and BestFitQueue reads that flag to decide whether to start a new
 * task.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.artifex.mupdf.MuPDFCore;
import com.ralvotor.whitelabel.catalog.LoadException;
import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

import java.util.List;

public class BestFitGenerator extends AsyncTask<List<Integer>, Integer, String> {

    private static final String tag = "com.ralvotor.whietlabel.viewer.BestFitGenerator";

    /**
     * The same list object that BestFitQueue fills; index 0 is the page being converted, and only
     * dequeue removes it.
     */
    List<Integer> pageQueue;
    /** Set once the loop has found the queue empty and takes no more pages. */
    boolean drained = false;
    private Context context;
    /**
     * Open document for the current page; authenticateFile sets it and destroyCore releases it and
     * sets it back to null.
     */
    private MuPDFCore core;

    public BestFitGenerator(Context context) {
        super();
        this.context = context;
    }


    /**
     * @param screen_width
     * @param screen_height
     * @return PointF
     * @brief converts points of a page for fit it to screen size
     */
    private PointF fitPageSize(int screen_width, int screen_height) {
        // Needs core to be open. The result keeps the page's aspect ratio: a 600x800 page on a
        // 1080x1920 screen has ratio 0.75 > 0.5625, so it becomes 1080x1440; with the target
        // swapped to 1920x1080, 0.75 < 1.78, so it becomes 810x1080.
        PointF pagesize_unscaled = core.getPageSize(-2);

        float pagesize_scaled_width, pagesize_scaled_height;

        // Scale page to fit the screen width.
        if (pagesize_unscaled.x / pagesize_unscaled.y > (float) screen_width / screen_height) {
            pagesize_scaled_width = screen_width;
            pagesize_scaled_height = pagesize_unscaled.y / pagesize_unscaled.x * screen_width;
        } else {// Scale page to fit the screen height
            pagesize_scaled_height = screen_height;
            pagesize_scaled_width = screen_height * (pagesize_unscaled.x / pagesize_unscaled.y);
        }
        return new PointF(pagesize_scaled_width, pagesize_scaled_height);
    }

    /**
     * @param filename
     * @param password
     * @return Boolean
     * @brief verify if PDF password is valid
     */
    private Boolean authenticateFile(String filename, String password) {
        // Documents that need no password count as authenticated. On a wrong password, core stays
        // open so that the caller's destroyCore still releases it.
        Boolean is_authenticated = true;
        core = MuPDFCore.init(filename);
        Logger.info(tag + "Async AsyncGenerator AuthenticateFile core " + core);
        if (core == null) {
            Logger.info(tag + "Async MUPdfView :: invalid password");
            is_authenticated = false;
        } else {
            if (core.needsPassword()) {
                is_authenticated = core.authenticatePassword(password);
                if (!is_authenticated) {
                    Logger.info(tag + "Async MUPdfView :: invalid password");
                }
            }
        }
        return is_authenticated;
    }

    /**
     * @brief convert an highest res page to portrait and landscape (if possible) based on if orientations exist in PDf
     */
    private void convertPage() {
        Logger.info(tag + "Async AsyncGenerator doConvert starts ");
        // Everything below, including the dequeue, happens only when the head entry is non-null.
        if (pageQueue.get(0) != null) {
            // Both orientations are already on disk, so the success event is sent at once without
            // rendering.
            if (EncryptedBitmaps.isImageCached(context, pageQueue.get(0))) {
                Logger.info(tag + "Async AsyncGenerator doConvert alreadyExists deQueueing ");
                Intent intent = new Intent(ViewerEvents.bestFitGeneratedScript);
                intent.putExtra("pagenum", pageQueue.get(0));
                context.sendBroadcast(intent);
                dequeue();
            } else {
                String path = FileCache.pagePath(context, VolumeState.getVolumeId(), pageQueue.get(0));
                String key = "";
                try {
                    // If the password cannot be loaded, the page is dropped with no broadcast, and
                    // no core has been opened yet to destroy.
                    key = VolumeState.getPage(pageQueue.get(0)).getPassword();
                    Logger.info(tag + "Async AsyncGenerator doConvert key ****");
                } catch (LoadException e) {
                    Logger.info(tag + "Async RWException :: e " + e.getMessage());
                    dequeue();
                    return;
                }
                Logger.info(tag + "Async AsyncGenerator doConvert :: pdfPath " + path);
                Logger.info(tag + "Async AsyncGenerator doConvert :: key ****");
                Boolean is_authenticated = authenticateFile(path, key);
                Logger.info(tag + "Async AsyncGenerator doConvert is_authenticated " + is_authenticated);
                if (is_authenticated) {
                    try {
                        DisplayMetrics metrics = Helper.getDisplayMetrics(context);
                        int screen_width = metrics.widthPixels;
                        int screen_height = metrics.heightPixels;
                        boolean successPortrait = false;
                        boolean successLandscape = false;
                        // generate 1 portrait image and 1 landscape
                        for (int i = 0; i < 2; i++) {
                            int width = screen_width;
                            int height = screen_height;
                            if (i == 1) {
                                // this is for landscape encoding swap height and width of device
                                width = screen_height;
                                height = screen_width;
                            }


                            PointF pagesize_scaled = fitPageSize(width, height);
                            // The scaled size is truncated to whole pixels, so 1440.7 becomes
                            // 1440; the bitmap and the draw area use the same size.
                            int pagesize_width = (int) pagesize_scaled.x;
                            int pagesize_height = (int) pagesize_scaled.y;
                            try {
                                // draw bitmap
                                Bitmap bitmap = Bitmap.createBitmap(pagesize_width, pagesize_height, Bitmap.Config.ARGB_8888);
                                Logger.info(tag + "Async AsyncGenerator doConvert drawing page");
                                // Draws the whole page into the whole bitmap, starting at the
                                // origin.
                                core.drawPage(-2, bitmap,
                                        pagesize_width,
                                        pagesize_height, 0, 0, pagesize_width, pagesize_height);

                                // stop here if the task was cancelled
                                if (isCancelled()) {
                                    destroyCore();
                                    return;
                                } else {
                                    if (i == 0) {
                                        successPortrait = EncryptedBitmaps.savePortraitImage(context, bitmap, pageQueue.get(0));
                                    } else {
                                        successLandscape = EncryptedBitmaps.saveLandscapeImage(context, bitmap, pageQueue.get(0));
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                Logger.info(tag + "Async Exception OutOfMemoryError e " + e.getMessage());
                            } catch (Exception e) {
                                Logger.info(tag + "Async Exception e " + e.getMessage());
                            }
                        }

                        // Success needs both saves; if either failed, an error event tagged
                        // "generation" is sent for this page.
                        if (successPortrait && successLandscape) {
                            Logger.info(tag + "Async RWBroadcastConstant.VIEWER_BEST_FIT_GENERATED page_num" + pageQueue.get(0));
                            Intent intent = new Intent(ViewerEvents.bestFitGeneratedScript);
                            intent.putExtra("pagenum", pageQueue.get(0));
                            context.sendBroadcast(intent);
                        } else {
                            Logger.info(tag + "Async RWBroadcastConstant.VIEWER_BEST_FIT_GENERATED_ERROR page_num" + pageQueue.get(0));
                            // if error, send an error event
                            Intent intent = new Intent(ViewerEvents.pdfGeneratedErrorScript);
                            intent.putExtra("pagenum", pageQueue.get(0));
                            intent.putExtra("ERROR_TYPE", "generation");
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        Logger.info(tag + "Async doConvert :: Exception e " + e.getMessage());
                    }
                } else {
                    // An authentication failure sends no event, but the page is still released and
                    // removed below.
                    Logger.info(tag + "Async doConvert :: file not authenticated.");
                }
                // The core is destroyed before the dequeue, so each page opens its own document
                // through authenticateFile.
                destroyCore();
                dequeue();
            }
        }
    }

    /**
     * @brief Destroys the MuPDF core to free memory
     */
    private void destroyCore() {
        Logger.info(tag + "Async doDestroyCore() starts ");
        if (core != null) {
            Logger.info(tag + "Async doDestroyCore() destroying");
            // Setting the field to null makes later calls, such as the one in the cancel path of
            // doInBackground, do nothing.
            MuPDFCore.destroy(core.secureKey);
            core = null;
        }
    }

    /**
     * @brief Removes the first page from the queue
     */
    private void dequeue() {

        // Guard against removing from an empty list.
        if (pageQueue.size() > 0) {
            pageQueue.remove(0);
        }
        Logger.info(tag + "Async deQueue :: ends pdfHashList.size " + pageQueue.size());
    }


    /**
     * @brief tells if pages are left; once none are, the loop takes no more (decided under the
     * queue's lock, which BestFitQueue holds while it adds a page and checks drained)
     */
    private boolean hasPages() {
        // Uses the same lock that BestFitQueue.enqueue holds while it adds a page and calls
        // processQueue. Either this check sees the new page, or drained is already true when
        // processQueue reads it and a new task is started.
        synchronized (pageQueue) {
            drained = pageQueue.isEmpty();
            return !drained;
        }
    }


    @Override
    protected String doInBackground(
            List<Integer>... params) {
        // Only the first argument is used, and it is kept as a reference, so pages added later are
        // visible to the loop.
        pageQueue = params[0];
        Logger.info(tag + "Async AsyncGenerator doInBackground pdfHashList.size() "
                + pageQueue.size());
        // Runs until the shared queue is empty, including pages enqueued while running. Only one
        // generator works at a time: a new one waits while a cancelled one finishes its page.
        synchronized (BestFitGenerator.class) {
            while (hasPages()) {
                Logger.info(tag + "Async AsyncGenerator doInBackground isCancelled() "
                        + isCancelled());
                // Checked before every page, so a cancel during a page stops the loop at the next
                // pass at the latest.
                if (isCancelled()) {
                    Logger.info(tag + "Async AsyncGenerator doInBackground cancel() ");
                    destroyCore();
                    break;
                } else {
                    convertPage();
                }
            }
        }
        Logger.info(tag + "Async AsyncGenerator doInBackground ends ");
        // The result is always null.
        return null;
    }
}

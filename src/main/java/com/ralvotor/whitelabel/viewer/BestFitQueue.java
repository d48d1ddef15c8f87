package com.ralvotor.whitelabel.viewer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.ralvotor.whitelabel.catalog.ViewerEvents;
import com.ralvotor.whitelabel.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton holding pages waiting for best-fit rendering; one BestFitGenerator drains
 * the shared list.
 */
public class BestFitQueue {

    private List<Integer> queue;
    private BestFitGenerator generator;
    private Context context;
    private Context receiverContext;
    private BroadcastReceiver receiver;
    private boolean registered = false;
    private boolean paused = false;
    private static String tag = "com.ralvotor.whietlabel.viewer.bestfitgenerator";
    private static BestFitQueue instance = null;

    private BestFitQueue() {

    }

    /**
     * Registers the receiver for the cancel, pause and resume events
     */
    private void registerReceivers(Context c) {
        // The latest context replaces the previous one, and receivers are registered on it only
        // once until stopProcess, which unregisters them from the context they were registered on.
        context = c;
        if (queue == null) {
            queue = Collections.synchronizedList(new ArrayList<Integer>());
        }
        if (!registered) {
            registered = true;
            receiverContext = context;
            // getInstance() is needed because stopProcess may have cleared the singleton that this
            // receiver should belong to.
            receiver = getInstance().new BestFitReceiver();
            context.registerReceiver(receiver, new IntentFilter(ViewerEvents.cancelContentScript));
            context.registerReceiver(receiver, new IntentFilter(ViewerEvents.bestFitPauseScript));
            context.registerReceiver(receiver, new IntentFilter(ViewerEvents.bestFitResumeScript));
        }
    }

    /**
     * @param context
     * @param page_num
     * @return boolean
     * @brief add page no to pending queue for generating bestfit page
     */
    public static boolean enqueue(Context context, int page_num) {
        Logger.info(tag + " enqueue :: starts ");
        boolean enqueued = false;
        // Invalid pages are dropped and no receiver or task is started for them.
        if (PageChecks.isValidPage(page_num)) {
            getInstance().registerReceivers(context);
            // The same list is passed to the generator, so pages added here are picked up by a
            // task already running, unless it has found the list empty: it decides that under the
            // list's lock, and then a new task is started.
            synchronized (getInstance().queue) {
                getInstance().queue.add(page_num);
                getInstance().processQueue();
            }
            Logger.info(tag + " enqueue :: ends ");
            enqueued = true;
        }
        return enqueued;
    }

    /**
     * @return
     * @brief returns singleton instance
     */
    private static BestFitQueue getInstance() {
        if (instance == null) {
            instance = new BestFitQueue();
        }
        return instance;
    }


    /**
     * @brief stops the thread from executing and flush all pages
     */
    private void stopProcess() {
        Logger.info(tag + " Killprocess :: starts");

        // cancel(false) lets the current page finish; the loop then stops at its next isCancelled
        // check.
        if (generator != null) {
            Logger.info(tag + " Killprocess :: _asyncGenerator cancelling");
            generator.cancel(false);
        }

        registered = false;
        // Clearing the instance makes the next enqueue start with a new, empty queue and register
        // receivers again.
        instance = null;

        // Unregistering an already removed receiver throws IllegalArgumentException, which is
        // ignored.
        try{
        receiverContext.unregisterReceiver(receiver);
        }catch (IllegalArgumentException e){

        }
        catch (Exception e){

        }
    }


    /**
     * @brief pause current generating thread. It sets flag for generating queued pages
     */
    private void pauseProcess() {
        Logger.info(tag + " pauseProcess :: starts");

        if (generator != null && !paused) {
            Logger.info(tag + " pauseProcess :: _asyncGenerator cancelling");
            // Interrupts the running task; the queue keeps its pages so resumeProcess can continue
            // from the head.
            generator.cancel(true);
            paused = true;
            // Cleared so processQueue starts a new task, which waits until the cancelled one stops.
            generator = null;
        }
    }

    /**
     * @brief resume generating queued pages
     */
    private void resumeProcess() {
        Logger.info(tag + " resumeProcess :: resuming _isPaused " + paused);
        if (paused) {
            paused = false;
            getInstance().processQueue();
        }

    }


    /**
     * @brief starts / resumes generation of queued pages
     */
    @SuppressLint("NewApi")
    private void processQueue() {
        // While paused, enqueued pages only collect in the queue until a resume event arrives.
        if (!paused) {
            Logger.info(tag + " processQueue :: _asyncGenerator " + generator);
            if (generator != null) {
                Logger.info(tag + " processQueue :: _asyncGenerator.getStatus() " + generator.getStatus());
            }
            // Only one generator runs at a time; a running one that has not yet found the shared
            // queue empty still sees new entries in it.
            if (generator != null && generator.getStatus() == AsyncTask.Status.RUNNING && !generator.drained) {
                Logger.info(tag + " processQueue :: starts returns ");
                return;
            } else {
                Logger.info(tag + " processQueue :: starts executing async ");
                generator = new BestFitGenerator(context);
                // On API 11 and later execute() runs tasks serially, so the thread pool executor
                // is chosen explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    generator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queue);
                } else {
                    generator.execute(queue);
                }
                Logger.info(tag + " processQueue :: ends ");
            }
        }
    }


    private class BestFitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(ViewerEvents.cancelContentScript)) {
                stopProcess();
            } else if (intent.getAction().equals(ViewerEvents.bestFitPauseScript)) {
                Logger.info(tag + " processBestFitBroadcastReceiver :: VIEWER_BEST_FIT_PAUSE ");
                pauseProcess();
            } else if (intent.getAction().equals(ViewerEvents.bestFitResumeScript)) {
                Logger.info(tag + " processBestFitBroadcastReceiver :: VIEWER_BEST_FIT_RESUME ");
                resumeProcess();
            }
        }

    }
}

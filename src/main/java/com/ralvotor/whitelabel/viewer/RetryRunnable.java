package com.ralvotor.whitelabel.viewer;

/**
 * Asks the owner for a new patch render; posted to run 200 ms after a failed one.
 */
class RetryRunnable implements Runnable {
    final PatchRenderTask task;
    RetryRunnable(PatchRenderTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        try {
            task.owner.requestPatch();
        } catch (Exception e) {
            // Any failure skips the retry without further handling.
            e.getLocalizedMessage();
        }

    }

}

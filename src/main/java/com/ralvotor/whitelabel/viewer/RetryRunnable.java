package com.ralvotor.whitelabel.viewer;

/**
 * Waits 200 ms, then asks the owner for a new patch render.
 */
class RetryRunnable implements Runnable {
    final PatchRenderTask task;
    RetryRunnable(PatchRenderTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);

            task.owner.requestPatch();
        } catch (Exception e) {
            // Any failure, including interruption of the sleep, skips the retry without further
            // handling.
            e.getLocalizedMessage();
        }

    }

}

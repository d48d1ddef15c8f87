/*
 * Renders a high-quality bitmap for one patch of the owner's page, then shows it or asks again.
 * doInBackground fills the patch's bitmap through HqPageRenderer. onPostExecute, on a bitmap or
 * once retries run out, stores the patch's size and area on the owner and lays the image over that
 * area. A null bitmap instead bumps the owner's retryCount and posts a RetryRunnable 200 ms later,
 * which calls requestPatch.
 */
package com.ralvotor.whitelabel.viewer;

import com.ralvotor.whitelabel.catalog.SafeAsyncTask;
import com.ralvotor.whitelabel.logging.Logger;

class PatchRenderTask extends SafeAsyncTask<Patch, Void, Patch> {
    final BasePageView owner;
    PatchRenderTask(BasePageView owner) {
        this.owner = owner;
    }

    @Override
    protected Patch doInBackground(Patch... v) {
        Logger.print("com.ralvotor.whietlabel.viewer.PageView safeExecute doInBackground ");
        Logger.trace("com.ralvotor.whietlabel.viewer.PageView", " setScale v[0].patchArea.left " + v[0].area.left);
        Logger.trace("com.ralvotor.whietlabel.viewer.PageView", " setScale v[0].patchArea.top " + v[0].area.top);
        Logger.trace("com.ralvotor.whietlabel.viewer.PageView", " setScale v[0].patchViewSize.x " + v[0].viewSize.x);
        Logger.trace("com.ralvotor.whietlabel.viewer.PageView", " setScale v[0].patchViewSize.y " + v[0].viewSize.y);
        // Only the first patch argument is rendered; the same object is returned, with a null
        // bitmap treated as a failed render.
        v[0].bitmap = HqPageRenderer.renderPage(owner.context,
                owner.pageNumber, v[0].area, v[0].viewSize);
        return v[0];
    }

    @Override
    protected void onPostExecute(Patch patch) {
        Logger.print("com.ralvotor.whietlabel.viewer.PageView safeExecute onPostExecute ");

        // Retry a failed render up to 28 times before showing whatever was produced.
        if (patch.bitmap != null || owner.retryCount >= 28) {


            Logger.print("com.ralvotor.whietlabel.viewer.PageView safeExecute onPostExecute not running again");
            owner.patchViewSize = patch.viewSize;
            owner.patchArea = patch.area;
            owner.patchImageView.setImageBitmap(patch.bitmap);
            // The image is laid out on the patch area's edges, so it covers exactly that region of
            // the owner.
            owner.patchImageView.layout(owner.patchArea.left, owner.patchArea.top,
                                   owner.patchArea.right, owner.patchArea.bottom);
            owner.invalidate();


        } else {
            // The count lives on the owner, so it spans tasks; starting from 0, after 28 failures
            // (at least 5.6 s of delays) the next result is shown even if null.
            owner.retryCount++;
            owner.postDelayed(new RetryRunnable(this), 200);
        }
    }

}

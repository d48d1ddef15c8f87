/*
 * Clears the owner's image, then in doInBackground copies its pending bitmap into its current
 * bitmap, then shows that bitmap and redraws the owner.
 */
package com.ralvotor.whitelabel.viewer;

import com.ralvotor.whitelabel.catalog.SafeAsyncTask;
import com.ralvotor.whitelabel.logging.Logger;

class BitmapLoadTask extends SafeAsyncTask<Void, Void, Void> {
    final BasePageView owner;
    BitmapLoadTask(BasePageView owner) {
        super();
        this.owner=owner;
    }

    @Override
    protected void onPreExecute() {
        // Blanking first keeps the old picture from staying visible while the swap runs.
        owner.imageView.setImageBitmap(null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.debug("com.ralvotor.whietlabel.viewer.PageView", " doInBackground ");
    	owner.bitmap=owner.pendingBitmap;
        return null;
    }



    @Override
    protected void onPostExecute(Void result) {
        // Invalidating after setting the image makes the owner redraw with it.
        owner.imageView.setImageBitmap(owner.bitmap);
        owner.invalidate();
    }
}

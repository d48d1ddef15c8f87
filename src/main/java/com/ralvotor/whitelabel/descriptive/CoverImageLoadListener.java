/*
 * Callback for AQuery bitmap loads that fills one thumbnail: on HTTP 200 it shows the downloaded
 * bitmap, otherwise the not-found image, and in both cases it applies the border background.
 */
package com.ralvotor.whitelabel.descriptive;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import org.apache.http.HttpStatus;

class CoverImageLoadListener extends BitmapAjaxCallback {
    private final ImageView imageView;
    final Home_descriptiveActivity activity;
    CoverImageLoadListener(Home_descriptiveActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void callback(String url, ImageView view, Bitmap bitmap,
                         AjaxStatus status) {
        // The ImageView given to the constructor is the one updated, not the view argument passed
        // to callback.
        if (status.getCode() == HttpStatus.SC_OK) {
            imageView.setImageDrawable(new BitmapDrawable(bitmap));
            imageView.setBackgroundResource(R.drawable.border);
        } else {
            imageView.setImageResource(R.drawable.img_not_found);
            imageView.setBackgroundResource(R.drawable.border);
        }
    }
}

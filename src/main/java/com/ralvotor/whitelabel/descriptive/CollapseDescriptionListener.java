/*
 * Click handler that collapses the activity's issue description back to two lines and swaps the
 * visible icon from collapse back to expand.
 */
package com.ralvotor.whitelabel.descriptive;

import android.view.View;

class CollapseDescriptionListener implements View.OnClickListener{
    final Home_descriptiveActivity activity;

    CollapseDescriptionListener(Home_descriptiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {



        activity.descriptionView.setMaxLines(2);
        activity.expandDescIcon.setVisibility(View.VISIBLE);
        activity.collapseDescIcon.setVisibility(View.GONE);
    }
}

/*
 * Click handler that lifts the line limit on the activity's issue description so the full text
 * shows, then hides the expand icon and shows collapse.
 */
package com.ralvotor.whitelabel.descriptive;

import android.view.View;

class ExpandDescriptionListener implements View.OnClickListener{
    final Home_descriptiveActivity activity;


    ExpandDescriptionListener(Home_descriptiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {



        activity.descriptionView.setMaxLines(Integer.MAX_VALUE);
        activity.expandDescIcon.setVisibility(View.GONE);
        activity.collapseDescIcon.setVisibility(View.VISIBLE);
    }
}

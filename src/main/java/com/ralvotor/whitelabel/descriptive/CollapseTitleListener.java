/*
 * Click handler that shrinks the activity's title description back to two lines, showing the
 * expand icon and hiding the collapse icon.
 */
package com.ralvotor.whitelabel.descriptive;

import android.view.View;

class CollapseTitleListener implements View.OnClickListener{
    final Home_descriptiveActivity activity;

    CollapseTitleListener(Home_descriptiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {



        activity.titleDescView.setMaxLines(2);
        activity.expandTitleIcon.setVisibility(View.VISIBLE);
        activity.collapseTitleIcon.setVisibility(View.GONE);
    }
}

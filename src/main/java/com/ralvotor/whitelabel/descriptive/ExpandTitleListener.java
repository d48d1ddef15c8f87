/*
 * Click handler that removes the title description's line limit by setting it to
 * Integer.MAX_VALUE, then swaps the expand icon for the collapse icon.
 */
package com.ralvotor.whitelabel.descriptive;

import android.view.View;

class ExpandTitleListener implements View.OnClickListener{
    final Home_descriptiveActivity activity;

    ExpandTitleListener(Home_descriptiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {



        activity.titleDescView.setMaxLines(Integer.MAX_VALUE);
        activity.expandTitleIcon.setVisibility(View.GONE);
        activity.collapseTitleIcon.setVisibility(View.VISIBLE);
    }
}

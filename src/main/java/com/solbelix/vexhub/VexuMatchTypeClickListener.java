/*
 * Switches the activity to VEXU match times when the view it is attached to is clicked.
 */
package com.solbelix.vexhub;

import android.view.View;

class VexuMatchTypeClickListener implements View.OnClickListener {
    final MatchTimerActivity activity;

    VexuMatchTypeClickListener(MatchTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMatchType(MatchTimerService.MatchType_t.VEXU);
    }
}

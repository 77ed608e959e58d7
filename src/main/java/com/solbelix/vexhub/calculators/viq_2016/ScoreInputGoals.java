/*
 * Popup with up and down buttons for balls in the goal and in the scoring zone; each button's
 * touches go to the fragment's repeat listener, which changes the score and then calls
 * updateCounts to redraw the two counts.
 */
package com.solbelix.vexhub.calculators.viq_2016;

import android.content.Context;
import android.widget.TextView;

public class ScoreInputGoals extends ScoreInputBase {
    public ScoreInputGoals(Context context, BankshotCalculatorFragment.RepeatListener repeatListener) {
        super(context, R.layout.score_input_goals);

        // Touch listeners rather than click listeners, so holding a button keeps repeating the
        // step.
        mRootView.findViewById(R.id.calc_scoringzone_balls_down).setOnTouchListener(repeatListener);
        mRootView.findViewById(R.id.calc_scoringzone_balls_up).setOnTouchListener(repeatListener);
        mRootView.findViewById(R.id.calc_goal_balls_down).setOnTouchListener(repeatListener);
        mRootView.findViewById(R.id.calc_goal_balls_up).setOnTouchListener(repeatListener);
    }

    @Override
    public void updateCounts(BankshotCalculatorFragment.MatchScore score) {

        TextView tv = mRootView.findViewById(R.id.calc_scoringzone_balls);
        tv.setText(Integer.toString(score.scoringZone.balls));

        tv = mRootView.findViewById(R.id.calc_goal_balls);
        tv.setText(Integer.toString(score.goal.balls));
    }
};

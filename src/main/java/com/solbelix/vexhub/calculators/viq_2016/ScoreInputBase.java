/*
 * Popup for entering match ball counts: the constructor inflates the given layout as its content,
 * and show fills in the counts before centring the window over the anchor's window.
 */
package com.solbelix.vexhub.calculators.viq_2016;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.solbelix.vexhub.calculators.common.quickaction.PopupWindows;

public abstract class ScoreInputBase extends PopupWindows {
    public ScoreInputBase(Context context, int layout) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(layout, null);
        setContentView(mRootView);
    }

    public void show(View anchor, BankshotCalculatorFragment.MatchScore score) {
        preShow();
        // Filled in before showing, so the popup opens with the current totals rather than those
        // from its last showing.
        updateCounts(score);
        mWindow.setAnimationStyle(R.style.Animations_PopUp_Middle);
        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    abstract void updateCounts(BankshotCalculatorFragment.MatchScore score);
};

/*
 * Supplies the layout and the increment and decrement drawables that the PlusMinusScoreObject base
 * view builds itself from, through the overridden getters. Each constructor passes null to
 * initialize, so its attribute loop does not run.
 */
package com.solbelix.vexhub.calculators.viq_2021;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class RiseUpGoalScoreObject extends PlusMinusScoreObject {
    public RiseUpGoalScoreObject(Context context) {
        super(context);
        initialize(context, null);
    }

    public RiseUpGoalScoreObject(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, null);
    }

    public RiseUpGoalScoreObject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, null);
    }

    private void initialize(Context context, TypedArray a) {
        if (a != null) {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                a.getIndex(i);
            }
        }
    }

    // Overridden methods from PlusMinusScoreObject
    @Override
    protected int getLayoutResId() {
        return R.layout.ru_goal_score_layout;
    }

    @Override
    protected int getIncrResId() {
        return R.drawable.ic_ru_incr;
    }

    @Override
    protected int getIncrPressedResId() {
        // The pressed-state drawables are shared ones rather than the calculator-specific images
        // used for the normal state.
        return R.drawable.ic_incr_button_pressed;
    }

    @Override
    protected int getDecrResId() {
        return R.drawable.ic_ru_decr;
    }

    @Override
    protected int getDecrPressedResId() {
        return R.drawable.ic_decr_button_pressed;
    }
}

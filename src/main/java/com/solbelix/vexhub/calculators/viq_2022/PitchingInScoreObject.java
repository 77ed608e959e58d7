/*
 * Supplies the layout and the four button drawables, normal and pressed for increment and
 * decrement, that the PlusMinusScoreObject base view loads through these overridden getters. The
 * constructors only forward to the matching base constructors and add no state of their own.
 */
package com.solbelix.vexhub.calculators.viq_2022;

import android.content.Context;
import android.util.AttributeSet;

import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class PitchingInScoreObject extends PlusMinusScoreObject {
    public PitchingInScoreObject(Context context) {
        super(context);
    }

    public PitchingInScoreObject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PitchingInScoreObject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Overridden methods from PlusMinusScoreObject
    @Override
    protected int getLayoutResId() {
        // The base view inflates this layout, so ids it looks up must exist in it.
        return R.layout.pitching_in_score_object;
    }

    @Override
    protected int getIncrResId() {
        // The normal and pressed drawables must be paired, since the base switches between them.
        return R.drawable.ic_pitching_in_incr_button;
    }

    @Override
    protected int getIncrPressedResId() {
        return R.drawable.ic_pitching_in_incr_button_pressed;
    }

    @Override
    protected int getDecrResId() {
        return R.drawable.ic_pitching_in_decr_button;
    }

    @Override
    protected int getDecrPressedResId() {
        return R.drawable.ic_pitching_in_decr_button_pressed;
    }
}

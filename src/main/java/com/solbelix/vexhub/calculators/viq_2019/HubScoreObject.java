/*
 * Supplies the base PlusMinusScoreObject with one layout and four button drawables, for normal and
 * pressed increment and decrement, by overriding its resource getters. The three constructors only
 * forward to the matching base constructors.
 */
package com.solbelix.vexhub.calculators.viq_2019;

import android.content.Context;
import android.util.AttributeSet;

import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class HubScoreObject extends PlusMinusScoreObject {

    /**
     * Mirrors the standard View constructor signatures, so the widget can be created in code or
     * inflated from XML with attributes and a default style.
     */
    public HubScoreObject(Context context) {
        super(context);
    }

    public HubScoreObject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HubScoreObject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nl_hub_score_layout;
    }

    @Override
    protected int getIncrResId() {
        return R.drawable.ic_nl_incr_button;
    }

    @Override
    protected int getIncrPressedResId() {
        return R.drawable.ic_nl_incr_button_pressed;
    }

    @Override
    protected int getDecrResId() {
        return R.drawable.ic_nl_decr_button;
    }

    @Override
    protected int getDecrPressedResId() {
        return R.drawable.ic_nl_decr_button_pressed;
    }
}

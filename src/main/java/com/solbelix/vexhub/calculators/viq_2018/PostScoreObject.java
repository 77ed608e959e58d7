package com.solbelix.vexhub.calculators.viq_2018;

import android.content.Context;
import android.util.AttributeSet;

import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

/**
 * Represents one of the scoring objects on the scorecard.
 * A scoring object consists of the following elements:
 * <ul>
 *     <li>a large image of a score object</li>
 *     <li>a TextView showing the number of score objects on the score card</li>
 *     <li>increment and decrement buttons to change the count of score objects</li>
 *     <li>a transparent background</li>
 * </ul>
 * <p>
 *     The entire score object can be hidden or shown in response to touches on the
 *     transparent background.
 * </p>
 */

public class PostScoreObject extends PlusMinusScoreObject
{
    /**
     * These three constructors follow the standard View constructor forms, so the class can be
     * created from code or inflated from XML.
     */
    public PostScoreObject(Context context)
    {
        super(context);
    }

    public PostScoreObject(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PostScoreObject(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resource hooks for the post counter: its layout and the normal and pressed plus and minus
     * drawables. Counting, touch handling and showing or hiding come from PlusMinusScoreObject.
     */
    protected int getLayoutResId()
    {
        return R.layout.rm_post_score_layout;
    }
    protected int getIncrResId()
    {
        return R.drawable.ic_rm_post_incr_button;
    }
    protected int getIncrPressedResId()
    {
        return R.drawable.ic_rm_post_incr_button_pressed;
    }
    protected int getDecrResId()
    {
        return R.drawable.ic_rm_post_decr_button;
    }
    protected int getDecrPressedResId()
    {
        return R.drawable.ic_rm_post_decr_button_pressed;
    }

}

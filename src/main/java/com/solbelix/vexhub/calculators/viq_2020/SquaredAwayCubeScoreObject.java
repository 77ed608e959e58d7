/*
 * A plus/minus scoring widget for counting cubes, shaped like the ball counter except that it
 * inflates the cube layout while using the same increment and decrement drawables. The optional
 * imageResource XML attribute sets the picture in the view with id image, after the superclass
 * constructor has run.
 */
package com.solbelix.vexhub.calculators.viq_2020;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class SquaredAwayCubeScoreObject extends PlusMinusScoreObject {

    public SquaredAwayCubeScoreObject(Context context) {
        super(context);
        initialize(context, null);
    }

    public SquaredAwayCubeScoreObject(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, context.obtainStyledAttributes(attrs,
                R.styleable.com_solbelix_vexhub_calculators_viq2020_SquaredAwayCubeScoreObject));
    }
    public SquaredAwayCubeScoreObject(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, context.obtainStyledAttributes(attrs,
                R.styleable.com_solbelix_vexhub_calculators_viq2020_SquaredAwayCubeScoreObject));
    }


    /**
     * Sets the image view's picture from imageResource when that attribute is present. A null
     * array, which comes from the code-only constructor, skips all of it. getResourceId falls back
     * to 0 if the attribute is not a resource reference. The array is recycled exactly once, after
     * the loop, because a TypedArray must not be used after recycle.
     */
    private void initialize(Context context, TypedArray typedArray) {
        if (typedArray != null) {
            for (int i = 0, N = typedArray.getIndexCount(); i < N; i += 1) {
                final int attr = typedArray.getIndex(i);
                if (attr == R.styleable.com_solbelix_vexhub_calculators_viq2020_SquaredAwayCubeScoreObject_imageResource) {
                    AppCompatImageView image = findViewById(R.id.image);
                    image.setImageResource(typedArray.getResourceId(attr, 0));
                }
            }
            typedArray.recycle();
        }
    }

    protected int getLayoutResId() {
        return R.layout.sa_cube_score_layout;
    }

    protected int getIncrResId() {
        return R.drawable.ic_sa_incr;
    }

    protected int getIncrPressedResId() {
        return R.drawable.ic_sa_incr_pressed;
    }

    protected int getDecrResId() {
        return R.drawable.ic_sa_decr;
    }

    protected int getDecrPressedResId() {
        return R.drawable.ic_sa_decr_pressed;
    }

}

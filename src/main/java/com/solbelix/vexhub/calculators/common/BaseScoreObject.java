/*
 * Abstract ConstraintLayout base that, during construction, inflates the layout named by
 * getLayoutResId into itself and keeps the Context for subclasses. Every constructor routes
 * through initLayout with a null TypedArray, so no styled attributes are read here.
 */
package com.solbelix.vexhub.calculators.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseScoreObject extends ConstraintLayout {
    protected Context mContext;

    private LayoutInflater mInflater;

    /**
     * Called from the superclass constructor chain, before subclass field initialisers run, so
     * implementations must not rely on subclass instance state.
     */
    protected abstract int getLayoutResId();

    public BaseScoreObject(Context context) {
        super(context);
        initLayout(context, null);
    }

    public BaseScoreObject(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, null);
    }

    public BaseScoreObject(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, null);
    }

    protected void initLayout(Context context, TypedArray attrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Inflating with this view as root makes the layout's views children of this layout.
        mInflater.inflate(getLayoutResId(), this);
    }

}

/*
 * A score tile with a count label, an image, and plus and minus buttons that report score changes
 * to a PlusMinusScoreObjectOwner rather than keeping a score itself. Construction inflates the
 * layout from getLayoutResId, applies styled attributes to the label, image and buttons, and loads
 * the show and hide animations. Subclasses can change the layout and button drawables by
 * overriding the resource-id getters. Button listeners are attached in onAttachedToWindow: a press
 * reports plus or minus 1 at once and, if held, repeats on the shared Handler with a growing step.
 * The displayed number changes only through setCount.
 */
package com.solbelix.vexhub.calculators.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

public class PlusMinusScoreObject extends RelativeLayout {
    private static final String TAG = PlusMinusScoreObject.class.getSimpleName();

    protected final Context mContext;
    /**
     * Bound to the Looper of the thread that constructs the view; it runs the repeat callbacks of
     * both button listeners.
     */
    protected Handler mHandler = new Handler();
    /**
     * Optional; with no owner, touches still swap the button drawables, but nothing is reported.
     */
    protected PlusMinusScoreObjectOwner mOwner = null;


    protected AppCompatImageView mPlusButton;
    protected AppCompatImageView mMinusButton;

    protected LayoutInflater mInflater;
    protected AppCompatImageView mImage;
    protected TextView mCountText;


    /**
     * Lets showButtons and hideButtons act only on a change; set to true at the end of initLayout.
     */
    protected boolean mButtonVisibility;
    protected AnimationSet mButtonShow;
    protected AnimationSet mButtonHide;




    /**
     * coId is the tile's view id; value is the signed step, or for a touch on the tile, x and y
     * are its screen position.
     */
    public interface PlusMinusScoreObjectOwner {
        public void processScoreObjectButton(int coId, int value);
        public void onScoreObjectTouch(int coId, int x, int y);
    }

    /**
     * Overridable, but it is called from the constructor through initLayout, before subclass
     * fields are initialised.
     */
    protected int getLayoutResId() {
        return R.layout.plus_minus_score_object;
    }

    /**
     * This getter and the next three are read when the view is attached, not during construction,
     * so overrides may depend on subclass state.
     */
    protected int getIncrResId() {
        return R.drawable.ic_incr_button_normal;
    }

    protected int getIncrPressedResId() {
        return R.drawable.ic_incr_button_pressed;
    }

    protected int getDecrResId() {
        return R.drawable.ic_decr_button_normal;
    }

    protected int getDecrPressedResId() {
        return R.drawable.ic_decr_button_pressed;
    }

    public PlusMinusScoreObject(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // With no attributes, the layout's defaults are kept.
        initLayout(null);
    }

    public PlusMinusScoreObject(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initLayout(context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject));

    }

    public PlusMinusScoreObject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initLayout(context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject));
    }

    @Override
    protected void onAttachedToWindow() {
        // New listeners are created on every attach and replace any earlier ones.
        super.onAttachedToWindow();
        if (mPlusButton != null) {
            mPlusButton.setOnTouchListener(new ButtonListener(getIncrResId(), getIncrPressedResId()));
        }

        if (mMinusButton != null) {
            mMinusButton.setOnTouchListener(new ButtonListener(getDecrResId(), getDecrPressedResId()));
        }
    }

    public void setOwner(PlusMinusScoreObjectOwner owner) {
        mOwner = owner;
    }

    /**
     * On ACTION_DOWN it reports the touched view's top-left screen position, not the touch point.
     * It consumes every event, so click listeners on the tile do not fire.
     */
    protected class ViewListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mOwner != null) {
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    mOwner.onScoreObjectTouch(getId(), loc[0], loc[1]);
                }
            }
            // Return true to indicate we used this event
            return true;
        }
    }

    /**
     * Handles press-and-hold for one button and also serves as its own repeat task on mHandler.
     * ACTION_DOWN reports one step immediately and schedules the first repeat after INITIAL_PAUSE
     * ms. Each run then reports again and reschedules itself PERIOD ms later.
     */
    protected class ButtonListener implements OnTouchListener, Runnable {

        private static final int INITIAL_PAUSE = 500;
        private static final int PERIOD = 100;

        private int mViewId = 0;
        /**
         * Milliseconds of repeating so far, reset on each press; run uses it to choose the step
         * size.
         */
        private int downDuration;
        /**
         * Sign of the step: 1 for R.id.plus, -1 for R.id.minus; a view with any other id keeps the
         * sign of the previous press.
         */
        private int multiplier = 1;
        private Drawable mNormalDrawable, mPressedDrawable;

        public ButtonListener(int normalResId, int pressedResId) {
            mNormalDrawable = AppCompatResources.getDrawable(mContext, normalResId);
            mPressedDrawable = AppCompatResources.getDrawable(mContext, pressedResId);
        }

        public boolean onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Views that are not AppCompatImageView skip the drawable swap, but the score is
                // still reported.
                try {
                    ((AppCompatImageView) view).setImageDrawable(mPressedDrawable);
                }
                catch (ClassCastException ce) {
                    // Do nothing
                }
                downDuration = 0;
                mViewId = view.getId();

                if (view.getId() == R.id.plus) {
                    multiplier = 1;
                }
                else if (view.getId() == R.id.minus) {
                    multiplier = -1;
                }

                if (mOwner != null) {
                    // Reports the tile's id, not the button's, so the owner can tell tiles apart.
                    mOwner.processScoreObjectButton(getId(), multiplier*1);
                }
                // Removing first ensures a second ACTION_DOWN cannot start a second repeat chain
                // alongside one already scheduled.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, INITIAL_PAUSE);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                try {
                    ((AppCompatImageView) view).setImageDrawable(mNormalDrawable);
                }
                catch (ClassCastException ce) {
                    // Do nothing
                }
                mViewId = 0;
                mHandler.removeCallbacks(this);
            }

            // Return true to indicate we used this event
            return true;
        }

        /**
         * Runs start 500 ms after the press, with downDuration 100, 200 and so on. Holding plus
         * for 20 runs, about 2.4 s, sends 1 on the press, then nine steps of 1 (100 to 900) and
         * eleven steps of 2 (1000 to 2000), a total of 32.
         */
        public void run() {
            downDuration += PERIOD;
            int increment = 1;
            if (downDuration < 1000) {
                // Increment by 1 for the first second of repeating
                increment = 1;
            }
            else if (downDuration < 3000) {
                // Increment by 2 until three seconds of repeating
                increment = 2;
            }
            else {
                // Increment by 5 after that
                increment = 5;
            }

            if (mOwner != null) {
                mOwner.processScoreObjectButton(getId(), increment*multiplier);
            }
            // Keeps repeating until ACTION_UP or ACTION_CANCEL removes the callback.
            mHandler.postDelayed(this, PERIOD);

        }
    };

    /**
     * Called from each constructor; an attribute aimed at a view missing from the layout is
     * ignored.
     */
    protected void initLayout(TypedArray attrs) {
        mInflater.inflate(getLayoutResId(), this);
        mCountText = findViewById(R.id.count);
        mImage = findViewById(R.id.image);
        mPlusButton = findViewById(R.id.plus);
        mMinusButton = findViewById(R.id.minus);
        // The button listeners consume their own events, so touches on the buttons do not reach
        // this tile listener.
        this.setOnTouchListener(new ViewListener());

        if (attrs != null) {
            int n = attrs.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = attrs.getIndex(i);
                if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_textColor) {
                    if (mCountText != null) {
                        int textColor = attrs.getColor(attr, getResources().getColor(R.color.white));
                        mCountText.setTextColor(textColor);
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_textSize) {
                    if (mCountText != null) {
                        // The pixel value is applied with COMPLEX_UNIT_PX so it is not scaled a
                        // second time.
                        float countTextSize = attrs.getDimensionPixelSize(attr, 0);
                        mCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_textMargin) {
                    if (mCountText != null) {
                        // Read as a resource id and then resolved, so the attribute must reference
                        // a dimension resource; only the top and bottom margins are set.
                        int countTextMargin = getResources().getDimensionPixelSize(attrs.getResourceId(attr, 0));
                        LayoutParams params = (LayoutParams) mCountText.getLayoutParams();
                        params.setMargins(0, countTextMargin, 0, countTextMargin);
                        mCountText.setLayoutParams(params);
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_imageSrc) {
                    if (mImage != null) {
                        // The AppCompat loader is tried first, as it handles vector drawables; if
                        // it throws, the drawable comes straight from the attribute.
                        try {
                            Drawable drawable = AppCompatResources.getDrawable(mContext, attrs.getResourceId(attr, 0));
                            mImage.setImageDrawable(drawable);
                        } catch (Exception e) {
                            mImage.setImageDrawable(attrs.getDrawable(attr));
                        }
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_imageHeight) {
                    if (mImage != null) {
                        // getDimension gives pixels as a float, and the cast truncates it: 48.7
                        // becomes 48.
                        mImage.getLayoutParams().height = (int)attrs.getDimension(attr, 0.0f);
                        mImage.requestLayout();
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_imageWidth) {
                    if (mImage != null) {
                        mImage.getLayoutParams().width = (int)attrs.getDimension(attr, 0.0f);
                        mImage.requestLayout();
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_imageMargin) {
                    if (mImage != null) {
                        int imageMargin = getResources().getDimensionPixelSize(attrs.getResourceId(attr, 0));
                        LayoutParams params = (LayoutParams) mImage.getLayoutParams();
                        params.setMargins(0, imageMargin, 0, imageMargin);
                        mImage.setLayoutParams(params);
                    }
                } else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_PlusMinusScoreObject_buttonSize) {
                    // One size is used for both width and height of each button, so both come out
                    // square.
                    if (mPlusButton != null) {
                        mPlusButton.getLayoutParams().width = (int)attrs.getDimension(attr, 0.0f);
                        mPlusButton.getLayoutParams().height = (int)attrs.getDimension(attr, 0.0f);
                        mPlusButton.requestLayout();
                    }
                    if (mMinusButton != null) {
                        mMinusButton.getLayoutParams().width = (int)attrs.getDimension(attr, 0.0f);
                        mMinusButton.getLayoutParams().height = (int)attrs.getDimension(attr, 0.0f);
                        mMinusButton.requestLayout();
                    }
                }

            }
            attrs.recycle();
        }

        // Setup the buttons animations
        mButtonVisibility = true;
        // Each animation is loaded once here and reused for both buttons on every show or hide.
        mButtonShow = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.button_show_scale);
        mButtonHide = (AnimationSet)AnimationUtils.loadAnimation(getContext(), R.anim.button_hide_scale);
    }

    /**
     * The count is not stored here, so the label changes only when this is called again.
     */
    public void setCount(int count) {
        if (mCountText != null) {
            mCountText.setText(String.valueOf(count));
        }
    }

    /**
     * Visibility changes at once whether or not animate is set; calling this while the buttons are
     * already shown does nothing.
     */
    public void showButtons(boolean animate) {
        if (mButtonVisibility == false) {
            // only execute this when the buttons are hidden
            if (animate) {
                mPlusButton.startAnimation(mButtonShow);
                mMinusButton.startAnimation(mButtonShow);
            }
            mPlusButton.setVisibility(VISIBLE);
            mMinusButton.setVisibility(VISIBLE);
            mButtonVisibility = true;
        }
    }

    public void hideButtons(boolean animate) {
        if (mButtonVisibility == true) {
            // only execute this when the buttons are visible
            if (animate) {
                mPlusButton.startAnimation(mButtonHide);
                mMinusButton.startAnimation(mButtonHide);
            }
            // INVISIBLE keeps the buttons' space, so the tile's layout does not shift.
            mPlusButton.setVisibility(INVISIBLE);
            mMinusButton.setVisibility(INVISIBLE);

            mButtonVisibility = false;
        }
    }
}

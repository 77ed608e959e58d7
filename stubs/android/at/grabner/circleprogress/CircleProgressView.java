/*
 * Stand-in for CircleProgressView of the third-party Circle-Progress-View library
 * (at.grabner.circleprogress), which no registry available to this build serves. It is written
 * from the app's own calls (the match timer circle and the shelf's download spinner) and has
 * only the members the app uses. Layout attributes are not read; every setting comes from code.
 */
package at.grabner.circleprogress;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A ring (the rim) with an arc over it for value / max, drawn clockwise from the top, and a text
 * in the centre chosen by the {@link TextMode}. Instead of the value arc it can show a short arc
 * that spins round the rim.
 */
public class CircleProgressView extends View {

    private static final int DEFAULT_RIM_COLOR = 0xFFDDDDDD;
    private static final int DEFAULT_BAR_COLOR = 0xFF1E88E5;
    private static final int DEFAULT_TEXT_COLOR = 0xFF212121;

    private float mValue = 0;
    private float mMaxValue = 100;
    private TextMode mTextMode = TextMode.TEXT;
    private String mText;

    private TimeInterpolator mValueInterpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator mValueAnimator;

    private boolean mSpinning = false;
    /** Length of the spinning arc in degrees. */
    private float mSpinningBarLength = 45;
    /** Degrees the spinning arc moves on each drawn frame. */
    private float mSpinSpeed = 5;
    /** Current angle of the spinning arc's start, in degrees clockwise from the top. */
    private float mSpinAngle = 0;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSpinBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(DEFAULT_RIM_COLOR);

        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.BUTT);
        mBarPaint.setColor(DEFAULT_BAR_COLOR);

        mSpinBarPaint.setStyle(Paint.Style.STROKE);
        mSpinBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mSpinBarPaint.setColor(DEFAULT_BAR_COLOR);

        mTextPaint.setColor(DEFAULT_TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Shows the value at once, stopping any value animation that is running.
     */
    public void setValue(float value) {
        cancelValueAnimation();
        mValue = value;
        invalidate();
    }

    /**
     * Moves the value from start to end over durationMillis, paced by the value interpolator. A
     * later setValue or setValueAnimated call replaces the animation.
     */
    public void setValueAnimated(float start, float end, long durationMillis) {
        cancelValueAnimation();
        mValue = start;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(Math.max(0, durationMillis));
        animator.setInterpolator(mValueInterpolator);
        animator.addUpdateListener(animation -> {
            mValue = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mValueAnimator = animator;
        animator.start();
        invalidate();
    }

    /**
     * Sets how setValueAnimated paces its animations; applies to animations started afterwards.
     */
    public void setValueInterpolator(TimeInterpolator interpolator) {
        mValueInterpolator = interpolator;
    }

    public void setTextMode(TextMode textMode) {
        mTextMode = textMode;
        invalidate();
    }

    /**
     * The text shown in TextMode.TEXT.
     */
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * Shows a spinning arc in place of the value arc until stopSpinning is called.
     */
    public void spin() {
        if (!mSpinning) {
            mSpinning = true;
            invalidate();
        }
    }

    public void stopSpinning() {
        if (mSpinning) {
            mSpinning = false;
            invalidate();
        }
    }

    /**
     * @param barLength length of the spinning arc in degrees
     */
    public void setSpinningBarLength(float barLength) {
        mSpinningBarLength = barLength;
        invalidate();
    }

    public void setSpinBarColor(int color) {
        mSpinBarPaint.setColor(color);
        invalidate();
    }

    /**
     * @param spinSpeed degrees the spinning arc moves on each frame
     */
    public void setSpinSpeed(float spinSpeed) {
        mSpinSpeed = spinSpeed;
        invalidate();
    }

    private void cancelValueAnimation() {
        if (mValueAnimator != null) {
            ValueAnimator animator = mValueAnimator;
            mValueAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The value is left where the animation was, so a reattached view shows the same ring.
        cancelValueAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight);
        if (diameter <= 0) {
            return;
        }
        float barWidth = Math.max(2f, diameter / 12f);
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        float radius = (diameter - barWidth) / 2f;
        mCircleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        mRimPaint.setStrokeWidth(barWidth);
        mBarPaint.setStrokeWidth(barWidth);
        mSpinBarPaint.setStrokeWidth(barWidth);

        canvas.drawCircle(centerX, centerY, radius, mRimPaint);

        if (mSpinning) {
            canvas.drawArc(mCircleBounds, mSpinAngle - 90, mSpinningBarLength, false, mSpinBarPaint);
            // Each drawn frame moves the arc on and asks for the next frame. A view that is not
            // shown is not drawn, so the spinning pauses while it is hidden.
            mSpinAngle = (mSpinAngle + mSpinSpeed) % 360;
            postInvalidateOnAnimation();
        } else {
            float sweep = fraction() * 360f;
            if (sweep > 0) {
                canvas.drawArc(mCircleBounds, -90, sweep, false, mBarPaint);
            }
        }

        String text = currentText();
        if (text != null && !text.isEmpty()) {
            float innerDiameter = diameter - 2 * barWidth;
            mTextPaint.setTextSize(innerDiameter / 3f);
            float textWidth = mTextPaint.measureText(text);
            float maxWidth = innerDiameter * 0.8f;
            if (textWidth > maxWidth && textWidth > 0) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() * maxWidth / textWidth);
            }
            // Centres the text's glyph box vertically on the circle.
            float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, mTextPaint);
        }
    }

    /**
     * The value as a share of the maximum, kept within 0..1; 0 when the maximum is not positive.
     */
    private float fraction() {
        if (mMaxValue <= 0) {
            return 0;
        }
        float fraction = mValue / mMaxValue;
        if (fraction < 0) {
            return 0;
        }
        return Math.min(fraction, 1f);
    }

    private String currentText() {
        switch (mTextMode) {
            case PERCENT:
                return Math.round(fraction() * 100) + "%";
            case VALUE:
                return Integer.toString(Math.round(mValue));
            case TEXT:
            default:
                return mText;
        }
    }
}

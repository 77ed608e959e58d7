/*
 * A tappable tile that draws a tinted background image under a foreground image, which is picked
 * from a list of drawable resource ids and stepped through on demand. Construction inflates
 * image_cycler_layout and reads styled attributes: background, normal and pressed tints, the image
 * list, and the foreground size and bottom margin. It then renders, and throws if no image list
 * was given. Every state change (index, list, touch) goes through updateImage, which redraws both
 * images and reapplies the tint and the foreground layout params. Clicks on the background are
 * only forwarded to an ImageCyclerClickListener; advancing the image is left to the caller.
 */
package com.solbelix.vexhub.calculators.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

public class ImageCycler  extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = ImageCycler.class.getSimpleName();

    /**
     * Carries no index, so listeners read the state through getCurrentImageIndex or
     * getCurrentImageResId.
     */
    public interface ImageCyclerClickListener {
        void onImageCyclerClick();
    }

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Pixel values read from the attributes; a value of zero or less, including the -1 default and
     * the unset 0, leaves the layout's own value in place.
     */
    private float mForegroundWidth;
    private float mForegroundHeight;
    private float mForegroundMarginBottom;
    private ImageView mBackgroundImage;
    private ImageView mForegroundImage;
    /**
     * Position in mImageList of the foreground shown; setCurrentImage and goToNextImage wrap it to
     * 0 once it passes the end.
     */
    private int mCurrentImage;
    private ArrayList<Integer> mImageList;
    private Drawable mBackgroundImageDrawable;
    private int mBackgroundTintColor;
    /**
     * Boxed so that null can mean no pressed tint was configured, in which case touching keeps
     * mBackgroundTintColor.
     */
    private Integer mBackgroundPressedTintColor;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the background; updateImage uses
     * it to pick the tint.
     */
    private boolean mTouched;
    private ImageCyclerClickListener mClickListener;

    public ImageCycler(Context context) {
        super(context);
        // With no attributes no image list is read, so initLayout throws.
        initLayout(context, null);
    }

    public ImageCycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initLayout recycles this TypedArray once it has been read.
        initLayout(context, context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler));
    }

    public ImageCycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler));
    }

    private void initLayout(Context context, TypedArray attrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.image_cycler_layout, this);
        mBackgroundImage = findViewById(R.id.backgroundImage);
        mForegroundImage = findViewById(R.id.foregroundImage);
        mImageList = new ArrayList<Integer>();
        mCurrentImage = 0;
        mTouched = false;
        mBackgroundPressedTintColor = null;

        if (attrs != null) {
            int n = attrs.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = attrs.getIndex(i);
                if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_backgroundImage) {
                    final int backgroundImageId = attrs.getResourceId(attr,0);
                    // Wrapped once here; updateImage sets this same drawable on every redraw.
                    mBackgroundImageDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, backgroundImageId));
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_imageCyclerTint) {
                    mBackgroundTintColor = attrs.getColor(attr, ContextCompat.getColor(context, android.R.color.transparent));
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_imageCyclerPressedTint) {
                    mBackgroundPressedTintColor = attrs.getColor(attr, ContextCompat.getColor(context, android.R.color.transparent));
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_foregroundImageList) {
                    // The attribute names an array resource; each entry's resource id is copied
                    // into mImageList, with 0 stored for entries that are not resources.
                    TypedArray imageList = mContext.getResources().obtainTypedArray(attrs.getResourceId(attr, 0));
                    final int length = imageList.length();
                    for (int j = 0; j < length; j++) {
                        mImageList.add(imageList.getResourceId(j, 0));
                    }
                    imageList.recycle();
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_foregroundImageHeight) {
                    // getDimensionPixelSize rounds to a whole pixel, whereas the width and margin
                    // below use getDimensionPixelOffset, which truncates.
                    mForegroundHeight = attrs.getDimensionPixelSize(attr, -1);
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_foregroundImageWidth) {
                    mForegroundWidth = attrs.getDimensionPixelOffset(attr, -1);
                }
                else if (attr == R.styleable.com_solbelix_vexhub_calculators_common_ImageCycler_foregroundImageMarginBottom) {
                    mForegroundMarginBottom = attrs.getDimensionPixelOffset(attr, -1);
                }
            }
            // Recycled only after the loop, because every branch reads from it.
            attrs.recycle();
        }

        // Checked after reading attributes because updateImage below reads the list at index 0 and
        // cannot work on an empty list.
        if (mImageList.size() == 0) {
            throw new RuntimeException("Need to define an image list");
        }

        mBackgroundImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });
        // The touch listener returns false, so the click listener above still receives the
        // gesture.
        mBackgroundImage.setOnTouchListener(this);
        updateImage();
    }

    private void onImageClick() {
        if (mClickListener != null) {
            mClickListener.onImageCyclerClick();
        }
    }

    private void updateImage() {
        mBackgroundImage.setImageDrawable(mBackgroundImageDrawable);

        // The pressed tint is used only while touched and only when one was configured; with no
        // pressed tint attribute the normal tint stays during a touch.
        int tintColor = mBackgroundTintColor;
        if (mTouched && mBackgroundPressedTintColor != null) {
            tintColor = mBackgroundPressedTintColor;
        }

        // Reapplied on every update so the tint follows the touch state.
        mBackgroundImage.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        // The drawable is reloaded from the current id on each call, so mCurrentImage must be a
        // valid index here.
        Drawable foregroundDrawable = AppCompatResources.getDrawable(mContext, mImageList.get(mCurrentImage));
        mForegroundImage.setImageDrawable(foregroundDrawable);
        LayoutParams params = (LayoutParams)mForegroundImage.getLayoutParams();
        if (mForegroundWidth > 0) {
            params.width = (int)mForegroundWidth;
        }
        if (mForegroundHeight > 0) {
            params.height = (int)mForegroundHeight;
        }
        if (mForegroundMarginBottom > 0) {
            params.bottomMargin = (int)mForegroundMarginBottom;
        }
        mForegroundImage.setLayoutParams(params);
    }

    /**
     * Copies the ids, so later changes to the caller's list do not reach this view; mCurrentImage
     * is not changed and must still fit the new list.
     */
    public void setForegroundImageList(ArrayList<Integer> imageList) {
        mImageList.clear();
        mImageList.addAll(imageList);
        updateImage();
    }

    /**
     * Returns the internal list itself; changes made through it show only at the next updateImage.
     */
    public ArrayList<Integer> getForegroundImageList() {
        return mImageList;
    }

    /**
     * Indexes past the end wrap to 0 rather than clamping: with three images, setCurrentImage(5)
     * shows image 0.
     */
    public void setCurrentImage(int currentimage) {
        mCurrentImage = currentimage;
        if (currentimage > (mImageList.size() - 1)) {
            mCurrentImage = 0;
        }
        updateImage();
    }

    public int getCurrentImageIndex() {
        return mCurrentImage;
    }

    public int getCurrentImageResId() {
        return mImageList.get(mCurrentImage);
    }

    /**
     * Takes an ImageCyclerClickListener, so it is a separate overload from
     * View.setOnClickListener; only clicks on the background image reach it.
     */
    public void setOnClickListener(ImageCyclerClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Advances one step and wraps; with three images the index goes 0, 1, 2, 0.
     */
    public void goToNextImage() {
        mCurrentImage++;
        if (mCurrentImage > (mImageList.size() - 1)) {
            mCurrentImage = 0;
        }
        updateImage();
    }

    public void reset() {
        setCurrentImage(0);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mTouched = true;
            updateImage();
        }
        else if (motionEvent.getAction()==MotionEvent.ACTION_UP
                || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
            // CANCEL is handled like UP so that a gesture taken over by a parent still restores
            // the normal tint.
            mTouched = false;
            updateImage();
        }
        // Leaves the event unconsumed so the background's own click handling still runs.
        return false;
    }

}

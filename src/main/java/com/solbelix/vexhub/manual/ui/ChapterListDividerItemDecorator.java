package com.solbelix.vexhub.manual.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;

/*
 *  Class which provides a helper for adding subitem dividers to entries in the chapter recycler list view.
 *
 */

public class ChapterListDividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    /**
     * Uses the chapter_list_divider drawable as the divider
     */
    public ChapterListDividerItemDecorator(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.chapter_list_divider);
    }

    /**
     * Drawn after the children, so each divider sits on top of item content rather than under it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the width of the list, inside its horizontal padding
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Every attached child gets a divider, including the last visible one.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is the drawable's intrinsic
            // height; for example, bottom 200, margin 8 and height 2 give 208 to 210.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            mDivider.draw(c);
        } }
}

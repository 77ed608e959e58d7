/*
 * Draws a vertical divider after each visible child except the last one, over the items once they
 * are laid out. The divider's height is a fraction of the list's padded height and is centred in
 * it. Each divider starts at a child's right edge plus its right margin.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;

public class DocumentDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fraction of the padded height that the divider covers: 1 fills it and 0.5 covers the middle
     * half.
     */
    float mVerticalScaleFactor;
    private Drawable mDivider;

    public DocumentDividerItemDecoration(Context context, float verticalScaleFactor) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.vertical_line_divider);
        mVerticalScaleFactor = verticalScaleFactor;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Calculate dimensions of the divider
        float fullHeight = parent.getHeight() -parent.getPaddingTop() -parent.getPaddingBottom();
        // Example: with height 100, top and bottom padding 10 and factor 0.7, fullHeight is 80,
        // the length is 56, the unused space is 24, top is 22 and bottom is 78.
        float verticalLength = fullHeight * mVerticalScaleFactor;
        float unusedVerticalSpace = fullHeight - verticalLength;
        float verticalOffset = unusedVerticalSpace/2;
        // The int casts drop fractions, and bottom is computed from the already truncated top.
        int top = (int)(parent.getPaddingTop() + verticalOffset);
        int bottom = (int)(top + verticalLength);

        // Subtracting one skips the last visible child, so no divider trails it. With zero or one
        // child the loop does not run.
        int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

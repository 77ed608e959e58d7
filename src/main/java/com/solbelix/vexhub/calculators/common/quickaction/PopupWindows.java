package com.solbelix.vexhub.calculators.common.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base for popups that show one content view in a PopupWindow. Subclasses set the content with
 * setContentView, call preShow, then show mWindow themselves.
 */
public class PopupWindows {
    protected PopupWindow mWindow;
    protected View mRootView;

    public PopupWindows(Context context) {
        mWindow = new PopupWindow(context);
    }

    /**
     * Prepares the window just before it is shown. Touches outside the popup dismiss it.
     */
    protected void preShow() {
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // A background is needed for touches outside the popup to dismiss it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);

        mWindow.setContentView(mRootView);
    }

    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}

/*
 * Around an animation, shows a game card's old title and icon at the start, then puts in the new
 * title and icon at the end. At the end the title and icon are both left at zero alpha, so they
 * stay invisible until something raises their alpha again. The start step is skipped when the old
 * title is empty, which leaves the holder's current content in place.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

class TitleIconSwapListener extends AnimatorListenerAdapter {
    final String oldTitleString;
    final Drawable oldIconDrawable;
    final String newTitleString;
    final Drawable newIconDrawable;
    final GameItemAnimator itemAnimator;
    final GameHolder newHolder;

    TitleIconSwapListener(GameItemAnimator itemAnimator,
                          String oldTitleString,
                          GameHolder newHolder,
                          Drawable oldIconDrawable,
                          String newTitleString,
                          Drawable newIconDrawable) {
        this.itemAnimator = itemAnimator;
        this.oldTitleString = oldTitleString;
        this.newHolder = newHolder;
        this.oldIconDrawable = oldIconDrawable;
        this.newTitleString = newTitleString;
        this.newIconDrawable = newIconDrawable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // If there was never a title, don't animate the text change
        if (oldTitleString.length() > 0) {
            newHolder.titleText.setText(oldTitleString);
            newHolder.iconImage.setImageDrawable(oldIconDrawable);
            // Only the icon's alpha is reset here, and the title keeps whatever alpha it had.
            newHolder.iconImage.setImageAlpha(255);
        }
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        newHolder.titleText.setText(newTitleString);
        // Both end at zero: the title through view alpha (0 to 1) and the icon through image alpha
        // (0 to 255).
        newHolder.titleText.setAlpha(0);
        newHolder.iconImage.setImageDrawable(newIconDrawable);
        newHolder.iconImage.setImageAlpha(0);
    }
}

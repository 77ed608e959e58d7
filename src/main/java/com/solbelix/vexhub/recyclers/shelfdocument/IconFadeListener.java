/*
 * Puts a new icon on a game card around an animation. At the start the new drawable is set fully
 * transparent. At the end it is set again at full opacity. onAnimationEnd also runs after a
 * cancel, so a cancelled animation still leaves the new icon fully visible.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

class IconFadeListener extends AnimatorListenerAdapter {
    final GameItemAnimator itemAnimator;
    final GameHolder newHolder;
    final Drawable newIconDrawable;

    IconFadeListener(GameItemAnimator itemAnimator,
                     GameHolder newHolder,
                     Drawable newIconDrawable){
        this.itemAnimator = itemAnimator;
        this.newHolder = newHolder;
        this.newIconDrawable = newIconDrawable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        newHolder.iconImage.setImageDrawable(newIconDrawable);
        // Image alpha runs from 0 to 255, unlike view alpha, which runs from 0 to 1.
        newHolder.iconImage.setImageAlpha(0);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        newHolder.iconImage.setImageDrawable(newIconDrawable);
        newHolder.iconImage.setImageAlpha(255);
    }
}

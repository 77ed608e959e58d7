/*
 * Sets a game card's title to new text around an animation. At the start, if there was an old
 * title, the new text is set at zero alpha. At the end the new text is set at full alpha, and this
 * also runs after a cancel.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TitleFadeListener extends AnimatorListenerAdapter {
    final String oldTitleString;
    final String newTitleString;
    final GameItemAnimator itemAnimator;
    final GameHolder newHolder;

    TitleFadeListener(GameItemAnimator itemAnimator,
                      String oldTitleString,
                      GameHolder newHolder,
                      String newTitleString){
        this.itemAnimator = itemAnimator;
        this.oldTitleString = oldTitleString;
        this.newHolder = newHolder;
        this.newTitleString = newTitleString;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // If there was never a title, don't animate the text change
        if (oldTitleString.length() > 0) {
            newHolder.titleText.setText(newTitleString);
            newHolder.titleText.setAlpha(0);
        }
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        newHolder.titleText.setText(newTitleString);
        // View alpha runs from 0 to 1, unlike the 0 to 255 image alpha used for icons.
        newHolder.titleText.setAlpha(1);
    }
}

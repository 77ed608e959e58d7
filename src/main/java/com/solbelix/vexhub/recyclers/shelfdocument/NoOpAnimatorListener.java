/*
 * Listens to an animation without acting on it: both its start and end callbacks do nothing. It
 * holds the item animator it was built with.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NoOpAnimatorListener extends AnimatorListenerAdapter {
    final GameItemAnimator itemAnimator;

    NoOpAnimatorListener(GameItemAnimator itemAnimator){
        this.itemAnimator = itemAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Do nothing
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        // Do nothing
    }
}

/*
 * Tells the game item animator that one holder's animation is over when the animator it listens to
 * ends. RecyclerView then stops treating that holder as animating.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DispatchFinishedListener extends AnimatorListenerAdapter {
    final GameItemAnimator itemAnimator;
    final GameHolder newHolder;

    DispatchFinishedListener(GameItemAnimator itemAnimator, GameHolder newHolder){
        this.itemAnimator = itemAnimator;
        this.newHolder = newHolder;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after a cancel, so the finish is reported either way.
        itemAnimator.dispatchAnimationFinished(newHolder);
    }
}

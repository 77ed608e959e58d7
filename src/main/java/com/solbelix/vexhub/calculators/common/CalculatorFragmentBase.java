/*
 * Fragment base that fades a timer TextView, supplied by the subclass, in and out and sets its
 * text. Each method fetches the view through getTimerTextView and does nothing when it is null.
 * showTimer and hideTimer both use the platform long animation duration and act only when the
 * visibility would change.
 */
package com.solbelix.vexhub.calculators.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class CalculatorFragmentBase extends Fragment {

    protected abstract TextView getTimerTextView();

    public void showTimer() {
        TextView timerTextView = getTimerTextView();
        if (timerTextView != null) {
            int animationDuration = getResources().getInteger(
                    android.R.integer.config_longAnimTime);
            if (timerTextView.getVisibility() != View.VISIBLE) {
                // Setting alpha 0 before making the view visible stops it flashing at full opacity
                // before the fade starts.
                timerTextView.setAlpha(0f);
                // The view's animator keeps the listener hideTimer set; clearing it below stops
                // the end of this fade-in from making the view invisible again.
                timerTextView.setVisibility(View.VISIBLE);
                // Animate the content view to 100% opacity
                timerTextView.animate()
                        .alpha(1f)
                        .setDuration(animationDuration)
                        .setListener(null);
            }
        }
    }

    public void hideTimer() {
        final TextView timerTextView = getTimerTextView();
        if (timerTextView != null) {
            int animationDuration = getResources().getInteger(
                    android.R.integer.config_longAnimTime);
            // A view that is already hidden is left alone, so repeated calls start no new fade.
            if (timerTextView.getVisibility() == View.VISIBLE) {
                // Animate the content view to 0% opacity
                timerTextView.animate()
                        .alpha(0f)
                        .setDuration(animationDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // INVISIBLE rather than GONE keeps the timer's layout space, so
                                // surrounding views do not shift.
                                getTimerTextView().setVisibility(View.INVISIBLE);
                            }
                        });
            }
        }
    }

    public void setTime(String time) {
        TextView timerTextView = getTimerTextView();
        if (timerTextView != null) {
            timerTextView.setText(time);
        }
    }

    public abstract void onClearScores();
}

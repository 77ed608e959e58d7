package com.solbelix.vexhub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;

/**
 * Shown by CalculatorActivity for a game it has no calculator for; the layout only tells the
 * user so.
 */
public class UnknownGameCalcFragment extends CalculatorFragmentBase {

    public static UnknownGameCalcFragment newInstance() {
        return new UnknownGameCalcFragment();
    }

    public UnknownGameCalcFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unknown_game_calc,
                container, false);
    }

    @Override
    protected TextView getTimerTextView() {
        // There is no timer view here, so the base class's timer calls do nothing.
        return null;
    }

    @Override
    public void onClearScores() {
        // Nothing to clear.
    }
}

/*
 * Shows a calculator screen by inflating its layout; it has no timer text view and keeps no scores
 * to reset.
 */
package com.solbelix.vexhub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class ViqGame2Fragment extends CalculatorFragmentBase {

    /**
     * Sets no argument bundle, unlike fragments that pass a column count.
     */
    public static ViqGame2Fragment newInstance() {
        return new ViqGame2Fragment();
    }

    public ViqGame2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument is false, so the view is returned for the fragment to attach rather
        // than added to the container here.
        return inflater.inflate(R.layout.fragment_viq_game2,
                container, false);
    }

    @Override
    protected TextView getTimerTextView() {
        return null;
    }

    /**
     * Left empty because this class holds no score fields to clear.
     */
    @Override
    public void onClearScores() {
    }
}

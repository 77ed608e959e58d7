/*
 * Holds typed references to the views of the Slapshot calculator fragment layout, so callers reach
 * each child through a field instead of repeated ID lookups. Callers get an instance from an
 * inflate overload, which inflates the layout and passes its root to bind, or by calling bind on a
 * root inflated elsewhere. bind resolves all ten child views and either builds the instance or
 * throws, naming the first absent ID. The root ConstraintLayout is also the background field, so
 * getRoot and background return the same view.
 */
package com.solbelix.vexhub.calculators.viq_2023.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.calculators.viq_2023.R;
import com.solbelix.vexhub.calculators.viq_2023.SlapshotDispenserView;
import com.solbelix.vexhub.calculators.viq_2023.SlapshotZoneView;

public final class FragmentSlapshotCalculatorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, because bind casts the root itself rather than looking up a child
     * for it.
     */
    @NonNull
    public final ConstraintLayout background;

    @NonNull
    public final SlapshotDispenserView blueDispenser;

    @NonNull
    public final SlapshotZoneView blueZone;

    @NonNull
    public final SlapshotZoneView greenZone;

    @NonNull
    public final TextView invalidText;

    @NonNull
    public final TextView matchTimer;

    @NonNull
    public final SlapshotDispenserView purpleDispenser;

    @NonNull
    public final SlapshotZoneView purpleZone;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final SlapshotDispenserView yellowDispenser;

    @NonNull
    public final SlapshotZoneView yellowZone;

    /**
     * Private, so instances come only from bind, which passes only references it has already
     * checked for null.
     */
    private FragmentSlapshotCalculatorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout background, @NonNull SlapshotDispenserView blueDispenser,
            @NonNull SlapshotZoneView blueZone, @NonNull SlapshotZoneView greenZone,
            @NonNull TextView invalidText, @NonNull TextView matchTimer,
            @NonNull SlapshotDispenserView purpleDispenser, @NonNull SlapshotZoneView purpleZone,
            @NonNull TextView scoreText, @NonNull SlapshotDispenserView yellowDispenser,
            @NonNull SlapshotZoneView yellowZone) {
        this.rootView = rootView;
        this.background = background;
        this.blueDispenser = blueDispenser;
        this.blueZone = blueZone;
        this.greenZone = greenZone;
        this.invalidText = invalidText;
        this.matchTimer = matchTimer;
        this.purpleDispenser = purpleDispenser;
        this.purpleZone = purpleZone;
        this.scoreText = scoreText;
        this.yellowDispenser = yellowDispenser;
        this.yellowZone = yellowZone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSlapshotCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root stays detached, and its XML layout_ attributes have no parent to
        // be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSlapshotCalculatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. The parent is still passed so it can supply layout
        // params for the root, and attaching happens separately through addView. When
        // attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_slapshot_calculator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child is reported only once the root is
        // already inside the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentSlapshotCalculatorBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out so its ID can be reported.
        int id;
        missingId: {
            // The cast throws ClassCastException if the layout root is not a ConstraintLayout, and
            // it runs before any child lookup.
            ConstraintLayout background = (ConstraintLayout) rootView;

            // id is set before each lookup so that after a break it still holds the ID that
            // failed. The lookups run in a fixed order, so when several views are absent only the
            // first in this order is reported, with blueDispenser checked first.
            id = R.id.blueDispenser;
            SlapshotDispenserView blueDispenser = ViewBindings.findChildViewById(rootView, id);
            if (blueDispenser == null) {
                break missingId;
            }

            id = R.id.blueZone;
            SlapshotZoneView blueZone = ViewBindings.findChildViewById(rootView, id);
            if (blueZone == null) {
                break missingId;
            }

            id = R.id.greenZone;
            SlapshotZoneView greenZone = ViewBindings.findChildViewById(rootView, id);
            if (greenZone == null) {
                break missingId;
            }

            id = R.id.invalid_text;
            TextView invalidText = ViewBindings.findChildViewById(rootView, id);
            if (invalidText == null) {
                break missingId;
            }

            id = R.id.match_timer;
            TextView matchTimer = ViewBindings.findChildViewById(rootView, id);
            if (matchTimer == null) {
                break missingId;
            }

            id = R.id.purpleDispenser;
            SlapshotDispenserView purpleDispenser = ViewBindings.findChildViewById(rootView, id);
            if (purpleDispenser == null) {
                break missingId;
            }

            id = R.id.purpleZone;
            SlapshotZoneView purpleZone = ViewBindings.findChildViewById(rootView, id);
            if (purpleZone == null) {
                break missingId;
            }

            id = R.id.scoreText;
            TextView scoreText = ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }

            id = R.id.yellowDispenser;
            SlapshotDispenserView yellowDispenser = ViewBindings.findChildViewById(rootView, id);
            if (yellowDispenser == null) {
                break missingId;
            }

            id = R.id.yellowZone;
            SlapshotZoneView yellowZone = ViewBindings.findChildViewById(rootView, id);
            if (yellowZone == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed. rootView is cast again for the root
            // field, which gives the same object as background.
            return new FragmentSlapshotCalculatorBinding((ConstraintLayout) rootView, background,
                    blueDispenser, blueZone, greenZone, invalidText, matchTimer, purpleDispenser,
                    purpleZone, scoreText, yellowDispenser, yellowZone);
        }
        // getResourceName turns the int ID into its package:type/entry name, for example a name
        // ending in id/blueZone when blueZone is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a binding with an empty
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

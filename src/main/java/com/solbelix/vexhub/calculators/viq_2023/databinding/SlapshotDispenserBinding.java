/*
 * Wraps the views of one disc dispenser layout as public final fields: a background image, a disc
 * image, a count label and minus and plus images. The inflate overloads load the
 * slapshot_dispenser layout and hand its root to bind. bind can also be called on a root inflated
 * elsewhere. It looks up the five children in order and throws, naming the first one that is
 * absent.
 */
package com.solbelix.vexhub.calculators.viq_2023.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.calculators.viq_2023.R;

public final class SlapshotDispenserBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView bgImage;

    @NonNull
    public final AppCompatImageView discImage;

    @NonNull
    public final TextView dispenseCount;

    @NonNull
    public final AppCompatImageView minusImage;

    @NonNull
    public final AppCompatImageView plusImage;

    private SlapshotDispenserBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView bgImage, @NonNull AppCompatImageView discImage,
            @NonNull TextView dispenseCount, @NonNull AppCompatImageView minusImage,
            @NonNull AppCompatImageView plusImage) {
        this.rootView = rootView;
        this.bgImage = bgImage;
        this.discImage = discImage;
        this.dispenseCount = dispenseCount;
        this.minusImage = minusImage;
        this.plusImage = plusImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlapshotDispenserBinding inflate(@NonNull LayoutInflater inflater) {
        // The returned root has no parent and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlapshotDispenserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params without
        // attaching the view. Attaching happens only through addView when attachToParent is true,
        // and that needs a non-null parent.
        View root = inflater.inflate(R.layout.slapshot_dispenser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlapshotDispenserBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out so its ID can be reported.
        int id;
        missingId: {
            // id is updated before every lookup, so a break leaves it holding the failing ID. If
            // both minusImage and plusImage are absent, only minusImage is reported.
            id = R.id.bgImage;
            AppCompatImageView bgImage = ViewBindings.findChildViewById(rootView, id);
            if (bgImage == null) {
                break missingId;
            }

            id = R.id.discImage;
            AppCompatImageView discImage = ViewBindings.findChildViewById(rootView, id);
            if (discImage == null) {
                break missingId;
            }

            id = R.id.dispenseCount;
            TextView dispenseCount = ViewBindings.findChildViewById(rootView, id);
            if (dispenseCount == null) {
                break missingId;
            }

            id = R.id.minusImage;
            AppCompatImageView minusImage = ViewBindings.findChildViewById(rootView, id);
            if (minusImage == null) {
                break missingId;
            }

            id = R.id.plusImage;
            AppCompatImageView plusImage = ViewBindings.findChildViewById(rootView, id);
            if (plusImage == null) {
                break missingId;
            }

            // Unlike the fragment binding, the root is not also exposed as a field. The cast needs
            // the layout root to be a ConstraintLayout and throws ClassCastException otherwise,
            // but only after all five children were found.
            return new SlapshotDispenserBinding((ConstraintLayout) rootView, bgImage, discImage,
                    dispenseCount, minusImage, plusImage);
        }
        // Converts the numeric ID into its resource name for the message, for example one ending
        // in id/dispenseCount.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

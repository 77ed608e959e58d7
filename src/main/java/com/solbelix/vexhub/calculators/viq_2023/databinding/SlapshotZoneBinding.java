/*
 * Wraps the views of one scoring zone row: a disc count label, disc, minus and plus images, two
 * ImageCycler views and a row background image. The inflate overloads load the slapshot_zone
 * layout and hand its root to bind. bind resolves the seven children in a fixed order and either
 * constructs the binding or throws with the name of the first absent ID.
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

import com.solbelix.vexhub.calculators.common.ImageCycler;
import com.solbelix.vexhub.calculators.viq_2023.R;

public final class SlapshotZoneBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView discCount;

    @NonNull
    public final AppCompatImageView discImage;

    @NonNull
    public final AppCompatImageView minusImage;

    @NonNull
    public final AppCompatImageView plusImage;

    @NonNull
    public final ImageCycler robot1Image;

    @NonNull
    public final ImageCycler robot2Image;

    @NonNull
    public final AppCompatImageView rowBgImage;

    /**
     * Private, and bind is its only caller, so every argument has already been checked for null.
     */
    private SlapshotZoneBinding(@NonNull ConstraintLayout rootView, @NonNull TextView discCount,
            @NonNull AppCompatImageView discImage, @NonNull AppCompatImageView minusImage,
            @NonNull AppCompatImageView plusImage, @NonNull ImageCycler robot1Image,
            @NonNull ImageCycler robot2Image, @NonNull AppCompatImageView rowBgImage) {
        this.rootView = rootView;
        this.discCount = discCount;
        this.discImage = discImage;
        this.minusImage = minusImage;
        this.plusImage = plusImage;
        this.robot1Image = robot1Image;
        this.robot2Image = robot2Image;
        this.rowBgImage = rowBgImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlapshotZoneBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the returned root is detached and its XML layout_
        // attributes have no parent to be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlapshotZoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here. addView below does the attaching,
        // and a null parent combined with attachToParent true throws a NullPointerException.
        View root = inflater.inflate(R.layout.slapshot_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlapshotZoneBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out so its ID can be reported.
        int id;
        missingId: {
            // id holds the ID currently being looked up, so after a break it names the failing
            // child. The order here decides which ID is reported when several are absent; for
            // example, discCount is reported before rowBgImage.
            id = R.id.discCount;
            TextView discCount = ViewBindings.findChildViewById(rootView, id);
            if (discCount == null) {
                break missingId;
            }

            id = R.id.discImage;
            AppCompatImageView discImage = ViewBindings.findChildViewById(rootView, id);
            if (discImage == null) {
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

            // The ImageCycler children are found the same way as the plain views. The result of
            // findChildViewById is cast to the declared variable type, so an ID bound to a view of
            // another class throws ClassCastException instead of the missing-view message.
            id = R.id.robot1Image;
            ImageCycler robot1Image = ViewBindings.findChildViewById(rootView, id);
            if (robot1Image == null) {
                break missingId;
            }

            id = R.id.robot2Image;
            ImageCycler robot2Image = ViewBindings.findChildViewById(rootView, id);
            if (robot2Image == null) {
                break missingId;
            }

            id = R.id.rowBgImage;
            AppCompatImageView rowBgImage = ViewBindings.findChildViewById(rootView, id);
            if (rowBgImage == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed. rootView must be a ConstraintLayout
            // for the cast to pass.
            return new SlapshotZoneBinding((ConstraintLayout) rootView, discCount, discImage,
                    minusImage, plusImage, robot1Image, robot2Image, rowBgImage);
        }
        // Builds the message from the resource name of the last assigned id, for example one
        // ending in id/robot2Image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Stand-in for androidx.viewbinding.ViewBinding, the interface of the view binding runtime that
 * the checked-in *Binding classes implement. That runtime is not served as an artifact usable
 * in this build, so this source copy provides the single member the bindings use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A class that holds the views of one inflated layout.
 */
public interface ViewBinding {
    /**
     * Returns the outermost view of the bound layout.
     */
    @NonNull
    View getRoot();
}

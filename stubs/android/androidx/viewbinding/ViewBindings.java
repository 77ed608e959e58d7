/*
 * Stand-in for androidx.viewbinding.ViewBindings, the lookup helper of the view binding runtime
 * that the checked-in *Binding classes call from bind(). That runtime is not served as an
 * artifact usable in this build, so this source copy provides the one method the bindings use.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Lookup helper for view binding classes.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Searches the views below rootView, depth first, for the first one with the given id. The
     * root itself is never matched.
     *
     * @return the view, or null when no descendant has that id (or rootView has no children)
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
        if (id == View.NO_ID || !(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) {
                return (T) child;
            }
            View found = findChildViewById(child, id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}

/*
 * Wraps the fragment_manual_navigation_selection layout: a RelativeLayout root and one required
 * RecyclerView found by the chapterList id. inflate creates the tree, and bind either returns the
 * binding or throws when the list is missing.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class FragmentManualNavigationSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView chapterList;

  private FragmentManualNavigationSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chapterList) {
    this.rootView = rootView;
    this.chapterList = chapterList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualNavigationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualNavigationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached. When attachToParent is true it is added to parent afterwards,
    // so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manual_navigation_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManualNavigationSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapterList;
      RecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      // Reached only when the list was found. The root must be a RelativeLayout, or this cast
      // throws ClassCastException.
      return new FragmentManualNavigationSelectionBinding((RelativeLayout) rootView, chapterList);
    }
    // With a single lookup, id here always names chapterList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

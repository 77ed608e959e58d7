/*
 * Wraps the fragment_unknown_game_calc layout, which exposes no child views, so binding only
 * checks and casts the root RelativeLayout.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solbelix.vexhub.R;

public final class FragmentUnknownGameCalcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentUnknownGameCalcBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnknownGameCalcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnknownGameCalcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_unknown_game_calc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnknownGameCalcBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null view is rejected here before the cast, with a
    // NullPointerException whose message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups happen; the only requirement is that the root is a RelativeLayout.
    return new FragmentUnknownGameCalcBinding((RelativeLayout) rootView);
  }
}

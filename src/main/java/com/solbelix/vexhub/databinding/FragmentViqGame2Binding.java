/*
 * Wraps the fragment_viq_game2 layout, which has no named child views, so the binding holds just
 * its RelativeLayout root.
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

public final class FragmentViqGame2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentViqGame2Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViqGame2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViqGame2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. attachToParent true adds the root to parent afterwards and so requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_viq_game2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViqGame2Binding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException with the message
    // rootView, because the annotation alone does not stop null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentViqGame2Binding((RelativeLayout) rootView);
  }
}

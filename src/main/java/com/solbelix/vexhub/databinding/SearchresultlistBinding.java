/*
 * Binds the search result list screen, a RelativeLayout with a RecyclerView, a text view and an
 * included toolbar, to typed fields. bind resolves each child in turn and wraps the included
 * toolbar view in its own ToolbarBinding. The first missing view stops the lookups and is named in
 * the thrown exception.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class SearchresultlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView searchResultRecyclerView;

  @NonNull
  public final TextView searchResultTextView;

  /**
   * A nested binding rather than a view, because the toolbar comes from an included layout with
   * its own binding class.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private SearchresultlistBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView searchResultRecyclerView, @NonNull TextView searchResultTextView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.searchResultTextView = searchResultTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchresultlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchresultlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind receives this screen's root, not the parent.
    View root = inflater.inflate(R.layout.searchresultlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchresultlistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in field order; if both the list and the text view were missing, only the
      // list's id would be reported.
      id = R.id.searchResultRecyclerView;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchResultTextView;
      TextView searchResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View first, since its type is checked by ToolbarBinding.bind, which casts
      // it to Toolbar.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new SearchresultlistBinding((RelativeLayout) rootView, searchResultRecyclerView,
          searchResultTextView, binding_toolbar);
    }
    // id holds whichever of the three ids was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

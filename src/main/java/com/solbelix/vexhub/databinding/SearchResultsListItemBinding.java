/*
 * Binds the search result list item layout, whose root is a CardView, to typed fields for that
 * card and its two text views. Both inflate overloads inflate the layout unattached, optionally
 * add it to a parent, then pass the root to bind. bind looks up each required child by id and
 * throws if one is absent, so a returned binding always holds every view.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class SearchResultsListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView definitionText;

  @NonNull
  public final TextView keywordText;

  private SearchResultsListItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView definitionText, @NonNull TextView keywordText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.definitionText = definitionText;
    this.keywordText = keywordText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the item's own root rather than the
    // parent, which is what bind expects; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.search_results_list_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    CardView cardView = (CardView) rootView;

    // Holds the id of the last lookup, so the failure path after the block can report exactly
    // which view was missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path; only a full set of
    // views reaches the return.
    missingId: {
      id = R.id.definitionText;
      TextView definitionText = ViewBindings.findChildViewById(rootView, id);
      if (definitionText == null) {
        break missingId;
      }

      id = R.id.keywordText;
      TextView keywordText = ViewBindings.findChildViewById(rootView, id);
      if (keywordText == null) {
        break missingId;
      }

      // The root is passed twice because the card view and the layout root are the same object.
      return new SearchResultsListItemBinding((CardView) rootView, cardView, definitionText,
          keywordText);
    }
    // For example, if keywordText is absent, id still holds R.id.keywordText and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

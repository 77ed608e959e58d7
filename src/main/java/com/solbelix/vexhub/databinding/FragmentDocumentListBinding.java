/*
 * Holds references to the fragment_document_list layout: a RecyclerView list, a
 * SwipeRefreshLayout, a logo image, and an empty-list panel with its own progress bar, refresh
 * button and text. inflate creates the tree from the layout, and bind resolves all seven children
 * by id before building the instance. Once an object exists, every public field is therefore
 * non-null.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class FragmentDocumentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView competitionLogo;

  @NonNull
  public final RecyclerView documentList;

  @NonNull
  public final RelativeLayout emptyListLayout;

  @NonNull
  public final ProgressBar emptyListProgress;

  @NonNull
  public final AppCompatImageView emptyListRefreshButton;

  @NonNull
  public final TextView emptyListText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDocumentListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView competitionLogo, @NonNull RecyclerView documentList,
      @NonNull RelativeLayout emptyListLayout, @NonNull ProgressBar emptyListProgress,
      @NonNull AppCompatImageView emptyListRefreshButton, @NonNull TextView emptyListText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.competitionLogo = competitionLogo;
    this.documentList = documentList;
    this.emptyListLayout = emptyListLayout;
    this.emptyListProgress = emptyListProgress;
    this.emptyListRefreshButton = emptyListRefreshButton;
    this.emptyListText = emptyListText;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can derive layout params; the view is not attached
    // there. When attachToParent is true the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentListBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups share one exit. Whichever returns null first breaks out with id still set
    // to its own id, and the lookups after it are skipped.
    missingId: {
      id = R.id.competition_logo;
      ImageView competitionLogo = ViewBindings.findChildViewById(rootView, id);
      if (competitionLogo == null) {
        break missingId;
      }

      id = R.id.documentList;
      RecyclerView documentList = ViewBindings.findChildViewById(rootView, id);
      if (documentList == null) {
        break missingId;
      }

      id = R.id.emptyListLayout;
      RelativeLayout emptyListLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyListLayout == null) {
        break missingId;
      }

      id = R.id.emptyListProgress;
      ProgressBar emptyListProgress = ViewBindings.findChildViewById(rootView, id);
      if (emptyListProgress == null) {
        break missingId;
      }

      id = R.id.emptyListRefreshButton;
      AppCompatImageView emptyListRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyListRefreshButton == null) {
        break missingId;
      }

      id = R.id.emptyListText;
      TextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Construction happens only after every lookup succeeded. The root cast requires the
      // layout's top element to be a RelativeLayout.
      return new FragmentDocumentListBinding((RelativeLayout) rootView, competitionLogo,
          documentList, emptyListLayout, emptyListProgress, emptyListRefreshButton, emptyListText,
          swipeRefreshLayout);
    }
    // Converts the failing numeric id into its resource name, so the exception message reads, for
    // example, ...id/emptyListText rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the document_list_item layout, whose root RelativeLayout is exposed twice, as the private
 * root and as cardView, plus one required icon image found by id. inflate builds the view tree and
 * hands it to bind, which throws if the icon is absent.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class DocumentListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardView;

  @NonNull
  public final AppCompatImageView iconImage;

  private DocumentListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardView, @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentListItemBinding bind(@NonNull View rootView) {
    // cardView is the root itself, cast rather than looked up, so cardView and getRoot() return
    // the same object. A root that is not a RelativeLayout fails here, before any lookup runs.
    RelativeLayout cardView = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new DocumentListItemBinding((RelativeLayout) rootView, cardView, iconImage);
    }
    // Reached only through the break, with id naming the icon lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

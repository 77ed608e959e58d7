/*
 * Binds the game_list_item layout: a CardView root, also exposed as cardView, plus seven children
 * found by id. The children are a name text, a game icon, a status image, a menu icon, a
 * separator, a CircleProgressView for download progress and a nested RecyclerView. inflate makes
 * the tree and bind resolves the children in order, throwing on the first one that is absent. An
 * existing instance therefore has every field set.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.solbelix.vexhub.R;

public final class GameListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RecyclerView documentRecyclerView;

  @NonNull
  public final CircleProgressView downloadProgress;

  @NonNull
  public final AppCompatImageView gameIcon;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final View horizontalSeparator;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final AppCompatImageView statusImage;

  private GameListItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull RecyclerView documentRecyclerView, @NonNull CircleProgressView downloadProgress,
      @NonNull AppCompatImageView gameIcon, @NonNull TextView gameName,
      @NonNull View horizontalSeparator, @NonNull AppCompatImageView menuIcon,
      @NonNull AppCompatImageView statusImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.documentRecyclerView = documentRecyclerView;
    this.downloadProgress = downloadProgress;
    this.gameIcon = gameIcon;
    this.gameName = gameName;
    this.horizontalSeparator = horizontalSeparator;
    this.menuIcon = menuIcon;
    this.statusImage = statusImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GameListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the card from parent's layout
    // params without attaching it. Attaching, when asked for, is done by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.game_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameListItemBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block with id still naming that lookup, and the
    // code after the block reports it.
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView fails with
      // ClassCastException even when all children exist. cardView, the later cast and getRoot()
      // all refer to this same object.
      CardView cardView = (CardView) rootView;

      id = R.id.documentRecyclerView;
      RecyclerView documentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (documentRecyclerView == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      CircleProgressView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.gameIcon;
      AppCompatImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.gameName;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.horizontalSeparator;
      View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      AppCompatImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.statusImage;
      AppCompatImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      return new GameListItemBinding((CardView) rootView, cardView, documentRecyclerView,
          downloadProgress, gameIcon, gameName, horizontalSeparator, menuIcon, statusImage);
    }
    // getResourceName maps the failing id to its full resource name, for example
    // ...id/downloadProgress. That name is appended to the fixed message of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_manual layout, whose CoordinatorLayout root exposes a WebView, a
 * RelativeLayout with the manual_root id, and a CardView. The card is accompanied by word and
 * definition text views, a spacer, a title row and two image buttons. These card views match the
 * names and types held by DefinitionSheetBinding, but the two classes share no code and bind
 * separate layouts. inflate produces the tree and bind makes nine child lookups plus a cast of the
 * root; an instance is built only when all lookups succeed.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class FragmentManualBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView closeDefinitionBtn;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CardView definitionCard;

  @NonNull
  public final View definitionSpacer;

  @NonNull
  public final TextView definitionString;

  @NonNull
  public final TextView definitionWord;

  @NonNull
  public final AppCompatImageView goToDefinitionBtn;

  @NonNull
  public final RelativeLayout manualRoot;

  @NonNull
  public final WebView manualWebview;

  @NonNull
  public final RelativeLayout titleView;

  private FragmentManualBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView closeDefinitionBtn,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull CardView definitionCard,
      @NonNull View definitionSpacer, @NonNull TextView definitionString,
      @NonNull TextView definitionWord, @NonNull AppCompatImageView goToDefinitionBtn,
      @NonNull RelativeLayout manualRoot, @NonNull WebView manualWebview,
      @NonNull RelativeLayout titleView) {
    this.rootView = rootView;
    this.closeDefinitionBtn = closeDefinitionBtn;
    this.coordinatorLayout = coordinatorLayout;
    this.definitionCard = definitionCard;
    this.definitionSpacer = definitionSpacer;
    this.definitionString = definitionString;
    this.definitionWord = definitionWord;
    this.goToDefinitionBtn = goToDefinitionBtn;
    this.manualRoot = manualRoot;
    this.manualWebview = manualWebview;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent can still supply layout params. attachToParent
    // true then adds the root to parent by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManualBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks out with id left at the failing id. The order here decides which
    // view is reported when several are missing.
    missingId: {
      id = R.id.close_definition_btn;
      AppCompatImageView closeDefinitionBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeDefinitionBtn == null) {
        break missingId;
      }

      // coordinatorLayout is the root view itself, not a child lookup. This cast runs after the
      // close-button lookup, so a missing close button is reported before a root of the wrong type
      // can fail.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.definition_card;
      CardView definitionCard = ViewBindings.findChildViewById(rootView, id);
      if (definitionCard == null) {
        break missingId;
      }

      id = R.id.definition_spacer;
      View definitionSpacer = ViewBindings.findChildViewById(rootView, id);
      if (definitionSpacer == null) {
        break missingId;
      }

      id = R.id.definition_string;
      TextView definitionString = ViewBindings.findChildViewById(rootView, id);
      if (definitionString == null) {
        break missingId;
      }

      id = R.id.definition_word;
      TextView definitionWord = ViewBindings.findChildViewById(rootView, id);
      if (definitionWord == null) {
        break missingId;
      }

      id = R.id.go_to_definition_btn;
      AppCompatImageView goToDefinitionBtn = ViewBindings.findChildViewById(rootView, id);
      if (goToDefinitionBtn == null) {
        break missingId;
      }

      id = R.id.manual_root;
      RelativeLayout manualRoot = ViewBindings.findChildViewById(rootView, id);
      if (manualRoot == null) {
        break missingId;
      }

      id = R.id.manual_webview;
      WebView manualWebview = ViewBindings.findChildViewById(rootView, id);
      if (manualWebview == null) {
        break missingId;
      }

      id = R.id.titleView;
      RelativeLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Casting rootView again yields the same object already stored in coordinatorLayout, so
      // getRoot() and coordinatorLayout refer to one view.
      return new FragmentManualBinding((CoordinatorLayout) rootView, closeDefinitionBtn,
          coordinatorLayout, definitionCard, definitionSpacer, definitionString, definitionWord,
          goToDefinitionBtn, manualRoot, manualWebview, titleView);
    }
    // getResourceName gives the entry name of the failing id, for example ...id/manual_webview,
    // and that name is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

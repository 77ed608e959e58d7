/*
 * Inflates or wraps the definition_sheet layout and keeps final, typed references to its root
 * RelativeLayout and six named child views, so callers reach them without repeated lookups. Both
 * inflate overloads end in bind. It resolves every child by id in a fixed order and either returns
 * a fully populated instance or throws, so no partly bound object can exist. The fields are set
 * once in the private constructor, which ties each instance to one view tree.
 */
package com.solbelix.vexhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solbelix.vexhub.R;

public final class DefinitionSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeDefinitionBtn;

  @NonNull
  public final View definitionSpacer;

  @NonNull
  public final TextView definitionString;

  @NonNull
  public final TextView definitionWord;

  @NonNull
  public final AppCompatImageView goToDefinitionBtn;

  @NonNull
  public final RelativeLayout titleView;

  private DefinitionSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeDefinitionBtn, @NonNull View definitionSpacer,
      @NonNull TextView definitionString, @NonNull TextView definitionWord,
      @NonNull AppCompatImageView goToDefinitionBtn, @NonNull RelativeLayout titleView) {
    this.rootView = rootView;
    this.closeDefinitionBtn = closeDefinitionBtn;
    this.definitionSpacer = definitionSpacer;
    this.definitionString = definitionString;
    this.definitionWord = definitionWord;
    this.goToDefinitionBtn = goToDefinitionBtn;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefinitionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefinitionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Attaching is then done by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.definition_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefinitionSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found, so the code after the block can name that exact view. Lookups run in the order
    // listed, so when several views are absent the first one in this order is reported.
    missingId: {
      id = R.id.close_definition_btn;
      AppCompatImageView closeDefinitionBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeDefinitionBtn == null) {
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

      id = R.id.titleView;
      RelativeLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type fails here
      // with ClassCastException, even after every child was found.
      return new DefinitionSheetBinding((RelativeLayout) rootView, closeDefinitionBtn,
          definitionSpacer, definitionString, definitionWord, goToDefinitionBtn, titleView);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing close button gives a message ending in id/close_definition_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

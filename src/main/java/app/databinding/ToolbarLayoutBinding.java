/*
 * Holds typed references to a toolbar layout whose root LinearLayout also serves as the content
 * layout. bind searches under the root for the action text, the status bar, the toolbar and the
 * title text, in that order. It wraps the status bar in its own StatusBarBinding. If any lookup
 * returns null, it throws a NullPointerException naming the first missing view's resource.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class ToolbarLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView action;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  public ToolbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView action,
      @NonNull LinearLayout contentLayout, @NonNull StatusBarBinding statusBar,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.action = action;
    this.contentLayout = contentLayout;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the ID of the missing view.
    int id;
    missingId: {
      // Each ID is assigned before its lookup, so after a break id holds exactly the ID that was
      // not found. Moving an assignment below its lookup would report the previous view instead.
      id = IdRes.action;
      AppCompatTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The content layout is the root itself, so it needs no lookup and cannot be missing. A root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = IdRes.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      // The raw status bar view is bound once more, so the field exposes its typed children
      // instead of a plain View.
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Control reaches this return only when all four lookups succeeded.
      return new ToolbarLayoutBinding((LinearLayout) rootView, action, contentLayout,
          binding_statusBar, toolbar, toolbarTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name in
    // package:type/entry form, for example ending in id/toolbar_title when the title lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

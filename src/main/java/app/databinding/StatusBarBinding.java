/*
 * Binds the status-bar include from a view that already exists. bind uses the given root as both
 * rootView and statusBarView, and looks among its children for an optional Toolbar. No lookup is
 * required, so bind never throws for a missing view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

/**
 * Binding for the status-bar include. Has no inflate method and only binds a view that already
 * exists: the include root is the spacer itself (statusBarView). A Toolbar is bound only when the
 * include holds one.
 */
public final class StatusBarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View statusBarView;

  /**
   * This is null when no child has the toolbar ID, and also when the root is not a ViewGroup,
   * because there are then no children to search.
   */
  @Nullable
  public final Toolbar toolbar;

  public StatusBarBinding(@NonNull View rootView, @NonNull View statusBarView,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusBarBinding bind(@NonNull View rootView) {
    // The include id replaces the root's own id, so the root is taken as the spacer directly.
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, IdRes.toolbar);
    // rootView is passed twice, so rootView and statusBarView are the same object in every
    // instance bind creates.
    return new StatusBarBinding(rootView, rootView, toolbar);
  }
}

/*
 * Holds typed references to the views of the activity_qrcode layout so callers need no repeated id
 * lookups. Either inflate path creates the layout and hands its root to bind. bind resolves nine
 * required children in a fixed order, wraps the status bar child in its own binding, and builds
 * the instance. A missing child aborts with a NullPointerException naming that id, and once built
 * every field is final and points into the tree returned by getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ActivityQrcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView action;

  @NonNull
  public final LinearLayout appToolbar;

  @NonNull
  public final AppCompatImageView ivCode;

  @NonNull
  public final AppCompatImageView ivStar;

  @NonNull
  public final LinearLayout lyQrcode;

  /**
   * This is not a raw view: bind wraps the statusBar child in StatusBarBinding, so its inner views
   * are reached through this field.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvName;

  public ActivityQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView action,
      @NonNull LinearLayout appToolbar, @NonNull AppCompatImageView ivCode,
      @NonNull AppCompatImageView ivStar, @NonNull LinearLayout lyQrcode,
      @NonNull StatusBarBinding statusBar, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.action = action;
    this.appToolbar = appToolbar;
    this.ivCode = ivCode;
    this.ivStar = ivStar;
    this.lyQrcode = lyQrcode;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the inflated root, which is what bind needs; attaching during inflate would
    // return parent instead. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(LayoutRes.activity_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id set
    // to the first missing view in the order below.
    missingId: {
      id = IdRes.action;
      AppCompatTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = IdRes.app_toolbar;
      LinearLayout appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }

      id = IdRes.iv_code;
      AppCompatImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = IdRes.iv_star;
      AppCompatImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = IdRes.ly_qrcode;
      LinearLayout lyQrcode = ViewBindings.findChildViewById(rootView, id);
      if (lyQrcode == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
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

      id = IdRes.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ActivityQrcodeBinding((ConstraintLayout) rootView, action, appToolbar, ivCode,
          ivStar, lyQrcode, binding_statusBar, toolbar, toolbarTitle, tvName);
    }
    // This is reached only through a break. The numeric id is turned into its resource name, so a
    // layout lacking iv_star fails with a message naming iv_star after action, app_toolbar and
    // iv_code were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

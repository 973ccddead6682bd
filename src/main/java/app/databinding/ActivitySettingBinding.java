/*
 * Gives typed access to the views of the activity_setting layout. inflate builds the layout and
 * passes its root to bind, which looks up nine required children under the root and wraps the
 * app_toolbar child in ToolbarLayoutBinding. It fails with a NullPointerException naming the first
 * missing id. The fields stay fixed for the life of the instance and all point into the tree
 * returned by getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is a wrapped binding rather than a view; the toolbar's inner views are reached through
   * it.
   */
  @NonNull
  public final ToolbarLayoutBinding appToolbar;

  /**
   * Typed as plain View because bind looks these up with no narrower type, so any view class
   * carrying that id is accepted.
   */
  @NonNull
  public final View lineClear;

  @NonNull
  public final View linePassword;

  @NonNull
  public final LinearLayout lyLogout;

  @NonNull
  public final LinearLayout lyMenu;

  @NonNull
  public final LinearLayout lyPassword;

  @NonNull
  public final LinearLayout setCancel;

  @NonNull
  public final LinearLayout setClear;

  @NonNull
  public final LinearLayout setPrivacy;

  public ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarLayoutBinding appToolbar, @NonNull View lineClear,
      @NonNull View linePassword, @NonNull LinearLayout lyLogout, @NonNull LinearLayout lyMenu,
      @NonNull LinearLayout lyPassword, @NonNull LinearLayout setCancel,
      @NonNull LinearLayout setClear, @NonNull LinearLayout setPrivacy) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.lineClear = lineClear;
    this.linePassword = linePassword;
    this.lyLogout = lyLogout;
    this.lyMenu = lyMenu;
    this.lyPassword = lyPassword;
    this.setCancel = setCancel;
    this.setClear = setClear;
    this.setPrivacy = setPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. The separate addView keeps the returned View as the
    // inflated root that bind expects, and attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(LayoutRes.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that on break it still holds the id that was not
    // found. Because app_toolbar is checked first, it is reported ahead of any later missing view.
    missingId: {
      id = IdRes.app_toolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      ToolbarLayoutBinding binding_appToolbar = ToolbarLayoutBinding.bind(appToolbar);

      id = IdRes.line_clear;
      View lineClear = ViewBindings.findChildViewById(rootView, id);
      if (lineClear == null) {
        break missingId;
      }

      id = IdRes.line_password;
      View linePassword = ViewBindings.findChildViewById(rootView, id);
      if (linePassword == null) {
        break missingId;
      }

      id = IdRes.ly_logout;
      LinearLayout lyLogout = ViewBindings.findChildViewById(rootView, id);
      if (lyLogout == null) {
        break missingId;
      }

      id = IdRes.ly_menu;
      LinearLayout lyMenu = ViewBindings.findChildViewById(rootView, id);
      if (lyMenu == null) {
        break missingId;
      }

      id = IdRes.ly_password;
      LinearLayout lyPassword = ViewBindings.findChildViewById(rootView, id);
      if (lyPassword == null) {
        break missingId;
      }

      id = IdRes.set_cancel;
      LinearLayout setCancel = ViewBindings.findChildViewById(rootView, id);
      if (setCancel == null) {
        break missingId;
      }

      id = IdRes.set_clear;
      LinearLayout setClear = ViewBindings.findChildViewById(rootView, id);
      if (setClear == null) {
        break missingId;
      }

      id = IdRes.set_privacy;
      LinearLayout setPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (setPrivacy == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySettingBinding((LinearLayout) rootView, binding_appToolbar, lineClear,
          linePassword, lyLogout, lyMenu, lyPassword, setCancel, setClear, setPrivacy);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

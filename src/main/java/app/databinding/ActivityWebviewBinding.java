/*
 * Holds typed references into the activity_webview layout: an error view stub, a progress
 * container with its spinner, a toolbar binding and the web view. inflate builds the layout and
 * passes its root to bind. bind resolves the five required children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import app.res.IdRes;
import app.res.LayoutRes;
import mo.org.ugamm.webview.UgammWebView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the ViewStub itself; once a caller inflates it, the stub leaves the hierarchy but this
   * field still refers to it.
   */
  @NonNull
  public final ViewStub errorViewStub;

  @NonNull
  public final FrameLayout lyProgress;

  @NonNull
  public final SpinKitView spinKit;

  /**
   * The toolbar arrives as a ToolbarLayoutBinding built from the toolbar child during bind.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbar;

  @NonNull
  public final UgammWebView webview;

  public ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub errorViewStub, @NonNull FrameLayout lyProgress,
      @NonNull SpinKitView spinKit, @NonNull ToolbarLayoutBinding toolbar,
      @NonNull UgammWebView webview) {
    this.rootView = rootView;
    this.errorViewStub = errorViewStub;
    this.lyProgress = lyProgress;
    this.spinKit = spinKit;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent, since attaching is done separately below;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutRes.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are missing: error_view_stub is
    // checked first and webview last.
    missingId: {
      id = IdRes.error_view_stub;
      ViewStub errorViewStub = ViewBindings.findChildViewById(rootView, id);
      if (errorViewStub == null) {
        break missingId;
      }

      id = IdRes.ly_progress;
      FrameLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = IdRes.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarLayoutBinding binding_toolbar = ToolbarLayoutBinding.bind(toolbar);

      id = IdRes.webview;
      UgammWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, errorViewStub, lyProgress,
          spinKit, binding_toolbar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

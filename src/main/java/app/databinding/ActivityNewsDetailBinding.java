/*
 * Binds the news detail screen, which consists of an included toolbar layout and a WebView. bind
 * first resolves the toolbar include and wraps it in a ToolbarLayoutBinding, then finds the
 * WebView. If either lookup yields null it throws a NullPointerException naming the missing
 * resource. Otherwise it returns a binding whose root is the inflated ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ActivityNewsDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Exposes the included toolbar's views through their own binding rather than as a single View.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbarBinding;

  @NonNull
  public final WebView webView;

  public ActivityNewsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarLayoutBinding toolbarBinding, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbarBinding = toolbarBinding;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.activity_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.toolbar;
      // The include is found by the toolbar id as a plain View and only then handed to
      // ToolbarLayoutBinding.bind, so a missing include is reported here under the toolbar id.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarLayoutBinding binding_toolbar = ToolbarLayoutBinding.bind(toolbar);

      id = IdRes.webview;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityNewsDetailBinding((ConstraintLayout) rootView, binding_toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the fragment_webview view tree in the same way. inflate creates the layout detached,
 * optionally adds it to parent, and passes it to bind. bind resolves five required children in a
 * fixed order before building the holder. A missing child stops bind with a NullPointerException
 * that names its resource. Otherwise the root is cast and all references are stored unchanged in
 * final fields.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

import com.github.ybq.android.spinkit.SpinKitView;

import mo.org.ugamm.webview.UgammWebView;

/**
 * Holds the views of the fragment_webview layout. All fields are non-null after bind.
 */
public final class FragmentWebviewBinding implements ViewBinding {
  /**
   * This is the view bind received. getRoot returns this same object, and inflate adds it to the
   * parent when attachToParent is true.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Once the stub inflates, it removes itself from its parent. This field then refers to a
   * detached view, and a later bind on the same root fails at error_view_stub.
   */
  @NonNull
  public final ViewStub errorViewStub;

  @NonNull
  public final FrameLayout lyProgress;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final UgammWebView webview;

  /**
   * The constructor stores references without checks. Only instances created through bind are
   * known to hold real views from one layout.
   */
  public FragmentWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub errorViewStub, @NonNull FrameLayout lyProgress,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull SpinKitView spinKit,
      @NonNull UgammWebView webview) {
    this.rootView = rootView;
    this.errorViewStub = errorViewStub;
    this.lyProgress = lyProgress;
    this.pullRefresh = pullRefresh;
    this.spinKit = spinKit;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(LayoutRes.fragment_webview, parent, false);
    // root is the layout's top view because inflation did not attach it. With attachment the
    // inflater would return parent, and bind would fail to find the children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the ID of the missing view.
    int id;
    missingId: {
      id = IdRes.error_view_stub;
      // Before inflation the stub sits in the tree under this ID, so the first bind on a fresh
      // layout finds it.
      ViewStub errorViewStub = ViewBindings.findChildViewById(rootView, id);
      if (errorViewStub == null) {
        break missingId;
      }

      id = IdRes.ly_progress;
      FrameLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = IdRes.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = IdRes.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = IdRes.webview;
      // If this final lookup succeeds, all five children were found and the cast below is the only
      // remaining way for bind to fail.
      UgammWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed. A non-ConstraintLayout root throws
      // ClassCastException.
      return new FragmentWebviewBinding((ConstraintLayout) rootView, errorViewStub, lyProgress,
          pullRefresh, spinKit, webview);
    }
    // id still holds the lookup that broke out of the block, so the resource name names exactly
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

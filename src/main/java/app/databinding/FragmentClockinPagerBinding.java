/*
 * Binds the fragment_clockin_pager layout: empty and loading view stubs, a swipe refresh container
 * and two recycler views. inflate always takes a parent and an attach flag, builds the layout and
 * hands its root to bind. bind resolves all five children or throws a NullPointerException naming
 * the first missing one. All fields are final and refer to views inside the tree that getRoot
 * returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class FragmentClockinPagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Both stubs are held as ViewStub references; after a caller inflates one, it leaves the
   * hierarchy but this field still refers to it.
   */
  @NonNull
  public final ViewStub emptyViewStub;

  @NonNull
  public final ViewStub loadingViewStub;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A second RecyclerView, found by tag_recycler_view separately from recyclerView; both must be
   * present for bind to succeed.
   */
  @NonNull
  public final RecyclerView tagRecyclerView;

  public FragmentClockinPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub emptyViewStub, @NonNull ViewStub loadingViewStub,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView tagRecyclerView) {
    this.rootView = rootView;
    this.emptyViewStub = emptyViewStub;
    this.loadingViewStub = loadingViewStub;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.tagRecyclerView = tagRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClockinPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates relative to parent without attaching, so bind receives the layout root; parent must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(LayoutRes.fragment_clockin_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClockinPagerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. If emptyViewStub and recyclerView were both missing, the break
    // at the first check leaves id as empty_view_stub, and only that one is reported.
    missingId: {
      id = IdRes.empty_view_stub;
      ViewStub emptyViewStub = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewStub == null) {
        break missingId;
      }

      id = IdRes.loading_view_stub;
      ViewStub loadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewStub == null) {
        break missingId;
      }

      id = IdRes.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = IdRes.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.tag_recycler_view;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      return new FragmentClockinPagerBinding((ConstraintLayout) rootView, emptyViewStub,
          loadingViewStub, pullRefresh, recyclerView, tagRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

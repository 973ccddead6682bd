/*
 * Holds typed references into the fragment_membership layout: empty and loading view stubs, a
 * swipe refresh container, a recycler view, a status bar binding, a title and a card text view.
 * inflate builds the layout and passes the root to bind. bind resolves the seven required children
 * in a fixed order, wraps the status bar child in StatusBarBinding, and throws a
 * NullPointerException naming the first absent id. After construction every field is final and
 * points into the tree returned by getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class FragmentMembershipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The stub reference stays usable as an object after a caller inflates it, but the stub is then
   * no longer in the view tree.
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
   * Wrapped in StatusBarBinding during bind, so its inner views are reached through this field
   * instead of a raw View.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvCard;

  public FragmentMembershipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub emptyViewStub, @NonNull ViewStub loadingViewStub,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView recyclerView,
      @NonNull StatusBarBinding statusBar, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView tvCard) {
    this.rootView = rootView;
    this.emptyViewStub = emptyViewStub;
    this.loadingViewStub = loadingViewStub;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.statusBar = statusBar;
    this.toolbarTitle = toolbarTitle;
    this.tvCard = tvCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields the layout root plus layout params taken from
    // parent; attachToParent true requires parent to be non-null.
    View root = inflater.inflate(LayoutRes.fragment_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the code after this block report the exact view that was
    // missing. statusBar is wrapped only after its null check passes.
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

      id = IdRes.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = IdRes.tv_card;
      AppCompatTextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      return new FragmentMembershipBinding((ConstraintLayout) rootView, emptyViewStub,
          loadingViewStub, pullRefresh, recyclerView, binding_statusBar, toolbarTitle, tvCard);
    }
    // getResourceName turns the saved numeric id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

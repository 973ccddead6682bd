/*
 * Gives typed access to the view_recycler layout, whose root view is itself a RecyclerView.
 * inflate builds the layout without attaching it, adds it to the parent only on request, and
 * passes it to bind. bind casts the root and keeps the same view as both rootView and recycler.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutRes;

public final class ViewRecyclerBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView recycler;

  public ViewRecyclerBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and addView below attaches it only when attachToParent is
    // true.
    View root = inflater.inflate(LayoutRes.view_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecyclerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The recycler is the root itself, so no child lookup can fail. A root of another type throws
    // ClassCastException.
    RecyclerView recycler = (RecyclerView) rootView;

    return new ViewRecyclerBinding((RecyclerView) rootView, recycler);
  }
}

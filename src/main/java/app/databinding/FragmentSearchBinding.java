/*
 * Wraps the fragment_search view tree. inflate builds the tree from the layout, adds it to the
 * parent if asked, and hands it to bind. bind looks up each required child by ID, binds the
 * included status bar through StatusBarBinding.bind, and passes every reference to the
 * constructor. A failed lookup ends in a NullPointerException that names the missing ID. A
 * successful one yields a holder of final fields, whose getRoot returns the root ConstraintLayout,
 * so callers read fields instead of searching the tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.res.IdRes;
import app.res.LayoutRes;

import mo.org.ugamm.component.widget.ScrollableViewPager;

/**
 * Holds the views of the fragment_search layout. All fields are non-null when the instance is
 * built through bind.
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * This is the view bind received, cast to ConstraintLayout. It is the same object getRoot
   * returns and the one inflate adds to the parent.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHistory;

  @NonNull
  public final ConstraintLayout clHot;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final LinearLayout lyContent;

  @NonNull
  public final TextView searchAction;

  @NonNull
  public final LinearLayout searchContainer;

  /**
   * This is the nested binding of the included status bar, already validated by
   * StatusBarBinding.bind.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final Flow tagHistory;

  @NonNull
  public final Flow tagHot;

  @NonNull
  public final AppCompatTextView tvHistory;

  @NonNull
  public final AppCompatTextView tvHot;

  @NonNull
  public final ScrollableViewPager viewpager;

  /**
   * The constructor only stores references and checks nothing. The non-null promise therefore
   * holds for instances made by bind, and not for ones built here with arbitrary arguments.
   */
  public FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHistory, @NonNull ConstraintLayout clHot,
      @NonNull AppCompatEditText etSearch, @NonNull AppCompatImageView ivClear,
      @NonNull LinearLayout lyContent, @NonNull TextView searchAction,
      @NonNull LinearLayout searchContainer, @NonNull StatusBarBinding statusBar,
      @NonNull SmartTabLayout tabLayout, @NonNull Flow tagHistory, @NonNull Flow tagHot,
      @NonNull AppCompatTextView tvHistory, @NonNull AppCompatTextView tvHot,
      @NonNull ScrollableViewPager viewpager) {
    this.rootView = rootView;
    this.clHistory = clHistory;
    this.clHot = clHot;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.lyContent = lyContent;
    this.searchAction = searchAction;
    this.searchContainer = searchContainer;
    this.statusBar = statusBar;
    this.tabLayout = tabLayout;
    this.tagHistory = tagHistory;
    this.tagHot = tagHot;
    this.tvHistory = tvHistory;
    this.tvHot = tvHot;
    this.viewpager = viewpager;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout, so callers can use the root's
   * layout API without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent contributes only layout parameters. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(LayoutRes.fragment_search, parent, false);
    // The view was inflated with false, so root is the layout's own top view. Inflating with true
    // would return parent instead, and bind would then search under the wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks any required ID fails here, at creation, rather than at the first use of
    // a field.
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the ID of the missing view.
    int id;
    // The labeled block lets every null check jump to one shared error path while id still holds
    // the lookup that failed. The block ends in a return, so the code after it runs only on
    // failure.
    missingId: {
      // Lookups run in field order against the children of rootView only. The first null leaves
      // the block, and the remaining views are not checked.
      id = IdRes.cl_history;
      // findChildViewById is generic and takes its type from the assignment target. A view of
      // another class under this ID throws ClassCastException at the assignment instead of
      // breaking out.
      ConstraintLayout clHistory = ViewBindings.findChildViewById(rootView, id);
      if (clHistory == null) {
        break missingId;
      }

      id = IdRes.cl_hot;
      ConstraintLayout clHot = ViewBindings.findChildViewById(rootView, id);
      if (clHot == null) {
        break missingId;
      }

      id = IdRes.et_search;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = IdRes.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = IdRes.ly_content;
      LinearLayout lyContent = ViewBindings.findChildViewById(rootView, id);
      if (lyContent == null) {
        break missingId;
      }

      id = IdRes.search_action;
      TextView searchAction = ViewBindings.findChildViewById(rootView, id);
      if (searchAction == null) {
        break missingId;
      }

      id = IdRes.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      // Kept as a plain View because StatusBarBinding.bind accepts any View and uses it as both
      // its root and its statusBarView.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      // The included layout is bound before the remaining lookups, so a fault inside it is
      // reported ahead of any later missing view.
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.tabLayout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdRes.tag_history;
      Flow tagHistory = ViewBindings.findChildViewById(rootView, id);
      if (tagHistory == null) {
        break missingId;
      }

      id = IdRes.tag_hot;
      Flow tagHot = ViewBindings.findChildViewById(rootView, id);
      if (tagHot == null) {
        break missingId;
      }

      id = IdRes.tv_history;
      AppCompatTextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = IdRes.tv_hot;
      AppCompatTextView tvHot = ViewBindings.findChildViewById(rootView, id);
      if (tvHot == null) {
        break missingId;
      }

      id = IdRes.viewpager;
      // This is the last required lookup. Reaching the return below means all thirteen child
      // lookups succeeded.
      ScrollableViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last. A root of another type passes every lookup and then
      // throws ClassCastException here.
      return new FragmentSearchBinding((ConstraintLayout) rootView, clHistory, clHot, etSearch,
          ivClear, lyContent, searchAction, searchContainer, binding_statusBar, tabLayout, tagHistory,
          tagHot, tvHistory, tvHot, viewpager);
    }
    // id names the failed lookup. An ID unknown to these resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full name in getResourceName's package:type/entry form, so the log
    // shows which layout entry is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

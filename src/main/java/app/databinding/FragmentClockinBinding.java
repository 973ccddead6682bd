/*
 * Gives typed access to the fragment_clockin layout: a toolbar row with title, a status bar
 * binding, a tab layout and a scrollable view pager. Only the three-argument inflate exists, so
 * callers always state the parent and whether to attach. inflate passes the new root to bind,
 * which looks up the five required children. It throws a NullPointerException with the resource
 * name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.res.IdRes;
import app.res.LayoutRes;
import mo.org.ugamm.component.widget.ScrollableViewPager;

public final class FragmentClockinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout lyToolbar;

  /**
   * Built by wrapping the statusBar child in StatusBarBinding during bind.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final ScrollableViewPager viewpager;

  public FragmentClockinBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout lyToolbar, @NonNull StatusBarBinding statusBar,
      @NonNull SmartTabLayout tabLayout, @NonNull AppCompatTextView toolbarTitle,
      @NonNull ScrollableViewPager viewpager) {
    this.rootView = rootView;
    this.lyToolbar = lyToolbar;
    this.statusBar = statusBar;
    this.tabLayout = tabLayout;
    this.toolbarTitle = toolbarTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClockinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, so the returned view stays the layout root; a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(LayoutRes.fragment_clockin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClockinBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break leaves the missing view's id for the
    // message below. For example, a missing tabLayout is reported even if viewpager is also
    // absent, because tabLayout is checked first.
    missingId: {
      id = IdRes.ly_toolbar;
      LinearLayout lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.tabLayout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdRes.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = IdRes.viewpager;
      ScrollableViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentClockinBinding((ConstraintLayout) rootView, lyToolbar, binding_statusBar,
          tabLayout, toolbarTitle, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

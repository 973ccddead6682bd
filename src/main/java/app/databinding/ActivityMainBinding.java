/*
 * Holds typed references to the views of the main activity layout, made either by inflating that
 * layout or by binding a root that is already inflated. Both inflate overloads end in bind. bind
 * looks up each required child by id and builds the instance only when every lookup succeeds.
 * Otherwise it throws with the resource name of the first missing id. Callers keep the returned
 * object and reach views through its public final fields, and getRoot gives the view to hand to
 * setContentView or similar.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView centerIcon;

  /**
   * This field is not looked up by id: bind assigns the root itself here, so contentLayout and
   * rootView are the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final BottomNavigationView navView;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView centerIcon, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull BottomNavigationView navView) {
    this.rootView = rootView;
    this.centerIcon = centerIcon;
    this.contentLayout = contentLayout;
    this.fragmentContainer = fragmentContainer;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters.
    // The attach is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutRes.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.centerIcon;
      AppCompatImageView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = IdRes.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = IdRes.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, centerIcon, contentLayout,
          fragmentContainer, navView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null, so the
    // message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

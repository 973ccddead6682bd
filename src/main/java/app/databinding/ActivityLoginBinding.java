/*
 * Holds the views of the login layout, resolved once, so callers reach them through final fields
 * instead of repeated lookups. inflate builds the layout and hands its root to bind. bind looks up
 * each required child by id and wraps the included status bar in its own binding. Only then does
 * it call the constructor, which itself checks nothing. getRoot returns the scroll view at the top
 * of the layout, the view a caller places on screen.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import app.res.IdRes;
import app.res.LayoutRes;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Binding for the login layout. Every field is non-null because bind throws before construction if
 * any required view is absent.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The same object passed to bind, cast to NestedScrollView; getRoot returns it.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final FancyButton forgetPasswordButton;

  @NonNull
  public final AppCompatButton loginButton;

  @NonNull
  public final FancyButton signInButton;

  @NonNull
  public final FancyButton visitorButton;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final AppCompatEditText usernameInput;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final LinearLayout dividerLine;

  @NonNull
  public final TextInputLayout passwordContainer;

  /**
   * A nested binding for the included status bar layout rather than a view. StatusBarBinding.bind
   * has already verified that layout's own children.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final AppCompatTextView bocText;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextInputLayout usernameContainer;

  /**
   * Assigns the views as given, with no lookup or null check. An instance made here rather than
   * through bind holds only whatever the caller passed.
   */
  public ActivityLoginBinding(@NonNull NestedScrollView rootView,
      @NonNull FancyButton forgetPasswordButton, @NonNull AppCompatButton loginButton,
      @NonNull FancyButton signInButton, @NonNull FancyButton visitorButton,
      @NonNull AppCompatEditText passwordInput, @NonNull AppCompatEditText usernameInput,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatImageView logoImage,
      @NonNull LinearLayout dividerLine, @NonNull TextInputLayout passwordContainer,
      @NonNull StatusBarBinding statusBar, @NonNull AppCompatTextView bocText,
      @NonNull TextView loginText, @NonNull TextInputLayout usernameContainer) {
    this.rootView = rootView;
    this.forgetPasswordButton = forgetPasswordButton;
    this.loginButton = loginButton;
    this.signInButton = signInButton;
    this.visitorButton = visitorButton;
    this.passwordInput = passwordInput;
    this.usernameInput = usernameInput;
    this.iconImage = iconImage;
    this.logoImage = logoImage;
    this.dividerLine = dividerLine;
    this.passwordContainer = passwordContainer;
    this.statusBar = statusBar;
    this.bocText = bocText;
    this.loginText = loginText;
    this.usernameContainer = usernameContainer;
  }

  /**
   * Satisfies ViewBinding with the view inflate produced, never the parent passed to inflate.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, for a view the caller attaches itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds by hand; attachToParent true with a null parent throws
    // on addView.
    View root = inflater.inflate(LayoutRes.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown with the
    // root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the missing view; with several
    // missing, the first in this order is reported.
    int id;
    // Every break leaves the block and falls through to the exception below; only a complete set
    // of views reaches the return.
    missingId: {
      id = IdRes.btn_forget_password;
      // The declared type of the local fixes the class findChildViewById casts to. A view with
      // this id but of another class therefore throws ClassCastException here, not the
      // missing-view error.
      FancyButton forgetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordButton == null) {
        break missingId;
      }

      id = IdRes.btn_login;
      AppCompatButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = IdRes.btn_sign_in;
      FancyButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = IdRes.btn_visitor;
      FancyButton visitorButton = ViewBindings.findChildViewById(rootView, id);
      if (visitorButton == null) {
        break missingId;
      }

      id = IdRes.et_password;
      AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = IdRes.et_username;
      AppCompatEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = IdRes.iv_icon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdRes.iv_logo;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = IdRes.line;
      LinearLayout dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = IdRes.password_container;
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      // The status bar is an included layout, found as a plain View and wrapped in its own
      // binding.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      // A failure inside the included layout is raised by this call, so none of the lookups below
      // it run.
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.tv_boc;
      AppCompatTextView bocText = ViewBindings.findChildViewById(rootView, id);
      if (bocText == null) {
        break missingId;
      }

      id = IdRes.tv_login;
      // Declared as a plain TextView, so a TextView of any subclass with this id is accepted.
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = IdRes.username_container;
      TextInputLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      // The layout root must be a NestedScrollView; any other root type throws ClassCastException
      // here.
      return new ActivityLoginBinding((NestedScrollView) rootView, forgetPasswordButton,
          loginButton, signInButton, visitorButton, passwordInput, usernameInput, iconImage,
          logoImage, dividerLine, passwordContainer, binding_statusBar, bocText, loginText,
          usernameContainer);
    }
    // Resolves the id to its full name, in package:type/entry form, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

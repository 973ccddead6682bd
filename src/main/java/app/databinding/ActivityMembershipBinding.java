/*
 * Binds the membership screen layout to typed fields: a toolbar with a title and action text, a
 * card with a QR code image, and text views for code, position and names. inflate creates the
 * layout and hands the root to bind. bind finds each child by id in a fixed order, wraps the
 * status bar include in its own StatusBarBinding, and returns a fully populated instance. The
 * first lookup that returns null stops the sequence and raises a NullPointerException naming that
 * view's resource, so no partial binding is ever returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

public final class ActivityMembershipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final LinearLayout appToolbarLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView qrcodeImage;

  /**
   * This is a nested binding rather than a view: the included status bar layout is bound
   * separately, and its own children are reached through this object.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView codeText;

  @NonNull
  public final AppCompatTextView nameCnText;

  @NonNull
  public final AppCompatTextView nameEnText;

  @NonNull
  public final AppCompatTextView positionText;

  @NonNull
  public final AppCompatTextView userNameCnText;

  @NonNull
  public final AppCompatTextView userNameEnText;

  public ActivityMembershipBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView actionText, @NonNull LinearLayout appToolbarLayout,
      @NonNull CardView cardView, @NonNull AppCompatImageView qrcodeImage,
      @NonNull StatusBarBinding statusBar, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView codeText,
      @NonNull AppCompatTextView nameCnText, @NonNull AppCompatTextView nameEnText,
      @NonNull AppCompatTextView positionText, @NonNull AppCompatTextView userNameCnText,
      @NonNull AppCompatTextView userNameEnText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.appToolbarLayout = appToolbarLayout;
    this.cardView = cardView;
    this.qrcodeImage = qrcodeImage;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.codeText = codeText;
    this.nameCnText = nameCnText;
    this.nameEnText = nameEnText;
    this.positionText = positionText;
    this.userNameCnText = userNameCnText;
    this.userNameEnText = userNameEnText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attach false gives the inflated root the parent's layout
    // parameters. Adding it by hand afterwards keeps both cases on one path into bind.
    View root = inflater.inflate(LayoutRes.activity_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. After a break it still names the missing view for
    // the error message below.
    int id;
    missingId: {
      // Field names differ from resource ids here: for example, the view with id action is stored
      // in actionText, and iv_qrcode is stored in qrcodeImage.
      id = IdRes.action;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = IdRes.app_toolbar;
      LinearLayout appToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appToolbarLayout == null) {
        break missingId;
      }

      id = IdRes.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = IdRes.iv_qrcode;
      AppCompatImageView qrcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImage == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      // Looked up as a plain View because it is the root of an included layout.
      // StatusBarBinding.bind then resolves that layout's own children.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = IdRes.tv_code;
      AppCompatTextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = IdRes.tv_nameCn;
      AppCompatTextView nameCnText = ViewBindings.findChildViewById(rootView, id);
      if (nameCnText == null) {
        break missingId;
      }

      id = IdRes.tv_nameEn;
      AppCompatTextView nameEnText = ViewBindings.findChildViewById(rootView, id);
      if (nameEnText == null) {
        break missingId;
      }

      id = IdRes.tv_position;
      AppCompatTextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
        break missingId;
      }

      id = IdRes.tv_user_nameCn;
      AppCompatTextView userNameCnText = ViewBindings.findChildViewById(rootView, id);
      if (userNameCnText == null) {
        break missingId;
      }

      id = IdRes.tv_user_nameEn;
      AppCompatTextView userNameEnText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEnText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child lookup has succeeded. A
      // root of another type therefore fails with a ClassCastException instead of the missing-view
      // message.
      return new ActivityMembershipBinding((ConstraintLayout) rootView, actionText, appToolbarLayout,
          cardView, qrcodeImage, binding_statusBar, toolbar, toolbarTitle, codeText, nameCnText,
          nameEnText, positionText, userNameCnText, userNameEnText);
    }
    // getResourceName turns the numeric id into a qualified name of the form package:id/name, for
    // example ending in :id/tv_code when the code text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

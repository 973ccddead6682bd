/*
 * Resolves the views of the fragment_mine layout into final fields so screen code reaches them
 * directly. inflate creates the layout from LayoutRes.fragment_mine, attaches it if asked, and
 * passes the root to bind. bind looks up twenty-six children under that root and hands the
 * included status bar to StatusBarBinding.bind. It calls the constructor only once every child is
 * present. getRoot then returns the NestedScrollView at the top of the layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import app.res.IdRes;
import app.res.LayoutRes;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Holds the views of the fragment_mine layout, resolved once so callers reach them through final
 * fields. Every field is non-null when the instance comes from bind.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the binding's root once its cast succeeds.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final FancyButton btnMemberUp;

  @NonNull
  public final ConstraintLayout clMemberUp;

  @NonNull
  public final LinearLayout clMenu;

  @NonNull
  public final ConstraintLayout clProfile;

  /**
   * CircleImageView comes from the de.hdodenhof library, and bind requires the view with this id
   * to be one.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final AppCompatImageView ivQrcode;

  @NonNull
  public final AppCompatImageView ivScan;

  @NonNull
  public final LinearLayout lyAbout;

  @NonNull
  public final LinearLayout lyEmcl;

  /**
   * Typed as plain View, so the layout may use any view class for this id without a cast failure.
   */
  @NonNull
  public final View lyEmclLine;

  @NonNull
  public final LinearLayout lyFaq;

  @NonNull
  public final LinearLayout lyLogout;

  @NonNull
  public final LinearLayout lyMenu3;

  /**
   * This is the binding of the included status bar layout, not a raw view. StatusBarBinding.bind
   * has already checked that layout's own children.
   */
  @NonNull
  public final StatusBarBinding statusBar;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvMlabel;

  @NonNull
  public final AppCompatTextView tvNameCn;

  @NonNull
  public final AppCompatTextView tvNotification;

  @NonNull
  public final AppCompatTextView tvPayment;

  @NonNull
  public final AppCompatTextView tvPoint;

  @NonNull
  public final AppCompatTextView tvRegister;

  @NonNull
  public final AppCompatTextView tvSetting;

  @NonNull
  public final AppCompatTextView tvUsed;

  @NonNull
  public final AppCompatTextView tvUserActivity;

  @NonNull
  public final AppCompatTextView tvUserCourse;

  @NonNull
  public final AppCompatTextView tvUserMeeting;

  /**
   * Takes views that are already resolved and does no checks of its own. Only bind verifies that
   * each view exists.
   */
  public FragmentMineBinding(@NonNull NestedScrollView rootView, @NonNull FancyButton btnMemberUp,
      @NonNull ConstraintLayout clMemberUp, @NonNull LinearLayout clMenu,
      @NonNull ConstraintLayout clProfile, @NonNull CircleImageView ivAvatar,
      @NonNull AppCompatImageView ivQrcode, @NonNull AppCompatImageView ivScan,
      @NonNull LinearLayout lyAbout, @NonNull LinearLayout lyEmcl, @NonNull View lyEmclLine,
      @NonNull LinearLayout lyFaq, @NonNull LinearLayout lyLogout, @NonNull LinearLayout lyMenu3,
      @NonNull StatusBarBinding statusBar, @NonNull AppCompatTextView tvLogin,
      @NonNull AppCompatTextView tvMlabel, @NonNull AppCompatTextView tvNameCn,
      @NonNull AppCompatTextView tvNotification, @NonNull AppCompatTextView tvPayment,
      @NonNull AppCompatTextView tvPoint, @NonNull AppCompatTextView tvRegister,
      @NonNull AppCompatTextView tvSetting, @NonNull AppCompatTextView tvUsed,
      @NonNull AppCompatTextView tvUserActivity, @NonNull AppCompatTextView tvUserCourse,
      @NonNull AppCompatTextView tvUserMeeting) {
    this.rootView = rootView;
    this.btnMemberUp = btnMemberUp;
    this.clMemberUp = clMemberUp;
    this.clMenu = clMenu;
    this.clProfile = clProfile;
    this.ivAvatar = ivAvatar;
    this.ivQrcode = ivQrcode;
    this.ivScan = ivScan;
    this.lyAbout = lyAbout;
    this.lyEmcl = lyEmcl;
    this.lyEmclLine = lyEmclLine;
    this.lyFaq = lyFaq;
    this.lyLogout = lyLogout;
    this.lyMenu3 = lyMenu3;
    this.statusBar = statusBar;
    this.tvLogin = tvLogin;
    this.tvMlabel = tvMlabel;
    this.tvNameCn = tvNameCn;
    this.tvNotification = tvNotification;
    this.tvPayment = tvPayment;
    this.tvPoint = tvPoint;
    this.tvRegister = tvRegister;
    this.tvSetting = tvSetting;
    this.tvUsed = tvUsed;
    this.tvUserActivity = tvUserActivity;
    this.tvUserCourse = tvUserCourse;
    this.tvUserMeeting = tvUserMeeting;
  }

  /**
   * Returns the layout's own root, never the parent passed to inflate, even when attachToParent
   * was true.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here, so callers always pass parent and attachToParent
   * explicitly.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so parent only supplies layout parameters.
    // As a result the returned root is the inflated view, not parent.
    View root = inflater.inflate(LayoutRes.fragment_mine, parent, false);
    // Attaching is a separate step. With attachToParent true, parent must be non-null or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws with root already added to parent, and
    // root stays there.
    return bind(root);
  }

  /**
   * Looks up every required child of rootView in field order and stops at the first one that is
   * absent. If a layout lacks two views, only the earlier one is reported.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the ID of the missing view.
    int id;
    missingId: {
      // findChildViewById searches only the children of rootView, not rootView itself. It returns
      // null when rootView is not a ViewGroup, so in that case this first lookup already fails.
      id = IdRes.btn_member_up;
      FancyButton btnMemberUp = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberUp == null) {
        break missingId;
      }

      id = IdRes.cl_memberup;
      // The declared type of the local fixes the class findChildViewById casts to. A view with
      // this id but of a different class throws ClassCastException at this line, not the
      // missing-view error.
      ConstraintLayout clMemberUp = ViewBindings.findChildViewById(rootView, id);
      if (clMemberUp == null) {
        break missingId;
      }

      id = IdRes.cl_menu;
      LinearLayout clMenu = ViewBindings.findChildViewById(rootView, id);
      if (clMenu == null) {
        break missingId;
      }

      id = IdRes.cl_profile;
      ConstraintLayout clProfile = ViewBindings.findChildViewById(rootView, id);
      if (clProfile == null) {
        break missingId;
      }

      id = IdRes.iv_avatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = IdRes.iv_qrcode;
      AppCompatImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = IdRes.iv_scan;
      AppCompatImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = IdRes.ly_about;
      LinearLayout lyAbout = ViewBindings.findChildViewById(rootView, id);
      if (lyAbout == null) {
        break missingId;
      }

      id = IdRes.ly_emcl;
      LinearLayout lyEmcl = ViewBindings.findChildViewById(rootView, id);
      if (lyEmcl == null) {
        break missingId;
      }

      id = IdRes.ly_emcl_line;
      // Unlike the other lookups, this one accepts any View, so no class mismatch can fail here.
      View lyEmclLine = ViewBindings.findChildViewById(rootView, id);
      if (lyEmclLine == null) {
        break missingId;
      }

      id = IdRes.ly_faq;
      LinearLayout lyFaq = ViewBindings.findChildViewById(rootView, id);
      if (lyFaq == null) {
        break missingId;
      }

      id = IdRes.ly_logout;
      LinearLayout lyLogout = ViewBindings.findChildViewById(rootView, id);
      if (lyLogout == null) {
        break missingId;
      }

      id = IdRes.ly_menu3;
      LinearLayout lyMenu3 = ViewBindings.findChildViewById(rootView, id);
      if (lyMenu3 == null) {
        break missingId;
      }

      id = IdRes.statusBar;
      // Found as a plain View, so only the container's presence is checked here, not its class.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found. If the included layout lacks one
      // of its own views, that call throws before any later lookup here runs.
      StatusBarBinding binding_statusBar = StatusBarBinding.bind(statusBar);

      id = IdRes.tv_login;
      // The same IdRes.tv_login id is used by the login layout's binding. Lookups stay inside this
      // rootView's subtree, so the other layout cannot interfere.
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = IdRes.tv_mlabel;
      // Every text view from tv_login onward is declared AppCompatTextView, so a view of plain
      // TextView class with one of these ids fails the cast.
      AppCompatTextView tvMlabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMlabel == null) {
        break missingId;
      }

      id = IdRes.tv_nameCn;
      AppCompatTextView tvNameCn = ViewBindings.findChildViewById(rootView, id);
      if (tvNameCn == null) {
        break missingId;
      }

      id = IdRes.tv_notification;
      AppCompatTextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = IdRes.tv_payment;
      AppCompatTextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      id = IdRes.tv_point;
      AppCompatTextView tvPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvPoint == null) {
        break missingId;
      }

      id = IdRes.tv_register;
      AppCompatTextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = IdRes.tv_setting;
      AppCompatTextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = IdRes.tv_used;
      AppCompatTextView tvUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUsed == null) {
        break missingId;
      }

      id = IdRes.tv_user_activity;
      AppCompatTextView tvUserActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvUserActivity == null) {
        break missingId;
      }

      id = IdRes.tv_user_course;
      AppCompatTextView tvUserCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCourse == null) {
        break missingId;
      }

      id = IdRes.tv_user_meeting;
      // This is the last lookup. Reaching the end of the block means all twenty-six children were
      // found and the nested binding was built.
      AppCompatTextView tvUserMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvUserMeeting == null) {
        break missingId;
      }

      // rootView is cast only after every lookup has succeeded. A root of any other type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentMineBinding((NestedScrollView) rootView, btnMemberUp, clMemberUp, clMenu,
          clProfile, ivAvatar, ivQrcode, ivScan, lyAbout, lyEmcl, lyEmclLine, lyFaq, lyLogout,
          lyMenu3, binding_statusBar, tvLogin, tvMlabel, tvNameCn, tvNotification, tvPayment,
          tvPoint, tvRegister, tvSetting, tvUsed, tvUserActivity, tvUserCourse, tvUserMeeting);
    }
    // id still holds the last ID tried, which is the one that failed. getResourceName turns it
    // into a package:type/entry name for the message, and it throws Resources.NotFoundException
    // for an ID these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view always surfaces as NullPointerException, whichever view it is.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

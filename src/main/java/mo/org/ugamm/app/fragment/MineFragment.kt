/*
 * Shows the signed-in member's profile and account menu and switches which controls are visible
 * depending on whether UserManager reports a login. createContentView inflates the binding.
 * initViews then subscribes to bus events, binds the profile and applies the login state, and
 * onViewReady wires the rows that do not depend on login. onAppLogin and onUpdateUserProfile bus
 * events run the binding steps again. A tap on the member upgrade button sets refreshPending, and
 * the next onResume consumes it by asking TokenManager to refresh the profile.
 */
package mo.org.ugamm.app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.StatefulFragment
import app.databinding.FragmentMineBinding
import app.dialog.DialogHelper
import app.intent.AppIntentBuilder
import app.log.AppLogger
import app.profile.refreshProfile
import app.res.DrawableRes
import app.res.LayoutRes
import app.res.StringRes
import com.trello.rxlifecycle4.android.FragmentEvent
import app.event.BusEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.SettingActivity
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.manager.ScanQrCodeManager
import mo.org.ugamm.component.rxbus.RxBus
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class MineFragment : StatefulFragment(LayoutRes.fragment_mine) {

    /**
     * Non-null only between createContentView and onDestroyView; every method here dereferences it
     * with !!, so calling one outside that window throws a NullPointerException.
     */
    private var binding: FragmentMineBinding? = null

    // Set after opening the member upgrade page so the profile is refreshed on return
    private var refreshPending = false

    /**
     * Delegates to updateLoginState. It is kept separate so the onAppLogin handler reads as
     * rebinding the profile first and then swapping the logged-in and logged-out controls.
     */
    private fun onLoginStateChanged() {
        updateLoginState()
    }

    private fun refreshProfileView() {
        bindProfile()
    }

    /**
     * Bus events are moved to the main thread because the handlers write to views, and the
     * subscription is disposed with the view; initViews subscribes again for the next view.
     */
    private fun subscribeEvents() {
        // Only two event codes change the view; every other code passes through the else branch
        // with no effect.
        RxBus.instance
            .observe<BusEvent>(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<BusEvent>(FragmentEvent.DESTROY_VIEW))
            .doOnNext { busEvent: BusEvent ->
                when (busEvent.code) {
                    // A login needs both steps: the name and points come from the new profile, and
                    // the menu entries switch from the register and login pair to the account
                    // entries.
                    EventCode.onAppLogin -> {
                        refreshProfileView()
                        onLoginStateChanged()
                    }
                    // A profile update only rebinds the texts and the upgrade panel and leaves the
                    // login-dependent controls as they are.
                    EventCode.onUpdateUserProfile -> refreshProfileView()
                    else -> {}
                }
            }
            .subscribe()
    }

    /**
     * The binding is cleared after the base class has run, so the fragment does not keep the old
     * view hierarchy. Any binding access before the next createContentView would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Subscribing comes first so bus events sent after this point reach the new view. The profile
     * is bound before the login-dependent controls are shown.
     */
    override fun initViews() {
        this.subscribeEvents()
        bindProfile()
        updateLoginState()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentMineBinding.inflate(inflater, container, false)

        adjustHeight(binding!!.statusBar.statusBarView)

        return binding!!.root
    }

    /**
     * Each click stream is throttled to the first tap per 500 ms, so a fast double tap opens one
     * page, not two. Streams end with the view, and initViews sets them up again for the next view.
     */
    private fun updateLoginState() {
        // Logged in: login and register are hidden, and each account entry is shown with a click
        // stream that opens the web page for its WebCode, or the scanner or logout dialog.
        if (UserManager.instance.isLoggedIn()) {

            binding!!.tvLogin.visibility = View.GONE
            binding!!.tvRegister.visibility = View.GONE

            binding!!.ivAvatar.visibility = View.VISIBLE
            binding!!.ivAvatar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.USER_INFO)
                }

            binding!!.ivScan.visibility = View.VISIBLE
            binding!!.ivScan.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // startScan receives a non-null activity, so this throws if the tap is handled
                    // while the fragment is detached. The other handlers pass the nullable
                    // activity on unchanged.
                    ScanQrCodeManager.instance.startScan(activity!!)
                }

            binding!!.ivQrcode.visibility = View.VISIBLE
            binding!!.ivQrcode.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.MY_QRCODE)
                }

            binding!!.tvUserActivity.visibility = View.VISIBLE
            binding!!.tvUserActivity.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.USER_ACTIVITY_LIST)
                }

            binding!!.tvUserCourse.visibility = View.VISIBLE
            binding!!.tvUserCourse.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.USER_COURSE_LIST)
                }

            binding!!.tvUserMeeting.visibility = View.VISIBLE
            binding!!.tvUserMeeting.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.USER_CONFERENCE_LIST)
                }

            binding!!.tvPayment.visibility = View.VISIBLE
            binding!!.tvPayment.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.PAYMENT_LIST)
                }

            binding!!.tvNotification.visibility = View.VISIBLE
            binding!!.tvNotification.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.PUSH_LIST)
                }

            binding!!.lyLogout.visibility = View.VISIBLE
            binding!!.lyLogout.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Logout goes through a confirmation dialog whose listener does the actual
                    // work.
                    showLogoutConfirm()
                }

        } else {

            binding!!.tvLogin.visibility = View.VISIBLE
            binding!!.tvLogin.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    openLoginActivity()
                }

            binding!!.tvRegister.visibility = View.VISIBLE
            binding!!.tvRegister.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    openRegistration()
                }

            binding!!.ivScan.visibility = View.GONE
            // RxBinding's clicks() installs the view's OnClickListener, so setting null replaces
            // it and taps no longer reach the stream subscribed while logged in.
            binding!!.ivScan.setOnClickListener(null)

            binding!!.ivQrcode.visibility = View.GONE
            binding!!.ivQrcode.setOnClickListener(null)

            // INVISIBLE rather than GONE keeps these entries' space in the layout, so the rows
            // around them do not shift when logged out. Invisible views also receive no taps.
            binding!!.tvUserActivity.visibility = View.INVISIBLE
            binding!!.tvUserCourse.visibility = View.INVISIBLE
            binding!!.tvUserMeeting.visibility = View.INVISIBLE

            binding!!.tvPayment.visibility = View.INVISIBLE
            binding!!.tvNotification.visibility = View.INVISIBLE

            // Logout is GONE, so its row takes no space at all when logged out.
            binding!!.lyLogout.visibility = View.GONE

        }
    }

    private fun bindProfile() {

        // When the profile is null, the name and points keep whatever text they already had, and
        // only the avatar below is reset.
        val user = UserManager.instance.profile

        if (null != user) {
            binding!!.tvNameCn.text = user.displayName
            // The localized label and the point text are joined as one string, for example a label
            // followed directly by the text from getPointText.
            binding!!.tvPoint.text =
                activity?.getString(StringRes.account_mypoint) + user.getPointText()

            // Associator members get no upgrade panel. Everyone else sees it, and the button both
            // opens the upgrade page and marks the profile for refresh on the next onResume.
            if (user.isAssociatorMember) {
                binding!!.clMemberUp.visibility = View.GONE
            } else {
                binding!!.clMemberUp.visibility = View.VISIBLE
                binding!!.btnMemberUp.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        AppIntentBuilder.openWebCode(activity, WebCode.MEMBER_UP_PROCESS)
                        // The flag is set after the page is requested. The fragment pauses while
                        // that page is in front, so onResume sees the flag on return.
                        refreshPending = true
                    }
            }

            // The point text is tappable whenever a profile exists and opens the point level list.
            binding!!.tvPoint.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(
                        activity,
                        WebCode.USER_POINT_LEVEL_LIST
                    )
                }
        }

        // The avatar is always the bundled default drawable, whether or not a profile is loaded.
        binding!!.ivAvatar.setImageResource(DrawableRes.ic_avatar)
    }

    /**
     * These rows are shown for both login states, so they are wired once per view here instead of
     * in updateLoginState.
     */
    override fun onViewReady() {
        super.onViewReady()

        binding!!.tvSetting.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                SettingActivity.start(activity)
            }

        // The merchant row and its divider line appear only when AppWebManager holds an entry for
        // that code. Otherwise they keep the visibility set in the layout.
        if (AppWebManager.instance.hasWebInfo(WebCode.EMCL_MERCHANT_WAP)) {

            binding!!.lyEmclLine.visibility = View.VISIBLE
            binding!!.lyEmcl.visibility = View.VISIBLE

            binding!!.lyEmcl.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppIntentBuilder.openWebCode(activity, WebCode.EMCL_MERCHANT_WAP)
                }
        }

        binding!!.lyAbout.visibility = View.VISIBLE
        binding!!.lyAbout.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebCode(activity, WebCode.ABOUT_US)
            }

        binding!!.lyFaq.visibility = View.VISIBLE
        binding!!.lyFaq.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebCode(activity, WebCode.FAQ_LIST)
            }
    }

    private fun openLoginActivity() {
        // Opens the login screen with request code 1000. This class reacts to a completed login
        // through the onAppLogin bus event handled in subscribeEvents.
        LoginActivity.startForResult(activity, 1000)
    }

    private fun openRegistration() {
        AppIntentBuilder.openWebCode(activity, WebCode.USER_REG)
    }

    private fun showLogoutConfirm() {
        // Uses the fragment's getString, which needs an attached fragment, while the dialog gets
        // the nullable activity.
        DialogHelper.showConfirm(
            activity,
            getString(StringRes.account_logout_confirm),
            LogoutListener()
        )
    }

    /**
     * A nested, not inner, class, so it holds no reference to the fragment. Both arguments are
     * ignored, so any dialog button given this listener logs out. After logout the whole app is
     * restarted instead of this view being updated in place.
     */
    internal class LogoutListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            UserManager.instance.logout()
            CustomApplication.requireInstance().restartApp()
        }
    }

    /**
     * Only logs and starts the refresh through the TokenManager extension. It writes no views
     * itself; they change when an onUpdateUserProfile bus event is handled.
     */
    private fun refreshProfile() {

        AppLogger.info(logTag, "refreshProfile >>>>>>>>>> ")

        TokenManager.instance.refreshProfile()

    }

    /**
     * The flag is cleared before refreshing, so one upgrade visit causes one refresh. For example,
     * tap upgrade sets it to true, the page pauses the fragment, returning resumes it, one refresh
     * runs, and later resumes skip it while the flag is false.
     */
    override fun onResume() {
        super.onResume()

        if (refreshPending) {
            refreshPending = false
            refreshProfile()
        }

    }
}

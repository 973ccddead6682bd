/*
 * Hosts the app's bottom-navigation shell, where each selected tab is shown as one fragment tagged
 * with its FragType name. Layout, data, views and event subscription are supplied as overrides of
 * CustomActivity's hooks. Push notification extras can arrive three ways: from the launch intent,
 * from onNewIntent and from bus events. All three go through one parser that may open a URL and
 * then reports the message as read. Background services start in initData and again on every
 * foreground event, and a token-invalid event shows one blocking dialog that logs the user out and
 * restarts the app.
 */
package mo.org.ugamm.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.clockin.ServiceFragment
import com.google.android.material.navigation.NavigationBarView
import com.trello.rxlifecycle4.android.ActivityEvent
import app.databinding.ActivityMainBinding
import app.event.BusEvent
import whitelist.WhitelistInitializer
import app.intent.AppIntentBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.appupgrade.AppUpgradeManager
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.ApplicantDataManager
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.fragment.ClockinFragment
import mo.org.ugamm.app.fragment.HomeFragment
import mo.org.ugamm.app.fragment.MineFragment
import mo.org.ugamm.app.fragment.SearchFragment
import mo.org.ugamm.app.push.PushServiceManager
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.component.rxbus.RxBus
import app.profile.refreshProfile
import app.push.registerRegistrationId
import app.push.reportPushRead
import app.res.IdRes
import app.res.StringRes
import app.upgrade.checkAppUpgrade

class MainActivity : CustomActivity() {

    /**
     * Each value's toString() is used as the fragment manager tag, so renaming a constant changes
     * the tag under which an already added fragment is found.
     */
    enum class FragType {
        HOME,
        SEARCH,
        CLOCKIN,
        MEMBERSHIP,
        MINE
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Lets handleTokenInvalid open only one dialog while repeated token-invalid events arrive; it
     * is cleared again when the dialog's OK button is pressed.
     */
    private var tokenDialogShown = false

    override fun initLayout() {
        initStatusBar()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initData() {
        super.initData()

        // subscribeEvents runs the same service syncs again on every onAppForegrounded event.
        initAppServices()
        // Covers the intent that created this activity; later intents delivered to the existing
        // instance go through onNewIntent instead.
        handleNotificationExtras(intent.extras)

        // Open the URL left pending in WebViewManager, clearing it first
        val pendingRedirectUrl = WebViewManager.instance.pendingRedirectUrl
        if (!pendingRedirectUrl.isNullOrBlank()) {
            // The pending redirect URL is cleared before the page opens, so a second initData run
            // does not open it again.
            WebViewManager.instance.pendingRedirectUrl = null
            AppIntentBuilder.openUrl(this, pendingRedirectUrl)
        }
    }

    override fun initViews() {
        val navigationView = binding.navView
        // A null tint list shows the menu icons in their own colours instead of tinting them by
        // selection state.
        navigationView.itemIconTintList = null

        val centerIcon = binding.centerIcon
        navigationView.setOnItemSelectedListener(NavItemListener(centerIcon, this))

        // The first tab is shown by calling showFragment directly, not through the nav listener.
        showFragment(FragType.HOME)
    }

    override fun subscribeEvents() {
        // The subscription ends at DESTROY, and events are handled on the main thread because the
        // handlers show dialogs and open screens.
        RxBus.instance.observe(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnNext { busEvent ->
                when (busEvent.code) {
                    EventCode.onAppForegrounded -> initAppServices()
                    EventCode.onTokenInvalid -> handleTokenInvalid()
                    // A payload that is not a Bundle becomes null through as? and is handled the
                    // same as an intent without extras.
                    EventCode.onPushEvent -> handleNotificationExtras(busEvent.data as? Bundle)
                    else -> Unit
                }
            }
            .subscribe()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationExtras(intent.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WebViewManager.instance.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both results go through the default handling first and are then passed to
        // WebViewManager.
        WebViewManager.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun handleNotificationExtras(extras: Bundle?) {
        // The payload is a JSON string stored under notificationExtras; a missing bundle or key
        // passes a null string to JsonUtils.toMap.
        val notificationExtras = extras?.getString("notificationExtras")
        val extrasMap = JsonUtils.toMap(notificationExtras)
        // Both keys must be present, but only jumpUrl's value decides navigation. For example,
        // myMsgNo "7" with jumpUrl "true" and a non-blank url opens that url and reports 7 as
        // read, while jumpUrl "false" only reports 7. A non-String value becomes null through as?
        // String, so only the exact string "true" opens the url.
        if (extrasMap.containsKey("myMsgNo") && extrasMap.containsKey("jumpUrl")) {
            val msgNo = extrasMap.getOrDefault("myMsgNo", "") as? String
            val url: String? = extrasMap.getOrDefault("url", "") as? String
            val isJumpUrl: String? = extrasMap.getOrDefault("jumpUrl", "false") as? String
            if (TextUtils.equals(isJumpUrl, "true")) {
                if (!url.isNullOrBlank()) {
                    AppIntentBuilder.openUrl(this, url)
                }
            }
            // The read report is sent whether or not a URL was opened; msgNo is null if its value
            // was not a string.
            PushServiceManager.instance.reportPushRead(msgNo)
        }
    }

    private fun showFragment(fragType: FragType, extras: Bundle? = null) {
        // Locking on the activity keeps overlapping calls from interleaving the find, hide and
        // show steps.
        synchronized(this) {
            // The lookup by tag means each tab keeps one instance, and its state, across switches.
            var targetFragment: Fragment? =
                supportFragmentManager.findFragmentByTag(fragType.toString())
            val currentFragment = findVisibleFragment()
            if (targetFragment != null) {
                // Already showing the requested fragment
                if (currentFragment != null && currentFragment == targetFragment) {
                    return
                }
            } else {
                // A new fragment is built only when none with this tag exists; it receives the tag
                // when it is added below.
                targetFragment = getFragment(fragType)
            }
            if (targetFragment != null) {
                val ft = supportFragmentManager.beginTransaction()
                targetFragment?.let { fragment ->
                    if (currentFragment != null) {
                        // Tabs are hidden rather than removed, so switching back shows the same
                        // instance again.
                        ft.hide(currentFragment)
                    }
                    if (fragment.isAdded) {
                        if (fragment is HomeFragment) {
                            // clearSessionAndSync runs each time an already added home fragment is
                            // shown again; a newly added HomeFragment does not get this call.
                            fragment.clearSessionAndSync()
                        }
                        // commitAllowingStateLoss lets the switch go through even after the
                        // activity's state was saved; the transaction is then absent if that saved
                        // state is restored.
                        ft.show(fragment).commitAllowingStateLoss()
                    } else {
                        ft.add(IdRes.fragment_container, fragment, fragType.toString())
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    private fun findVisibleFragment(): Fragment? {
        // Returns the first visible fragment in manager order; because tabs are switched by hide
        // and show, normally only one of them is visible.
        supportFragmentManager.fragments.forEach {
            if (it != null && it.isVisible) {
                return it
            }
        }
        return null
    }

    private fun handleTokenInvalid() {
        // Nothing is shown if a dialog is already up, or if no user is logged in, so a stale token
        // after logout is ignored.
        if (tokenDialogShown) return
        if (!UserManager.instance.isLoggedIn()) return
        tokenDialogShown = true
        val builder = AlertDialog.Builder(this).setCancelable(false)
            .setMessage(StringRes.account_token_invalid)
            .setPositiveButton(
                StringRes.ok
            ) { dialog, _ ->
                dialog.dismiss()
                tokenDialogShown = false
                // The dialog cannot be cancelled, so this button is the only way out, and it
                // always ends in logout and an app restart.
                clearSession()
            }
        builder.show()
    }

    /**
     * These calls run in this fixed order on the calling thread; they are invoked from initData
     * and from each onAppForegrounded event.
     */
    private fun initAppServices() {
        AppUpgradeManager.instance.checkAppUpgrade(this)
        TokenManager.instance.refreshProfile()
        AppWebManager.instance.syncAppWebInfo()
        WhitelistInitializer.initialize(WhitelistManager.instance)
        ApplicantDataManager.instance.syncProjectTypes(this)
        PushServiceManager.instance.registerRegistrationId()
    }

    /**
     * Always builds a new instance; showFragment calls this only when no fragment with the tag
     * exists. MEMBERSHIP maps to ServiceFragment.
     */
    private fun getFragment(fragType: FragType): Fragment {
        return when (fragType) {
            FragType.HOME -> {
                HomeFragment()
            }

            FragType.SEARCH -> {
                SearchFragment()
            }

            FragType.CLOCKIN -> {
                ClockinFragment()
            }

            FragType.MEMBERSHIP -> {
                ServiceFragment()
            }

            FragType.MINE -> {
                MineFragment()
            }
        }
    }

    /**
     * centerIcon's selected state follows the clock-in tab: it is cleared at the start of every
     * selection and set only when clock-in is shown.
     */
    private class NavItemListener(private val centerIcon: ImageView, private val activity: MainActivity) :
        NavigationBarView.OnItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            var selected = false
            centerIcon.isSelected = selected
            val id = item.itemId
            if (id == IdRes.navigation_home) {
                activity.showFragment(FragType.HOME)
                selected = true
            } else if (id == IdRes.navigation_search) {
                activity.showFragment(FragType.SEARCH)
                selected = true
            } else if (id == IdRes.navigation_clockin) {
                // Clock-in and membership tabs require a signed-in user
                if (!UserManager.instance.isLoggedIn()) {
                    activity.promptLogin()
                    // Returning false leaves the bar's previous item highlighted while the login
                    // prompt is up, although centerIcon was already deselected above.
                    return false
                }
                centerIcon.isSelected = true
                activity.showFragment(FragType.CLOCKIN)
                selected = true
            } else if (id == IdRes.navigation_membership) {
                if (!UserManager.instance.isLoggedIn()) {
                    activity.promptLogin()
                    return false
                }
                activity.showFragment(FragType.MEMBERSHIP)
                selected = true
            } else if (id == IdRes.navigation_mine) {
                activity.showFragment(FragType.MINE)
                selected = true
            }
            // Unknown ids return false, so the bar does not mark them as selected.
            return selected
        }
    }

    /**
     * Confirming opens no login screen here; it restarts the whole app through resetAppState.
     */
    private fun promptLogin() {
        AlertDialog.Builder(this).setCancelable(false)
            .setMessage(StringRes.login_first_confirm)
            .setPositiveButton(
                StringRes.confirm
            ) { _, _ ->
                resetAppState()
            }
            .setNegativeButton(StringRes.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun resetAppState() {
        CustomApplication.requireInstance().restartApp()
    }

    private fun clearSession() {
        UserManager.instance.logout()
        CustomApplication.requireInstance().restartApp()
    }

    companion object {
        /**
         * NEW_TASK with CLEAR_TASK drops every activity in the task and makes this one its root,
         * and it also allows starting from a context that is not an activity.
         */
        fun startClearTop(context: Context, extras: Bundle? = null) {
            val intent = Intent(context, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            extras?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

        /**
         * Uses default flags, so the activity is added on top of the caller's task.
         */
        fun start(context: Context, extras: Bundle? = null) {
            val intent = Intent(context, MainActivity::class.java)
            extras?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }
}

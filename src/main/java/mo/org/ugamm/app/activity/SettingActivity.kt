/*
 * Settings screen: each row's clicks are throttled, bound to the lifecycle and routed to companion
 * handlers. Those handlers either open a web page chosen by WebCode or show a confirm dialog.
 * Confirming clear cache shows a progress dialog, fetches the device status, then resets and
 * unbinds the device and clears Glide's memory cache. Confirming logout clears the session and
 * restarts the app. binding is created in initLayout, so initViews and initData both need it to
 * have run first.
 */
package mo.org.ugamm.app.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import app.databinding.ActivitySettingBinding
import app.dialog.DialogHelper
import app.dialog.ProgressDialogHelper
import app.intent.AppIntentBuilder
import app.net.BaseObserver
import mo.org.ugamm.app.R
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.core.service.DeviceManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.util.ToastUtils
import com.jakewharton.rxbinding4.view.clicks

class SettingActivity : CustomActivity() {

    private lateinit var binding: ActivitySettingBinding

    // ============================== Lifecycle Override ==============================

    override fun initData() {
        /* Change Password */
        binding.lyPassword?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.compose<Unit>(
            bindToLifecycle<Unit?>()
        )?.subscribe { event: Unit? -> onChangePasswordClick(this@SettingActivity, event) }

        /* Privacy Policy */
        binding.setPrivacy?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.compose<Unit>(
            bindToLifecycle<Unit?>()
        )?.subscribe { event: Unit? -> onPrivacyClick(this@SettingActivity, event) }

        /* Clear Cache */
        binding.setClear?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.compose<Unit>(bindToLifecycle<Unit?>())
            ?.subscribe { event: Unit? -> onClearCacheClick(this@SettingActivity, event) }

        /* Cancel account */
        binding.setCancel?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.compose<Unit>(
            bindToLifecycle<Unit?>()
        )?.subscribe { event: Unit? -> onCancelAccountClick(this@SettingActivity, event) }

        /* Logout */
        binding.lyLogout?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.compose<Unit>(
            bindToLifecycle<Unit?>()
        )?.subscribe { event: Unit? -> onLogoutClick(this@SettingActivity, event) }
    }


    // ============================== Unit Init ==============================

    override fun initLayout() {
        super.initStatusBar()

        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        /* Tool Bar */
        super.setupStatusBar(binding.appToolbar?.statusBar?.statusBarView)
        // The ?. calls skip any toolbar part that is absent from the binding.
        super.setupToolbarWithTitle(binding.appToolbar?.toolbar, getString(R.string.setting_title))

        /* Content */
        if (!UserManager.instance.isLoggedIn()) {
            binding.lyPassword?.visibility = View.GONE
            binding.setCancel?.visibility = View.GONE
            binding.lyLogout?.visibility = View.GONE

            binding.linePassword?.visibility = View.GONE
            binding.lineClear?.visibility = View.GONE
        }
    }


    // ============================== Object ==============================

    private class LogoutClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            UserManager.instance.logout()
            CustomApplication.requireInstance().restartApp()
        }
    }

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, SettingActivity::class.java)
            context?.startActivity(intent)
        }

        /**
         * Reached only from the confirm button of the clear-cache dialog.
         */
        private fun onClearCacheConfirmed(activity:SettingActivity) {
            activity.clearCache()
        }

            /**
             * The click event carries no data, so each handler uses only the activity it is given.
             */
            private fun onChangePasswordClick(activity:SettingActivity, event: Unit?) {
                AppIntentBuilder.openWebCode(activity, WebCode.USER_CHANGE_PASSWORD)
            }

            private fun onPrivacyClick(activity:SettingActivity, event: Unit?) {
                AppIntentBuilder.openWebCode(activity, WebCode.PRIVACY_SECURITY)
            }

            /**
             * Shows a confirmation first; the cache is cleared only through onClearCacheConfirmed.
             */
            private fun onClearCacheClick(activity:SettingActivity, event: Unit?) {
                activity.showClearCacheConfirm()
            }

            private fun onCancelAccountClick(activity:SettingActivity, event: Unit?) {
                AppIntentBuilder.openWebCode(activity, WebCode.USER_CANCEL)
            }

            private fun onLogoutClick(activity:SettingActivity, event: Unit?) {
                activity.showLogoutConfirm()
            }
    }

    private fun showClearCacheConfirm() {
        // The trailing lambda is the confirm listener, and it ignores its dialog and which
        // arguments.
        DialogHelper.showConfirm(
            this,
            getString(R.string.setting_clear_confirm)
        ) { dialog, which ->
            onClearCacheConfirmed(this)
        }
    }

    /**
     * The progress dialog is dismissed on both success and error; after an error, no reset, unbind
     * or cache clearing happens.
     */
    private fun clearCache() {
        /* Progress Dialog */
        ProgressDialogHelper.show(this)

        /* Device Status */
        DeviceManager.instance.fetchStatus(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : BaseObserver<Boolean>() {

                override fun onSuccess(data: Boolean) {
                    clearDone(data)
                }

                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                }

                private fun clearDone(isDeviceOnline: Boolean) {
                    // Local device data is reset and the device unbound before Glide's memory
                    // cache is cleared; clearMemory must run on the main thread, which observeOn
                    // ensures here.
                    DeviceManager.instance.resetLocal()
                    DeviceManager.instance.unbind(this@SettingActivity)

                    /* Glide */
                    Glide.get(this@SettingActivity).clearMemory()
                    ProgressDialogHelper.dismiss()
                    // The success toast appears only after the progress dialog has been dismissed.
                    ToastUtils.showToast(getString(R.string.setting_clear_success))
                }
            })
    }

    private fun showLogoutConfirm() {
        // Confirming runs LogoutClickListener, which logs out and restarts the app.
        DialogHelper.showConfirm(
            this,
            getString(R.string.account_logout_confirm),
            LogoutClickListener()
        )
    }
}

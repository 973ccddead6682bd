/*
 * Checks the server for a newer app version and shows an upgrade prompt. checkAppUpgrade fetches
 * AppUpgradeInfo off the main thread, tied to the activity's lifecycle. On success it clears the
 * stored upgrade entry, caches newer info as JSON and calls showUpgradeDialog. showUpgradeDialog
 * records the version in upgradeStatus so each version is prompted once, then builds a
 * non-cancelable dialog on the top activity whose three buttons go to the private click handlers.
 * Every handler dismisses the dialog; only a true isForced flag would exit the app, and this
 * dialog passes false.
 */
package app.upgrade

import android.app.Activity
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.api.ApiClient
import app.api.AppApi
import app.intent.IntentLauncher
import app.log.AppLogger
import app.net.BaseObserver
import app.net.RetryWithDelay
import app.pref.PreferenceKeys
import mo.org.ugamm.app.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.gson.Gson
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mehdi.sakout.fancybuttons.FancyButton
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.appupgrade.AppUpgradeInfo
import mo.org.ugamm.app.appupgrade.AppUpgradeManager

fun AppUpgradeManager.checkAppUpgrade(
    activity: LifecycleProvider<ActivityEvent>
) {
    val api = ApiClient.createApi(AppApi::class.java)
    // The subscription ends when the activity reaches DESTROY. The request runs on the io
    // scheduler and results arrive on the main thread. Because of the default RetryWithDelay,
    // onApiError is reached only after two retries 1000 ms apart have also failed.
    api.getAppUpgradeInfo()
        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .retryWhen(RetryWithDelay())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            object : BaseObserver<AppUpgradeInfo>() {
                override fun onSuccess(appUpgrade: AppUpgradeInfo) {
                    PreferenceKeys.appUpgrade.remove()//checkUpgrade之前，需要先清除本地存储数据

                    if (appUpgrade.appVersion > 320) {//比如get服务的upgrade版本为126,而当前版本为125
                        // The JSON copy is written only for versions above 320: 321 is cached and
                        // shown, while 320 leaves the preference empty after the removal above.
                        val cacheData = Gson().toJson(appUpgrade, AppUpgradeInfo::class.java)
                        PreferenceKeys.appUpgrade.setValue(cacheData)
                        this@checkAppUpgrade.showUpgradeDialog(appUpgrade)
                    }
                }

                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.debug(
                        this@checkAppUpgrade.TAG,
                        "checkAppVersion onError: ${e?.localizedMessage}"
                    )
                    // After logging the failure, control passes to the manager's own checkUpgrade.
                    this@checkAppUpgrade.checkUpgrade()
                }

            }
        )

}

/**
 * Returns without a dialog when the version is 320 or lower, the url is blank, the version equals
 * upgradeStatus, or getTopActivity gives null.
 */
fun AppUpgradeManager.showUpgradeDialog(upgrade: AppUpgradeInfo) {
    //比如get服务的upgrade版本为126,而当前版本为125
    if (320 < upgrade.appVersion && upgrade.url.isBlank().not()) {
        if ((upgradeStatus == upgrade.appVersion)) {//该版本已提示过则不再提示
            return
        }
        // The version is recorded here, before the dialog is built, so any later call with the
        // same version returns at the check above.
        upgradeStatus = upgrade.appVersion

        val context: Activity =
            CustomApplication.requireInstance().getTopActivity() ?: return

        // Inflates dialog_upgrade without scrolling or vertical padding and wraps it to its
        // content; with both cancel paths off, the layout's buttons are the only way to close it.
        val dialog = MaterialDialog(context).apply {
            customView(
                R.layout.dialog_upgrade,
                scrollable = false,
                noVerticalPadding = true,
                dialogWrapContent = true
            )
            cancelable(false)//不可取消
            cancelOnTouchOutside(false)//点击外部不消失
        }

        // Views are looked up by id in the inflated layout; the listener calls below use safe
        // calls, so a missing view gets no listener.
        val tvLater = dialog.view.findViewById<View>(R.id.iv_close)
        val tvCancel = dialog.view.findViewById<FancyButton>(R.id.fb_no)
        val tvUpdate = dialog.view.findViewById<View>(R.id.fb_yes)
        val tvContent = dialog.view.findViewById<AppCompatTextView>(R.id.tv_content)
        tvContent?.movementMethod = ScrollingMovementMethod()//内容超过TextView高度时可滚动

        val content = upgrade.updateContent
        // A null or blank updateContent falls back to the upgrade_content string resource.
        if (content.isNullOrBlank().not()) {
            tvContent.text = content
        } else {
            tvContent.text = context.getString(R.string.upgrade_content)
        }
        // All three handlers receive isForced = false, so none of them exits the app from this
        // dialog.
        tvLater?.setOnClickListener {//稍后更新
            onLaterClick(dialog, false, it)
        }

        tvCancel?.setOnClickListener {//取消更新
            onCancelClick(dialog, false, it)
        }

        tvUpdate?.setOnClickListener {//立即更新
            onUpdateClick(dialog, context, upgrade, false, it)
        }

        dialog.show()
    }
}

/* 稍后更新,强制更新时退出应用 */
private fun onLaterClick(dialog: MaterialDialog, isForced: Boolean, view: View) {
    dialog.dismiss()
    // With isForced true the app exits after the dismiss; every call from the dialog above passes
    // false.
    if (isForced) {
        CustomApplication.requireInstance().exitApp()
    }
}

/* 取消更新,强制更新时退出应用 */
private fun onCancelClick(dialog: MaterialDialog, isForced: Boolean, view: View) {
    // Behaves the same as onLaterClick: the dialog is dismissed, and the app exits only when
    // isForced is true.
    dialog.dismiss()
    if (isForced) {
        CustomApplication.requireInstance().exitApp()
    }
}

/* 立刻更新，去更新目标应用，强制更新时退出应用 */
private fun onUpdateClick(
    dialog: MaterialDialog,
    context: Activity,
    upgrade: AppUpgradeInfo,
    isForced: Boolean,
    view: View
) {

    dialog.dismiss()

    // upgrade.url was checked as non-blank in showUpgradeDialog; it is handed to
    // IntentLauncher.openWebUrl with the activity as context after the dialog closes.
    IntentLauncher.openWebUrl(context, upgrade.url)

    if (isForced) {
        CustomApplication.requireInstance().exitApp()
    }
}

/*
 * Decides from a stored preference flag whether the terms dialog is still needed and, on request,
 * loads the terms text from the server and shows it. fetchTerms runs the request on an IO thread
 * and hands the result to TermSubscriber on the main thread. TermSubscriber closes the optional
 * progress dialog, then either shows the dialog through showTermDialog or reports true at once.
 * TermCallback writes acceptance into the same flag that hasAgreed reads; declining exits the app,
 * so the caller's callback only ever receives true.
 */
package mo.org.ugamm.app.manager

import app.api.ApiClient
import app.api.ApiService
import app.callback.ResultCallback
import com.trello.rxlifecycle4.android.ActivityEvent
import app.dialog.ProgressDialogHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.log.AppLogger
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.InfoTextObject
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.activity.BaseActivity
import app.net.BaseObserver
import app.pref.PreferenceKeys
import term.TermDialogHelper

class AppTermManager private constructor() {

    /**
     * Stays true until TermCallback stores acceptance, so every path that skips the dialog leaves
     * this true for the next check.
     */
    fun shouldShowTerms(): Boolean {
        return !hasAgreed()
    }

    /**
     * True once the user has accepted the terms on this install.
     */
    fun hasAgreed(): Boolean {
        return PreferenceKeys.appTerm.getValue()
    }

    private fun showTermDialog(activity: BaseActivity, title: String?, text: String?, callback: ResultCallback<Boolean>?) {
        TermDialogHelper.show(activity, title, text, TermCallback(callback))
    }

    /**
     * The callback fires with true when the user accepts, when the content is empty or when
     * loading fails; it is not called on decline, because the app exits.
     */
    fun fetchTerms(activity: BaseActivity, isLoading: Boolean, callback: ResultCallback<Boolean>?) {
        if(isLoading) {
            ProgressDialogHelper.show(activity)
        }
        // Results are handled on the main thread so the dialog can be shown. The subscription ends
        // when the activity is destroyed, so the callback may then never fire; the progress dialog
        // is dismissed then.
        ApiClient.createApi(ApiService::class.java).getAppInstruction()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { if (isLoading) ProgressDialogHelper.dismiss() }
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(TermSubscriber(isLoading, this, activity, callback))
    }

    companion object {
        /**
         * The constructor is private, so this lazily created instance is the only one.
         */
        val instance: AppTermManager by lazy { AppTermManager() }

        val tag = "AppTermManager"
    }

    /**
     * Wraps the caller's callback so that acceptance is saved before the caller hears about it.
     */
    class TermCallback(callback: ResultCallback<Boolean>?): ResultCallback<Boolean> {
        private val callback = callback
        override fun onResult(result: Boolean) {
            handleTermResult(result)
        }
        private fun handleTermResult(accept: Boolean) {
            if(accept) {
                PreferenceKeys.appTerm.setValue(true)
                callback?.onResult(true)
            }
            else {
                // terms declined: leave the app
                CustomApplication.requireInstance().exitApp()
            }
        }

        /**
         * A dialog error still lets the caller continue, but nothing is stored, so shouldShowTerms
         * stays true.
         */
        override fun onError(e: Throwable?) {
            callback?.onResult(true)
        }
    }

    class TermSubscriber(isLoading: Boolean, manager: AppTermManager, activity: BaseActivity, callback: ResultCallback<Boolean>?): BaseObserver<InfoTextObject>() {
        private val activity = activity
        private val callback = callback
        private val isLoading = isLoading
        private val manager = manager
        /**
         * A failed load does not block the caller: it is logged, the dialog is closed and true is
         * reported, while the agreement flag stays unset.
         */
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
            AppLogger.error(tag, "getTerm error >> ", e)
            if(isLoading) {
                ProgressDialogHelper.dismiss()
            }
            callback?.onResult(true)
        }

        override fun onSuccess(data: InfoTextObject) {
            if(isLoading) {
                ProgressDialogHelper.dismiss()
            }
            // Empty content leaves nothing to agree to, so the flag is not written and the terms
            // are requested again next time.
            if (data.getContent().isNotEmpty()) {
                manager.showTermDialog(activity, data.getTitle(), data.getContent(), callback)
            }
            else {
                callback?.onResult(true)
            }
        }

    }
}

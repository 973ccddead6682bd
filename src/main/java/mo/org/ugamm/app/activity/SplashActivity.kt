/*
 * Entry screen: it inflates its layout, starts a web-info sync, and then either shows the terms
 * flow or waits two seconds. It then opens the main screen for a logged-in user, or the login
 * screen otherwise, and finishes itself. navigateNext is the only way out, and the timer path and
 * the terms callbacks both lead to it on success and on error alike.
 */
package mo.org.ugamm.app.activity

import app.databinding.ActivitySplashBinding
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.callback.ResultCallback
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.common.activity.BaseActivity
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.manager.AppTermManager

class SplashActivity : BaseActivity() {
    /* Delay */
    private val delayMillis: Long = 2000L

    // ============================== Lifecycle ==============================
    override fun initLayout() {
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppWebManager.instance.syncAppWebInfo()
    }

    override fun initViews() {
        // When terms are due, the timer is not started and navigation waits for the terms callback
        // instead.
        if (AppTermManager.instance.shouldShowTerms()) {
            /* Terms Dialog */
            showTermsDialog()
            return
        }

        /* Delay */
        startDelay()
    }



    // ============================== Events & Logic ==============================

    private fun navigateNext() {
        if (UserManager.instance.isLoggedIn()) {
            // intent.extras are forwarded so that any data the splash was launched with reaches
            // MainActivity.
            MainActivity.start(
                this,
                intent.extras
            )
        } else {
            LoginActivity.start(this)
        }
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun startDelay() {
        // The timer emits once after 2000 ms, and that emission navigates. DESTROY completes the
        // stream without it, so a destroyed activity does not navigate.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(tick: Long) {
                    navigateNext()
                }

                // A timer error still moves on to the next screen.
                override fun onError(e: Throwable) {
                    navigateNext()
                }

                override fun onComplete() {}
            })
    }


    // ============================== Terms Of Service ==============================
    private fun showTermsDialog() {
        // Both a result, whether true or false, and an error continue to navigateNext.
        AppTermManager.instance.fetchTerms(this, false, object : ResultCallback<Boolean> {
            override fun onResult(data: Boolean) {
                navigateNext()
            }

            override fun onError(e: Throwable?) {
                navigateNext()
            }
        })
    }
}

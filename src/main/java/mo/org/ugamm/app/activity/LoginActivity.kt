/*
 * Runs the login screen and supports two ways in: username and password, or an auth code from BOC
 * auth. In both, a login call returns a token in its authorization header, a second call checks
 * that token, and the string it returns goes to UserManager as the username. The BOC path is
 * asynchronous: a tap starts BocManager, and the result comes back later as an onBocAuth event on
 * RxBus. The authToken field ties each login call to its verified answer. The api_login extra
 * decides whether success returns a result to the caller or opens the main screen.
 */
package mo.org.ugamm.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import app.event.BusEvent
import app.callback.ResultCallback
import com.google.gson.Gson
import com.trello.rxlifecycle4.android.ActivityEvent
import app.databinding.ActivityLoginBinding
import app.dialog.ProgressDialogHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.log.AppLogger
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.appupgrade.AppUpgradeManager
import mo.org.ugamm.app.boc.BocManager
import mo.org.ugamm.app.boc.value.BocResponse
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.manager.AppTermManager
import mo.org.ugamm.component.rxbus.RxBus
import app.intent.AppIntentBuilder
import app.api.ApiClient
import app.api.LoginApi
import app.net.BaseObserver
import okhttp3.ResponseBody
import mo.org.ugamm.app.R
import com.jakewharton.rxbinding4.view.clicks
import app.upgrade.checkAppUpgrade

/**
 * initViews reads binding and subscribeEvents handles bus events, so initLayout must run before
 * either; until it does, reading the lateinit binding throws.
 */
class LoginActivity : CustomActivity() {

    lateinit var binding: ActivityLoginBinding

    private var usernameInput: AppCompatEditText? = null
    private var passwordInput: AppCompatEditText? = null

    /**
     * Cleared when each login starts, written inside flatMap on the IO thread, and read in
     * onSuccess on the main thread. It carries the header token alongside the emitted string,
     * which is the verified username.
     */
    private var authToken: String? = null
    /**
     * True only when the screen is opened through startForResult. In that case a successful login
     * returns the token to the caller instead of opening MainActivity.
     */
    private var isLoginForResult: Boolean = false

    override fun initLayout() {
        super.initStatusBar()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        setupToolbar(binding.statusBar?.toolbar)

        usernameInput = binding.usernameInput
        passwordInput = binding.passwordInput

        // Missing extra means false, which is what start and startSimple produce.
        isLoginForResult = intent.getBooleanExtra("api_login", false)

        // throttleFirst keeps the first tap and drops any other tap in the next second, so a
        // double tap cannot fire two login requests; bindToLifecycle ends the subscription with
        // the activity.
        binding.loginButton?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(this.bindToLifecycle())
            ?.subscribe {
                ensureTermsAccepted()
            }

        binding.forgetPasswordButton?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(this.bindToLifecycle())
            ?.subscribe {
                openForgotPassword()
            }

        binding.signInButton?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(this.bindToLifecycle())
            ?.subscribe {
                openRegistration()
            }

        // Opens the main screen with no login at all.
        binding.visitorButton?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(this.bindToLifecycle())
            ?.subscribe {
                openMainScreen()
            }

        binding.bocText?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(this.bindToLifecycle())
            ?.subscribe {
                startBocAuth()
            }

        AppUpgradeManager.instance.checkAppUpgrade(this)
    }

    // Listen for BOC auth results posted on the event bus
    override fun subscribeEvents() {
        // Work happens in doOnNext and subscribe() takes no handlers. Events with other codes, or
        // an onBocAuth event whose data is not a BocResponse, are dropped silently.
        RxBus.instance.observe(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnNext {
                when (it.code) {
                    EventCode.onBocAuth -> {
                        val data = it.data as? BocResponse
                        if (data != null) {
                            handleBocResponse(data)
                        }
                    }
                    else -> {}
                }
            }
            .subscribe()
    }

    // Show the terms first if they have not been agreed to yet, then log in either way
    private fun ensureTermsAccepted() {
        // Both callbacks go on to validateAndLogin and the Boolean result is never read, so a
        // refused or failed terms fetch still leads to a login attempt.
        val termManager = AppTermManager.instance
        if (!termManager.hasAgreed()) {
            termManager.fetchTerms(this, true, object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    validateAndLogin()
                }

                override fun onError(e: Throwable?) {
                    validateAndLogin()
                }
            })
        } else {
            validateAndLogin()
        }
    }


    // Check credentials and call login API
    private fun validateAndLogin() {
        usernameInput?.clearFocus()
        passwordInput?.clearFocus()

        // Trimming makes whitespace-only input blank; for example "   " as the username puts focus
        // back on the username field with the required message.
        val username = usernameInput?.text?.trim()
        val password = passwordInput?.text?.trim()

        when {
            // The username is checked first, so when both fields are empty only the username field
            // is flagged.
            username.isNullOrBlank() -> {
                usernameInput?.requestFocus()
                val message = getString(R.string.login_name_pass_required)
                showMessage(message, usernameInput)
            }

            password.isNullOrBlank() -> {
                passwordInput?.requestFocus()
                val message = getString(R.string.login_name_pass_required)
                showMessage(message, passwordInput)
            }

            else -> {
                // The trimmed text is sent, so "  bob " goes out as "bob".
                loginWithCredentials(username.toString(), password.toString())
            }
        }
    }

    //调用登录接口
    private fun loginWithCredentials(username: String, password: String) {
        // The dialog is dismissed in onSuccess, in onApiError, or when the stream is disposed;
        // doOnDispose sits upstream of the lifecycle compose, so it also runs when DESTROY
        // disposes the request.
        ProgressDialogHelper.show(this)
        // Resetting first stops a token left from an earlier attempt from pairing with this
        // attempt's result.
        authToken = null
        val api = ApiClient.createApi(LoginApi::class.java)
        api.login(username, password)
            .subscribeOn(Schedulers.io())
            .doOnDispose { ProgressDialogHelper.dismiss() }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A non-2xx response or a missing header emits "" instead of an error, and
                    // onSuccess turns that into the generic login_failed message.
                    val token = response.headers()["authorization"]
                    if (!token.isNullOrBlank()) {
                        authToken = token
                        api.verifyToken(token)
                    } else {
                        Observable.just("")
                    }
                } else {
                    Observable.just("")
                }
            }
            // The token check runs on the network thread too; only its answer comes to the main thread.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {

                override fun onSuccess(data: String) {
                    ProgressDialogHelper.dismiss()

                    // The user counts as logged in only if the verify call returned non-blank text
                    // and a header token was captured; either one missing gives the fallback
                    // message.
                    if (data.isNotBlank() && !authToken.isNullOrBlank()) {
                        onCredentialsVerified(data, authToken!!)
                    } else {
                        showError(null)
                    }
                }

                // Any server message is shown; if it is null or blank, showError shows
                // login_failed instead.
                override fun onApiError(errorCode: Int, error: ExceptionHandle.ApiException?) {
                    AppLogger.error(activityName, "doLogin error >> ", error)
                    ProgressDialogHelper.dismiss()

                    showError(error?.message)
                }
            })
    }

    //调用boc登录接口
    private fun loginWithBocToken(token: String) {
        ProgressDialogHelper.show(this)
        authToken = null
        val api = ApiClient.createApi(LoginApi::class.java)
        // Follows the same header-token-then-verify path as loginWithCredentials. Some status
        // codes are turned into ApiExceptions so that onApiError can choose a BOC-specific
        // message.
        api.bocLogin(token)
            .subscribeOn(Schedulers.io())
            .doOnDispose { ProgressDialogHelper.dismiss() }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .flatMap { response ->
                if (response.isSuccessful) {
                    val header = response.headers()["authorization"]
                    if (!header.isNullOrBlank()) {
                        authToken = header
                        api.verifyToken(header)
                    } else if (response.code() == 204) {
                        val exception = ExceptionHandle.ApiException(null, 204)
                        exception.setMessage(getString(R.string.boc_login_fail))
                        Observable.error<String>(exception)
                    } else {
                        Observable.just("")
                    }
                } else if (response.code() == 204) {
                    val exception = ExceptionHandle.ApiException(null, 204)
                    exception.setMessage(getString(R.string.boc_login_fail))
                    Observable.error<String>(exception)
                } else if (response.code() == 409) {
                    val exception = ExceptionHandle.ApiException(null, 409)
                    // For a 409, the JSON error body supplies the error code and message that
                    // onApiError maps to localized text. With no body, error keeps the status text and the
                    // code falls through to error?.message.
                    val errorBody: ResponseBody? = response.errorBody()
                    if (errorBody != null) {
                        // If the body is not valid JSON, fromJson throws inside flatMap, and the
                        // stream ends with that parse exception instead of the 409 ApiException.
                        val errorResponse: ExceptionHandle.ErrorResponse =
                            Gson().fromJson(errorBody.charStream(), ExceptionHandle.ErrorResponse::class.java)
                        exception.setError(errorResponse.getError())
                        exception.setMessage(errorResponse.getMessage())
                    }
                    Observable.error<String>(exception)
                } else {
                    Observable.just("")
                }
            }
            // The token check runs on the network thread too; only its answer comes to the main thread.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {

                override fun onSuccess(data: String) {
                    ProgressDialogHelper.dismiss()

                    if (data.isNotBlank() && !authToken.isNullOrBlank()) {
                        onCredentialsVerified(data, authToken!!)
                    } else {
                        showError(null)
                    }
                }

                override fun onApiError(errorCode: Int, error: ExceptionHandle.ApiException?) {
                    AppLogger.error(activityName, "doLogin error >> ", error)
                    ProgressDialogHelper.dismiss()

                    // For example, a 401 or 403 shows boc_account_invalid, whatever message the
                    // server sent.
                    when (errorCode) {
                        204 -> {
                            showError(getString(R.string.boc_login_fail))
                        }

                        401, 403 -> {
                            showError(getString(R.string.boc_account_invalid))
                        }

                        409 -> {
                            // Known server error codes from the 409 body map to their own
                            // localized strings. A blank or unknown code shows the server message.
                            val serverCode = error?.getError() ?: ""
                            // The elvis turns a null code into "", so this branch handles both a
                            // missing code and a blank one.
                            if (serverCode.isNullOrBlank()) {
                                showError(error?.message)
                            } else if (serverCode.equals("MACAO_MOBILE_FORMAT_ERROR")) {
                                showError(getString(R.string.boc_MACAO_MOBILE_FORMAT_ERROR))
                            } else if (serverCode.equals("ASSOCIATOR_AGE_ERROR")) {
                                showError(getString(R.string.boc_ASSOCIATOR_AGE_ERROR))
                            } else if (serverCode.equals("ASSOCIATOR_ENTITY_DUPLICATE")) {
                                showError(getString(R.string.boc_ASSOCIATOR_ENTITY_DUPLICATE))
                            } else if (serverCode.equals("NAME_NOT_EMPTY")) {
                                showError(getString(R.string.boc_NAME_NOT_EMPTY))
                            } else if (serverCode.equals("USERNAME_DUPLICATE")) {
                                showError(getString(R.string.boc_USERNAME_DUPLICAT))
                            } else {
                                showError(error?.message)
                            }
                        }

                        else -> {
                            showError(error?.message)
                        }
                    }
                }
            })
    }


    /**
     * Every message is anchored to the username field. A null or blank message, such as "", is
     * replaced with login_failed.
     */
    private fun showError(message: String?) {
        if (!message.isNullOrBlank()) {
            showMessage(message, usernameInput)
        } else {
            val fallback = getString(R.string.login_failed)
            showMessage(fallback, usernameInput)
        }
    }
    /*
    * Save credentials to the app & navigate user into the app
    * */
    private fun onCredentialsVerified(username: String, accessToken: String) {
        val userManager = UserManager.instance

        // If UserManager refuses the login, the generic error is shown and the screen stays open
        // with nothing passed on.
        val loggedIn = userManager.login(username, accessToken)
        if (!loggedIn) {
            showError(null)
            return
        }

        if (isLoginForResult) {
            val data = Intent()
            // The caller receives the token UserManager holds after login, not the accessToken
            // argument.
            data.putExtra("api_login_authToken", userManager.accessToken)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            openMainScreen()
        }
    }

    private fun startBocAuth() {
        BocManager.instance.startAuth(this)
    }

    private fun handleBocResponse(response: BocResponse) {
        // A failed response, missing data, or a null auth code ends here with no message to the
        // user.
        if (response.isSuccess) {
            val data = response.data
            if (data != null) {
                val authCode = data.getAuthCode()
                if (authCode != null) {
                    loginWithBocToken(authCode)
                }
            }
        }
    }

    private fun openForgotPassword() {
        AppIntentBuilder.openWebCode(this, WebCode.FORGOT_PASSWORD)
    }

    private fun openMainScreen() {
        MainActivity.start(this)
        // Finishing stops the back button from returning to the login screen.
        finish()
    }

    private fun openRegistration() {
        AppIntentBuilder.openWebCode(this, WebCode.USER_REG)
    }

    companion object {
        /**
         * CLEAR_TASK together with NEW_TASK removes the existing task, so this screen becomes the
         * only activity; any bundle given is copied into the intent extras.
         */
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        /**
         * Does nothing when activity is null. Otherwise it sets the api_login flag so the screen
         * finishes with RESULT_OK and the token extra after a successful login.
         */
        fun startForResult(activity: Activity?, requestCode: Int) {
            if (activity == null) return
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("api_login", true)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Adds no flags or extras, so the login screen opens on top of the current stack and,
         * after login, goes to MainActivity.
         */
        fun startSimple(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }
}

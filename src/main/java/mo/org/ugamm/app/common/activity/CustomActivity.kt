/*
 * Base activity for screens that lay content out behind a transparent status bar. Subclasses get
 * the window setup, a helper that sizes a spacer view to the bar's height, and one message method
 * that picks a Snackbar or a toast.
 */
package mo.org.ugamm.app.common.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.google.android.material.snackbar.Snackbar
import mo.org.ugamm.app.util.ToastUtils

/**
 * Base of the screens drawn under a transparent status bar: initStatusBar runs before
 * setContentView, setupStatusBar sizes the status-bar spacer of the layout, and subscribeEvents
 * runs once after the BaseActivity hooks.
 */
abstract class CustomActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so whatever BaseActivity sets up there is ready when
        // subclasses subscribe. It runs again on every recreation of the activity, such as a
        // rotation.
        subscribeEvents()
    }

    /**
     * Content is laid out behind a transparent status bar.
     */
    open fun initStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when the bars show or hide. The spacer sized by setupStatusBar then keeps
        // content clear of the bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Gives the spacer the height of the system status bar. A null view is ignored.
     */
    open fun setupStatusBar(statusBarView: View?) {
        // Also returns early when the view has no layout params.
        val layoutParams = statusBarView?.layoutParams ?: return
        layoutParams.height = getStatusBarHeight()
        // Setting the params back asks the view for a new layout, so the new height takes effect.
        statusBarView.layoutParams = layoutParams
    }

    /**
     * Subclasses subscribe to RxBus events here.
     */
    open fun subscribeEvents() {

    }

    /**
     * Null or blank messages show nothing; with an anchor view a Snackbar is used, otherwise a
     * toast.
     */
    open fun showMessage(message: String?, anchor: View? = null) {
        if (message.isNullOrBlank()) {
            return
        }
        if (anchor != null) {
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show()
        } else {
            ToastUtils.showToast(message)
        }
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the system has no such dimension, and the spacer then gets
        // height 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}

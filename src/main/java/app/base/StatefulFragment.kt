/*
 * Adds lazily inflated empty and loading overlays to a fragment's layout. Each overlay comes from
 * a ViewStub found in the root view on the first show call and is kept afterwards, because a stub
 * inflates only once. Hide calls only change visibility and do nothing before the first show.
 * Clicks on the empty overlay go to onEmptyClick.
 */
package app.base

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import app.res.DrawableRes
import app.res.IdRes
import util.ScreenUtils

abstract class StatefulFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {
    private var emptyView: View? = null
    private var loadingView: View? = null

    private var emptyTextView: AppCompatTextView? = null

    /**
     * Sets the given view's height to the status bar height, and throws if the fragment has no
     * context.
     */
    fun adjustHeight(view: View?) {
        val layoutParams = view?.layoutParams
        layoutParams?.height = ScreenUtils.getStatusBarHeight(context!!)
        view?.requestLayout()
    }

    open fun onEmptyClick() {
        // subclass override this method
    }

    /**
     * Shows the empty overlay with its layout's default text and the ic_empty icon.
     */
    open fun showEmptyDefault() {
        showEmptyMessage(null)
    }

    open fun showEmptyMessage(msg: String?) {
        showEmptyWithIcon(msg, DrawableRes.ic_empty)
    }

    open fun showEmptyWithIcon(msg: String?, icon: Int) {
        // If the layout has no stub, emptyView stays null and the call shows nothing.
        if (emptyView == null) {
            val emptyViewStub = findView<ViewStub>(IdRes.empty_view_stub)
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate()
                emptyTextView = emptyView?.findViewById<AppCompatTextView>(IdRes.empty_textview)
                val emptyClickView = emptyView?.findViewById<View>(IdRes.empty_view)
                emptyClickView?.visibility = View.VISIBLE
                emptyClickView?.setOnClickListener {
                    onEmptyClick()
                }
            }
        }

        if (emptyView != null) {
            // A null or empty message keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(msg)) {
                if (emptyTextView != null) {
                    emptyTextView?.let {
                        it.text = msg
                    }
                }
            }

            // An icon id of zero or less leaves the current image unchanged.
            if (icon > 0) {
                val iv_empty = emptyView?.findViewById<ImageView>(IdRes.iv_empty)
                if (iv_empty != null) {
                    iv_empty.setImageResource(icon)
                }
            }

            emptyView?.visibility = View.VISIBLE
        }
    }

    open fun showLoading() {
        if (loadingView == null) {
            val loadingViewStub = findView<ViewStub>(IdRes.loading_view_stub)
            if (loadingViewStub != null) {
                loadingView = loadingViewStub.inflate()
            }
        }

        if (loadingView != null) {
            loadingView?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Before the first showLoading there is no inflated view to hide.
     */
    open fun hideLoading() {
        if (loadingView == null) {
            return
        }

        loadingView?.let {
            it.visibility = View.GONE
        }
    }

    open fun hideEmpty() {
        if (emptyView == null) {
            return
        }

        emptyView?.let {
            it.visibility = View.GONE
        }
    }
}

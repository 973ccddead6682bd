/*
 * Base fragment that builds its content view through the subclass, keeps that view for lookups,
 * and runs onViewReady and then initViews once the view exists. The log tag becomes the concrete
 * class name during onCreateView. Messages go to a Snackbar when a view is given, or to a toast
 * otherwise.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import app.fragment.LayoutFragment
import app.log.AppLogger
import com.google.android.material.snackbar.Snackbar
import mo.org.ugamm.app.util.ToastUtils

abstract class BaseFragment(layoutResId: Int) : LayoutFragment(layoutResId) {
    private var rootView: View? = null
    private var tag = "BaseFragment"

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    abstract fun initViews()
    open fun onViewReady() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Until this runs, logTag still returns the default name.
        tag = this.javaClass.simpleName

        rootView = createContentView(inflater, container, savedInstanceState)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.info(tag, "onViewCreated >>>>>")
        onViewReady()
        initViews()
    }

    /**
     * Returns null before onCreateView has stored the root view.
     */
    open fun <T : View> findView(@IdRes viewId: Int): T? {
        return rootView?.findViewById(viewId)
    }

    val logTag: String
        get() = tag

    open fun showToast(msg: String?, view: View? = null) {
        // Null, empty or whitespace-only messages are dropped.
        if (msg.isNullOrBlank()) {
            return
        }
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
        } else {
            ToastUtils.showToast(msg)
        }
    }
}

/*
 * Base for activities that keeps font scale at 1.0 and runs a fixed setup order. After
 * super.onCreate it records the class name, then calls initLayout, initViews, initData and
 * initListeners in turn, so a subclass must set its content view in initLayout before views are
 * looked up. setupToolbarWithTitle installs a toolbar as the action bar with a back icon that
 * calls goBack.
 */
package mo.org.ugamm.app.common.activity

import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import mo.org.ugamm.app.R

abstract class BaseActivity : RxAppCompatActivity() {

    var activityName: String = "BaseActivity"

    private val resetFontScale: Boolean = true

    abstract fun initLayout()
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Resets fontScale in the configuration and pushes it to the resources, so the system font
        // size setting does not enlarge text. Subclasses can override shouldResetFontScale to keep
        // it, and once fontScale is 1.0 the check skips the update.
        if (shouldResetFontScale() && resources.configuration.fontScale != 1.0f) {
            val newConfig = resources.configuration
            newConfig.fontScale = 1.0f
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    open fun shouldResetFontScale(): Boolean {
        return resetFontScale
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityName = javaClass.simpleName
        initLayout()
        initViews()
        initData()
        initListeners()
    }

    open fun initViews() {

    }

    open fun initData() {

    }

    open fun initListeners() {

    }

    open fun goBack() {
        finish()
    }

    fun setupToolbar(toolbar: Toolbar?) {
        setupToolbarWithTitle(toolbar, null)
    }

    fun setupToolbarWithTitle(toolbar: Toolbar?, titleStr: String?) {
        if (toolbar != null) {
            // Clears the action bar title; the text goes into the toolbar_title view instead, and
            // a null or blank title leaves that view as it is.
            toolbar.title = ""
            setSupportActionBar(toolbar)
        }
        if (titleStr != null && !titleStr.isBlank()) {
            toolbar?.findViewById<AppCompatTextView>(R.id.toolbar_title)?.apply {
                text = titleStr
            }
        }
        toolbar?.setNavigationIcon(R.drawable.ic_back_24dp)
        toolbar?.setNavigationOnClickListener { goBack() }
    }
}

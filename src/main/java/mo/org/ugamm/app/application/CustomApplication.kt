/*
 * Application class that publishes itself as a process-wide singleton, starts shared components
 * and tracks foreground state. onCreate first runs the base tracker setup, then stores the
 * instance through LateInitDelegate, then calls initComponents. requireInstance and context
 * therefore throw IllegalStateException if they are read earlier. AppLifecycleObserver writes the
 * foreground flag through setForeground.
 */
package mo.org.ugamm.app.application

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import app.log.AppLogger
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.boc.BocManager
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.push.PushServiceManager

class CustomApplication : BaseApplication(),
    LifecycleOwner {

    companion object InstanceHolder {
        private val instanceDelegate = LateInitDelegate<CustomApplication>()
        private var instance: CustomApplication by instanceDelegate
        fun requireInstance(): CustomApplication = instance
        val context: Context
            get() = instance
        fun setForeground(application: CustomApplication, foreground: Boolean){
            application.foreground = foreground
        }
    }
    private fun initComponents() {
        // Components start in this order, and the database and managers receive this application
        // as their context.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        AppLogger.init()
        AppDataBase.initialize(this@CustomApplication)
        BocManager.instance.init(this@CustomApplication)
        PushServiceManager.instance.init(this@CustomApplication)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    private var foreground = false

    /**
     * The lifecycle is the process-wide one, not tied to any single activity.
     */
    override fun getLifecycle(): Lifecycle {
        return ProcessLifecycleOwner.get().lifecycle
    }

    fun isTestMode(): Boolean {
        return false
    }

    /**
     * Allows exactly one assignment: reading before it throws, and a second set throws too.
     */
    class LateInitDelegate<T> : ReadWriteProperty<Any?, T> {
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return this.value ?: throw IllegalStateException("application not initialized")
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            if (this.value != null) throw IllegalStateException("application already initialized")
            this.value = value
        }

    }

    /**
     * Starts MainActivity when logged in and LoginActivity otherwise, before exitApp finishes all
     * tracked activities and kills the process. It always returns true.
     */
    fun restartApp(): Boolean {
        if (UserManager.instance.isLoggedIn())
            MainActivity.start(this)
        else LoginActivity.start(this)
        super.exitApp()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Set after super.onCreate, so the activity tracker is already registered, and before
        // initComponents runs.
        instance = this
        initComponents()
    }
}

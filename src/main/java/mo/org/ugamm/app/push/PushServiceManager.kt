/*
 * Holds the single app-wide entry point for starting the push library, created lazily on first
 * access of instance.
 */
package mo.org.ugamm.app.push

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

class PushServiceManager private constructor() {
    val tag: String  = PushServiceManager::class.java.simpleName


    fun init(applicationContext: Context) {
        JPushInterface.init(applicationContext)
        // Collection authorization is granted right after init, every time init is called.
        JCollectionAuth.setAuth(applicationContext, true)
    }

    companion object {
        /**
         * Lazy creation means the manager exists only once something first reads instance.
         */
        val instance: PushServiceManager by lazy {
            PushServiceManager()
        }
    }
}

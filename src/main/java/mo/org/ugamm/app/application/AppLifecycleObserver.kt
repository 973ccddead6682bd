/*
 * Watches the process lifecycle. onStart and onStop mark the app as foreground or background on
 * CustomApplication, then post the matching RxBus event. The flag is set before posting, so
 * subscribers that read it when the event arrives see the new state.
 */
package mo.org.ugamm.app.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.log.AppLogger
import app.event.BusEvent
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.component.rxbus.RxBus

class AppLifecycleObserver : DefaultLifecycleObserver{
    override fun onStart(owner: LifecycleOwner) {
        AppLogger.warn("ActivityLifecycle", "onAppForegrounded")
        CustomApplication.setForeground(CustomApplication.InstanceHolder.requireInstance(),true)
        RxBus.instance.post(BusEvent(EventCode.onAppForegrounded))
    }
    override fun onStop(owner: LifecycleOwner) {
        AppLogger.warn("ActivityLifecycle", "onAppBackgrounded")
        CustomApplication.setForeground(CustomApplication.InstanceHolder.requireInstance(),false)
        RxBus.instance.post(BusEvent(EventCode.onAppBackgrounded))
    }
}

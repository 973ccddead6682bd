/*
 * Loads the membership list page into the inherited web view and reloads it when a bus event asks.
 * initViews, called from onFirstVisible, loads the list and subscribes to events. reload falls
 * back to loading the list while no URL is set.
 */
package app.clockin

import app.event.BusEvent
import app.web.WebUrls
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.log.AppLogger
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.component.rxbus.RxBus

class ServiceFragment : WebViewFragment() {

    override fun onFirstVisible() {
        AppLogger.info(logTag, " >>>>> load ServiceFragment >>>>>")
        initViews()
    }

    override fun reload() {
        val url = url
        // With no URL yet, the list is loaded afresh instead of reloading an empty page.
        if (!url.isNullOrBlank()) {
            super.reload()
        } else {
            loadMembershipList()
        }

    }

    fun subscribeEvents() {
        // Only the membership update code triggers a reload; other codes are ignored until DESTROY
        // ends the subscription.
        RxBus.instance.observe(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext { event ->
                when (event.code) {
                    EventCode.onUpdateAppWeb_MEMBER_SHIP -> {
                        loadMembershipList()
                    }
                    else -> {}
                }
            }
            .subscribe()
    }

    fun loadMembershipList() {
        val url = WebUrls.getUrl(AppWebManager.instance, WebCode.MEMBER_SHIP_LIST)
        // When AppWebManager yields no URL for this code, the error view is shown instead.
        if (!url.isNullOrBlank()) {
            super.loadUrl(url)
        } else {
            super.showErrorView()
        }
    }

    override fun initViews() {
        AppLogger.info(logTag, " >>>>> init ServiceFragment >>>>>")

        super.initViews()
        loadMembershipList()

        subscribeEvents()
    }

}

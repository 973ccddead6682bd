package app.event

import mo.org.ugamm.app.common.event.EventCode

/**
 * One message on RxBus: what happened (code) and what travels with it (data), for example a
 * BocResponse with onBocAuth or the notification extras Bundle with onPushEvent.
 */
class BusEvent(val code: EventCode, val data: Any? = null)

/*
 * Resolves a web-page code to its stored urlCn, giving null when findWebInfo returns nothing;
 * WebUrls.getUrl offers the same lookup as a plain call.
 */
package app.web

import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode

/**
 * URL of the web page for code, null when no page is stored for it.
 */
fun AppWebManager.getUrl(code: WebCode): String? {
    return findWebInfo(code)?.urlCn
}

object WebUrls {
    fun getUrl(manager: AppWebManager, code: WebCode): String? = manager.getUrl(code)
}

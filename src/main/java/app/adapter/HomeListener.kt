/*
 * Receives every tap on the home list. Login and header actions take no data, while mini-app, ad
 * and project taps pass the tapped item.
 */
package app.adapter

import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.app.data.domain.ProjectInfo

interface HomeListener {
    fun onQrCodeClick()

    fun onRegisterClick()

    fun onScanClick()

    fun onPointClick()

    fun onMiniAppClick(it: MiniAppInfo?)

    fun onLoginClick()

    fun onNewsClick()

    fun onAdClick(it: Advertisement?)

    fun onAvatarClick()

    fun onProjectClick(info: ProjectInfo)
}

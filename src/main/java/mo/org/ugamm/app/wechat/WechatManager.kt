/*
 * Wraps the WeChat Open SDK's IWXAPI to share text, images, web pages and videos to a chat session
 * or the timeline. Each share method builds a WXMediaMessage and a SendMessageToWX.Req, then calls
 * getOrCreateApi last. That call creates the api on first use, and the request is not sent if the
 * api is null. getInstance hands out the single instance, and the synchronized getter guards its
 * api field. Web page and video shares attach an optional 100x100 PNG thumbnail built by
 * toPngBytes.
 */
package mo.org.ugamm.app.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import mo.org.ugamm.app.application.CustomApplication
import java.io.ByteArrayOutputStream

class WechatManager private constructor() {
    /**
     * Null until getOrCreateApi first runs initApi. After that, the same object is reused for
     * every share.
     */
    private var api: IWXAPI? = null
    private val appId = "YOUR_WECHAT_APP_ID"
    /**
     * Edge length in pixels of the square thumbnails.
     */
    private val thumbSize = 100

    /**
     * Registers the app id at once and again on every ACTION_REFRESH_WXAPP broadcast, so the
     * registration is renewed whenever WeChat sends that refresh. The receiver is registered on
     * the application instance.
     */
    private fun initApi() {
        api = WXAPIFactory.createWXAPI(CustomApplication.requireInstance(), appId, false)
        api?.registerApp(appId)

        CustomApplication.requireInstance()?.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                api?.registerApp(appId)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * Synchronized so two threads calling at once do not both run initApi and register two
     * receivers.
     */
    @Synchronized
    fun getOrCreateApi(): IWXAPI? {
        if (api == null) {
            initApi()
        }
        return api
    }

    fun shareText(text: String, scene: Int) {
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text

        val req = SendMessageToWX.Req()
        req.transaction = createTransaction("txt")
        req.message = msg
        // Any scene value other than WXSceneSession goes to the timeline, so an unknown value
        // never reaches the SDK.
        req.scene = if (scene == WXSceneSession) WXSceneSession else WXSceneTimeline

        getOrCreateApi()?.sendReq(req)
    }

    fun shareImage(description: String, bmp: Bitmap?, scene: Int) {
        // The bitmap goes into WXImageObject as given, even when null, and no thumbnail data is
        // set on the message.
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
            this.description = description
        }

        val req = SendMessageToWX.Req().apply {
            transaction = createTransaction("img")
            message = msg
            this.scene = if (scene == WXSceneSession) WXSceneSession else WXSceneTimeline
        }

        getOrCreateApi()?.sendReq(req)
    }

    fun shareWebpage(title: String, description: String, pageUrl: String, thumb: Bitmap?, scene: Int) {
        val webpage = WXWebpageObject().apply {
            webpageUrl = pageUrl
        }
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            this.description = description
        }

        thumb?.let {
            // The thumbnail is forced to 100x100 whatever the source's aspect ratio. The caller's
            // bitmap stays the caller's: only a scaled copy is recycled.
            val thumbBmp = Bitmap.createScaledBitmap(it, thumbSize, thumbSize, true)
            // createScaledBitmap can return the source itself when no scaling is needed. The
            // identity check then keeps the caller's bitmap from being recycled.
            msg.thumbData = toPngBytes(thumbBmp, thumbBmp !== it)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = createTransaction("webpage")
            message = msg
            this.scene = if (scene == WXSceneSession) WXSceneSession else WXSceneTimeline
        }

        getOrCreateApi()?.sendReq(req)
    }

    fun shareVideo(title: String, description: String, videoUrl: String, thumb: Bitmap?, scene: Int) {
        val videoObj = WXVideoObject().apply {
            this.videoUrl = videoUrl
        }
        val msg = WXMediaMessage(videoObj).apply {
            this.title = title
            this.description = description
        }

        // Same thumbnail handling as shareWebpage: a forced 100x100 PNG, recycling only a scaled
        // copy.
        thumb?.let {
            val thumbBmp = Bitmap.createScaledBitmap(it, thumbSize, thumbSize, true)
            msg.thumbData = toPngBytes(thumbBmp, thumbBmp !== it)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = createTransaction("video")
            message = msg
            this.scene = if (scene == WXSceneSession) WXSceneSession else WXSceneTimeline
        }

        getOrCreateApi()?.sendReq(req)
    }

    // === Utilities ===
    fun toPngBytes(bmp: Bitmap, recycle: Boolean): ByteArray {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
        if (recycle) bmp.recycle()
        return baos.toByteArray().also {
            try {
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The transaction id is the type prefix followed by the current time in milliseconds, for
     * example "img" followed by the clock value.
     */
    private fun createTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    // === Singleton Holder ===
    companion object {
        /**
         * lazy uses its default synchronized mode, so the private constructor runs only once, even
         * when getInstance is called concurrently.
         */
        private val instance: Lazy<WechatManager> = lazy { WechatManager() }
        fun getInstance(): WechatManager = instance.value
    }
}

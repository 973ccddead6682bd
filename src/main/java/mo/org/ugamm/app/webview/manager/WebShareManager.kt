/*
 * Prepares shares for WechatManager from web content, fetching any image or thumbnail with Glide
 * first. Each image-bearing method shows ProgressDialogHelper and loads the URL as a Bitmap. In
 * both the success and failure callbacks it dismisses the dialog, then launches a GlobalScope
 * coroutine on Dispatchers.IO that calls the matching WechatManager method. A failed load still
 * shares, passing null instead of the bitmap.
 */
package mo.org.ugamm.app.webview.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.dialog.ProgressDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.wechat.WechatManager

class WebShareManager private constructor() {
    companion object {
        /**
         * Lazy delegation creates the single instance on first access; with the private
         * constructor this is the only way to obtain one.
         */
        val instance: WebShareManager by lazy { WebShareManager() }
    }

    /**
     * Unlike the page and video shares, there is no blank check on imageUrl, so Glide is always
     * asked to load it and the dialog is always shown.
     */
    fun shareImage(context: Context, description: String, imageUrl: String, scene: Int) {
        ProgressDialogHelper.show(context)
        Glide.with(context).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ProgressDialogHelper.dismiss()
                // The WechatManager call runs on an IO thread rather than the Glide callback
                // thread, and it is not tied to any lifecycle, so it proceeds even if context goes
                // away.
                GlobalScope.launch(Dispatchers.IO) {
                    WechatManager.getInstance().shareImage(description, resource, scene)
                }
            }

            // On failure the share still happens, with a null bitmap, leaving WechatManager to
            // deal with the missing image.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                ProgressDialogHelper.dismiss()
                GlobalScope.launch(Dispatchers.IO) {
                    WechatManager.getInstance().shareImage(description, null, scene)
                }
            }
        })
    }

    fun sharePage(
        context: Context,
        title: String,
        description: String,
        webUrl: String,
        thumbUrl: String,
        scene: Int
    ) {
        // A blank thumbUrl, such as "" or "   ", skips both the progress dialog and Glide and
        // shares at once with a null thumbnail.
        if (thumbUrl.isBlank()) {
            GlobalScope.launch(Dispatchers.IO) {
                WechatManager.getInstance().shareWebpage(title, description, webUrl, null, scene)
            }
        } else {
            ProgressDialogHelper.show(context)
            Glide.with(context).asBitmap().load(thumbUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ProgressDialogHelper.dismiss()
                    GlobalScope.launch(Dispatchers.IO) {
                        WechatManager.getInstance().shareWebpage(title, description, webUrl, resource, scene)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    ProgressDialogHelper.dismiss()
                    GlobalScope.launch(Dispatchers.IO) {
                        WechatManager.getInstance().shareWebpage(title, description, webUrl, null, scene)
                    }
                }
            })
        }
    }

    /**
     * Text needs no download, so it goes straight to the IO coroutine without a progress dialog.
     */
    fun shareText(text: String, scene: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            WechatManager.getInstance().shareText(text, scene)
        }
    }

    fun shareVideo(
        context: Context,
        title: String,
        description: String,
        videoUrl: String,
        thumbUrl: String,
        scene: Int
    ) {
        // Same flow as sharePage: a blank thumbUrl shares at once without a thumbnail; otherwise
        // the thumbnail is loaded first, and a load failure falls back to null.
        if (thumbUrl.isBlank()) {
            GlobalScope.launch(Dispatchers.IO) {
                WechatManager.getInstance().shareVideo(title, description, videoUrl, null, scene)
            }
        } else {
            ProgressDialogHelper.show(context)
            Glide.with(context).asBitmap().load(thumbUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ProgressDialogHelper.dismiss()
                    GlobalScope.launch(Dispatchers.IO) {
                        WechatManager.getInstance().shareVideo(title, description, videoUrl, resource, scene)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    ProgressDialogHelper.dismiss()
                    GlobalScope.launch(Dispatchers.IO) {
                        WechatManager.getInstance().shareVideo(title, description, videoUrl, null, scene)
                    }
                }
            })
        }
    }
}

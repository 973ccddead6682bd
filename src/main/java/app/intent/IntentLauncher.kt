/*
 * Turns a URI into an activity launch. openUri picks a handler by the URI's text prefix, testing
 * the branches in order so the first match wins, and hands off to the dial, mail, store and view
 * helpers. Each helper sets FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start them. Most
 * helpers catch failures and return false instead of throwing; openStorePage swallows them
 * silently.
 */
package app.intent

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale

object IntentLauncher {

    /**
     * Starts the dialer with uri filled in and returns false if the start throws, for example when
     * no activity handles the intent.
     */
    fun dial(context: Context, uri: Uri?): Boolean {
        return try {
            Intent(Intent.ACTION_DIAL)
                .apply { data = uri }
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                .run { context.startActivity(this) }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Opens [uri] with a matching app. Links starting with "http://" or "https://"
     * are not handled here and return false.
     */
    fun openUri(context: Context, uri: Uri?): Boolean {

        uri ?: return false

        val uriString = uri.toString()

        return when {

            uriString.lowercase().let { it.startsWith("http://") || it.startsWith("https://") } -> {
                return false
            }
            // The tel: and mailto: branches report false when no app could take the intent.
            uriString.startsWith("tel:") -> {
                dial(context, uri)
            }
            uriString.startsWith("mailto:") -> {
                sendEmail(context, uri)
            }
            // Reports true whatever openStoreApp manages to start.
            isStoreUrl(uriString) -> {
                openStoreApp(context, uriString)
                true
            }
            // The intent is parsed from the URI text. It is made browsable and its component is
            // cleared, so it resolves only by action, data and category. Failures return false.
            uriString.startsWith("cubocmmobilebankbocpay://") ||
                    uriString.startsWith("bocmmobilebankbocpay://") -> {

                try {
                    context.startActivity(Intent
                        .parseUri(uriString, Intent.URI_INTENT_SCHEME)
                        .apply { addCategory(Intent.CATEGORY_BROWSABLE) }
                        .apply { component = null })
                    true
                } catch (e: Exception) {
                    false
                }
            }
            // These prefixes report true even when startView fails, unlike the else branch, which
            // returns startView's result.
            uriString.startsWith("amapuri:") ||
                    uriString.startsWith("qqmap:") ||
                    uriString.startsWith("wechat:") ||
                    uriString.startsWith("weixin://") ||
                    uriString.startsWith("alipay:") ||
                    uriString.startsWith("alipays://") ||
                    uriString.startsWith("alipayshare://") ||
                    uriString.startsWith("mpay:") -> {
                startView(context, uri)
                true
            }
            else -> {
                startView(context, uri)
            }
        }

    }

    fun isStoreUrl(url: String): Boolean {
        val urlLowercase = url.lowercase(Locale.getDefault())
        return urlLowercase.startsWith("market") ||
                urlLowercase.contains("play.google.com/store/apps/details")
    }

    /**
     *
     * Opens the store url in the Google Play store app, if it can handle it
     * @param storeUrl store url in format like: "market://details?id=xxx"
     */
    fun openStorePage(context: Context, storeUrl: String?) {
        // Pins the VIEW intent to the resolving activity from package com.android.vending. If that
        // package is not among the resolvers, nothing starts and no error is reported.
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
            val activities = context.packageManager.queryIntentActivities(marketIntent, 0)
            for (resInfo in activities) {
                val packageName = resInfo.activityInfo.applicationInfo.packageName
                if (packageName.equals("com.android.vending")) {
                    val component = ComponentName(
                        resInfo.activityInfo.applicationInfo.packageName,
                        resInfo.activityInfo.name
                    )
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    marketIntent.component = component
                    context.startActivity(marketIntent)
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    fun openStoreApp(context: Context, storeUrl: String?) {
        if (isStoreUrl(storeUrl!!)) {
            val packageName = Uri.parse(storeUrl).getQueryParameter("id");
            if (!packageName.isNullOrEmpty()) {
                val intent =
                    context.packageManager.getLaunchIntentForPackage(packageName) ?: return openStorePage(
                        context,
                        "market://details?id=$packageName"
                    );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent);
            }

        }
    }

    /**
     * ACTION_SENDTO with a mailto: data URI opens an email composer, and the stack trace is
     * printed on failure.
     */
    fun sendEmail(context: Context, uri: Uri?): Boolean {
        return try {
            Intent(Intent.ACTION_SENDTO)
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                .apply { data = uri }
                .run(context::startActivity)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun startView(context: Context, uri: Uri): Boolean {

        return try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, uri)
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun openWebUrl(context: Context, url: String): Boolean {
        val lowerCaseUrl = url.lowercase(Locale.getDefault())
        val lowerCaseUrlWithProtocol = if (lowerCaseUrl.startsWith("http://") ||
            lowerCaseUrl.startsWith("https://")
        )
            url
        else
            "http://$url";
        return startView(context, Uri.parse(lowerCaseUrlWithProtocol))
    }

}

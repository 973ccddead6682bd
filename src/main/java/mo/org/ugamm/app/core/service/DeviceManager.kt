/*
 * Collects device facts for callers and clears the device-side data when local data is wiped.
 * loadSystemInfo and fetchWifiInfo answer through a TaskListener with a Task holding either a map
 * or the exception, and they call the listener synchronously on the caller's thread. System facts
 * are read once and cached in a volatile field until reset or resetLocal clears it. fetchStatus
 * instead returns an Observable that checks connectivity when it is subscribed.
 */
package mo.org.ugamm.app.core.service

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebStorage
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Locale
import mo.org.ugamm.app.application.CustomApplication

/**
 * Device facts for the web pages (system and wifi info) and the device-side part of clearing local
 * data. System info is read once and kept until reset().
 */
class DeviceManager private constructor() {

    companion object {
        /**
         * by lazy is synchronized by default, so every thread gets the same single instance.
         */
        val instance: DeviceManager by lazy { DeviceManager() }
    }

    /**
     * Volatile makes a cache written by one thread visible to the next caller on another thread.
     */
    @Volatile
    private var systemInfo: Map<String, Any?>? = null

    /**
     * Answers with the device, system, app and screen facts.
     */
    fun loadSystemInfo(listener: TaskListener<Task<Map<String, Any?>>>) {
        val context = CustomApplication.requireInstance()
        val task = try {
            // Only a successful read is cached. If readSystemInfo throws, systemInfo stays null
            // and the next call tries again.
            val info = systemInfo ?: readSystemInfo(context).also { systemInfo = it }
            Task(true, info)
        } catch (e: Exception) {
            Task<Map<String, Any?>>(false, null, e)
        }
        listener.onComplete(task)
    }

    /**
     * Answers with the current wifi connection; fails when wifi is off. The caller holds the
     * location permission that names the network.
     */
    @SuppressLint("MissingPermission")
    fun fetchWifiInfo(listener: TaskListener<Task<Map<String, Any?>>>) {
        val context = CustomApplication.requireInstance()
        val task = try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Wifi being off gives a failed task with IllegalStateException instead of a map of
            // nulls.
            if (!wifiManager.isWifiEnabled) {
                Task<Map<String, Any?>>(false, null, IllegalStateException("Wifi is disabled"))
            } else {
                @Suppress("DEPRECATION")
                val connection = wifiManager.connectionInfo
                // The system reports SSID wrapped in double quotes when it is readable text, for
                // example "Home". removeSurrounding strips the quotes and leaves an unquoted value
                // unchanged.
                Task<Map<String, Any?>>(
                    true, mapOf(
                        "SSID" to connection?.ssid?.removeSurrounding("\""),
                        "BSSID" to connection?.bssid,
                        "signalStrength" to connection?.rssi,
                        "frequency" to connection?.frequency
                    )
                )
            }
        } catch (e: Exception) {
            Task<Map<String, Any?>>(false, null, e)
        }
        listener.onComplete(task)
    }

    /**
     * Emits whether the device has a connected network.
     */
    fun fetchStatus(context: Context): Observable<Boolean> {
        val appContext = context.applicationContext
        return Observable.fromCallable {
            // fromCallable runs the check on whichever thread subscribes, because no scheduler is
            // set here. When there is no active network the result is false.
            val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            connectivity.activeNetworkInfo?.isConnected == true
        }
    }

    /**
     * Forgets the facts read so far.
     */
    fun reset() {
        systemInfo = null
    }

    /**
     * Forgets the facts read so far and deletes the app's cache files (downloads, image and web
     * caches), internal and external.
     */
    fun resetLocal() {
        reset()
        val context = CustomApplication.requireInstance()
        clearDir(context.cacheDir)
        // externalCacheDir is null when external storage is unavailable, and then only the
        // internal cache is cleared.
        context.externalCacheDir?.let { clearDir(it) }
    }

    /**
     * Drops what ties the web pages to this device: their cookies and stored web data.
     */
    fun unbind(context: Context) {
        val cookieManager = CookieManager.getInstance()
        // With a null callback the removal finishes asynchronously without a report, and flush
        // writes the cookie store to disk.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        WebStorage.getInstance().deleteAllData()
    }

    private fun clearDir(dir: File?) {
        // Deletes each child but keeps the directory itself. A null dir or a null listing deletes
        // nothing.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun readSystemInfo(context: Context): Map<String, Any?> {
        val metrics = context.resources.displayMetrics
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Screen width and height are in pixels, and pixelRatio is the display density, for
        // example 2.75 where 1 dp is 2.75 px.
        return mapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "system" to "Android",
            "version" to Build.VERSION.RELEASE,
            "sdkInt" to Build.VERSION.SDK_INT,
            "language" to Locale.getDefault().toLanguageTag(),
            "appVersion" to packageInfo.versionName,
            "screenWidth" to metrics.widthPixels,
            "screenHeight" to metrics.heightPixels,
            "pixelRatio" to metrics.density
        )
    }
}

package mo.org.ugamm.app.webview.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import app.json.JsonMap
import java.lang.ref.WeakReference
import mo.org.ugamm.app.R
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.app.webview.api.JavaScriptError
import permission.PermissionRequester
import pub.devrel.easypermissions.EasyPermissions

/**
 * Answers a page's getCurrentPosition: asks for the location permission, then for location to be
 * switched on, then takes one fix and sends it to the page as the event named by the call's
 * "handlerId" ({latitude, longitude, accuracy, altitude, timestamp}, or {code, message} on failure).
 */
class LocationHelper private constructor() {

    companion object {
        private const val PERMISSION_REQUEST_CODE = 204
        private const val SETTINGS_REQUEST_CODE = 205

        private val holder by lazy { LocationHelper() }

        fun getInstance(): LocationHelper = holder
    }

    private var activityRef: WeakReference<WebViewActivity>? = null
    private var handlerId: String? = null
    private var locationManager: LocationManager? = null

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            stopUpdates()
            send(
                mapOf(
                    "latitude" to location.latitude,
                    "longitude" to location.longitude,
                    "accuracy" to location.accuracy,
                    "altitude" to location.altitude,
                    "timestamp" to location.time
                )
            )
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    fun fetchPosition(activity: WebViewActivity, params: JsonMap) {
        stopUpdates()
        activityRef = WeakReference(activity)
        handlerId = params.getString("handlerId")
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestFix()
        } else {
            EasyPermissions.requestPermissions(
                activity,
                activity.getString(R.string.permission_fine_location_info),
                PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = activityRef?.get() ?: return
        if (requestCode == PERMISSION_REQUEST_CODE) {
            PermissionRequester.dispatchResult(requestCode, grantResults, callback)
        }
    }

    fun onGranted(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestFix()
        }
    }

    fun onDenied(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            sendError("Location permission denied")
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != SETTINGS_REQUEST_CODE) return
        val activity = activityRef?.get() ?: return
        if (enabledProvider(activity) != null) {
            requestFix()
        } else {
            sendError("Location is disabled")
        }
    }

    fun release() {
        stopUpdates()
        activityRef = null
        handlerId = null
    }

    @SuppressLint("MissingPermission")
    private fun requestFix() {
        val activity = activityRef?.get() ?: return
        val provider = enabledProvider(activity)
        if (provider == null) {
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE)
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
    }

    private fun enabledProvider(context: Context): String? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
    }

    private fun stopUpdates() {
        locationManager?.removeUpdates(listener)
        locationManager = null
    }

    private fun sendError(message: String) {
        send(mapOf("code" to JavaScriptError.FAILURE.name, "message" to message))
    }

    private fun send(data: Any) {
        activityRef?.get()?.sendWebEvent(handlerId, data)
    }
}

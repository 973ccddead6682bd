/*
 * Keeps the logged-in user's profile and access token in memory, backed by PreferenceKeys so a
 * session survives restarts. The lazy singleton restores the stored profile when it is
 * constructed. login and updateProfile parse JSON with Gson, keep the raw string in jsonData,
 * reject profiles that fail isValid, and then persist and post an RxBus event. logout clears
 * memory and preferences, posts onAppLogout, and then resets membership, project-session and
 * device data. hasAuthCode checks codes added at runtime before the ones in the profile.
 */
package mo.org.ugamm.app.account

import app.event.BusEvent
import app.pref.PreferenceKeys
import app.push.registerRegistrationId
import mo.org.ugamm.app.account.model.UserProfile
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.core.service.DeviceManager
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.ApplicantDataManager
import mo.org.ugamm.app.push.PushServiceManager
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.component.rxbus.RxBus

/**
 * Holds currently logged-in user profile
 */
class UserManager {
    var profile: UserProfile? = null

    /**
     * While the field is null, the getter reloads it from the stored active token, so a restarted
     * app gets its token back without login being called.
     */
    var accessToken: String? = null
        get() {
            if (field == null) {
                field = PreferenceKeys.activeToken.getValue()
            }
            return field
        }
        private set

    /**
     * Codes added at runtime are kept only in memory and are never written to preferences.
     */
    private val authCodes = arrayListOf<String>()

    companion object {
        val instance: UserManager by lazy {
            UserManager()
        }
    }

    init {
        // Runs once, when the lazy instance is first created, so isLoggedIn reflects the saved
        // profile from the start.
        restoreSession()
    }

    fun addAuthCode(authCode: String) {
        authCodes.add(authCode)
    }

    fun registerPushService() {
        PushServiceManager.instance.registerRegistrationId()
    }

    fun clearLocalData() {
        AppDataManager.instance.clearMemberShips()
        ApplicantDataManager.instance.clearProjectSessions()
        DeviceManager.instance.reset()
    }

    /**
     * Try to restore user session information when app start
     */
    fun restoreSession() {
        val profile = PreferenceKeys.activeProfile.getValue()

        // A missing or blank stored profile leaves profile as it is, which is null on first
        // construction.
        if (!profile.isNullOrBlank()) {
            val data = JsonUtils.getGson().fromJson(profile, UserProfile::class.java)
            // 保存原始 JSON 數據在本地數據
            data.jsonData = profile

            // A stored profile without a username is dropped from memory and from preferences, so
            // it is not parsed again on the next start.
            if (!data.isValid) {
                this.profile = null
                PreferenceKeys.activeProfile.remove()
            } else {
                this.profile = data
            }
        }
    }

    fun isLoggedIn(): Boolean {
        return profile != null
    }

    fun login(userProfileJson: String?, accessToken: String?): Boolean {
        // If either value is missing, the method returns false before any state changes.
        if (userProfileJson.isNullOrBlank() || accessToken.isNullOrBlank()) {
            return false
        }

        val profile = JsonUtils.getGson().fromJson(userProfileJson, UserProfile::class.java)
        // 保存原始 JSON 數據在本地數據
        profile.jsonData = userProfileJson

        // An invalid profile returns false with nothing saved, so any earlier session stays in
        // place.
        if (!profile.isValid) {
            return false
        }

        // Save current logged-in user data
        this.profile  = profile
        this.accessToken = accessToken

        // 保存活躍用戶連線資料到首選項
        // Saved before onAppLogin is posted, so subscribers read the same session that a restart
        // would restore.
        PreferenceKeys.activeToken.setValue(accessToken)
        PreferenceKeys.activeProfile.setValue(userProfileJson)

        RxBus.instance.post(BusEvent(EventCode.onAppLogin))
        // Push registration runs after the login event, once profile and token are already set.
        registerPushService()

        return true
    }

    fun logout() {
        this.profile = null
        // The getter rereads activeToken whenever this field is null, so what the next read
        // returns depends on the removal below.
        this.accessToken = null

        PreferenceKeys.activeToken.remove()
        PreferenceKeys.activeProfile.remove()

        // Notify event of logout
        RxBus.instance.post(BusEvent(EventCode.onAppLogout))
        // The logout event is posted before memberships, project sessions and device state are
        // reset.
        clearLocalData()
    }

    fun updateProfile(userProfileJson: String) {
        val profile = JsonUtils.getGson().fromJson(userProfileJson, UserProfile::class.java)
        // 保存原始 JSON 數據在本地數據
        profile.jsonData = userProfileJson

        // An invalid profile is ignored: no state, preference or event changes. This method never
        // touches the access token.
        if (!profile.isValid) return

        // Save current logged-in user data
        this.profile = profile

        // 保存活躍用戶連線資料到首選項
        PreferenceKeys.activeProfile.setValue(userProfileJson)

        RxBus.instance.post(BusEvent(EventCode.onUpdateUserProfile))
    }

    /**
     * Example: after addAuthCode("A"), hasAuthCode("A") is true even if the profile lacks "A". A
     * null or blank code returns true even when no one is logged in.
     */
    fun hasAuthCode(authCode: String?): Boolean {
        // Empty auth code specify that all user can access
        if (authCode.isNullOrBlank())
            return true

        if (authCodes.contains(authCode))
            return true

        // Read authCode value from local object
        return profile?.hasAuthCode(authCode) ?: false
    }
}

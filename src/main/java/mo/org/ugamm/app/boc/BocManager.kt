/*
 * Starts the bank's auth login through OppSdkUtil and keeps a random state so that
 * AuthResultActivity only posts results carrying that state. init must run with the application
 * context before startAuth. Each startAuth call stores a fresh state, replacing the previous one,
 * and sends it along with the scope and the requested fields. Failures reach LoginCallback, which
 * maps rejection codes to messages on the login activity.
 */
package mo.org.ugamm.app.boc

import android.content.Context
import android.text.TextUtils
import com.mo.boc.opp.callback.OnResultCallBack
import com.mo.boc.opp.util.OppSdkUtil
import mo.org.ugamm.app.R
import mo.org.ugamm.app.activity.LoginActivity
import org.json.JSONObject
import java.util.UUID

class BocManager private constructor() {

    companion object {
        const val SCOPE = "OPP0001"
        val instance: BocManager by lazy {
            BocManager()
        }
    }

    private var state: String? = null

    /**
     * True only for the state that the latest request sent, so a result that no request asked for
     * is not taken.
     */
    fun isRequestState(value: String?): Boolean {
        // State is null until the first startAuth, so no result is accepted before any request.
        return state != null && state == value
    }

    //BOC start auth (login)
    fun startAuth(activity: LoginActivity) {
        val uuid = UUID.randomUUID().toString()
        // Dropping the dashes turns the 36-character UUID into 32 hex characters.
        state = uuid.replace("-".toRegex(), "")
        val loginJson = JSONObject()
        loginJson.put("scope", SCOPE)
        loginJson.put("fields", "mobile_no,gender,cust_ch_name,birthday")
        loginJson.put("state", state)
        OppSdkUtil.getInstance().applyAuth(loginJson, LoginCallback(activity))
    }

    //BOC init
    fun init(applicationContext: Context) {
        OppSdkUtil.getInstance().init(applicationContext, "YOUR_BOC_APP_ID")
    }

    //BOC callback
    internal class LoginCallback(private val activity: LoginActivity) : OnResultCallBack {
        override fun onFailure(error: Any?) {
            // Any error that is not a JSONObject gives a null code; no branch below matches it, so
            // nothing is shown.
            val json = if(error is JSONObject) error else null
            // With org.json, getString throws when the _REJCODE key is absent.
            val code = json?.getString("_REJCODE")

            if (TextUtils.equals(code, "999996")) {
                activity.showMessage(activity.getString(R.string.boc_error96))
            } else if (TextUtils.equals(code, "999997")) {
                activity.showMessage(activity.getString(R.string.boc_error97))
            } else if (TextUtils.equals(code, "999998")) {
                activity.showMessage(activity.getString(R.string.boc_error98))
            } else if (TextUtils.equals(code, "999999")) {
                activity.showMessage(activity.getString(R.string.boc_error99))
            }
        }

        override fun onSuccess(result: Any?) {

        }
    }
}

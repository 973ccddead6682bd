package mo.org.ugamm.app.boc

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import app.event.BusEvent
import com.mo.boc.opp.util.OppSdkUtil
import mo.org.ugamm.app.boc.value.BocResponse
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.component.rxbus.RxBus

class AuthResultActivity : AppCompatActivity() {

    fun handleAuthResult() {
        val result = OppSdkUtil.getInstance().getAuthResult(this)

        val response = JsonUtils.getGson().fromJson(result, BocResponse::class.java)

        // Gson returns null for an empty result, and then no event is posted; nor is one posted for
        // a result whose state is not the one that the latest request sent.
        response?.takeIf { BocManager.instance.isRequestState(it.data?.getState()) }?.let {
            RxBus.instance.post(BusEvent(EventCode.onBocAuth, it))
        }

        // The activity closes 500 ms after the event is posted.
        Handler().postDelayed( {
            finish()
        }, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only API 26 leaves the orientation unlocked. Every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * This runs on every resume, so coming back to this screen reads and posts the result again.
     */
    override fun onResume() {
        super.onResume()
        handleAuthResult()
    }
}

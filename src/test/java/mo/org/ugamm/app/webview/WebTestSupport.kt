/*
 * Helpers shared by the web view tests. They open WebViewActivity on a URL, build the requests and
 * errors a WebView hands its client, push a message into the page bridge as page script would, and
 * read back what the app answered. post and answer work as a pair: post names the page functions
 * "ok" and "ko" as the callbacks, and answer pulls the argument out of the last script that called
 * one of them. scanWith finishes a scan that the host started for a result.
 */
package mo.org.ugamm.app.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.EditText
import mo.org.ugamm.app.R
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.scanner.CaptureActivity
import mo.org.ugamm.webview.InnerJavascriptInterface
import mo.org.ugamm.webview.UgammWebView
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** The stand-in's origin, where its /pages/<code> live, e.g. http://127.0.0.1:PORT/ */
fun originOf(server: BackendServer): String = server.baseUrl().removeSuffix("api/")

/**
 * Takes the activity through create, start and resume with the URL in the extra the activity
 * reads. Unlike PushTest's launch, it is not recorded for teardown.
 */
fun openPage(url: String): WebViewActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
        .putExtra("extra_ugamm_webview_url", url)
    return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
}

val WebViewActivity.page: UgammWebView get() = findViewById(R.id.webview)

/** A GET of url as the WebView hands it to its client: the page itself or one of its parts. */
fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** A failed host lookup as the WebView reports it, with the given description. */
fun hostLookupFailure(description: CharSequence? = "net::ERR_NAME_NOT_RESOLVED") = object : WebResourceError() {
    // ERROR_HOST_LOOKUP lets the client treat this as a name that did not resolve. The description
    // may be null.
    override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
    override fun getDescription() = description
}

/** Posts a call to the bridge as a page does: window.UgammBridge.postMessage(json). */
fun UgammWebView.post(method: String, args: String? = null, callback: Boolean = true): String {
    // Calling the registered object's postMessage directly skips the JavaScript layer, so the call
    // runs on the test thread and its return value comes straight back.
    val bridge = shadowOf(this).getJavascriptInterface("UgammBridge") as InnerJavascriptInterface
    // args is spliced in raw, so it must already be JSON text, and null leaves the key out. For
    // example, post("openURL", "{}") sends
    // {"method":"openURL","args":{},"success":"ok","fail":"ko"}.
    val argsPart = if (args == null) "" else ""","args":$args"""
    // Without callbacks the result is only postMessage's return text, as with isLogin giving "0"
    // or "1".
    val callbackPart = if (callback) ""","success":"ok","fail":"ko"""" else ""
    return bridge.postMessage("""{"method":"$method"$argsPart$callbackPart}""")
}

/** The last script the app ran in the page, e.g. window["ok"]({...});delete window["ok"];... */
val UgammWebView.lastScript: String? get() = shadowOf(this).lastEvaluatedJavascript

/**
 * The argument the page's success ("ok") or fail ("ko") function got in the last script, or null;
 * for an argument JSON.parse("<text>"), that text.
 */
fun UgammWebView.answer(name: String): String? {
    val script = lastScript ?: return null
    val call = "window[\"$name\"]("
    // Takes the first call to that function. Its argument runs up to the first ");delete window["
    // after it, and without that marker substring throws.
    val start = script.indexOf(call)
    if (start < 0) return null
    val argument = script.substring(start + call.length, script.indexOf(");delete window[", start))
    // A plain argument comes back as written. For greet that is "hello world" with its quotes.
    if (!argument.startsWith("JSON.parse(")) return argument
    // For window["ok"](JSON.parse("{\"token\":\"t-1\"}")), JSONTokener reads the quoted literal
    // and returns {"token":"t-1"}. The cast fails if the literal is not a string.
    return JSONTokener(argument.removePrefix("JSON.parse(").removeSuffix(")")).nextValue() as String
}

/**
 * Answers the capture screen that host opened for a result, as the camera would: a decoded text,
 * or Cancel when text is null. The screen's result goes back to host.
 */
fun scanWith(host: Activity, text: String?) {
    // Consumes the next activity the host started for a result.
    val request = shadowOf(host).nextStartedActivityForResult
    val capture = Robolectric.buildActivity(CaptureActivity::class.java, request.intent).setup().get()
    // The capture controls are found by position under the root view: child 1 is the text field,
    // child 2 is pressed after entering text, and child 3 cancels. Reordering CaptureActivity's
    // views breaks this.
    val screen = capture.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    if (text != null) {
        (screen.getChildAt(1) as EditText).setText(text)
        screen.getChildAt(2).performClick()
    } else {
        screen.getChildAt(3).performClick()
    }
    // Replays the capture screen's result code and data against the original request intent, so
    // the host can match it to its request.
    shadowOf(host).receiveResult(request.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
}

package mo.org.ugamm.webview;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call posted by a page through the bridge, a JSON object such as
 * {"method":"getToken","args":{...},"success":"onOk","fail":"onFail","finally":"onDone"}.
 * Only "method" is required; success, fail and finally name global functions of the page.
 */
public class CallInfo {

    private final String methodName;
    private final Object args;
    private final String successCallback;
    private final String failCallback;
    private final String finallyCallback;

    public CallInfo(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("null message");
        }
        JSONObject message = new JSONObject(json);
        methodName = message.optString("method", "");
        args = message.isNull("args") ? null : message.get("args");
        successCallback = message.optString("success", "");
        failCallback = message.optString("fail", "");
        finallyCallback = message.optString("finally", "");
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean hasCallback() {
        return !TextUtils.isEmpty(successCallback) || !TextUtils.isEmpty(failCallback)
                || !TextUtils.isEmpty(finallyCallback);
    }

    public boolean hasArgs() {
        return args != null;
    }

    public Object getArgs() {
        return args;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public String getFinallyCallback() {
        return finallyCallback;
    }
}

/*
 * Launches an authorization request in a separate app and reports the outcome to an
 * OnResultCallBack. Callers get the shared instance, call init with a context and client id,
 * optionally pick the UAT target with setIsUAT, then call applyAuth. applyAuth checks
 * initialization, the parameters and that the target package is installed before
 * toApplyAuthByAction starts the target activity. Each failure goes through callFailure as a
 * JSONObject whose _REJCODE is one of the four codes, while success only means the activity was
 * started. The final result arrives later in the launching intent and is read with getAuthResult.
 */
package com.mo.boc.opp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mo.boc.opp.callback.OnResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OppSdkUtil {

    public static OppSdkUtil instance;
    /**
     * context and clientId are static, so init on any instance sets them for every caller.
     */
    public static Context context;
    public static String clientId;

    public static OppSdkUtil getInstance() {
        if (instance == null) {
            instance = new OppSdkUtil();
        }
        return instance;
    }

    public String codeAppNotInstalled = "999999";
    public String codeApplyFailed = "999998";
    public String codeInvalidParam = "999997";
    public String codeNotInitialized = "999996";

    public void init(Context context, String clientId) {
        // A whitespace-only clientId trims to empty, which applyAuth then reports as
        // codeNotInitialized.
        this.context = context;
        if (clientId==null)
            this.clientId=null;
        else
            this.clientId=clientId.trim();
    }

    public void setIsUAT(boolean isUAT) {
        Contant.isUAT = isUAT;
        if(isUAT)
            Contant.pakageName=Contant.pakageName_uat;
        else
            Contant.pakageName=Contant.pakageName_pro;
    }

    /**
     * 提交请求信息
     */
    public void applyAuth(JSONObject jsonObject, OnResultCallBack onResultCallBack) throws JSONException {
        if (context == null || TextUtils.isEmpty(clientId)) {
            callFailure(onResultCallBack, codeNotInitialized);
            return;
        }

        // An empty JSONObject still passes this check, because its string form is {} rather than
        // empty.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString().trim())) {
            callFailure(onResultCallBack, codeInvalidParam);
            return;
        }

        if (AppUtil.isInstallApp(context, Contant.pakageName)) {
            toApplyAuthByAction(jsonObject, onResultCallBack);
        } else {
            callFailure(onResultCallBack, codeAppNotInstalled);
        }
    }

    /**
     * 发起请求
     */
    public void toApplyAuthByAction(JSONObject jsonObject, OnResultCallBack onResultCallBack) throws JSONException {
        try {
            // Writes client_id into the caller's own JSONObject before it is serialized into the
            // param extra.
            jsonObject.put("client_id", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            // The action is the same in UAT mode; only the package checked in applyAuth receives it.
            intent.setAction("com.example.bankapp.opensdk.applyAuth");
            intent.setPackage(Contant.pakageName);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("appId", clientId);
            intent.putExtra("param", jsonObject.toString());
            // NEW_TASK lets startActivity work when context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            JSONObject _JsonObject = new JSONObject();
            try {
                _JsonObject.put("_REJCODE", "000000");//返回成功
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An exception thrown from onSuccess is caught below and reported again as
            // codeApplyFailed.
            if (onResultCallBack != null)
                onResultCallBack.onSuccess(_JsonObject);
        } catch (Exception e) {
            callFailure(onResultCallBack, codeApplyFailed);
        }

    }

    /**
     * 返回错误信息
     */
    public final void callFailure(OnResultCallBack onResultCallBack, String code) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_REJCODE", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (onResultCallBack != null)
            onResultCallBack.onFailure(jsonObject);
    }


    /**
     * 获取回传结果
     */
    public String getAuthResult(Activity activity) {
        if (activity == null)
            throw new RuntimeException("activity==null in the function DocPay.getInstance(context).getAuthResult(activity)");
        Intent intent = activity.getIntent();
        String authResult = intent.getStringExtra("authResult");
        return authResult;
    }

}

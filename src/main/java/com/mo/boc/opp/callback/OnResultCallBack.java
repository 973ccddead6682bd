/*
 * Reports request outcomes; OppSdkUtil passes each method a JSONObject holding _REJCODE.
 */
package com.mo.boc.opp.callback;

import org.json.JSONException;

public interface OnResultCallBack {

    void onSuccess(Object result);

    void onFailure(Object error) throws JSONException;

}

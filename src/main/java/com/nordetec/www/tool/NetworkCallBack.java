/*
 * Reports a request's outcome: JSON on success, a message for token or error cases, or nothing
 * when offline.
 */
package com.nordetec.www.tool;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallBack {

    void success(JSONObject jsonObject) throws JSONException;

    void tokenInvalid(String msg);

    void error(String msg);

    void networkUnavailable();

}

/*
 * Gives every NetworkCallBack method an empty body, so a subclass overrides only the outcomes it
 * handles and the rest are ignored.
 */
package com.nordetec.www.tool;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleNetworkCallback implements NetworkCallBack {

    @Override
    public void success(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public void tokenInvalid(String msg) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void networkUnavailable() {

    }

}

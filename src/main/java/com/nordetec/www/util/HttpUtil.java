/*
 * Sends GET and POST requests through a shared OkHttp client and turns each JSON reply into one
 * call on a NetworkCallBack. Every method follows the same path: build the request, enqueue it,
 * parse the reply, treat a "success" field equal to "0" as success, and treat anything else as an
 * error carrying the "mag" text. The header variants attach the current user token, skip sending
 * when it is empty, and map a "403" state to tokenInvalid. The two-second variants derive a
 * short-timeout client from the shared one and do no connectivity check. Callbacks run on OkHttp
 * worker threads, so callers must move UI work to the main thread themselves.
 */
package com.nordetec.www.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nordetec.www.WDApplication;
import com.nordetec.www.config.Config;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.tool.NetworkChangReceiver;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {


    /**
     * Every request goes through this single client or a client derived from it, so they all share
     * one connection pool and dispatcher.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * 发起GET请求
     */
    public static void sendGetOkHttpRequest(String url, final NetworkCallBack networkCallback) {
        // When offline, networkUnavailable is called synchronously on the caller's thread and no
        // request is made.
        if(!NetworkChangReceiver.isConnectivity(Config.getInstance().getApplicationContext())){
            networkCallback.networkUnavailable();
            NetworkChangReceiver.setNetworkMethod(WDApplication.getCurrentActivity());
        }else{
            Log.d("chqi", "url:" + url);
            Request request = new Request.Builder().url(url).build();
            // enqueue returns at once; onFailure or onResponse runs later on an OkHttp worker
            // thread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (e != null) {
                        Log.d("chqi", "onFailure " + e.getMessage());
                    } else {
                        Log.d("chqi", "onFailure()");
                    }
                    // Every transport failure, such as a timeout or an unreachable host, reaches
                    // the caller as the same generic error text, never as networkUnavailable.
                    networkCallback.error("网络请求失败,请稍后再试");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // string() reads the whole body into memory. The HTTP status code is not
                    // consulted, so only the JSON "success" field decides the outcome.
                    final String re = response.body().string();
                    JSONObject data = null;
                    try {
                        data = new JSONObject(re);
                        // Example: {"success":"0"} leads to success(data), while
                        // {"success":"1","mag":"x"} leads to error("x").
                        String state = data.getString("success");
                        if("0".equals(state)){
                            //成功
                            networkCallback.success(data);
                        }else{
                            String mag = data.getString("mag");
                            networkCallback.error(mag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // data is still null only when the body itself failed to parse; otherwise
                        // the server message is tried once more before the generic text is used.
                        if (data != null) {
                            try {
                                String mag = data.getString("mag");
                                networkCallback.error(mag);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                networkCallback.error("出现错误了");
                            }

                        } else {
                            networkCallback.error("出现错误了");
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        networkCallback.error("出现错误了");
                    }
                }
            });
        }

    }

    /**
     * 发起POST请求
     */
    public static void sendPostOkHttpRequest(String url, RequestBody requestBody, final NetworkCallBack networkCallback) {
        // Works like the GET path, except that it posts requestBody.
        if(!NetworkChangReceiver.isConnectivity(Config.getInstance().getApplicationContext())){
            networkCallback.networkUnavailable();
            NetworkChangReceiver.setNetworkMethod(WDApplication.getCurrentActivity());
        }else{
            Log.d("chqi", "url:" + url);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (e != null) {
                        Log.d("chqi", "onFailure " + e.getMessage());
                    } else {
                        Log.d("chqi", "onFailure()");
                    }
                    networkCallback.error("网络请求失败,请稍后再试");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    final String re = response.body().string();
                    // The full reply body goes to the debug log.
                    Log.d("chqi", "response = " + re);
                    JSONObject data = null;
                    try {
                        data = new JSONObject(re);
                        String state = data.getString("success");
                        if("0".equals(state)){
                            //成功
                            networkCallback.success(data);
                        }else{
                            String mag = data.getString("mag");
                            networkCallback.error(mag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (data != null) {
                            try {
                                String mag = data.getString("mag");
                                networkCallback.error(mag);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                networkCallback.error("出现错误了");
                            }

                        } else {
                            networkCallback.error("出现错误了");
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        networkCallback.error("出现错误了");
                    }
                }
            });
        }

    }

    /**
     * 发起POST请求
     */
    public static void sendHeaderPostOkHttpRequest(String url, RequestBody requestBody, final NetworkCallBack networkCallback) {
        // The connectivity check comes first, so offline callers get networkUnavailable even when
        // the token is also empty.
        if(!NetworkChangReceiver.isConnectivity(Config.getInstance().getApplicationContext())){
            networkCallback.networkUnavailable();
            NetworkChangReceiver.setNetworkMethod(WDApplication.getCurrentActivity());
        }else{
            Log.d("chqi", "url:" + url);
            // The token comes from UserInfo.currentToken() each time, so a login change shows up
            // on the next call.
            Request request = new Request.Builder()
                    .url(url)
                    .header("token", UserInfo.currentToken())
                    .post(requestBody)
                    .build();
            // The header is read back from the built request. An empty token calls tokenInvalid
            // synchronously and no request is sent.
            String token = request.header("token");
            if (TextUtils.isEmpty(token)){
                networkCallback.tokenInvalid("登录失效，请重新登录");
            }else{
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (e != null) {
                            Log.d("chqi", "onFailure " + e.getMessage());
                        } else {
                            Log.d("chqi", "onFailure()");
                        }
                        networkCallback.error("网络请求失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        final String re = response.body().string();
                        Log.d("chqi", "response = " + re);
                        JSONObject data = null;
                        try {
                            data = new JSONObject(re);
                            String state = data.getString("success");
                            if("0".equals(state)){
                                //成功
                                networkCallback.success(data);
                            }else if("403".equals(state)){
                                //token失效
                                String mag = data.getString("mag");
                                // The state "403" goes to tokenInvalid instead of error. If "mag"
                                // is missing, the JSONException handler tries "mag" again, fails,
                                // and sends the generic error instead, so the caller gets error
                                // rather than tokenInvalid.
                                networkCallback.tokenInvalid(mag);
                            }
                            else{
                                String mag = data.getString("mag");
                                networkCallback.error(mag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (data != null) {
                                try {
                                    String mag = data.getString("mag");
                                    networkCallback.error(mag);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    networkCallback.error("出现错误了");
                                }

                            } else {
                                networkCallback.error("出现错误了");
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                            networkCallback.error("出现错误了");
                        }
                    }
                });
            }
        }

    }

    /**
     * 发起POST请求
     * 超时时间2秒
     */
    public static void sendHeaderPostOkHttpRequestWith2Seconds(String url, RequestBody requestBody, final NetworkCallBack networkCallback) {
        // There is no connectivity check here, so an offline device sees the call fail through
        // onFailure with the generic error instead of networkUnavailable.
        Log.d("chqi","2秒超时 "+ "url:" + url);
        Request request = new Request.Builder()
                .url(url)
                .header("token", UserInfo.currentToken())
                .post(requestBody)
                .build();
        String token = request.header("token");
        if (TextUtils.isEmpty(token)){
            networkCallback.tokenInvalid("登录失效，请重新登录");
        }else{
            // newBuilder shares the base client's pool and dispatcher, so building one per call is
            // cheap. Each timeout limits a single connect, read or write step, so a whole call can
            // still run past two seconds, which is why StartPageActivity's handleDelay accepts
            // delays of DELAY or more.
            OkHttpClient _2secondsClient = mOkHttpClient.newBuilder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.SECONDS)
                    .build();
            _2secondsClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (e != null) {
                        Log.d("chqi", "onFailure " + e.getMessage());
                    } else {
                        Log.d("chqi", "onFailure()");
                    }
                    networkCallback.error("网络请求失败,请稍后再试");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    final String re = response.body().string();
                    Log.d("chqi", "response = " + re);
                    JSONObject data = null;
                    try {
                        data = new JSONObject(re);
                        String state = data.getString("success");
                        // Same three-way split as sendHeaderPostOkHttpRequest: "0" goes to
                        // success, "403" to tokenInvalid, and any other value to error.
                        if("0".equals(state)){
                            //成功
                            networkCallback.success(data);
                        }else if("403".equals(state)){
                            //token失效
                            String mag = data.getString("mag");
                            networkCallback.tokenInvalid(mag);
                        }
                        else{
                            String mag = data.getString("mag");
                            networkCallback.error(mag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (data != null) {
                            try {
                                String mag = data.getString("mag");
                                networkCallback.error(mag);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                networkCallback.error("出现错误了");
                            }

                        } else {
                            networkCallback.error("出现错误了");
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        networkCallback.error("出现错误了");
                    }
                }
            });
        }

    }

    /**
     * 发起POST请求
     * 超时时间2秒
     */
    public static void sendPostOkHttpRequestWith2Seconds(String url, RequestBody requestBody, final NetworkCallBack networkCallback) {
        // This is the two-second POST without a token header: the request is always sent, and
        // there is no tokenInvalid or "403" branch.
        Log.d("chqi","2秒超时 "+"无header "+ "url:" + url);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // It uses the same per-step timeouts as the header variant, derived from the shared
        // client.
        OkHttpClient _2secondsClient= mOkHttpClient.newBuilder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .build();
        _2secondsClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (e != null) {
                    Log.d("chqi", "onFailure " + e.getMessage());
                } else {
                    Log.d("chqi", "onFailure()");
                }
                networkCallback.error("网络请求失败,请稍后再试");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String re = response.body().string();
                Log.d("chqi", "response = " + re);
                JSONObject data = null;
                try {
                    data = new JSONObject(re);
                    String state = data.getString("success");
                    if("0".equals(state)){
                        //成功
                        networkCallback.success(data);
                    }else{
                        String mag = data.getString("mag");
                        networkCallback.error(mag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (data != null) {
                        try {
                            String mag = data.getString("mag");
                            networkCallback.error(mag);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            networkCallback.error("出现错误了");
                        }

                    } else {
                        networkCallback.error("出现错误了");
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    networkCallback.error("出现错误了");
                }
            }
        });
    }

}

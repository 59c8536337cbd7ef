/*
 * Starts a payment from server-supplied parameters, either through the WeChat SDK or through
 * AliPayTask.
 */
package com.nordetec.www.util;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetec.www.task.AliPayTask;
import com.nordetec.www.ui.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {




    /**
     * All seven fields must be present; a missing one throws JSONException before any request
     * reaches WeChat. The app is registered with the API before sendReq, and the values, sign
     * included, are passed on unchanged from the server data.
     */
    public static void weixinPay(Context context,JSONObject data) throws JSONException {


        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");


        String appId = data.getString("appid");
        String noncestr = data.getString("noncestr");
        String packageValue = data.getString("package");
        String partnerid = data.getString("partnerid");
        String prepayid = data.getString("prepayid");
        String sign = data.getString("sign");
        String timestamp = data.getString("timestamp");

        PayReq payReq = new PayReq();

        payReq.appId = appId;
        payReq.nonceStr = noncestr;
        payReq.packageValue = packageValue;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.sign = sign;
        payReq.timeStamp = timestamp;
        iwxapi.sendReq(payReq);
    }

    /**
     * Runs the task on AsyncTask's shared thread pool instead of the default serial executor, so
     * it does not wait behind other queued tasks.
     */
    public static void aliPay(BaseActivity baseActivity,String data){
//        将后台返回的加密信息传入，进行支付宝支付
        new AliPayTask(baseActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }





}

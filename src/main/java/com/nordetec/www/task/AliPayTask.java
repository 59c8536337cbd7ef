/*
 * Runs an Alipay payV2 call off the main thread with the order string it is given. Back on the
 * main thread it reads resultStatus through PayResult and opens PayResultActivity with success,
 * cancel or fail.
 */
package com.nordetec.www.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.PayResult;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.personal.wallet.PayResultActivity;

import java.util.Map;

public class AliPayTask extends AsyncTask<String, Object, Map<String, String>> {

    /**
     * These are compared with PayResult.getResultStatus() in onPostExecute. Any other status is
     * shown as a failure.
     */
    private static final String ALI_PAY_CANCEL = "6001";
    private static final String ALI_PAY_SUCCESS = "9000";

    private BaseActivity mBaseActivity;

    public AliPayTask(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        // payV2 blocks until the payment flow returns, so it has to run here on the background
        // thread. The caller must pass the order string as the first execute() argument.
        PayTask payTask = new PayTask(mBaseActivity);
        String orderInfo = params[0];
        return payTask.payV2(orderInfo, true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        // 判断resultStatus 为9000则代表支付成功
        PayResult payResult = new PayResult(result);
        Log.d("AliPayTask", payResult.getResultStatus());
        // Only two codes are checked: "9000" leads to PAY_SUCCESS and "6001" to PAY_CANCEL. Every
        // other code, including unknown ones, falls to PAY_FAIL.
        switch (payResult.getResultStatus()) {
            case ALI_PAY_SUCCESS:
                PayResultActivity.startPayResultActivity(mBaseActivity, Constant.PAY_SUCCESS);
                break;
            case ALI_PAY_CANCEL:
                PayResultActivity.startPayResultActivity(mBaseActivity, Constant.PAY_CANCEL);
                break;
            default:
                PayResultActivity.startPayResultActivity(mBaseActivity, Constant.PAY_FAIL);
                break;
        }
    }
}

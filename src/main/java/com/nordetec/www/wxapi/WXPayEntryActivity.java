/*
 * Hands the WeChat SDK's response to PayResultActivity and then closes. A fresh start and a new
 * intent to a running instance both go through handleIntent, which calls back onReq or onResp on
 * this handler.
 */
package com.nordetec.www.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nordetec.www.constant.Constant;
import com.nordetec.www.ui.personal.wallet.PayResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment by starting this activity. The pay response picks the
 * PayResultActivity code as AliPayTask does: 0 gives 100, -2 (cancelled) gives 102, and anything
 * else gives 101.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with the app's WeChat id before handleIntent; onNewIntent
        // relies on it already being set.
        mApi = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type open no result screen but still reach finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    PayResultActivity.startPayResultActivity(this, Constant.PAY_SUCCESS);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    PayResultActivity.startPayResultActivity(this, Constant.PAY_CANCEL);
                    break;
                default:
                    PayResultActivity.startPayResultActivity(this, Constant.PAY_FAIL);
                    break;
            }
        }
        // Runs after every response, paid or not, so this activity never stays open; onReq does
        // not finish it.
        finish();
    }
}

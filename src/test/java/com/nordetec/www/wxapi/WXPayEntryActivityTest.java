/*
 * Drives the app's WeChat pay entry activity under Robolectric by sending it pay responses through
 * the WeChat SDK's MMessageActV2 channel, then reads the result page that opens. setUp launches
 * the app through AppHost and logs in before each test, and tearDown closes it. Each call to
 * answerAsWeChat must be followed by result(), which checks the page before reading its text. One
 * test covers three error codes in order: cancel, success, then a communication error.
 */
package com.nordetec.www.wxapi;

import android.os.Bundle;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.ui.personal.wallet.PayResultActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** WeChat's answer to a payment, as WeChat sends it, opens the result page of that outcome. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        host.launchAndLogin("13800000001", "123456");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void eachPayAnswerOpensItsResultPage() {
        answerAsWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", result());
        // After forwarding the answer, WXPayEntryActivity must no longer be among the host's
        // activities.
        assertFalse(host.activities().toString().contains("WXPayEntryActivity"));
        // No payment succeeds here: a paid answer is built by this test alone.
        answerAsWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", result());
        answerAsWeChat(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", result());
    }

    /** Sends a pay response to the app's entry activity the way WeChat does, through the SDK's own channel. */
    private void answerAsWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle first, and the SDK token is added after them.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constant.WEIXIN_APP_ID;
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        MMessageActV2.send(host.app, args);
        // Settling here lets result() see the page this answer opened, not the previous one.
        host.settle();
    }

    private String result() {
        // Checking the top activity first makes a missing result page fail clearly here, before
        // any view lookup.
        assertEquals(PayResultActivity.class, host.top().getClass());
        // For example, ERR_USER_CANCEL must show "支付已取消" here.
        return ((TextView) host.view(R.id.tv_recharge_result)).getText().toString();
    }
}

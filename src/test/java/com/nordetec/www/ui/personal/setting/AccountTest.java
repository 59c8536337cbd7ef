/*
 * Covers the account screen reached from the settings: changing the nickname, binding another
 * phone with an SMS code and setting a new password with one. setUp logs rider 13800000001 in and
 * opens the account screen; the host comes from SettingSteps, whose @Before runs first as JUnit
 * runs a superclass's @Before methods before a subclass's. Codes are read from the stub server's
 * last SMS to the phone, and both phone and password changes end with a confirmation dialog, a
 * log-out and fresh logins that prove the change reached the server.
 */
package com.nordetec.www.ui.personal.setting;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 账号管理: the nickname, binding another phone and a new password, both with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SettingSteps {

    @Before
    public void setUp() {
        host.launchAndLogin("13800000001", "123456");
        openSettings();
        host.click(R.id.ll_account);
    }

    @Test
    public void aNewNicknameShowsOnReturn() {
        host.click(R.id.ll_means);
        host.click(R.id.ll_nick_name);
        assertEquals("小明", text(R.id.et_nick_name));
        // An empty nickname is refused with a toast and the screen stays, so the next typing goes
        // to the same field.
        host.type(R.id.et_nick_name, "");
        host.click(R.id.tv_change);
        assertEquals("请输入昵称", AppHost.toast());
        host.type(R.id.et_nick_name, "飞毛腿");
        host.click(R.id.tv_change);
        assertEquals(PersonalMeansActivity.class, host.top().getClass());
        assertEquals("飞毛腿", text(R.id.tv_nick_name));
    }

    @Test
    public void bindingANewPhoneLogsOutAndTheNewPhoneLogsIn() {
        host.click(R.id.ll_phone);
        assertEquals("13800000001", text(R.id.et_phone));
        host.type(R.id.et_phone, "13900000007");
        host.click(R.id.tv_sure);
        // The first tap sends the code and turns the button into a 30-second countdown.
        assertEquals("重新获取(30s)", text(R.id.tv_sure));
        // The same field takes the code once it is sent; with a code typed the button reads 确定
        // again.
        host.type(R.id.et_phone, host.server.lastSmsCode("13900000007"));
        assertEquals("确定", text(R.id.tv_sure));
        host.click(R.id.tv_sure);
        confirm();
        assertEquals("修改成功", AppHost.toast());
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(UserInfo.hasUserLogined());
        host.login("13800000001", "123456");
        // The old phone no longer exists on the server, so its login is refused.
        assertEquals("该手机号未注册", AppHost.toast());
        host.login("13900000007", "123456");
        assertEquals(RootActivity.class, host.top().getClass());
    }

    @Test
    public void aCodeTypedAfterTheCountdownIsCheckedAndAWrongOneRefused() {
        host.click(R.id.ll_phone);
        host.type(R.id.et_phone, "13900000007");
        host.click(R.id.tv_sure);
        // 31 000 ms passes the 30-second countdown, so the button reads 重新获取 without a number.
        host.advance(31000);
        assertEquals("重新获取", text(R.id.tv_sure));
        String code = host.server.lastSmsCode("13900000007");
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000, else
        // 000000.
        host.type(R.id.et_phone, code.equals("000000") ? "111111" : "000000");
        host.click(R.id.tv_sure);
        confirm();
        assertEquals("验证码错误", AppHost.toast());
        assertEquals(BindingPhoneActivity.class, host.top().getClass());
        host.type(R.id.et_phone, code);
        host.click(R.id.tv_sure);
        confirm();
        assertEquals("修改成功", AppHost.toast());
        assertEquals(code, host.server.lastSmsCode("13900000007"));  // checked, not sent again
    }

    @Test
    public void aNewPasswordSetWithACodeWorksAtLogIn() {
        host.click(R.id.ll_pass);
        // The code goes to the logged-in rider's own phone, so no phone is typed.
        host.click(R.id.tv_sure);
        host.advance(31000);  // the code is typed after the countdown
        host.type(R.id.et_phone, host.server.lastSmsCode("13800000001"));
        host.click(R.id.tv_sure);
        assertEquals(PasswordSetActivity.class, host.top().getClass());
        // Five characters, one short of the six the screen requires.
        host.type(R.id.et_pass, "abc12");
        host.type(R.id.et_pass_again, "abc12");
        host.click(R.id.tv_sure);
        assertEquals("密码长度必须为6位以上", AppHost.toast());
        host.type(R.id.et_pass, "abc123");
        host.type(R.id.et_pass_again, "abc124");
        host.click(R.id.tv_sure);
        assertEquals("两次密码不一致", AppHost.toast());
        host.type(R.id.et_pass_again, "abc123");
        host.click(R.id.tv_sure);
        confirm();
        assertEquals("修改成功", AppHost.toast());
        assertEquals(LoginActivity.class, host.top().getClass());
        // The old password 123456 must now fail and abc123 succeed.
        host.login("13800000001", "123456");
        assertEquals("密码错误", AppHost.toast());
        host.login("13800000001", "abc123");
        assertEquals(RootActivity.class, host.top().getClass());
    }
}

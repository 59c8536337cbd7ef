/*
 * Drives the rider's log-in flows end to end through one AppHost per test, acting by clicks and
 * typing on view ids and then checking the top activity, the last toast and the stored login
 * state. setUp launches the app and advances the clock 3000 ms, so every test starts on
 * LoginActivity, and tearDown closes the host. SMS codes are read back from host.server with
 * lastSmsCode, so a test can type exactly the code the server sent. Two private helpers share
 * steps: typeNewPasswordAfterForgetting fills the forgotten-password form, and logInWithCode runs
 * the code log-in for any phone.
 */
package com.nordetec.www.ui.login;

import android.text.InputType;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.view.WDEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rider's way in: start, log in, register, forgotten password, code log-in, exit and log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new host for each test; aNewerVersionOnTheServerOffersAnUpdate swaps in one built on
     * edited server data, so tearDown closes whichever host is current.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        host.launch();
        // Without these 3000 ms the start screen would still be on top; the restart tests repeat
        // launch and advance after kill for the same reason.
        host.advance(3000);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void passwordLoginChecksItsInputThenEntersHome() {
        // The checks run in order, each caught before the next: empty phone, then empty password,
        // then a malformed number, then a wrong password.
        host.click(R.id.btn_login);
        assertEquals("请输入手机号码", AppHost.toast());
        host.type(R.id.phoneEditText, "13800000001");
        host.click(R.id.btn_login);
        assertEquals("请输入密码", AppHost.toast());
        // "1380000" has 7 digits, short of a full 11-digit number, so it fails the format check
        // rather than reaching the password check.
        host.login("1380000", "123456");
        assertEquals("请输入正确的手机号码", AppHost.toast());
        host.login("13800000001", "654321");
        assertEquals("密码错误", AppHost.toast());
        assertEquals(LoginActivity.class, host.top().getClass());
        // The eye shows the password in a text field still.
        WDEditText password = host.view(R.id.passwordEditText);
        // The expected type ORs the text class with the visible-password variation; a plain
        // TYPE_CLASS_TEXT would fail the assertion.
        password.findViewById(R.id.button_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.inputBox.getInputType());

        host.login("13800000001", "123456");
        // Only the right pair for rider 13800000001 leaves LoginActivity, opening RootActivity,
        // the home screen.
        assertEquals(RootActivity.class, host.top().getClass());
        assertTrue(UserInfo.hasUserLogined());
        // The push alias is the rider's id, saved once the push client has answered.
        assertEquals(UserInfo.currentId(), SharedPreferencesUtil.getAlias());
    }

    @Test
    public void aRiderNotYetExaminedGoesToBecomeARiderWhicheverWayHeLogsIn() {
        // Rider 13800000002 is not yet examined, so password log-in opens ToRiderActivity instead
        // of RootActivity.
        host.login("13800000002", "123456");
        assertEquals(ToRiderActivity.class, host.top().getClass());
        // toLoginActivity is the log-out path; settle lets the switch to LoginActivity finish
        // before the code log-in starts on it.
        HandleActivity.toLoginActivity((ToRiderActivity) host.top());
        host.settle();
        logInWithCode("13800000002");
        assertEquals(ToRiderActivity.class, host.top().getClass());
    }

    @Test
    public void startRoutesARiderWhoStaysLoggedInByExamination() {
        host.login("13800000001", "123456");
        // kill and launch restart the app with the stored login kept, so after 3000 ms the start
        // screen routes straight to home, skipping log-in.
        host.kill();
        host.launch();
        host.advance(3000);
        assertEquals(RootActivity.class, host.top().getClass());

        HandleActivity.toLoginActivity((RootActivity) host.top());
        host.settle();
        // This log-in replaces the stored rider, so the next restart routes by rider 2's record.
        host.login("13800000002", "123456");
        host.kill();
        host.launch();
        host.advance(3000);
        // The record is refreshed from the server before the rider is sent to become a rider.
        assertEquals(ToRiderActivity.class, host.top().getClass());
        assertEquals("13800000002", UserInfo.currentPhone());
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        // Registration reuses the log-in screen's ids: phoneEditText for the number and then the
        // code, btn_login for send, next and submit.
        host.click(R.id.tv_register);
        assertEquals(RegisterActivity.class, host.top().getClass());
        host.type(R.id.phoneEditText, "13900000009");
        host.click(R.id.btn_login);
        assertEquals(VerificationCodeActivity.class, host.top().getClass());
        TextView button = host.view(R.id.btn_login);
        // The button counts down from 30 s right after sending; 31000 ms is one second past the
        // end, so the label is back to 重新获取 (get again) and a second send works.
        assertEquals("重新获取(30s)", button.getText().toString());
        host.advance(31000);
        assertEquals("重新获取", button.getText().toString());
        host.click(R.id.btn_login);
        assertEquals("已发送请注意查收", AppHost.toast());

        host.type(R.id.phoneEditText, host.server.lastSmsCode("13900000009"));
        // A complete code turns the countdown button into 下一步 (next).
        assertEquals("下一步", button.getText().toString());
        host.click(R.id.btn_login);
        assertEquals(SetPasswordActivity.class, host.top().getClass());
        // On SetPasswordActivity the two boxes hold the password and its repeat; abc124 differs
        // from abc123 in one character, which is enough for the mismatch toast.
        host.type(R.id.phoneEditText, "abc123");
        host.type(R.id.passwordEditText, "abc124");
        host.click(R.id.btn_login);
        assertEquals("两次密码输入不一致", AppHost.toast());
        host.type(R.id.passwordEditText, "abc123");
        host.click(R.id.btn_login);

        // Setting the password returns to LoginActivity with the new number already filled in.
        assertEquals(LoginActivity.class, host.top().getClass());
        assertEquals("13900000009", ((WDEditText) host.view(R.id.phoneEditText)).getText());
        host.login("13900000009", "abc123");
        // A freshly registered rider is not yet examined, so log-in lands on ToRiderActivity.
        assertEquals(ToRiderActivity.class, host.top().getClass());
        // Log-out leaves only the log-in screen, which Back closes.
        HandleActivity.toLoginActivity((ToRiderActivity) host.top());
        host.settle();
        assertEquals(LoginActivity.class, host.top().getClass());
        // Back on the only remaining screen leaves no activity at all.
        host.pressBack();
        assertNull(host.top());
    }

    @Test
    public void aCodeCutShortCountsDownAgainAndCanBeSentAgain() {
        host.click(R.id.tv_register);
        host.type(R.id.phoneEditText, "13900000009");
        host.click(R.id.btn_login);
        String code = host.server.lastSmsCode("13900000009");
        host.type(R.id.phoneEditText, code);
        TextView button = host.view(R.id.btn_login);
        assertEquals("下一步", button.getText().toString());
        // Cutting the code to five characters turns the button back into a countdown, so the
        // resend needs the 31000 ms wait first.
        host.type(R.id.phoneEditText, code.substring(0, 5));
        assertTrue(button.getText().toString().startsWith("重新获取("));
        host.advance(31000);
        host.click(R.id.btn_login);
        assertEquals("已发送请注意查收", AppHost.toast());
        assertEquals(VerificationCodeActivity.class, host.top().getClass());
    }

    @Test
    public void forgottenPasswordIsReplacedThroughAnSmsCode() {
        // The helper leaves the form filled; this click submits it, while
        // theRegisterLinkOnTheNewPasswordFormChangesNothing leaves the form instead.
        typeNewPasswordAfterForgetting();
        host.click(R.id.btn_login);
        assertEquals(LoginActivity.class, host.top().getClass());
        host.login("13800000001", "123456");
        // The old password is refused after the change, so newpass1 replaced it rather than being
        // added.
        assertEquals("密码错误", AppHost.toast());
        host.login("13800000001", "newpass1");
        assertEquals(RootActivity.class, host.top().getClass());
        host.pressBack();
        assertNull(host.top());
    }

    /** 忘记密码 for rider 13800000001: the SMS code, then newpass1 typed twice on the new password form. */
    private void typeNewPasswordAfterForgetting() {
        host.click(R.id.tv_forget_password);
        host.type(R.id.phoneEditText, "13800000001");
        host.click(R.id.btn_login);
        // Submitting the code moves on to the new-password form, which reuses the phoneEditText
        // and passwordEditText ids for the password and its repeat.
        host.type(R.id.phoneEditText, host.server.lastSmsCode("13800000001"));
        host.click(R.id.btn_login);
        host.type(R.id.phoneEditText, "newpass1");
        host.type(R.id.passwordEditText, "newpass1");
    }

    @Test
    public void theRegisterLinkOnTheNewPasswordFormChangesNothing() {
        typeNewPasswordAfterForgetting();
        // Leaving through the register link and coming back must keep the old password in force,
        // so 123456 still opens home.
        host.click(R.id.tv_register);
        assertEquals(RegisterActivity.class, host.top().getClass());
        host.pressBack();
        host.login("13800000001", "123456");
        assertEquals(RootActivity.class, host.top().getClass());
    }

    @Test
    public void logInWithAnSmsCode() {
        // The app sends the code typed and the phone; the server checks the code against the one it sent.
        List<List<String>> fields = new CopyOnWriteArrayList<>();
        // Records the form field names of each /user/verificationLogin request, then passes every
        // request on unchanged so the log-in still completes.
        host.intercept(chain -> {
            if (chain.request().url().encodedPath().equals("/user/verificationLogin")) {
                FormBody form = (FormBody) chain.request().body();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < form.size(); i++) {
                    names.add(form.name(i));
                }
                // A thread-safe list, since OkHttp can run interceptors on its own network thread.
                fields.add(names);
            }
            return chain.proceed(chain.request());
        });
        logInWithCode("13800000001");
        // Exactly one request, with fields in the order validations then phone; a retry or an
        // extra field fails this.
        assertEquals(Collections.singletonList(Arrays.asList("validations", "phone")), fields);
        assertEquals(RootActivity.class, host.top().getClass());
        assertTrue(UserInfo.hasUserLogined());
        assertEquals(UserInfo.currentId(), SharedPreferencesUtil.getAlias());
    }

    /**
     * Starts on LoginActivity, asks for a code for the phone, types the code the server last sent
     * and submits.
     */
    private void logInWithCode(String phone) {
        host.click(R.id.tv_verification_code);
        host.type(R.id.phoneEditText, phone);
        host.click(R.id.btn_login);
        host.type(R.id.phoneEditText, host.server.lastSmsCode(phone));
        // The 登录 (log in) label shows the full code was accepted before the click submits it.
        assertEquals("登录", ((TextView) host.view(R.id.btn_login)).getText().toString());
        host.click(R.id.btn_login);
    }

    @Test
    public void backOnLoginClosesTheApp() {
        host.pressBack();
        assertNull(host.top());
    }

    @Test
    public void logOutReturnsToLoginWithTheLoginCleared() {
        host.login("13800000001", "123456");
        HandleActivity.toLoginActivity((RootActivity) host.top());
        host.settle();
        assertEquals(LoginActivity.class, host.top().getClass());
        // Log-out clears the stored login as well as changing screens.
        assertFalse(UserInfo.hasUserLogined());
        host.pressBack();
        assertNull(host.top());
    }

    @Test
    public void aNewerVersionOnTheServerOffersAnUpdate() throws Exception {
        // The default host is closed first, since a new one is built on edited server data.
        host.close();
        File data = File.createTempFile("server", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // Only randroid changes, from 1 to 2; the replace needs that exact text in data.json, and
        // without it the data stays as it was and no update is offered.
        Files.write(data.toPath(), json.replace("\"randroid\": \"1\"", "\"randroid\": \"2\"").getBytes(StandardCharsets.UTF_8));
        host = new AppHost(data);
        // No clock advance here: the update dialog must be up straight after launch.
        host.launch();
        assertNotNull(AppHost.dialog());
        assertTrue(host.screenText().contains("检测到新版本"));
    }
}

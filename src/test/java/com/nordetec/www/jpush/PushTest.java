/*
 * Drives push handling by broadcasting JPush actions whose extras JSON carries a type field, then
 * reads dialogs, toasts, the speech log, the top activity and the RootActivity page through
 * AppHost. A received push while the app is in front raises a dialog and speaks. An opened push
 * routes by type to MessageAllActivity or a RootActivity page, going through login or the splash
 * when needed. Each test gets a new AppHost in setUp, which tearDown closes.
 */
package com.nordetec.www.jpush;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.login.LoginActivity;
import com.nordetec.www.ui.message.MessageAllActivity;
import com.nordetec.www.ui.startpage.StartPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushes, arriving as the broadcast the manifest registers MyReceiver for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The package name is used both as category and as target package, so only this app's receiver
     * gets the broadcast. Of the extras JSON, type picks the handling, and txt and content are the
     * texts the dialog is expected to show. settle() runs the queued work so the receiver's
     * effects are visible when push returns.
     */
    private void push(String action, String type) {
        Intent intent = new Intent(action);
        intent.addCategory(host.app.getPackageName());
        intent.setPackage(host.app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"txt\":\"新订单\",\"content\":\"附近有新订单\"}");
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        host.app.sendBroadcast(intent);
        host.settle();
    }

    /**
     * Matches with contains, so any log line under the IFlyTTS-stub tag that includes the sentence
     * passes; HomeScreen.spoken demands the exact "speak: " line instead.
     */
    private boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IFlyTTS-stub")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In these tests type 3 selects page 1 and type 5 selects page 0 of RootActivity's pager.
     */
    private int page() {
        return ((ViewPager) host.top().findViewById(R.id.vp_root)).getCurrentItem();
    }

    @Test
    public void aPushWhileTheAppIsInFrontShowsItsDialogAndSpeaks() {
        host.launchAndLogin("13800000001", "123456");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3");
        // The dialog is fetched once and kept, so the button clicked afterwards belongs to the
        // same dialog whose texts were checked.
        Dialog dialog = AppHost.dialog();
        assertTrue(host.screenText().contains("新订单"));
        assertTrue(host.screenText().contains("附近有新订单"));
        assertTrue(spoken("幺八八为您派送新的订单"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming a type 3 dialog keeps RootActivity in front and moves it to page 1.
        assertEquals(RootActivity.class, host.top().getClass());
        assertEquals(1, page());

        // Type 4 gets an acknowledgement dialog with a single 知道了 button that leaves the rider on
        // RootActivity.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "4");
        AlertDialog ack = (AlertDialog) AppHost.dialog();
        assertEquals("知道了", ack.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ack.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(RootActivity.class, host.top().getClass());
    }

    @Test
    public void aTappedPushOpensWhatItsTypeNames() {
        host.launchAndLogin("13800000001", "123456");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1");
        assertEquals(MessageAllActivity.class, host.top().getClass());
        // The default of true makes the assertion fail if type 1 opens MessageAllActivity without
        // setting key_msg_type at all.
        assertFalse(host.top().getIntent().getBooleanExtra("key_msg_type", true));
        host.pressBack();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        // Type 2 must set key_msg_type to true; here the default of false guards against a missing
        // extra.
        assertTrue(host.top().getIntent().getBooleanExtra("key_msg_type", false));
        host.pressBack();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "3");
        assertEquals(RootActivity.class, host.top().getClass());
        assertEquals(1, page());
        // Sent while RootActivity is on page 1, type 5 must move it back to page 0, so the two
        // types select different pages.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "5");
        assertEquals(0, page());
    }

    @Test
    public void aTappedPushWithoutLoginOpensLoginThenItsScreen() {
        host.launch();
        host.advance(3000);
        // With no login, the opened push shows the 登录完成后即可查看 toast and LoginActivity, and logging
        // in then goes on to the push's screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1");
        assertEquals("登录完成后即可查看", AppHost.toast());
        assertEquals(LoginActivity.class, host.top().getClass());
        host.login("13800000001", "123456");
        assertEquals(MessageAllActivity.class, host.top().getClass());
    }

    @Test
    public void aTappedPushWhileTheAppIsNotRunningStartsItThroughTheSplash() {
        host.launchAndLogin("13800000001", "123456");
        // After kill there is no activity left, so the opened push has to start the app anew.
        host.kill();
        assertNull(host.top());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        // The splash comes first and hands over after three seconds; the back press shows
        // RootActivity beneath the message screen.
        assertEquals(StartPageActivity.class, host.top().getClass());
        host.advance(3000);
        assertEquals(MessageAllActivity.class, host.top().getClass());
        assertTrue(host.top().getIntent().getBooleanExtra("key_msg_type", false));
        host.pressBack();
        assertEquals(RootActivity.class, host.top().getClass());
    }
}

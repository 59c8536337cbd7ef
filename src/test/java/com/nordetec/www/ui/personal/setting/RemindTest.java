/*
 * Checks the three reminder switches: each shows its state, speaks or vibrates when turned on,
 * keeps its state on reopening and after the app is killed and started again. Speech is counted
 * from the log of the TTS stub, so each count covers every line spoken since the test began. setUp
 * grants the location, storage and phone permissions before launch so the home screen can load the
 * rush list at once.
 */
package com.nordetec.www.ui.personal.setting;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;

import com.nordetec.www.R;
import com.nordetec.www.ui.home.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 提醒设置: the three switches, kept, and the rush-order voice where the home screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest extends SettingSteps {

    @Before
    public void setUp() {
        // Allowed by the rider at an earlier start: the rush list loads with the position.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Counts log lines of the TTS stub containing the text; a line holding it twice counts once.
     */
    private int spoken(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IFlyTTS-stub")) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** A switch toggles in performClick, with no click listener of its own. */
    private void tap(int id) {
        host.view(id).performClick();
        host.settle();
    }

    @Test
    public void theSwitchesAreKeptAndTheRushVoiceSpeaksNewOrders() {
        host.launchAndLogin("13800000001", "123456");
        // Before the rush switch is on, logging in speaks no rush sentence.
        assertEquals(0, spoken("为您查找新的订单"));
        openSettings();
        host.click(R.id.ll_remind);
        assertEquals("关", text(R.id.tv_remind_rush_text));
        tap(R.id.switch_rush);
        assertEquals("开", text(R.id.tv_remind_rush_text));
        assertEquals(1, spoken("开启抢单语音提醒"));
        tap(R.id.switch_background);
        assertEquals(1, spoken("开启后台运行提醒"));
        tap(R.id.switch_vibrate);
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        // Turning vibration on vibrates once for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        host.pressBack();
        host.click(R.id.ll_remind);
        // Reopening the screen reads the stored state, not the switch left on the closed screen.
        assertEquals("开", text(R.id.tv_remind_rush_text));
        assertEquals("开", text(R.id.tv_remind_background_text));
        assertEquals("开", text(R.id.tv_remind_vibrate_text));

        // Killing and launching again proves the switches were stored, as the rush voice must
        // speak on the new start.
        host.kill();
        host.launch();
        host.advance(3000);
        assertEquals(RootActivity.class, host.top().getClass());
        // After 3 s of app time the rush voice has spoken the new-order sentence once.
        assertEquals(1, spoken("幺八八为您查找新的订单，请您查看"));
    }
}

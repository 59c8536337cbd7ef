/*
 * Drives the vehicle slider with synthetic touches and checks the label, the handle's position,
 * the certification dialog and what the server keeps. Each test first calls open, which builds the
 * host (on server data with passage set to 1 when certified), logs rider 13800000001 in and opens
 * the screen from the drawer. drag sends a down, ten moves and an up, then advances 1000 ms so the
 * handle's slide ends before the asserts. reopen opens the screen again so a test reads the
 * server's copy rather than the screen's own state.
 */
package com.nordetec.www.ui.personal;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.personal.setting.IdentityPhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Switching between the e-bike and the car by dragging the slider. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCommunicationTest {

    /**
     * Built in open rather than in a setUp, because the server data depends on the test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Logs rider 1 in, with a driving certificate or without, and opens 切换交通工具 from the drawer. */
    private void open(boolean certified) throws IOException {
        if (certified) {
            File data = File.createTempFile("server", ".json");
            String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
            // Only passage changes, from 0 to 1, which gives the rider the driving certificate.
            Files.write(data.toPath(), json.replace("\"passage\": \"0\"", "\"passage\": \"1\"").getBytes(StandardCharsets.UTF_8));
            host = new AppHost(data);
        } else {
            host = new AppHost();
        }
        host.launchAndLogin("13800000001", "123456");
        reopen();
    }

    /** Opens the screen from the drawer; opening the drawer reloads the rider's record from the server. */
    private void reopen() {
        host.drawerItem(3);
        assertEquals(ChangeCommunicationActivity.class, host.top().getClass());
    }

    /** A finger presses the handle, moves it to the track's left (false) or right (true) end and lifts. */
    private void drag(boolean toCar) {
        View handle = host.view(R.id.tv_change);
        // The track is the handle's parent; its edges bound where the handle's centre is sent.
        View track = (View) handle.getParent();
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        track.getLocationOnScreen(at);
        // For a track at x 0 and 300 wide with a 100-wide handle, the car end is 250 and the
        // e-bike end 50, each half a handle in from an edge.
        float to = toCar ? at[0] + track.getWidth() - handle.getWidth() / 2f : at[0] + handle.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart each cover a tenth of the way; from 50 toward 250 they go 70, 90,
        // up to 250.
        for (int i = 1; i <= 10; i++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * i, MotionEvent.ACTION_MOVE,
                    x + (to - x) * i / 10, y, 0));
        }
        // The up comes 200 ms after the down, at the end point itself.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, to, y, 0));
        host.advance(1000);
    }

    private String vehicle() {
        return ((TextView) host.view(R.id.tv_select)).getText().toString();
    }

    private float handleX() {
        return host.view(R.id.tv_change).getX();
    }

    private void answerDialog(int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
        host.advance(1000);
    }

    @Test
    public void withoutADrivingCertificateTheCarAsksForOne() throws IOException {
        open(false);
        assertEquals("电动车", vehicle());
        drag(true);
        assertTrue(host.screenText().contains("为保证道路交通安全，需进行驾驶合格认证"));
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // After the refusal the handle is back at x 0 and the label is unchanged.
        assertEquals(0f, handleX(), 0f);
        assertEquals("电动车", vehicle());

        drag(true);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(IdentityPhotoActivity.class, host.top().getClass());
        // The positive button asks IdentityPhotoActivity for type 2; -1 would mean the extra is
        // missing.
        assertEquals(2, host.top().getIntent().getIntExtra("key_identity_type", -1));
        host.pressBack();
        assertEquals(0f, handleX(), 0f);
        assertEquals("电动车", vehicle());
    }

    @Test
    public void withADrivingCertificateTheServerRecordsTheCarAndTheEBike() throws IOException {
        open(true);
        drag(true);
        // With the certificate no dialog appears and the label changes at once.
        assertNull(AppHost.dialog());
        assertEquals("小汽车", vehicle());
        host.pressBack();
        // Reopening reloads the record, so the label now shows what the server holds.
        reopen();
        assertEquals("小汽车", vehicle());

        drag(false);
        assertEquals("电动车", vehicle());
        host.pressBack();
        reopen();
        assertEquals("电动车", vehicle());
        assertEquals(0f, handleX(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aResizedVehicleIconKeepsNoShapeOfItsOldSize() throws IOException {
        open(false);
        View icon = host.view(R.id.tv_electrombile);
        // A first draw at 200x40 followed by one at 200x80 checks that the icon's shape follows
        // the new height rather than the one it was first drawn at.
        icon.layout(0, 0, 200, 40);
        icon.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        icon.layout(0, 0, 200, 80);
        Bitmap drawn = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // (15, 35) lies in the 200x40 parallelogram only, (40, 35) in the 200x80 one.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(15, 35));
        assertNotEquals(Color.TRANSPARENT, drawn.getPixel(40, 35));
    }

    @Test
    public void aChangeTheServerDoesNotTakeSlidesTheHandleBack() throws IOException {
        open(true);
        // With the server stopped the change request fails, so the handle must slide back to 0 and
        // the label stay 电动车 (e-bike).
        host.server.stop();
        drag(true);
        assertEquals("网络请求失败,请稍后再试", AppHost.toast());
        assertEquals(0f, handleX(), 0f);
        assertEquals("电动车", vehicle());
    }
}

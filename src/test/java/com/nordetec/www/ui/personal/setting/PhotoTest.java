/*
 * Takes portraits and identity papers through the real intent flow: the app sends camera, gallery
 * and crop intents, and SettingSteps answers each as the outside app would with a one-colour JPEG.
 * Native graphics make those JPEGs and the later drawing real, so served bytes can be compared
 * with the cropped picture and shows can sample pixels. The crop colour always differs from the
 * taken or picked one, so a match proves the cropped picture, not the original, went to the
 * server.
 */
package com.nordetec.www.ui.personal.setting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The portrait and the identity papers, from the camera or the gallery through the crop app to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends SettingSteps {

    /**
     * Fetches what the server stores at an uploaded picture's URL.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Whether the view comes to show about this colour in its middle (Glide loads on its own threads). */
    private boolean shows(int id, int color) {
        ImageView view = host.view(id);
        // A fresh 64 × 64 bitmap per call; the loop erases it before each draw so an earlier frame
        // cannot pass.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Polls for up to 30 s of real time, advancing 500 ms of the app's clock each round, and
        // returns false when time runs out.
        for (long deadline = System.currentTimeMillis() + 30000; System.currentTimeMillis() < deadline; host.advance(500)) {
            if (view.getDrawable() != null) {
                bitmap.eraseColor(Color.TRANSPARENT);
                view.getDrawable().setBounds(0, 0, 64, 64);
                view.getDrawable().draw(new Canvas(bitmap));
                int shown = bitmap.getPixel(32, 32);
                // Sum of channel distances at the centre: RED (255, 0, 0) against (240, 10, 5)
                // gives 15 + 10 + 5 = 30, under 60, so JPEG drift still matches.
                if (Math.abs(Color.red(color) - Color.red(shown)) + Math.abs(Color.green(color) - Color.green(shown))
                        + Math.abs(Color.blue(color) - Color.blue(shown)) < 60) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openAccount() {
        host.launchAndLogin("13800000001", "123456");
        openSettings();
        host.click(R.id.ll_account);
    }

    @Test
    public void aPickedAndCroppedPortraitIsUploadedAndShown() throws Exception {
        openAccount();
        host.click(R.id.ll_means);
        host.click(R.id.ll_portrait);
        host.click(R.id.tv_from_gallery);
        pickPhoto(Color.GREEN);
        byte[] picture = crop(Color.RED);
        assertEquals("修改成功", AppHost.toast());
        // Byte equality shows the server kept exactly the crop app's output.
        assertArrayEquals(picture, served(UserInfo.currentHeadImgUrl()));
        assertTrue(shows(R.id.iv_portrait, Color.RED));
        // Four backs leave the settings screens so the drawer can be opened.
        for (int i = 0; i < 4; i++) {
            host.pressBack();
        }
        host.openDrawer();  // the drawer reloads the rider as it opens
        assertTrue(shows(R.id.iv_personal_head, Color.RED));
    }

    @Test
    public void identityPapersNeedBothSidesThenAreUploadedAndSaved() throws Exception {
        openAccount();
        host.click(R.id.ll_identity_check);
        host.click(R.id.ll_driving);
        assertEquals("驾驶证", text(R.id.nav_title));
        host.click(R.id.tv_sure);
        assertEquals("您还未选择图片", AppHost.toast());
        host.click(R.id.rl_top);
        host.click(R.id.tv_camera_take);
        // The first camera use asks for permissions; later camera and gallery steps in this test
        // need no second grant.
        allowPermissions();
        takePhoto(Color.GRAY);
        byte[] top = crop(Color.RED);
        host.click(R.id.tv_sure);
        // One side alone is still refused; both must be chosen.
        assertEquals("您还未选择图片", AppHost.toast());
        byte[] bottom = side(R.id.rl_bottom, false, Color.BLUE);
        host.click(R.id.tv_sure);
        assertEquals("上传成功，请等待审核", AppHost.toast());
        assertEquals(IdentityCheckActivity.class, host.top().getClass());
        assertArrayEquals(top, served(UserInfo.currentDriving1()));
        assertArrayEquals(bottom, served(UserInfo.currentDriving2()));

        host.click(R.id.ll_vehicle);
        // Camera again without allowPermissions, as the grant above still holds.
        top = side(R.id.rl_top, true, Color.GREEN);
        bottom = side(R.id.rl_bottom, false, Color.CYAN);
        host.click(R.id.tv_sure);
        assertArrayEquals(top, served(UserInfo.currentRuncard1()));
        assertArrayEquals(bottom, served(UserInfo.currentRuncard2()));
        host.click(R.id.ll_vehicle);  // the papers on file show when it is opened again
        assertTrue(shows(R.id.iv_top_photo, Color.GREEN));
        assertTrue(shows(R.id.iv_bottom_photo, Color.CYAN));
    }

    @Test
    public void aRiderNotYetExaminedUploadsTheIdCardAndHealthCertificate() throws Exception {
        host.launchAndLogin("13800000002", "123456");
        host.click(R.id.ll_id_card);
        // The identity-card screen opens without the settings and names the emblem side to
        // photograph.
        assertTrue(host.screenText().contains("拍摄国徽页"));
        host.click(R.id.rl_top);
        host.click(R.id.tv_camera_gallery);
        // The gallery too asks first for permissions for this rider.
        allowPermissions();
        pickPhoto(Color.GRAY);
        byte[] top = crop(Color.RED);
        byte[] bottom = side(R.id.rl_bottom, false, Color.BLUE);
        host.click(R.id.tv_sure);
        assertEquals("上传成功，请等待审核", AppHost.toast());
        assertArrayEquals(top, served(UserInfo.currentCard1()));
        assertArrayEquals(bottom, served(UserInfo.currentCard2()));
        // The finished mark shows once both sides are uploaded.
        assertEquals(View.VISIBLE, host.view(R.id.tv_finish_id_card).getVisibility());

        host.click(R.id.ll_health);
        top = side(R.id.rl_top, false, Color.GREEN);
        bottom = side(R.id.rl_bottom, false, Color.CYAN);
        host.click(R.id.tv_sure);
        assertArrayEquals(top, served(UserInfo.currentHealth1()));
        assertArrayEquals(bottom, served(UserInfo.currentHealth2()));
        assertEquals(View.VISIBLE, host.view(R.id.tv_finish_health).getVisibility());
    }
}

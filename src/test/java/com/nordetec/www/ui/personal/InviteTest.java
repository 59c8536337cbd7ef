/*
 * Drives the paid-invitation screen with native graphics, so images really decode and draw. setUp
 * logs rider 13800000001 in and opens the invite screen from the drawer. loadQrcode opens the
 * share panel and waits for the QR image, and await keeps settling until a condition holds or 20 s
 * pass. answerStoragePermission plays the rider's reply to the storage request. The tests cover
 * saving, sharing, the records list and the cancel button before and after the code loads.
 */
package com.nordetec.www.ui.personal;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid invitation: the QR code from the server, saving it, sharing to WeChat, and the invite records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        host.launchAndLogin("13800000001", "123456");
        host.openDrawer();
        host.click(R.id.tv_icon_invite);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Glide and SaveImageTask work on their own threads: settle until what the rider waits for is there. */
    private void await(BooleanSupplier shown) {
        // The deadline is wall-clock time because the work runs on other threads; the closing
        // assert turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < deadline) {
            host.settle();
        }
        assertTrue(shown.getAsBoolean());
    }

    private void loadQrcode() {
        host.click(R.id.tv_invite_fast);
        host.click(R.id.tv_qrcode);
        final ImageView qrcode = host.view(R.id.iv_qrcode);
        // The image is null until the load from the server has finished.
        await(() -> qrcode.getDrawable() != null);
    }

    /** Answers the storage permission dialog as the rider does. */
    private void answerStoragePermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(host.top()).getLastRequestedPermission();
        // The storage request must ask for WRITE_EXTERNAL_STORAGE alone.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // On a grant the app itself is granted the permission too, so a later check by the app
        // agrees with the reply; on a denial nothing is granted.
        if (result == PERMISSION_GRANTED) {
            shadowOf(host.app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        // Delivers the reply to the activity's callback with the request's own code, as the system
        // does.
        host.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        host.settle();
    }

    @Test
    public void theQrCodeLoadsIsSavedAndSharedAndTheRecordsListTheInvitedRiders() throws IOException {
        assertEquals(InviteActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("张晓明"));
        loadQrcode();
        assertEquals("保存到本地", ((TextView) host.view(R.id.tv_cancel)).getText().toString());

        host.click(R.id.tv_cancel);
        answerStoragePermission(PERMISSION_GRANTED);
        // Saving runs on its own thread, so the test waits for the toast that reports the result.
        await(() -> AppHost.toast() != null);
        String toast = AppHost.toast();
        assertTrue(toast, toast.startsWith("图片已保存至") && toast.endsWith(".jpg"));
        // The path after the 图片已保存至 (saved to) prefix is read back and decoded, showing that a
        // real image was written there.
        byte[] saved = Files.readAllBytes(new File(toast.substring("图片已保存至".length())).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(saved, 0, saved.length));

        host.click(R.id.tv_weixin);
        // WeChat is not installed here, so sharing stops with its not-installed toast.
        assertEquals("未安装微信，无法分享", AppHost.toast());

        host.click(R.id.nav_right);
        assertEquals(InviteRecordActivity.class, host.top().getClass());
        String records = host.screenText();
        assertTrue(records, records.contains("李强") && records.contains("+10.00元"));
        // Riders still waiting for examination are left out of the records.
        assertFalse(records.contains("王芳")); // invited too, but not examined yet
    }

    @Test
    public void theButtonGoesBackUntilTheCodeHasLoadedAndARefusedPermissionSavesNothing() {
        // Before the code has loaded, tv_cancel goes back: the invite panel shows again and the
        // share panel is gone.
        host.click(R.id.tv_invite_fast);
        host.click(R.id.tv_cancel);
        assertEquals(View.VISIBLE, host.view(R.id.ll_invite).getVisibility());
        assertEquals(View.GONE, host.view(R.id.ll_share).getVisibility());

        loadQrcode();
        host.click(R.id.tv_cancel);
        // A refused permission ends with a toast saying the code cannot be saved.
        answerStoragePermission(PERMISSION_DENIED);
        assertEquals("存储权限被拒绝，无法保存二维码", AppHost.toast());
    }
}

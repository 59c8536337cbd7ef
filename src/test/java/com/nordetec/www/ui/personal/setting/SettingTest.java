/*
 * Runs the settings screen for a logged-in rider: cache size and clearing, version check against
 * the stub server, the about screen, the four agreement pages and log-out. A second test starts
 * another stub server that publishes version code 2 and points the app's static NetTool.http at
 * it, so the version check offers an update dialog whose positive button sends a view intent to
 * the update page.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.ui.login.LoginActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置: cache, version, about, the agreement pages and log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends SettingSteps {

    @Before
    public void setUp() {
        host.launchAndLogin("13800000001", "123456");
    }

    @Test
    public void settingsClearsTheCacheChecksTheVersionShowsPagesAndLogsOut() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(Util.getCacheFile(), "img1.jpg"))) {
            // 3 × 1024 × 1024 / 2 = 1 572 864 bytes, which the screen shows as 1.50MB.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        openSettings();
        assertEquals("1.50MB", text(R.id.tv_cache_content));
        assertEquals("当前版本1.0", text(R.id.tv_update_content));

        host.click(R.id.ll_cache);
        confirm();
        long deadline = System.currentTimeMillis() + 30000;  // ClearCacheTask takes 2 s on its own thread
        while (!"清理成功".equals(AppHost.toast()) && System.currentTimeMillis() < deadline) {
            host.advance(500);
        }
        assertEquals("清理成功", AppHost.toast());
        assertEquals("暂无缓存", text(R.id.tv_cache_content));
        // Clearing removes every file in the cache directory, not just the written one.
        assertEquals(0, Util.getCacheFile().list().length);
        host.click(R.id.ll_cache);
        // With nothing left, a second tap is answered without a dialog.
        assertEquals("不需要清理缓存", AppHost.toast());

        host.click(R.id.ll_update);
        // The stub server's version matches the app's 1.0, so no update is offered.
        assertEquals("已是最新版本", AppHost.toast());
        host.click(R.id.ll_about);
        assertEquals(AboutActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("版本号：1.0"));
        host.pressBack();

        int[] rows = {R.id.ll_rules, R.id.ll_privacy, R.id.ll_agreement, R.id.ll_disclaimer};
        String[] pages = {"managementdetails", "privacyagreement", "platformagreement", "disclaimer"};
        String[] titles = {"管理细则", "隐私协议", "平台协议", "免责声明"};
        for (int i = 0; i < rows.length; i++) {
            host.click(rows[i]);
            assertEquals(WebActivity.class, host.top().getClass());
            assertEquals(titles[i], text(R.id.nav_title));
            WebView page = (WebView) ((ViewGroup) host.view(R.id.ll_root)).getChildAt(0);
            // Each page URL is NetTool.http plus /demo/file/html/ and the page name, so rows and
            // pages must stay in the same order.
            assertEquals(NetTool.http + "/demo/file/html/" + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
            host.pressBack();
        }

        host.click(R.id.tv_login_out);
        // Log-out asks first; only the positive button logs out.
        assertTrue(host.screenText().contains("确认退出登录"));
        confirm();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(UserInfo.hasUserLogined());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdatePage() throws Exception {
        openSettings();
        // The server publishes version code 2 while the rider is in the settings.
        File data = File.createTempFile("server", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // Only the randroid value changes, from 1 to 2; the rest of the data stays the stub
        // server's own.
        Files.write(data.toPath(), json.replace("\"randroid\": \"1\"", "\"randroid\": \"2\"").getBytes(StandardCharsets.UTF_8));
        RiderServer newer = RiderServer.start(0, data);
        try {
            // NetTool.http is static, so from here every request of the app goes to the newer
            // server.
            NetTool.http = "http://127.0.0.1:" + newer.port();
            host.click(R.id.ll_update);
        } finally {
            // The server is stopped even if the click fails; the dialog is already showing by
            // then.
            newer.stop();
        }
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        assertTrue(host.screenText().contains("检测到新版本"));
        // The positive button sends the update page to the system as a view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        Intent update = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://update.example/runner/", update.getDataString());
        // The dialog stays open after the positive button.
        assertTrue(dialog.isShowing());
    }
}

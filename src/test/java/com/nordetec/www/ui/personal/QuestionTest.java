/*
 * Logs a rider in before each test, walks from the drawer into the FAQ screen and each of its
 * eight rows, then to the drawer's user guide. assertPage holds the shared check: the title bar,
 * the URL the WebView last loaded, and a live request to that URL, so a page the stub server lacks
 * fails the test.
 */
package com.nordetec.www.ui.personal;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.constant.WebPageConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help pages: the FAQ rows and the drawer's user guide open WebActivity on pages the server has. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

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

    /** The page WebActivity shows, with its title, and the HTTP status the server gives its URL. */
    private void assertPage(String title, String page) throws IOException {
        assertEquals(WebActivity.class, host.top().getClass());
        assertEquals(title, ((TextView) host.view(R.id.nav_title)).getText().toString());
        // The WebView is taken as the first child of ll_root rather than by id, so the layout must
        // keep it in that slot.
        WebView webView = (WebView) ((LinearLayout) host.view(R.id.ll_root)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The port ties the page to this run's stub server; the request below then names the URL
        // if the answer is anything but 200.
        assertEquals(host.server.port(), new URL(url).getPort());
        assertEquals(WebPageConstant.PATH + page, new URL(url).getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void theQuestionRowsAndTheUserGuideOpenTheirPages() throws IOException {
        host.openDrawer();
        host.click(R.id.tv_icon_question);
        assertEquals(QuestionActivity.class, host.top().getClass());
        // rows, titles and pages are parallel arrays: index i of each must describe the same row,
        // e.g. index 4 is ll_use, 使用问题 and QUESTION_USE.
        int[] rows = {R.id.ll_deliver, R.id.ll_appeal, R.id.ll_account, R.id.ll_exception, R.id.ll_use,
                R.id.ll_accident, R.id.ll_rider, R.id.ll_paotui};
        String[] titles = {"配送规则", "订单申诉", "账号、余额、提现、屏蔽", "异常问题", "使用问题", "事故及保险问题",
                "骑手类型", "跑腿代购"};
        String[] pages = {WebPageConstant.QUESTION_DELIVER, WebPageConstant.QUESTION_APPEAL,
                WebPageConstant.QUESTION_ACCOUNT, WebPageConstant.QUESTION_EXCEPTION, WebPageConstant.QUESTION_USE,
                WebPageConstant.QUESTION_ACCIDENT, WebPageConstant.QUESTION_RIDER, WebPageConstant.QUESTION_PAOTUI};
        for (int i = 0; i < rows.length; i++) {
            host.click(rows[i]);
            assertPage(titles[i], pages[i]);
            // Back returns to QuestionActivity so the next row can be tapped.
            host.pressBack();
        }

        // This back leaves the FAQ screen; drawer item 4 is the user guide, which loads the same
        // QUESTION_USE page as the 使用问题 row.
        host.pressBack();
        host.drawerItem(4);
        assertPage("使用手册", WebPageConstant.QUESTION_USE);
    }
}

/*
 * Checks the message centre against the server's four messages: the title total, each list's
 * count, each list's rows, and the detail opened from the first personal row. setUp logs rider
 * 13800000001 in on a fresh host; the test then walks forward and back through the screens.
 */
package com.nordetec.www.ui.message;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message centre, its two lists and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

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

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void theCentreCountsTheMessagesTheListsShowThemAndARowOpensItsDetail() {
        host.click(R.id.nav_right);
        assertEquals(MessageCenterActivity.class, host.top().getClass());
        // The title total is the sum of the two counts below it: 2 personal plus 2 system gives 4.
        assertEquals("消息中心（4）", text(R.id.nav_title));
        assertEquals("2", text(R.id.tv_num_personal));
        assertEquals("2", text(R.id.tv_num_system));

        host.click(R.id.ll_personal_msg);
        assertEquals(MessageAllActivity.class, host.top().getClass());
        String personal = host.screenText();
        assertTrue(personal, personal.contains("个人消息") && personal.contains("奖励到账") && personal.contains("审核通过"));
        RecyclerView list = host.view(R.id.rv_message);
        // The first row is the newest personal message, 奖励到账 (reward received), so its detail
        // opens with that title.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertEquals(MessageDetailActivity.class, host.top().getClass());
        assertEquals("奖励到账", text(R.id.tv_message_title));
        assertEquals("您邀请的骑手已通过审核，邀请奖励10元已到账。", text(R.id.tv_message_content));

        // Two Backs leave the detail and then the personal list, returning to the centre so its
        // system row can be clicked.
        host.pressBack();
        host.pressBack();
        host.click(R.id.ll_system_msg);
        String system = host.screenText();
        assertTrue(system, system.contains("系统通告") && system.contains("平台公告") && system.contains("骑手等级规则更新"));
    }
}

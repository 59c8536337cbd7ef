/*
 * Tests GoodsDetailActivity and the delivery rules it shares with the list cards. Each test starts
 * from HomeScreen.logIn with server data edited beforehand. The detail is opened by tapping a card
 * of the pick-up or delivery list, checked through fragments of screenText, and left with
 * pressBack. Dialog messages, dialed numbers and the shown time are compared between card and
 * detail, so that both follow the same rules.
 */
package com.nordetec.www.ui.home;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An order's detail, and the rules the cards and the detail share: what delivery asks, and the time left. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends HomeScreen {

    @Test
    public void theDetailOfAnOrderToPickUpAndOfOneToDeliver() throws IOException {
        // With unedited data the rider holds one order to pick up and one to deliver.
        logIn(data -> { });
        tab(1);
        tap(row(R.id.rv_pick_up, 0));
        // The newline on each side ties every fragment to line boundaries of screenText, so a
        // longer line that merely contains it does not pass.
        shows("\n取货中\n订单号：188000201\n", "\n浙江省杭州市西湖区教工路88号花店\n", "\n浙江省杭州市上城区延安路98号银泰百货\n",
                "\n¥15.00\n", "\n玫瑰花一束\n", "\n1kg（若检验超重补差价）\n生日礼物");
        // On an order still to pick up, the deliver button raises no dialog; tv_call shows the
        // sender's number and name, and the negative button closes it without a call.
        host.click(R.id.tv_sure_deliver);
        assertNull(AppHost.dialog());
        host.click(R.id.tv_call);
        assertEquals("13900000601 何小姐", message());
        negative();
        host.pressBack();

        tab(2);
        tap(row(R.id.rv_deliver, 0));
        shows("\n送货中\n订单号：188000202\n", "\n¥22.00\n", "\n2kg（若检验超重补差价）\n无");
        // On the order being delivered the opposite holds: the pick-up button does nothing, and
        // confirming the contact dialog dials the number shown before the name.
        host.click(R.id.tv_sure_pick_up);
        assertNull(AppHost.dialog());
        host.click(R.id.tv_contact_deliver);
        assertEquals("13900000702 许女士", message());
        positive();
        assertEquals("13900000702", lastCall());

        // A cash-on-delivery order asks for the goods to be checked and 22.00 collected;
        // confirming opens DeliverResultActivity, and back on RootActivity the delivery tab counts
        // 0.
        host.click(R.id.tv_sure_deliver);
        assertEquals("请核对订单午餐三份商品\n该单为到付单，请收取收货人22.00元", message());
        positive();
        assertEquals(DeliverResultActivity.class, host.top().getClass());
        host.pressBack();
        assertEquals(RootActivity.class, host.top().getClass());
        assertEquals("0 送货中", tabs().get(2));
    }

    @Test
    public void deliveryAsksByItemsAndPaymentOnTheCardAndInTheDetail() throws IOException {
        logIn(data -> {
            // These edits leave four rows in the delivery list, which between them cover every mix
            // of cash payment and receipt code.
            take(data, 201, 2);
            take(data, 103, 2);
            take(data, 104, 2);
            order(data, 104).addProperty("items", 4);
            order(data, 104).addProperty("moneyway", "1");
        });
        host.openDrawer(); // the profile brings the customer service number
        host.pressBack();
        tab(2);
        String check = "请核对订单";
        String[] asked = {check + "午餐三份商品\n该单为到付单，请收取收货人22.00元",
                check + "玫瑰花一束商品",
                check + "笔记本电脑一台商品\n贵重物品确认送达需输入收货码",
                check + "办公椅两把商品\n该单为到付单，请收取收货人45.00元\n贵重物品确认送达需输入收货码"};
        // Rows that need the receipt code end their card with 输入收货码 in place of 确认送达.
        String[] buttons = {"确认送达", "确认送达", "输入收货码", "输入收货码"};
        // Each row is asked twice, once from the card's left button and once from the detail's
        // tv_sure_deliver, and both must give the same message.
        for (int i = 0; i < asked.length; i++) {
            left(R.id.rv_deliver, i);
            assertEquals(asked[i], message());
            assertTrue(host.screenText().endsWith("\n" + buttons[i]));
            close(i);
            tap(row(R.id.rv_deliver, i));
            host.click(R.id.tv_sure_deliver);
            assertEquals(asked[i], message());
            close(i);
            host.pressBack();
        }
        // Without the receipt code, the rider calls customer service.
        left(R.id.rv_deliver, 3);
        // Declining on the receipt-code row brings up the customer service dialog, and confirming
        // it dials that number.
        negative();
        assertEquals("客服400-000-0188", message());
        positive();
        assertEquals("400-000-0188", lastCall());
    }

    /**
     * The fragment doubles as the assertion message, so a failure names the missing text.
     */
    private void shows(String... texts) {
        for (String text : texts) {
            assertTrue(text, host.screenText().contains(text));
        }
    }

    /** Closes the delivery dialog of row i; for valuables 无收货码 offers customer service, closed too. */
    private void close(int i) {
        negative();
        // The threshold follows the asked table, in which only rows 2 and 3 carry the receipt-code
        // line and so open a second dialog.
        if (i >= 2) {
            negative();
        }
    }

    @Test
    public void minutesLeftCountDownToZeroThenShowTheOverrun() throws IOException {
        logIn(data -> {
            order(data, 201).addProperty("completetime", "0"); // the server then sends timeIsh as it is
            order(data, 201).addProperty("timeIsh", 0);
            order(data, 202).addProperty("completetime", "0");
            // A timeIsh of 0 shows 剩余0分钟 on both card sizes, while -5 shows 超时5分钟; the large
            // delivery card shows the cash amount in tv_time instead.
            order(data, 202).addProperty("timeIsh", -5);
        });
        String[][] shown = {{"剩余0分钟", "剩余0分钟"}, {"到付¥22.00", "超时5分钟"}}; // big card, small card
        int[] lists = {R.id.rv_pick_up, R.id.rv_deliver};
        for (int i = 0; i < 2; i++) {
            tab(i + 1);
            assertEquals(shown[i][0], text(row(lists[i], 0).findViewById(R.id.tv_time)));
            // float_button switches to the small card, and a second click switches back; the
            // detail must show the small card's value.
            host.click(R.id.float_button);
            assertEquals(shown[i][1], text(row(lists[i], 0).findViewById(R.id.tv_time)));
            host.click(R.id.float_button);
            tap(row(lists[i], 0));
            assertEquals(shown[i][1], text(host.view(R.id.tv_time)));
            host.pressBack();
        }
    }
}

/*
 * Tests RootActivity as a rider uses it: the grab list tied to the location fix, grabbing, picking
 * up and delivering from cards and from the detail, dialogs overtaken by the 60 s refresh, the
 * side drawer and the tab badges. Each test builds edited server data through HomeScreen.logIn,
 * then acts through tabs, cards and dialog buttons, and checks toasts, spoken lines, dialed
 * numbers and tab texts. The location follows the stub.location system property, which some tests
 * change mid-run and HomeScreen.tearDown clears.
 */
package com.nordetec.www.ui.home;

import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.message.MessageCenterActivity;
import com.nordetec.www.ui.personal.ChangeCommunicationActivity;
import com.nordetec.www.ui.personal.InviteActivity;
import com.nordetec.www.ui.personal.QuestionActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.ui.personal.allorder.AllOrderActivity;
import com.nordetec.www.ui.personal.setting.SettingActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.ui.personal.wallet.RechargeActivity;
import com.nordetec.www.ui.personal.wallet.WalletActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen: grabbing, picking up and delivering orders, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest extends HomeScreen {

    @Test
    public void theGrabListFollowsTheRiderAndSwitchesCardSize() throws IOException {
        // With default data and the Hangzhou fix there are 4 orders to grab; the selected tab's
        // title ends in 中 and the others do not.
        logIn(data -> { });
        assertEquals("定位成功", AppHost.toast());
        assertEquals(Arrays.asList("4 抢单中", "1 取货", "1 送货"), tabs());
        // text() joins a card's views with spaces, so the checks look for pieces of the card
        // rather than whole lines.
        String card = text(row(R.id.rv_rush_order, 0));
        // Ride to the pick-up, then the order's own length.
        assertTrue(card, card.contains("¥12.00") && card.contains("0.05km") && card.contains("3.32km")
                && card.contains("文三路478号华星时代广场A座"));

        // Ridden to Shaoxing: the next fix moves the rider, and a pull shows the orders there.
        System.setProperty("stub.location", "30.001,120.581");
        // Twenty seconds lets a new fix pick up the changed property; after the pull, one order
        // remains, the one on 解放北路1号.
        host.advance(20000);
        pull();
        assertEquals("1 抢单中", tabs().get(0));
        assertTrue(text(row(R.id.rv_rush_order, 0)).contains("解放北路1号"));
        // Back in Hangzhou, the list follows at the next refresh, 60 s on.
        System.setProperty("stub.location", HANGZHOU);
        // No pull is made here, so only the periodic refresh can bring the count back to 4.
        host.advance(60000);
        assertEquals("4 抢单中", tabs().get(0));

        // float_button switches the card size for every list at once: the grab card gains
        // tv_deliver_mode, and the pick-up card loses tv_left until the second click.
        host.click(R.id.float_button);
        assertNotNull(row(R.id.rv_rush_order, 0).findViewById(R.id.tv_deliver_mode));
        tab(1);
        assertNull(row(R.id.rv_pick_up, 0).findViewById(R.id.tv_left));
        host.click(R.id.float_button);
        assertNotNull(row(R.id.rv_pick_up, 0).findViewById(R.id.tv_left));
    }

    @Test
    public void aGrabbedOrderGoesToPickUpAndAShortDepositIsAsked() throws IOException {
        logIn(data -> { });
        // Grabbing takes a long click on tv_rush_order, which first asks for confirmation.
        row(R.id.rv_rush_order, 0).findViewById(R.id.tv_rush_order).performLongClick();
        host.settle();
        assertEquals("请仔细查看订单信息，抢单成功后务必按照平台规定完成配送", message());
        positive();
        // A successful grab speaks the pick-up address and moves the pager to the pick-up page,
        // where 188000101 appears as the second row.
        assertTrue(spoken("抢单成功，请前往取货地浙江省杭州市西湖区文三路478号华星时代广场A座"));
        assertEquals(1, page());
        // Grabbing moves one order across: the grab count drops from 4 to 3 and the pick-up count
        // rises from 1 to 2.
        assertEquals(Arrays.asList("3 抢单", "2 取货中", "1 送货"), tabs());
        assertTrue(text(row(R.id.rv_pick_up, 1)).contains("188000101"));

        // 104 needs a deposit of 500; the rider has paid 200.
        tab(0);
        row(R.id.rv_rush_order, 1).findViewById(R.id.tv_rush_order).performLongClick();
        host.settle();
        // After the grab is confirmed, the deposit refusal arrives as a second dialog whose
        // positive button opens RechargeActivity.
        positive();
        assertEquals("押金不够，接此单需押金500.00元，您的押金为200.00元，请先缴纳押金", message());
        positive();
        assertEquals(RechargeActivity.class, host.top().getClass());
    }

    @Test
    public void pickUpFromTheCardAndFromTheDetailAndCallTheSender() throws IOException {
        logIn(data -> take(data, 103, 1));
        tab(1);
        // On a pick-up card, tv_right shows the sender's number and name, and confirming dials the
        // number.
        tap(row(R.id.rv_pick_up, 0).findViewById(R.id.tv_right));
        assertEquals("13900000601 何小姐", message());
        positive();
        assertEquals("13900000601", lastCall());

        left(R.id.rv_pick_up, 0);
        assertEquals("请核对订单玫瑰花一束商品", message());
        positive();
        // Confirming a pick-up speaks the delivery address and dials the receiver, and the order
        // moves from the pick-up count to the delivery count.
        assertTrue(spoken("取货成功，请前往送货地浙江省杭州市上城区延安路98号银泰百货，为您接通收货人电话"));
        assertEquals("13900000602", lastCall());
        assertEquals(Arrays.asList("3 抢单", "1 取货", "2 送货中"), tabs());

        tab(1);
        tap(row(R.id.rv_pick_up, 0));
        assertEquals(GoodsDetailActivity.class, host.top().getClass());
        // In the detail, picking up retitles the screen to 送货中 and dials that order's receiver
        // while the screen stays open; after going back, the pick-up tab counts 0.
        host.click(R.id.tv_sure_pick_up);
        positive();
        assertEquals("送货中", text(host.view(R.id.nav_title)));
        assertEquals("13900000302", lastCall());
        host.pressBack();
        assertEquals(Arrays.asList("3 抢单", "0 取货中", "3 送货"), tabs());
    }

    @Test
    public void deliverPlainCashAndValuablesOrdersThenGoOnGrabbing() throws IOException {
        logIn(data -> {
            take(data, 201, 2);
            take(data, 103, 2);
        });
        tab(2);
        left(R.id.rv_deliver, 0);
        assertEquals("请核对订单午餐三份商品\n该单为到付单，请收取收货人22.00元", message());
        positive();
        assertEquals(DeliverResultActivity.class, host.top().getClass());
        // The result screen shows the income and how many orders still wait: 2 after the first of
        // three.
        assertTrue(host.screenText().contains("本单收入 22.00元\n"));
        assertTrue(host.screenText().contains("您还有2单待配送"));
        host.pressBack();

        left(R.id.rv_deliver, 0);
        assertEquals("请核对订单玫瑰花一束商品", message());
        positive();
        assertTrue(host.screenText().contains("本单收入 15.00元\n"));
        host.pressBack();

        left(R.id.rv_deliver, 0);
        positive();
        // Four digits get the 请输入6位收货码 toast; a wrong six-digit code gets 收货码错误, after which the
        // dialog has to be opened again from the card.
        host.type(R.id.pass, "2468");
        host.click(R.id.dialog_sure);
        assertEquals("请输入6位收货码", AppHost.toast());
        host.type(R.id.pass, "135790");
        host.click(R.id.dialog_sure);
        assertEquals("收货码错误，请向收货人核对", AppHost.toast());
        left(R.id.rv_deliver, 0);
        positive();
        host.type(R.id.pass, "246810");
        host.click(R.id.dialog_sure);
        // After the last delivery the screen shows the task-finished text, and tv_continue returns
        // to RootActivity on the grab tab, with the pick-up and delivery counts at 0.
        assertTrue(host.screenText().contains("本单收入 30.00元\n"));
        assertTrue(host.screenText().contains(host.app.getString(R.string.deliver_result_task_finish)));
        host.click(R.id.tv_continue);
        assertEquals(RootActivity.class, host.top().getClass());
        assertEquals(Arrays.asList("3 抢单中", "0 取货", "0 送货"), tabs());
    }

    @Test
    public void aRefreshBehindADialogLeavesItToTheOrderItShows() throws IOException {
        logIn(data -> take(data, 102, 2));
        row(R.id.rv_rush_order, 0).findViewById(R.id.tv_rush_order).performLongClick();
        host.settle();
        // The 60 s refresh empties and reloads the list while the grab dialog is open, and its
        // answer is held until /order/getOrder goes through; the spoken address shows that the
        // dialog still acted on the order it displayed.
        refreshBehindTheDialogThenTapPositive("/order/getOrder");
        assertTrue(spoken("抢单成功，请前往取货地浙江省杭州市西湖区文三路478号华星时代广场A座"));
        assertEquals(1, page());

        tap(row(R.id.rv_pick_up, 0).findViewById(R.id.tv_right));
        String sender = message();
        // The call dialog sends no request, so null frees the held refresh right after the tap;
        // the number dialed must still be the one the dialog showed.
        refreshBehindTheDialogThenTapPositive(null);
        assertEquals(sender.split(" ")[0], lastCall());

        left(R.id.rv_pick_up, 0);
        assertEquals("请核对订单玫瑰花一束商品", message());
        // The pick-up confirmation behind a refresh must still complete: it speaks, and it dials
        // 13900000602.
        refreshBehindTheDialogThenTapPositive("/order/determineGetOrder");
        assertTrue(spoken("取货成功，请前往送货地浙江省杭州市上城区延安路98号银泰百货，为您接通收货人电话"));
        assertEquals("13900000602", lastCall());

        tab(2);
        left(R.id.rv_deliver, 1);
        assertTrue(message().startsWith("请核对订单套餐两份商品"));
        // Delivering row 1 behind a refresh still reaches the result screen; afterwards 2 orders
        // are left in delivery, with 188000202 first.
        refreshBehindTheDialogThenTapPositive("/order/toPay");
        assertEquals(DeliverResultActivity.class, host.top().getClass());
        host.pressBack();
        assertEquals("2 送货中", tabs().get(2));
        assertTrue(text(row(R.id.rv_deliver, 0)).contains("188000202"));
    }

    @Test
    public void theDrawerShowsTheRiderSwitchesWorkAndOpensItsScreens() throws IOException {
        logIn(data -> {
            JsonObject me = data.getAsJsonArray("riders").get(0).getAsJsonObject();
            me.addProperty("poiname", "1");
            me.addProperty("headimgurl", "/invite/qrcode/1.png"); // a picture the stand-in serves
        });
        host.openDrawer();
        assertTrue(host.screenText().contains("\n张晓明\n全职骑士\n本月收入：15.00元\n本月单数：1单\n"));
        ImageView portrait = host.view(R.id.iv_personal_head);
        // Glide loads asynchronously, so settle is repeated up to 100 times until the portrait
        // holds a GlideDrawable.
        for (int i = 0; i < 100 && !(portrait.getDrawable() instanceof GlideDrawable); i++) {
            host.settle();
        }
        assertTrue(portrait.getDrawable() instanceof GlideDrawable);

        SwitchCompat work = host.view(R.id.switch_mode);
        // Work starts switched off, and the first tap switches it on with the 已上班，开始接单 toast.
        assertFalse(work.isChecked());
        tap(work);
        assertEquals("已上班，开始接单", AppHost.toast());
        assertTrue(work.isChecked());
        // The rider still holds orders 201 and 202, so the server refuses a rest.
        tap(work);
        assertEquals("您还有未完成的订单，暂时不能休息", AppHost.toast());
        assertTrue(work.isChecked());

        host.click(R.id.tv_icon_contact);
        assertEquals("客服 400-000-0188", message());
        positive();
        assertEquals("400-000-0188", lastCall());

        // The three links open their screens straight from the drawer and are not reopened between
        // them; the list items below reopen the drawer before each row.
        Class<?>[] screens = {QuestionActivity.class, InviteActivity.class, MessageCenterActivity.class};
        int[] links = {R.id.tv_icon_question, R.id.tv_icon_invite, R.id.nav_right};
        for (int i = 0; i < links.length; i++) {
            host.click(links[i]);
            assertEquals(screens[i], host.top().getClass());
            host.pressBack();
        }
        Class<?>[] items = {AllOrderActivity.class, WalletActivity.class, ToRiderActivity.class,
                ChangeCommunicationActivity.class, WebActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            host.openDrawer();
            tap(row(R.id.rv_personal, i));
            assertEquals(items[i], host.top().getClass());
            host.pressBack();
        }
    }

    @Test
    public void tabCountsComeFromEachListAndCapAt99() throws IOException {
        logIn(data -> {
            take(data, 103, 1);
            JsonArray orders = data.getAsJsonArray("orders");
            // One hundred copies of order 101, with ids 1000 to 1099, push the grab count past 99,
            // so the badge shows ··· instead of a number.
            for (int id = 1000; id < 1100; id++) {
                JsonObject copy = order(data, 101).deepCopy();
                copy.addProperty("id", id);
                orders.add(copy);
            }
        });
        // Each badge follows its own list, and the 中 suffix moves with whichever tab is selected.
        assertEquals(Arrays.asList("··· 抢单中", "2 取货", "1 送货"), tabs());
        tab(2);
        assertEquals(Arrays.asList("··· 抢单", "2 取货", "1 送货中"), tabs());
        tab(1);
        assertEquals(Arrays.asList("··· 抢单", "2 取货中", "1 送货"), tabs());
    }

    @Test
    public void theGrabListWaitsForTheLocationPermission() throws IOException {
        // Passing granted false leaves the permissions unasked, so the prompt is refused here; the
        // toast names the refused permissions and the grab list stays at 0.
        logIn(data -> { }, false);
        answerPermissions(false);
        assertEquals("定位权限 存储权限 读取手机状态权限 被拒绝，无法完成定位，请打开相应权限！", AppHost.toast());
        assertEquals("0 抢单中", tabs().get(0));
        // No fix to be had yet: the pull ends with the failure.
        System.setProperty("stub.location", "none");
        pull();
        // Granting during the pull allows a fix attempt, which fails while the property is none,
        // and the refresh indicator must then stop.
        answerPermissions(true);
        assertEquals("定位失败", AppHost.toast());
        assertFalse(((SmartRefreshLayout) host.view(R.id.refresh_layout)).isRefreshing());
        System.setProperty("stub.location", HANGZHOU);
        pull();
        // With the Hangzhou fix back, a pull succeeds and loads the 4 orders.
        assertEquals("定位成功", AppHost.toast());
        assertEquals("4 抢单中", tabs().get(0));
    }
}

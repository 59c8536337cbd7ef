/*
 * Drives the all-orders screen of the stub server's riders: today's list in tab 0, the earlier
 * list in tab 1 grouped under year headers that open and close, and the detail a row opens. list,
 * row and rows turn a tab's RecyclerView into one string per row by walking every TextView, so
 * each assertion reads like the screen. Each test builds its own host; the last one first writes a
 * data file with one order per state and year. tearDown closes the host the test made.
 */
package com.nordetec.www.ui.personal.allorder;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.personal.allorder.fragment.BeforeFragment;
import com.nordetec.www.ui.personal.training.ToRiderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All orders, from the home drawer: today's, the earlier ones by year, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Every test that reaches the list goes through drawer item 0, which must land on
     * AllOrderActivity for a rider who passed the examination.
     */
    private void openAllOrders(String phone, String password) {
        host.launchAndLogin(phone, password);
        host.drawerItem(0);
        assertEquals(AllOrderActivity.class, host.top().getClass());
    }

    /** The list of tab 0 (今日订单) or 1 (更早订单); tab 1 is first tapped, as its list loads then. */
    private RecyclerView list(int tab) {
        ViewPager pager = host.view(R.id.vp_all_order);
        // Only tab 1 is tapped; tab 0 is the page shown on opening.
        if (tab == 1) {
            TabLayout tabs = host.view(R.id.tl_all_order);
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
            host.settle();
        }
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv);
    }

    /** The row at this position, scrolled into view as a rider would. */
    private View row(RecyclerView list, int position) {
        // A RecyclerView binds only rows near the screen, so the row is scrolled to and the UI
        // settled before its holder is looked up; otherwise the lookup can find no holder for a
        // far position.
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row's texts, joined by spaces. */
    private List<String> rows(RecyclerView list) {
        // Positions run over the adapter's count, so header rows and open group rows are read
        // alike.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(row(list, i), text);
            // trim drops the space texts() puts before the first text.
            rows.add(text.toString().trim());
        }
        return rows;
    }

    /**
     * Depth first, in child order: each TextView adds a space and its text, so a row of number,
     * state and time reads "订单号：188000203 已完成 12日 09:30 …". A ViewGroup that is also a TextView is
     * not looked into.
     */
    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        host.settle();
    }

    @Test
    public void todaysOrdersShowNumberTimeStatePriceAndAddresses() {
        host = new AppHost();
        openAllOrders("13800000001", "123456");
        // Newest first: order 203, created at the server's start and delivered.
        String first = rows(list(0)).get(0);
        // Day and time are left as digit patterns because the order's time is the server's start
        // time.
        assertTrue(first, first.matches("订单号：188000203 已完成 \\d\\d日 \\d\\d:\\d\\d ¥15.00"
                + " 发 文二路391号西湖国际科技大厦 收 湖墅南路186号"));
    }

    @Test
    public void aRiderNotExaminedIsRefusedAndAnEmptyDayShowsTheEmptyView() {
        host = new AppHost();
        host.launchAndLogin("13800000002", "123456");
        // Rider 13800000002 has not passed the examination and is sent to ToRiderActivity at
        // login; the drawer then stays on RootActivity and only a toast answers.
        assertEquals(ToRiderActivity.class, host.top().getClass());
        host.pressBack();
        host.drawerItem(0);
        assertEquals(RootActivity.class, host.top().getClass());
        assertEquals("您还未通过审核，暂不能查看", AppHost.toast());

        // Returns to the login screen so another rider can log in within the same host.
        HandleActivity.toLoginActivity((BaseActivity) host.top());
        host.settle();
        host.login("13800000003", "654321");
        host.drawerItem(0);
        assertEquals(AllOrderActivity.class, host.top().getClass());
        // Rider 13800000003 has no order today: the list is hidden and the empty image shown
        // instead.
        assertEquals(View.GONE, list(0).getVisibility());
        ImageView empty = host.view(R.id.iv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.ic_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void earlierOrdersAreGroupedByYearAndGroupsOpenAndClose() {
        host = new AppHost();
        openAllOrders("13800000001", "123456");
        RecyclerView earlier = list(1);
        List<String> closed = rows(earlier);
        // At least two years, so the later check that opening the first group leaves the others in
        // place has something to compare.
        assertTrue(closed.size() >= 2);
        for (String row : closed) {
            assertTrue(row, row.matches("\\d{4}年全部订单 ▼"));
        }

        tapRow(earlier, 0);
        List<String> open = rows(earlier);
        // Opening a group flips its ▼ to ▲ and puts its orders right below it.
        assertEquals(closed.get(0).replace("▼", "▲"), open.get(0));
        // The newest earlier order, 204, heads the newest year.
        assertTrue(open.get(1), open.get(1).startsWith("订单号：188000204 已完成"));
        // The other headers, unchanged, are the tail of the open list: with 3 headers and 5 orders
        // under the first, open has 9 rows and rows 7 and 8 must equal closed rows 1 and 2.
        assertEquals(closed.subList(1, closed.size()), open.subList(open.size() - closed.size() + 1, open.size()));

        tapRow(earlier, 0);
        assertEquals(closed, rows(earlier));

        // The server now has no earlier order; the list changes when the answer reaches the UI thread.
        CountDownLatch asked = new CountDownLatch(1);
        // The interceptor holds the request until the latch opens, then replaces the real answer
        // with an empty data array.
        host.intercept(chain -> {
            try {
                asked.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Response answer = chain.proceed(chain.request());
            // The real body is closed before a new body is set, as the new response no longer
            // carries it.
            answer.close();
            return answer.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"),
                    "{\"success\":\"0\",\"mag\":\"查询成功\",\"data\":[]}")).build();
        });
        ((BeforeFragment) ((FragmentPagerAdapter) ((ViewPager) host.view(R.id.vp_all_order)).getAdapter()).getItem(1)).update();
        shadowOf(Looper.getMainLooper()).idle();
        asked.countDown();
        host.awaitNetwork();
        // The answer has arrived but not yet reached the UI thread, so the list still shows the
        // old headers; only settle applies the empty data.
        assertEquals(closed.size(), earlier.getAdapter().getItemCount());
        host.settle();
        assertEquals(0, earlier.getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensTheDetailWithItsExtraPriceDistanceAndVehicle() {
        host = new AppHost();
        openAllOrders("13800000001", "123456");
        tapRow(list(0), 0);
        assertEquals(AllOrderDetailActivity.class, host.top().getClass());
        // Each wanted text is wrapped in newlines so it matches a whole line; the appended newline
        // lets the last line match too.
        String detail = host.screenText() + "\n";
        for (String shown : Arrays.asList("今日订单", "订单号：188000203", "已完成", "￥15.00",
                "浙江省杭州市西湖区文二路391号西湖国际科技大厦", "资料一袋", "1kg（若检验超重补差价）", "无",
                "2.59公里", "8.00元", "7.00元（超出0.00公里）", "电动车")) {
            assertTrue(shown, detail.contains("\n" + shown + "\n"));
        }
        host.pressBack();

        RecyclerView earlier = list(1);
        // Opening the newest year makes row 1 its newest order, 204.
        tapRow(earlier, 0);
        tapRow(earlier, 1);
        detail = host.screenText() + "\n";
        assertTrue(detail.contains("\n更早订单\n"));
        assertTrue(detail.contains("\n订单号：188000204\n"));
        assertTrue(detail.contains("\n3.47公里\n"));
        // 3.47 km is 0.47 km over the distance the base fee covers, priced here at 4.00元.
        assertTrue(detail.contains("\n4.00元（超出0.47公里）\n"));
    }

    /**
     * Six orders of each state today, and six earlier ones in 2023, 2022 and 2019; one of these by car
     * with a total under its base fee.
     */
    private static File rulesData() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject model = null;
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("id").getAsInt() == 203) {
                model = order.getAsJsonObject();
            }
        }
        // Read in index order by state: the assertion below expects E0 to E2 under 2023, E3 and E4
        // under 2022 and E5 under 2019.
        long[] earlier = {1688212800L, 1685620800L, 1677672000L, 1662033600L, 1651406400L, 1564660800L};
        JsonArray orders = new JsonArray();
        for (int state = 0; state < 6; state++) {
            for (String list : new String[]{"T", "E"}) {
                JsonObject order = model.deepCopy();
                // Ids 300–305 are today's copies and 310–315 the earlier ones; "T"/"E" plus the
                // state makes the order number shown in each row.
                order.addProperty("id", (list.equals("T") ? 300 : 310) + state);
                order.addProperty("ordernumber", list + state);
                order.addProperty("status", state);
                order.addProperty("createtime", list.equals("T") ? "now" : String.valueOf(earlier[state]));
                // updatetime is removed so only createtime places each copy.
                order.remove("updatetime");
                orders.add(order);
            }
        }
        // Orders alternate T and E per state, so index state × 2 + 1 is the E copy: 3 × 2 + 1 = 7.
        JsonObject byCar = orders.get(7).getAsJsonObject(); // E3
        byCar.addProperty("tools", 1);
        byCar.addProperty("total", "5.00");
        data.add("orders", orders);
        File file = new File("target/allorder-rules.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void stateLabelsYearGroupsAndTheDetailsFloors() throws IOException {
        host = new AppHost(rulesData());
        openAllOrders("13800000001", "123456");
        List<String> today = new ArrayList<>();
        for (String row : rows(list(0))) {
            // Keeps the order number and the state label, the first two space-separated words.
            today.add(row.split(" ")[0] + " " + row.split(" ")[1]);
        }
        assertEquals(Arrays.asList("订单号：T0 未接单", "订单号：T1 待取单", "订单号：T2 待送达",
                "订单号：T3 已完成", "订单号：T4 已退", "订单号：T5 没付款"), today);

        RecyclerView earlier = list(1);
        assertEquals(Arrays.asList("2023年全部订单 ▼", "2022年全部订单 ▼", "2019年全部订单 ▼"), rows(earlier));
        // Groups are opened from the bottom up, so opening one does not move the headers still to
        // be tapped; opening row 0 first would push 2022 down to row 4.
        tapRow(earlier, 2);
        tapRow(earlier, 1);
        tapRow(earlier, 0);
        List<String> shown = new ArrayList<>();
        for (String row : rows(earlier)) {
            // Headers contain 年 and are kept whole; order rows keep only number and state.
            shown.add(row.contains("年") ? row : row.split(" ")[0] + " " + row.split(" ")[1]);
        }
        assertEquals(Arrays.asList("2023年全部订单 ▲", "订单号：E0 未接单", "订单号：E1 待取单", "订单号：E2 待送达",
                "2022年全部订单 ▲", "订单号：E3 已完成", "订单号：E4 已退", "2019年全部订单 ▲", "订单号：E5 没付款"), shown);

        // A total under the base fee adds nothing; any vehicle other than 0 is a car.
        tapRow(earlier, 5);
        // With all three groups open, row 5 is E3, the first order under 2022.
        String detail = host.screenText() + "\n";
        assertTrue(detail.contains("\n订单号：E3\n"));
        assertTrue(detail.contains("\n0.00元（超出0.00公里）\n"));
        assertTrue(detail.contains("\n汽车\n"));
    }
}

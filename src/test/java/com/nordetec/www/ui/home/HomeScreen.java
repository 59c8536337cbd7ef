package com.nordetec.www.ui.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordetec.www.AppHost;
import com.nordetec.www.R;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Base of the home tests: rider 13800000001 at (30.278, 120.130) in Hangzhou, and the rider's moves. */
abstract class HomeScreen {

    static final String HANGZHOU = "30.278,120.130";
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    AppHost host;

    /** Starts the server on data.json as edit changes it and logs in, the permissions already given. */
    void logIn(Consumer<JsonObject> edit) throws IOException {
        logIn(edit, true);
    }

    /** Starts the server on data.json as edit changes it and logs in, the permissions given already or not. */
    void logIn(Consumer<JsonObject> edit, boolean granted) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.location", HANGZHOU);
        host = new AppHost(file);
        if (granted) {
            shadowOf(host.app).grantPermissions(PERMISSIONS);
        }
        host.launchAndLogin("13800000001", "123456");
    }

    @After
    public void tearDown() {
        host.close();
        System.clearProperty("stub.location");
    }

    static JsonObject order(JsonObject data, int id) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("id").getAsInt() == id) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** Gives an order to the rider, in status 1 (to pick up) or 2 (delivering). */
    static void take(JsonObject data, int id, int status) {
        order(data, id).addProperty("runnerid", "1");
        order(data, id).addProperty("status", status);
    }

    /** The card at this position of a list, scrolled into view. */
    View row(int listId, int position) {
        RecyclerView list = host.view(listId);
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(View view) {
        view.performClick();
        host.settle();
    }

    /** Taps the card's left button: 确认取货 or 确认送达. */
    void left(int listId, int position) {
        tap(row(listId, position).findViewById(R.id.tv_left));
    }

    /** Taps a tab, as a rider picks 抢单, 取货 or 送货. */
    void tab(int index) {
        TabLayout tabs = host.view(R.id.tl_title);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    int page() {
        return ((ViewPager) host.view(R.id.vp_root)).getCurrentItem();
    }

    /** The count badge and the title of each tab. */
    List<String> tabs() {
        TabLayout tabs = host.view(R.id.tl_title);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            shown.add(text(tab.findViewById(R.id.tab_num)) + " " + text(tab.findViewById(R.id.tab_title)));
        }
        return shown;
    }

    /** Pulls the grab list down and lets go. */
    void pull() {
        View layout = host.view(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        host.settle();
    }

    /**
     * The 60 s refresh comes while the rider still reads the dialog: the list is emptied and asked for again. The
     * server answers the refresh only after the request that the dialog's positive button sends (action; null for
     * none), which the rider then taps.
     */
    void refreshBehindTheDialogThenTapPositive(String action) {
        CountDownLatch acted = new CountDownLatch(1);
        host.intercept(chain -> {
            if (chain.request().url().encodedPath().equals(action)) {
                Response response = chain.proceed(chain.request());
                acted.countDown();
                return response;
            }
            try {
                acted.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (action == null) {
            acted.countDown();
        }
        host.settle();
    }

    void positive() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    void negative() {
        button(DialogInterface.BUTTON_NEGATIVE);
    }

    private void button(int which) {
        ((AlertDialog) AppHost.dialog()).getButton(which).performClick();
        host.settle();
    }

    /** The message of the dialog in front. */
    static String message() {
        return text(AppHost.dialog().findViewById(android.R.id.message));
    }

    /** Answers the last permission prompt as the rider does. */
    void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(host.top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(host.app).grantPermissions(request.requestedPermissions);
        }
        host.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        host.settle();
    }

    /** The number of the last call handed to the dialer. */
    String lastCall() {
        Intent call = host.external.get(host.external.size() - 1);
        return call.getAction().equals(Intent.ACTION_CALL) ? call.getData().getSchemeSpecificPart() : null;
    }

    static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IFlyTTS-stub")) {
            if (item.msg.equals("speak: " + text)) {
                return true;
            }
        }
        return false;
    }

    static String text(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
            return all.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}

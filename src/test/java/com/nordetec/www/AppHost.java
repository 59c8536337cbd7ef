package com.nordetec.www;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordetec.www.tool.NetTool;
import com.nordetec.www.util.HttpUtil;
import com.nordetec.www.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import stubserver.RiderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start command and the tests: starts the stand-in server and points the app at it,
 * starts the manifest's launcher activity from the launcher intent, and follows every activity the app starts
 * with its launch mode and flags, its results and its finishing, as Android's activity manager would. Intents
 * for other apps (dialer, browser, camera, gallery, crop) are kept in {@link #external}.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final RiderServer server;
    public final List<Intent> external = new ArrayList<>();
    private final List<Entry> stack = new ArrayList<>();
    private Entry externalCaller;
    private int externalRequestCode;
    private OkHttpClient appClient;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Entry caller;
        int requestCode;
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    public AppHost() {
        this(new File("stubs/server/data.json"));
    }

    /** With the stand-in server's starting data taken from another file. */
    public AppHost(File serverData) {
        server = RiderServer.start(0, serverData);
        NetTool.http = "http://127.0.0.1:" + server.port();
        SharedPreferencesUtil.clearPreferences();
        // A phone with storage. FileProvider keeps the storage roots it has read in a static cache, and each
        // test has its own storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public void close() {
        server.stop();
        if (appClient != null) {
            ReflectionHelpers.setStaticField(HttpUtil.class, "mOkHttpClient", appClient);
        }
    }

    /** Puts an interceptor between the app's calls and the server, until close(). */
    public void intercept(Interceptor interceptor) {
        if (appClient == null) {
            appClient = ReflectionHelpers.getStaticField(HttpUtil.class, "mOkHttpClient");
        }
        ReflectionHelpers.setStaticField(HttpUtil.class, "mOkHttpClient",
                appClient.newBuilder().addInterceptor(interceptor).build());
    }

    /** Recreates the activity in front from its saved state, as turning the phone does. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** Starts the launcher activity, as tapping the app's icon does, and lets it run its course. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null, -1);
        settle();
        return top();
    }

    /** Starts the app, lets the splash run, and logs in on LoginActivity as a rider types it. */
    public Activity launchAndLogin(String phone, String password) {
        launch();
        advance(3000);
        login(phone, password);
        return top();
    }

    /** Types the phone and password into LoginActivity and taps 登录. */
    public void login(String phone, String password) {
        type(R.id.phoneEditText, phone);
        type(R.id.passwordEditText, password);
        click(R.id.btn_login);
    }

    /** Ends every activity, as when the app's process is killed; what the app saved stays. */
    public void kill() {
        while (!stack.isEmpty()) {
            remove(stack.get(stack.size() - 1));
        }
        publishTask();
    }

    /** Opens RootActivity's drawer unanimated (Robolectric draws no frames to slide it), ending a close left sliding. */
    public void openDrawer() {
        DrawerLayout drawer = view(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        settle();
    }

    /** Opens the drawer and taps its list item, scrolled to first as on a small screen. */
    public void drawerItem(int position) {
        openDrawer();
        RecyclerView items = view(R.id.rv_personal);
        items.scrollToPosition(position);
        settle();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry entry : stack) {
            list.add(entry.activity());
        }
        return list;
    }

    /** Runs the main looper, the network calls and the activity changes until all is quiet. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = step() || networkBusy();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 150) {
                return;
            }
            sleep(10);
        }
    }

    /** Waits until the app's calls are answered, leaving what they post to the main looper unrun. */
    public void awaitNetwork() {
        long deadline = System.currentTimeMillis() + 20000;
        while (networkBusy() && System.currentTimeMillis() < deadline) {
            sleep(10);
        }
    }

    /** Lets the app's clock run on (delays, countdowns, periodic refreshes), then settles. */
    public void advance(long millis) {
        for (long done = 0; done < millis; done += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - done)));
            settle();
        }
    }

    public void pressBack() {
        top().onBackPressed();
        settle();
    }

    /** Answers the last intent sent to another app (camera, gallery, crop) with a result. */
    public void answerExternal(int resultCode, Intent data) {
        shadowOf(externalCaller.activity()).callOnActivityResult(externalRequestCode, resultCode, data);
        settle();
    }

    public <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return top().findViewById(id);
    }

    public void click(int id) {
        View view = view(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + app.getResources().getResourceEntryName(id));
        }
        settle();
    }

    public void type(int id, String text) {
        View view = view(id);
        EditText editText = view instanceof EditText ? (EditText) view : findFirst(view, EditText.class);
        editText.requestFocus();
        editText.setText(text);
        settle();
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The dialog in front, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the screen shows: the top activity's, then those of the dialog in front. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        if (top() != null) {
            collectText(top().getWindow().getDecorView(), text);
        }
        if (dialog() != null) {
            text.append("\n[dialog]");
            collectText(dialog().getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** Draws the top activity's window into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() > 0) {
                text.append('\n').append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Handles the intents started and the activities finished since the last call; true if there were any. */
    private boolean step() {
        boolean changed = false;
        // Robolectric hands out the latest start first: take them all, then start them in the app's order.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult intent : started) {
            start(intent.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), intent.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing() || entry.activity().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                remove(entry);
                if (wasTop) {
                    bringToFront(stack.isEmpty() ? null : stack.get(stack.size() - 1),
                            entry.requestCode >= 0 ? entry : null);
                }
                changed = true;
            }
        }
        if (changed) {
            publishTask();
        }
        return changed;
    }

    /** Tells ActivityManager about the app's task, as Android does while the app has activities. */
    private void publishTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).activity().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        ActivityInfo info = null;
        if (component != null && app.getPackageName().equals(component.getPackageName())) {
            try {
                info = app.getPackageManager().getActivityInfo(component, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError("not in the manifest: " + component.getClassName());
            }
        }
        if (info == null) {
            external.add(intent);
            externalCaller = caller;
            externalRequestCode = requestCode;
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(stack.get(stack.size() - 1));
            }
        } else {
            int existing = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass().getName().equals(info.name)) {
                    existing = i;
                }
            }
            boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
            boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (existing >= 0 && (singleTask || clearTop || (singleTop && existing == stack.size() - 1))) {
                Entry entry = stack.get(existing);
                // An activity ended above it still answers its caller, as Android does.
                Entry ended = null;
                while (stack.size() > existing + 1) {
                    Entry removed = stack.get(stack.size() - 1);
                    remove(removed);
                    if (removed.caller == entry && removed.requestCode >= 0) {
                        ended = removed;
                    }
                }
                if (clearTop && !singleTask && !singleTop) {
                    remove(entry);
                } else {
                    entry.controller.newIntent(intent);
                    bringToFront(entry, ended);
                    return;
                }
            }
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.stopped) {
            previous.controller.pause();
        }
        Entry entry = new Entry();
        entry.caller = caller;
        entry.requestCode = requestCode;
        try {
            entry.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        stack.add(entry);
        entry.controller.setup();
        if (previous != null && !previous.stopped && stack.contains(previous)) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /** Shows the entry again: restarted if it was stopped, given the result of the one that finished, resumed. */
    private void bringToFront(Entry entry, Entry finished) {
        if (entry == null || entry.activity().isFinishing()) {
            return;
        }
        if (entry.stopped) {
            entry.controller.restart();
            entry.stopped = false;
        }
        if (finished != null && finished.caller == entry) {
            ShadowActivity finishedShadow = shadowOf(finished.activity());
            shadowOf(entry.activity()).callOnActivityResult(finished.requestCode,
                    finishedShadow.getResultCode(), finishedShadow.getResultIntent());
        }
        if (!entry.activity().isFinishing()) {
            entry.controller.resume();
        }
    }

    private void remove(Entry entry) {
        stack.remove(entry);
        Activity activity = entry.activity();
        if (activity.isDestroyed()) {
            return;
        }
        if (!entry.stopped) {
            entry.controller.pause().stop();
            entry.stopped = true;
        }
        entry.controller.destroy();
    }

    private static boolean networkBusy() {
        OkHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "mOkHttpClient");
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

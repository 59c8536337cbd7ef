/*
 * These tests drive the rider onboarding screens end to end under Robolectric, through an AppHost
 * that launches the app, logs in against a seeded server data file and exposes the top activity,
 * toasts, dialogs and recorded external intents. Each test gets a fresh host in setUp with camera,
 * storage and phone-state permissions granted, and tearDown closes whichever host is current. The
 * private helpers chain the drawer path to the trainings list, the two-picture photo upload and
 * the lookup of list rows and dialog buttons. Each helper calls host.settle() before it reads or
 * after it clicks, so the assertions see the screen after pending work has finished.
 */
package com.nordetec.www.ui.personal.training;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.personal.setting.IdentityPhotoActivity;
import com.nordetec.www.ui.personal.wallet.PayResultActivity;
import com.nordetec.www.ui.personal.wallet.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a rider: the application form, the trainings of a type, and booking one. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * setUp and one test reassign this field, and tearDown closes whatever host it holds at the
     * end.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // The rider has already let the app use the camera, storage and phone state (which pay needs).
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // This also closes the host that the first test creates, because that test closes the
        // setUp host itself before replacing it.
        host.close();
    }

    @Test
    public void aNewRiderAppliesAndSeesTheTrainingsOfHisType() throws Exception {
        // AliPay's stand-in never pays, so rider 2's record starts with the deposit paid.
        host.close();
        // The new host reads a copy of the seed in which rider 2's deposit is "200", and the form
        // shows that as 已交200.00元.
        host = new AppHost(dataWithDeposit("13800000002", "200"));
        host.launchAndLogin("13800000002", "123456");
        assertEquals(ToRiderActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("已交200.00元"));

        host.type(R.id.et_name, "王小二");
        host.type(R.id.et_id_card, "33010619900101123X");
        // Each photo row is uploaded through the same helper, and the review-pending toast appears
        // after the ID card pair.
        uploadPhotos(R.id.ll_id_card);
        assertEquals("上传成功，请等待审核", AppHost.toast());
        uploadPhotos(R.id.ll_health);
        assertEquals(View.VISIBLE, host.view(R.id.tv_finish_id_card).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.tv_finish_health).getVisibility());
        // Name, ID number, both photo sets and the deposit are all filled here, so the only check
        // left to fail is the training type.
        host.click(R.id.tv_subscribe_training);
        assertEquals("请选择培训类型", AppHost.toast());

        host.click(R.id.tv_part_time);
        host.click(R.id.tv_subscribe_training);
        assertEquals(TrainingActivity.class, host.top().getClass());
        // Subscribing with a type chosen finishes the form, so it no longer appears in the
        // activity list's string form.
        assertFalse(host.activities().toString().contains("ToRiderActivity"));
        String text = host.screenText();
        // Only trainings of the chosen type are listed: part time here, and full time for the
        // examined rider in the next test.
        assertTrue(text, text.contains("兼职培训") && !text.contains("全职培训"));
        assertTrue(text.contains("浙江省杭州市滨江区江南大道3850号 站点办公室"));
    }

    @Test
    public void anExaminedRiderGoesFromTheDrawerToTheTrainingsOfHisType() {
        // This account's seed record has passed the rider review as a full-time rider, so the
        // drawer path reaches the trainings directly.
        host.launchAndLogin("13800000001", "123456");
        openTrainingsFromDrawer();
        assertEquals(TrainingActivity.class, host.top().getClass());
        // With nothing booked yet, the list toasts that no training is booked and still shows both
        // full-time trainings.
        assertEquals("您还没有预约培训", AppHost.toast());
        String text = host.screenText();
        assertTrue(text, text.contains("全职培训") && !text.contains("兼职培训"));
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void bookATraining() {
        host.launchAndLogin("13800000001", "123456");
        openTrainingsFromDrawer();
        // The row's time is read first because the confirm dialog, the detail dialog and the final
        // toast all repeat it, followed by a space in the confirm text.
        String time = text(row(0).findViewById(R.id.tv_time));
        row(0).findViewById(R.id.tv_subscribe).performClick();
        host.settle();
        assertTrue(host.screenText().contains("是否预约" + time + " "));
        // Pressing OK on the confirm dialog opens the detail form for that training.
        positive();
        assertEquals(TrainingDetailActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("全职骑手"));

        host.type(R.id.et_age, "25");
        host.click(R.id.tv_female);
        host.click(R.id.tv_graduates);
        host.click(R.id.tv_subscribe);
        // A valid age together with the picked gender and education opens a 提示 dialog that starts
        // with the same training time.
        assertTrue(host.screenText().contains("[dialog]\n提示\n培训时间：" + time));
        positive();
        // The app's one toast says 预约成功, then the reloaded list's message from the server.
        assertTrue(AppHost.toast(), AppHost.toast().startsWith("您已预约" + time + " "));
        // After the booking the app is back on the list, where row 0 reads 预约 and 成功 on two lines
        // and row 1 still reads 预约.
        assertEquals(TrainingActivity.class, host.top().getClass());
        assertEquals("预约\n成功", text(row(0).findViewById(R.id.tv_subscribe)));
        assertEquals("预约", text(row(1).findViewById(R.id.tv_subscribe)));

        // Tapping the booked row only toasts, while tapping another row asks whether to change the
        // existing booking.
        row(0).findViewById(R.id.tv_subscribe).performClick();
        host.settle();
        assertEquals("您已成功预约", AppHost.toast());
        row(1).findViewById(R.id.tv_subscribe).performClick();
        host.settle();
        assertTrue(host.screenText().contains("您已预约" + time + " "));
        assertTrue(host.screenText().contains("的培训，是否修改？"));
    }

    @Test
    public void theFormChecksInItsOrderAndTheAgeMustBe18To60() throws Exception {
        // In the default seed this account has no deposit paid, so login lands on the form. Each
        // tap reports only the first missing or wrong field: a 17-character ID number is rejected,
        // and the 18-character one ending in X passes.
        host.launchAndLogin("13800000002", "123456");
        host.click(R.id.tv_subscribe_training);
        assertEquals("请输入真实姓名", AppHost.toast());
        host.type(R.id.et_name, "王小二");
        host.click(R.id.tv_subscribe_training);
        assertEquals("请输入身份证号", AppHost.toast());
        host.type(R.id.et_id_card, "33010619900101123");
        host.click(R.id.tv_subscribe_training);
        assertEquals("请输入正确的身份证号", AppHost.toast());
        host.type(R.id.et_id_card, "33010619900101123X");
        // The type is picked now, so later taps get past it to the photo and deposit checks.
        host.click(R.id.tv_part_time);
        host.click(R.id.tv_subscribe_training);
        assertEquals("请上传身份证照片", AppHost.toast());
        uploadPhotos(R.id.ll_id_card);
        host.click(R.id.tv_subscribe_training);
        assertEquals("请上传健康证照片", AppHost.toast());
        uploadPhotos(R.id.ll_health);
        host.click(R.id.tv_subscribe_training);
        assertEquals("请交纳押金", AppHost.toast());
        // Back from the deposit screen unpaid: the form asks the server again and still wants it.
        host.click(R.id.ll_deposit);
        assertEquals(RechargeActivity.class, host.top().getClass());
        host.pressBack();
        host.click(R.id.tv_subscribe_training);
        assertEquals("请交纳押金", AppHost.toast());
        assertEquals(ToRiderActivity.class, host.top().getClass());

        // Going to the login screen lets the same host continue as the examined rider, without
        // starting a second host.
        HandleActivity.toLoginActivity((BaseActivity) host.top());
        host.settle();
        host.login("13800000001", "123456");
        openTrainingsFromDrawer();
        row(0).findViewById(R.id.tv_subscribe).performClick();
        host.settle();
        positive();
        host.click(R.id.tv_subscribe);
        assertEquals("请输入您的年龄", AppHost.toast());
        // Ages 17 and 61 are refused with a toast and no dialog, while 18 and 60 open the dialog,
        // so both ends of 18 to 60 are inclusive.
        for (String age : new String[]{"17", "61"}) {
            host.type(R.id.et_age, age);
            host.click(R.id.tv_subscribe);
            assertEquals(age, "您的年龄不适合当骑手", AppHost.toast());
            assertFalse(host.screenText().contains("[dialog]"));
        }
        for (String age : new String[]{"18", "60"}) {
            host.type(R.id.et_age, age);
            host.click(R.id.tv_subscribe);
            assertTrue(age, host.screenText().contains("[dialog]\n提示\n培训时间："));
            // Dismissing the dialog returns to the form so that the next age starts from the same
            // state.
            AppHost.dialog().dismiss();
        }
    }

    @Test
    public void backFromAnUnpaidDepositReturnsToTheFilledFormWhichAsksForTheDepositAgain() {
        host.launchAndLogin("13800000002", "123456");
        host.type(R.id.et_name, "王小二");
        Activity form = host.top();
        // A copy-on-write list is used because the interceptor may run on a different thread from
        // the one that reads the list.
        List<String> asked = new CopyOnWriteArrayList<>();
        host.intercept(chain -> {
            asked.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        });
        host.click(R.id.ll_deposit);
        host.click(R.id.ll_zhifubao);
        host.type(R.id.et_sum, "200");
        host.click(R.id.tv_next);
        assertEquals(PayResultActivity.class, host.top().getClass());
        assertEquals("支付已取消", ((TextView) host.view(R.id.tv_recharge_result)).getText().toString());
        // Clearing the list here means only the requests caused by leaving the result screen are
        // counted.
        asked.clear();
        host.click(R.id.nav_left);
        // The result screen's back button returns to the same form instance, not a new one, so the
        // typed name is still there.
        assertSame(form, host.top());
        assertEquals(2, host.activities().size());
        assertEquals("王小二", ((TextView) host.view(R.id.et_name)).getText().toString());
        // Returning triggers exactly one request, the form's fresh query of that path.
        assertEquals(Collections.singletonList("/riderHome/miscellaneous"), asked);
    }

    @Test
    public void turningThePhoneKeepsOneFormWithWhatWasTyped() {
        host.launchAndLogin("13800000002", "123456");
        host.type(R.id.et_name, "王小二");
        // Recreating the activity must not add a second fragment beside the restored one, and the
        // typed name must survive the restore.
        host.recreate();
        assertEquals(1, ((ToRiderActivity) host.top()).getSupportFragmentManager().getFragments().size());
        assertEquals("王小二", ((TextView) host.view(R.id.et_name)).getText().toString());
    }

    /** Opens RootActivity's drawer, taps 骑士认证, then 预约培训 with the type the rider has. */
    private void openTrainingsFromDrawer() {
        assertEquals(RootActivity.class, host.top().getClass());
        host.drawerItem(2);
        assertEquals(ToRiderActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("您已通过骑手审核"));
        host.click(R.id.tv_subscribe_training);
    }

    /** Taps a photo row, then takes and crops both pictures as the camera and crop apps would, and uploads them. */
    private void uploadPhotos(int rowId) throws Exception {
        host.click(rowId);
        assertEquals(IdentityPhotoActivity.class, host.top().getClass());
        for (int side : new int[]{R.id.rl_top, R.id.rl_bottom}) {
            host.click(side);
            host.click(R.id.tv_camera_take);
            // The camera request is the newest recorded external intent, and answerExternal
            // returns RESULT_OK to it.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.external.get(host.external.size() - 1).getAction());
            host.answerExternal(Activity.RESULT_OK, null);
            // After the capture is answered, the newest external intent carries EXTRA_OUTPUT, and
            // an 8x8 JPEG is written to that path before the request is answered, so a real file
            // is found there.
            Uri output = host.external.get(host.external.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            host.answerExternal(Activity.RESULT_OK, null);
        }
        // Confirming uploads both pictures and returns to the form, which then marks that row as
        // finished.
        host.click(R.id.tv_sure);
        assertEquals(ToRiderActivity.class, host.top().getClass());
    }

    private RecyclerView list() {
        // The view is fetched first and host.settle() runs afterwards, so the adapter has bound
        // its rows before a position is looked up. findViewHolderForAdapterPosition gives null for
        // a row that is not bound, and row() would then throw.
        RecyclerView list = host.view(R.id.rv_training);
        host.settle();
        return list;
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void positive() {
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private static File dataWithDeposit(String phone, String deposit) throws Exception {
        // The path is relative to the working directory of the test run.
        File seed = new File("stubs/server/data.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Every rider whose phone matches gets the deposit set as a string, and an unmatched phone
        // leaves the data unchanged.
        for (JsonElement rider : data.getAsJsonArray("riders")) {
            if (phone.equals(rider.getAsJsonObject().get("phone").getAsString())) {
                rider.getAsJsonObject().addProperty("deposit", deposit);
            }
        }
        // The edited data goes to a temp file that is deleted when the JVM exits, so the seed file
        // itself is never changed.
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }
}

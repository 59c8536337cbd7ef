package com.nordetec.www.ui.personal.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import com.nordetec.www.AppHost;
import com.nordetec.www.R;

import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The setting screens' tests: what a rider, the system and the camera, gallery and crop apps do there. */
abstract class SettingSteps {

    protected AppHost host;

    @Before
    public void startHost() {
        host = new AppHost();
    }

    @After
    public void closeHost() {
        host.close();
    }

    String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Opens the drawer and taps 设置, then 允许 if it asks for the storage permission. */
    void openSettings() {
        host.drawerItem(5);
        if (shadowOf(host.top()).getLastRequestedPermission() != null) {
            allowPermissions();
        }
    }

    /** Answers the system's permission dialog with 允许. */
    void allowPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(host.top()).getLastRequestedPermission();
        shadowOf(host.app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        host.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        host.settle();
    }

    /** Taps the positive button of the dialog in front. */
    void confirm() {
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** A small real JPEG of one colour. */
    byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The file a FileProvider uri of the app's "external" root (res/xml/file_paths.xml) names. */
    private File external(Uri uri) {
        String path = uri.getPath();
        return new File(Environment.getExternalStorageDirectory(), path.substring(path.indexOf('/', 1)));
    }

    /** The camera app: writes a photo to the file its EXTRA_OUTPUT names, RESULT_OK. */
    void takePhoto(int color) throws IOException {
        Intent intent = last(MediaStore.ACTION_IMAGE_CAPTURE);
        try (FileOutputStream out = new FileOutputStream(external(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
            out.write(jpeg(color));
        }
        host.answerExternal(Activity.RESULT_OK, null);
    }

    /** The gallery: hands back a media content uri of a picture. */
    void pickPhoto(int color) {
        last(Intent.ACTION_PICK);
        Uri picture = Uri.parse("content://media/external/images/media/42");
        shadowOf(host.app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg(color)));
        host.answerExternal(Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The crop app: reads the photo it is handed, writes the cropped picture to its EXTRA_OUTPUT file, RESULT_OK. */
    byte[] crop(int color) throws IOException {
        Intent intent = last("com.android.camera.action.CROP");
        if (external(intent.getData()).length() == 0) {
            throw new AssertionError("no photo to crop at " + intent.getData());
        }
        byte[] picture = jpeg(color);
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture);
        }
        host.answerExternal(Activity.RESULT_OK, new Intent());
        return picture;
    }

    /** One side of a paper: its slot, the camera dialog, the camera or gallery, the crop app. */
    byte[] side(int slot, boolean camera, int color) throws IOException {
        host.click(slot);
        host.click(camera ? R.id.tv_camera_take : R.id.tv_camera_gallery);
        if (camera) {
            takePhoto(color);
        } else {
            pickPhoto(color);
        }
        return crop(color);
    }

    private Intent last(String action) {
        Intent intent = host.external.get(host.external.size() - 1);
        if (!action.equals(intent.getAction())) {
            throw new AssertionError("expected " + action + ", the app sent " + intent);
        }
        return intent;
    }
}

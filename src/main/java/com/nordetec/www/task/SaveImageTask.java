/*
 * Downloads an image from a URL and saves a full-size copy as a JPEG at Util.getQrcodePath().
 * Glide loads the image on the background thread, and the file is then added to the system gallery
 * and a media-scan broadcast is sent. A loading indicator is shown before the work starts and
 * hidden on both exit paths. A null result from doInBackground means failure and shows the "保存失败"
 * toast. Otherwise a toast tells the user where the file was saved.
 */
package com.nordetec.www.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SaveImageTask extends AsyncTask<String,Void,File> {

    private BaseActivity mBaseActivity;

    public SaveImageTask(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with the hideLoading calls on both paths of onPostExecute.
        mBaseActivity.showLoading();
    }

    @Override
    protected File doInBackground(String... params) {
        // SIZE_ORIGINAL keeps the image's own size. futureTarget.get() below blocks until Glide
        // finishes, which is only allowed off the main thread.
        FutureTarget<Bitmap> futureTarget =
                Glide.with(mBaseActivity)
                        .load(params[0])
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Bitmap bitmap;
        try {
            bitmap = futureTarget.get();
            // A null bitmap, an interrupted wait or a failed load all return null, which leads to
            // the failure toast.
            if(null ==bitmap)
                return null;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
        File file = Util.getQrcodePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so re-encoding loses as little detail as
            // possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file == null) {
            mBaseActivity.hideLoading();
            ToastUtils.showLongToast("保存失败");
            return;
        }
        String path = file.getAbsolutePath();
        String fileName = file.getName();
        // 把文件插入到系统图库
        try {
            // Copies the file into the system gallery with fileName as its title. A failure here
            // is only logged, so the success toast below still appears.
            MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        mBaseActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        mBaseActivity.hideLoading();
        // getAbsolutePath() of a real file is normally not empty, so this nearly always takes the
        // success branch.
        if (!TextUtils.isEmpty(path)) {
            ToastUtils.showLongToast("图片已保存至" + path);
        } else {
            ToastUtils.showLongToast("保存失败");
        }
    }
}

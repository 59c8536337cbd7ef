/*
 * Gets a cropped photo from the camera or the gallery and hands the cropped file to a subclass
 * through cropResult. A dialog picks the source and runtime permissions are requested. Then the
 * camera writes into a new file, or the gallery returns a picked image. Either result goes to a
 * crop activity that writes to a fresh crop file, and a successful crop calls cropResult. The
 * fields carry the camera uri and the crop file between these separate activity results, so each
 * step relies on the step before having set them.
 */
package com.nordetec.www.ui.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.nordetec.www.util.PhotoUtils;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.CameraDialog;

import java.io.File;
import java.util.List;

public abstract class BaseCameraActivity extends BaseTitleActivity {

    /**
     * Three distinct request codes let onActivityResult tell the camera, gallery and crop replies
     * apart.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    private Uri mPhotoUri;
    private File mCropFile;
    private Uri mCropUri;

    protected abstract void cropResult(File file);

    protected void startSelectDialog()
    {
        CameraDialog dialog = new CameraDialog(this);
        dialog.setOnCameraClickListener(new CameraDialog.OnCameraClickListener() {
            @Override
            public void onCameraClick() {
                startCameraWithPermission();
            }

            @Override
            public void onGalleryClick() {
                startGalleryWithPermission();
            }
        }).beginCameraDialog();
    }

    protected void startCameraWithPermission()
    {
        requestRuntimePermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
            @Override
            public void onGranted() {
                // Util.hasSDCard must also pass; otherwise a toast is shown and the camera is not
                // opened.
                if(Util.hasSDCard())
                {
                    startCamera();
                }else
                {
                    ToastUtils.showShortToast("设备没有sd卡，无法完成拍摄");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                // Builds a message that names each denied permission in list order, followed by a
                // fixed suffix. For example, if CAMERA and WRITE_EXTERNAL_STORAGE are both denied,
                // both labels come before the suffix. An empty list yields only the suffix.
                StringBuilder stringBuilder = new StringBuilder();
                for(String permission : deniedPermissionList)
                {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        stringBuilder.append("相机权限 ");
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        stringBuilder.append("存储权限 ");
                    }
                }
                stringBuilder.append("被拒绝，无法打开相机");
                ToastUtils.showShortToast(stringBuilder.toString());
            }
        });
    }

    private void startCamera()
    {
        File file = Util.getFile();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //适配安卓7.0，不能直接给file，需要转换一下
            mPhotoUri = FileProvider.getUriForFile(this, "com.nordetec.www.provider", file);
        }else{
            mPhotoUri=Uri.fromFile(file);
        }
        PhotoUtils.takePicture(this,mPhotoUri,CODE_CAMERA_REQUEST);
    }

    protected void startGalleryWithPermission()
    {
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
            @Override
            public void onGranted() {
                startGallery();
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                StringBuilder stringBuilder = new StringBuilder();
                for(String permission : deniedPermissionList)
                {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        stringBuilder.append("存储权限 ");
                    }
                }
                stringBuilder.append("被拒绝，无法打开相册");
                ToastUtils.showShortToast(stringBuilder.toString());
            }
        });
    }

    private void startGallery()
    {
        PhotoUtils.openPic(this,CODE_GALLERY_REQUEST);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case CODE_CAMERA_REQUEST:
                if(resultCode == RESULT_OK)
                {
                    // The camera wrote to the mPhotoUri set in startCamera. That uri is the crop
                    // input, and a new crop file receives the output.
                    mCropFile= Util.getCropFile();
                    mCropUri = Uri.fromFile(mCropFile);
                    PhotoUtils.cropImageUri(this,mPhotoUri,mCropUri,CODE_RESULT_REQUEST);
                }else
                {
                    ToastUtils.showShortToast("取消拍摄");
                }
                break;
            case CODE_RESULT_REQUEST:
                if(resultCode == RESULT_OK)
                {
                    // mCropFile was set when the crop was launched, from either the camera branch
                    // or the gallery branch.
                    cropResult(mCropFile);
                }else
                {
                    ToastUtils.showShortToast("取消裁剪");
                }
                break;
            case CODE_GALLERY_REQUEST:
                if(resultCode == RESULT_OK)
                {
                    mCropFile = Util.getCropFile();
                    mCropUri = Uri.fromFile(mCropFile);
                    // The picked content uri is resolved to a file path and wrapped again, through
                    // FileProvider on API 24 and up, so the crop activity gets the same kind of
                    // uri as on the camera path.
                    Uri newUri = Uri.fromFile(new File(PhotoUtils.getPath(this, data.getData())));
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        newUri = FileProvider.getUriForFile(this,"com.nordetec.www.provider", new File(newUri.getPath()));
                    }
                    PhotoUtils.cropImageUri(this,newUri,mCropUri,CODE_RESULT_REQUEST);
                }else
                {
                    ToastUtils.showShortToast("取消选择");
                }
                break;
            default:
                break;
        }
    }
}

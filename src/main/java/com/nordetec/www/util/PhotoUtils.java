/*
 * Starts the camera, gallery and crop screens for a result, and turns a picked image's uri into a
 * file path. The three starters only build an intent and call startActivityForResult on the given
 * activity, and the caller's onActivityResult gets the outcome by its request code. getPath first
 * tries the known document providers, then a plain content or file uri. When none of these yields
 * a readable path, it falls back to copying the content into the cache folder.
 */
package com.nordetec.www.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图、裁剪的工具类 (used by BaseCameraActivity)
 */
public class PhotoUtils {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private PhotoUtils() {
    }

    /**
     * 调用相机拍照
     *
     * @param activity    发起拍照的Activity, 结果回到它的onActivityResult
     * @param imageUri    照片的保存位置 (API 24及以上为FileProvider的uri)
     * @param requestCode 请求码
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A content uri must be granted to the camera app, or it cannot write the photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full photo to imageUri instead of returning a
        // small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选择图片
     *
     * @param activity    发起选择的Activity
     * @param requestCode 请求码
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks only from the images table on external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统裁剪, 裁剪结果写入outUri, 不返回数据
     *
     * @param activity    发起裁剪的Activity
     * @param orgUri      原图
     * @param outUri      裁剪后图片的保存位置
     * @param requestCode 请求码
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri outUri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source may be a FileProvider uri, which the crop app can only read when granted.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        // Asks for the output as JPEG, passed as the text of CompressFormat.JPEG.
        intent.putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据Uri获取图片的绝对路径
     * <p>
     * file uri: its path. content uri: the MediaStore "_data" column, through DocumentsContract
     * for document uris. When no file path can be found (for example a document from a cloud
     * provider), the content is copied into a new file of the cache folder and that path is
     * returned. Returns null only when the uri cannot be read at all.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        // Document uris exist from KITKAT on; older systems go straight to the scheme checks
        // further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {
                // "primary:DCIM/xxx.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                // storage folder plus "/DCIM/a.jpg". Other volumes leave path null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                if (docId.startsWith("raw:")) {
                    // The id already holds the path after "raw:", and substring(4) drops those
                    // four characters.
                    path = docId.substring(4);
                } else {
                    try {
                        // A numeric id is appended to the public downloads uri and looked up
                        // there. A non-numeric id lands in the catch with path still null, which
                        // leads to the copy below.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (isMediaDocument(uri)) {
                // "image:1234"
                String[] split = docId.split(":");
                Uri contentUri = null;
                // The part before the colon picks the media table. Any other type leaves
                // contentUri null and path unset.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // Looks up the row whose _ID is the part after the colon, for example "1234".
                    path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }

        // The copy also covers a path that is in the database but cannot be read. If the copy
        // fails, the unreadable or null path is returned as it is.
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            String copied = copyToCacheFile(context, uri);
            if (copied != null) {
                path = copied;
            }
        }
        return path;
    }

    /**
     * 查询uri的_data列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // An empty result, or a column the cursor lacks (index −1), gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把uri的内容复制到缓存目录下的新文件
     *
     * @return 新文件的路径, 读取失败时为null
     */
    private static String copyToCacheFile(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The target file comes from Util.getFile.
            File file = Util.getFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns −1 at the end of the stream; each pass writes only the len bytes just
            // read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here on every path, including the early return. A failure
            // while closing is only printed, so the second stream is still closed.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These three authorities belong to the system's external storage, downloads and media
     * document providers, which getPath handles one at a time.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}

/*
 * Gathers stateless helpers used across the app: dp and screen-size conversion, text formatting of
 * durations, distances, card numbers and second-based timestamps, and bank icon and colour lookup.
 * It also covers files in a fixed folder on external storage, device services such as calls and
 * vibration, app version lookup and launching an APK install. Methods that take no Context get the
 * application context from Config, so Config must be set before they run. Failures in number
 * parsing, file creation or version lookup are logged and turned into fallback results ("", -2, or
 * a File returned without a creation check) rather than thrown.
 */
package com.nordetec.www.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nordetec.www.R;
import com.nordetec.www.WDApplication;
import com.nordetec.www.config.Config;
import com.nordetec.www.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 工具类
 */
public class Util {

    private Util() {
    }

    public static int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates, e.g. 10 dp at
        // density 2.75 gives 27.5 and returns 27.
        return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Config.getInstance().getApplicationContext().getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth() {
        Resources resources = Config.getInstance().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Resources resources = Config.getInstance().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String formatSeconds(long seconds) {
        StringBuilder builder = new StringBuilder();
        // Whole hours appear only when nonzero, minutes always, and leftover seconds are dropped.
        // For example 3725 gives 1 hour and (3725 % 3600) / 60 = 2 minutes, so "1小时2分钟", while 59
        // gives "0分钟".
        long hours = seconds / 3600;
        if (hours > 0) {
            builder.append(hours).append("小时");
        }

        long minutes = (seconds % 3600) / 60;
        builder.append(minutes).append("分钟");
        return builder.toString();
    }

    /**
     * 格式化距离 m - km
     */
    public static String formatDistance(float distance) {
        // Converts metres to kilometres with two decimals. The ".00" pattern drops a leading zero,
        // so 500 becomes ".50" and the next line turns it into "0.50", while 1234 becomes "1.23".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String text = decimalFormat.format(distance / 1000);
        if (text.startsWith(".")) text = "0" + text;
        return text;
    }

    /**
     * 启动打电话的Intent
     */
    public static void startCallPhone(BaseActivity activity, String phoneNumber) {
        try {
            // ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it the
            // SecurityException is logged and no call is placed.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            callIntent.setData(data);
            activity.startActivity(callIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 將bitmap轉换为byte
     *
     * @param bmp bitmap
     * @return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将卡号格式化为前四后四模式
     */
    public static String formatCardNumber(String number) {
        StringBuilder builder;
        // Expects at least four characters. The middle is always eleven asterisks whatever the
        // length, e.g. "1234567890123456" becomes "1234***********3456".
        if (TextUtils.isEmpty(number)) return "";
        else {
            builder = new StringBuilder();
            builder.append(number.substring(0, 4));
            builder.append("***********");
            builder.append(number.substring(number.length() - 4));
        }
        return builder.toString();
    }

    /**
     * 根据bankName获取bankIcon
     */
    public static int getIconByName(String bankName) {
        // Returns a string resource id for the icon, not a drawable. Any unrecognised or null name
        // falls back to the 中国银行 icon.
        int resource;
        if ("农业银行".equals(bankName))
            resource = R.string.bank_icon_agricultural_bank;
        else if ("中国银行".equals(bankName))
            resource = R.string.bank_icon_china_bank;
        else if ("工商银行".equals(bankName))
            resource = R.string.bank_icon_industrial_and_commercial_bank;
        else if ("交通银行".equals(bankName))
            resource = R.string.bank_icon_communications_bank;
        else if ("建设银行".equals(bankName))
            resource = R.string.bank_icon_construction_bank;
        else
            resource = R.string.bank_icon_china_bank;
        return resource;
    }

    /**
     * 根据bankName获取银行颜色
     */
    public static int getColorByName(String bankName) {
        // Unknown or null names fall back to the 农业银行 colour, unlike getIconByName, which falls
        // back to 中国银行.
        int color;
        if ("农业银行".equals(bankName)) {
            color = R.color.bank_icon_agricultural_bank_color;
        } else if ("中国银行".equals(bankName)) {
            color = R.color.bank_icon_china_bank_color;
        } else if ("工商银行".equals(bankName)) {
            color = R.color.bank_icon_industrial_and_commercial_bank_color;
        } else if ("交通银行".equals(bankName)) {
            color = R.color.bank_icon_communications_bank_color;
        } else if ("建设银行".equals(bankName)) {
            color = R.color.bank_icon_construction_bank_color;
        } else {
            color = R.color.bank_icon_agricultural_bank_color;
        }
        // Resolves the colour resource id to a packed ARGB colour value before returning.
        return ContextCompat.getColor(Config.getInstance().getApplicationContext(), color);
    }

    /**
     * 将时间戳类型转换为时间
     */
    public static String formatTime(long time) {
        // The timestamp is in seconds and is scaled to milliseconds. Only the hour and minute in
        // the device's default time zone are kept.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(time * 1000);
    }

    public static String formatTime(String time) {
        String timeStr = "";
        // Empty or null input returns "" at once. Text that is not a whole number also yields "",
        // after the parse error is logged.
        if (TextUtils.isEmpty(time)) return timeStr;
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                timeStr = sdf.format(Long.parseLong(time) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return timeStr;
    }

    public static String formatTimeWithDay(String time) {
        String timeStr = "";
        if (TextUtils.isEmpty(time)) return timeStr;
        else {
            // Adds the day of the month in front of the time, with no month or year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd日 HH:mm", Locale.getDefault());
            try {
                timeStr = sdf.format(Long.parseLong(time) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return timeStr;
    }

    public static String formatTheTime(String time) {
        String timeStr = "";
        if (TextUtils.isEmpty(time)) return timeStr;
        else {
            // Uses the same parsing and fallbacks as formatTime(String), but prints year-month-day
            // before hour and minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            try {
                timeStr = sdf.format(Long.parseLong(time) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return timeStr;
    }

    public static String formatTheTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Counterpart of formatTheTime(String) for a long value, with no empty check; the value is
        // still taken as seconds and multiplied by 1000.
        return sdf.format(time * 1000);
    }

    public static int getResColor(@ColorRes int id) {
        return ContextCompat.getColor(Config.getInstance().getApplicationContext(), id);
    }

    /**
     * 判断是否有内置SD卡
     */
    public static boolean hasSDCard() {
        // Only the fully mounted state counts, so read-only or removed storage returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return cache文件目录
     */
    public static File getCacheFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The result of mkdirs is not checked, so the directory is returned even if it could not
        // be created.
        File file = new File(path, "/188rider");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static File getQrcodePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The current time in milliseconds gives each name a distinct suffix per millisecond. The
        // file is created empty in the 188rider folder with a qrcode prefix, and a creation error
        // is only logged before the File is returned anyway.
        File file = new File(path, "/188rider/qrcode" + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * @return 缓存目录下新建的图片文件
     */
    public static File getFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Uses the same naming and creation scheme as getQrcodePath, but with an img prefix.
        File file = new File(path, "/188rider/img" + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    /**
     * @return 缓存目录下新建的裁剪图片文件
     */
    public static File getCropFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Uses the same scheme again with a crop prefix, so cropped output gets its own target
        // file.
        File file = new File(path, "/188rider/crop" + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 设置震动
     */
    public static void vibrator(Context context, long time) {
        // The duration is in milliseconds, and the system service needs the VIBRATE permission.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * 判断app处于前台还是后台
     *
     * @return 存在Activity时返回true
     */
    public static boolean isBackground(Context context) {
        // The application object must be a WDApplication or the cast throws. The method returns
        // true whenever its activity count is above zero.
        WDApplication application = (WDApplication) context.getApplicationContext();
        return application.getActivityCount() > 0;
    }

    /**
     * 判断程序是否位于前台
     *
     * @return true 位于前台  false位于后台
     */
    public static boolean getCurrentTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 50 running tasks and returns true as soon as one has this package as its
        // base or top activity.
        List<ActivityManager.RunningTaskInfo> appProcessInfos = activityManager.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo appProcess : appProcessInfos) {
            if (appProcess.baseActivity.getPackageName().equals(context.getPackageName())
                    || appProcess.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取版本号 -- 内部识别号
     */
    public static int getVersionCode(Context context) {
        int versionCode;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(),
                            0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -2 marks a failed lookup, which keeps it apart from any real version code, since
            // those are positive.
            versionCode = -2;
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名 -- 显示给用户的版本号
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(),
                            0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name is returned if the package cannot be found.
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Expects the downloaded package at 188rider/update.apk on external storage; the file's
        // existence is not checked before launching.
        File file = new File(path, "/188rider/update.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.nordetec.www.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}

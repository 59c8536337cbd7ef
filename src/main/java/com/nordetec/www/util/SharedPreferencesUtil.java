/*
 * Wraps the app's default SharedPreferences in static helpers for strings, booleans and ints, plus
 * typed accessors for alias, location, recharge amount, withdrawal method and source type. Every
 * typed setter and getter goes through the generic add/get methods, and these all share one
 * preferences instance obtained once from the application context held by Config. Writes use
 * apply(), so later reads see them at once while the disk write happens in the background. Missing
 * keys read back as "", false or 0, and the stored user record is read back as JSON text.
 */
package com.nordetec.www.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nordetec.www.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据存储工具类
 */

public final class SharedPreferencesUtil {
    //用户的所有信息
    public static final String KEY_USER = "key_user";
    //验证码
    public static final String KEY_CODE = "key_code";
    //别名
    private static final String KEY_ALIAS = "key_alias";
    /**
     * These public keys have no typed accessor in this class; callers pass them to the generic
     * string or boolean methods.
     */
    public static final String KEY_BACKGROUND = "key_background";
    public static final String KEY_VIBRATE = "key_vibrate";
    public static final String KEY_EXIT = "key_exit";
    public static final String KEY_RUSH = "key_rush";
    //当前经度
    private static final String KEY_LONGITUDE = "longitude";
    //当前纬度
    private static final String KEY_LATITUDE = "latitude";
    //充值金额
    private static final String KEY_RECHARGE_MONEY = "key_recharge_money";
    //提现方式
    private static final String KEY_PAY_WAY = "key_pay_way";
    //来源方式
    private static final String KEY_FROM_RIDER = "key_from_rider";

    /**
     * Created when the class is first loaded, so Config must already hold the application context
     * by the time any method here is first called.
     */
    private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(Config.getInstance().getApplicationContext());

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    /**
     * 清空所有的数据
     */
    public static void clearPreferences() {
        // Clears the whole default preference file, not only the keys declared here, so the user
        // record, alias and location are all removed.
        getAppPreference().edit().clear().apply();
    }

    /**
     * 添加String类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public static void addStringValue(String key, String value) {
        getAppPreference().edit().putString(key, value).apply();
    }

    /**
     * 获取String类型的数据
     *
     * @param key 键
     * @return 返回指定的数据
     */
    public static String getStringValue(String key) {
        // A key that was never written reads back as an empty string rather than null.
        return getAppPreference().getString(key, "");
    }
    /**
     * 获取User的信息
     * @param display 字段名
     * @return 字段值，解析失败时返回空字符串
     */
    public static String getCurrentUserInfo(String display) {
        String key_user = getStringValue(KEY_USER);
        String value = "";
        try {
            // If no user record was saved, the empty string is not valid JSON and the constructor
            // throws. A missing field also throws. In both cases the exception is logged and value
            // stays "".
            value = new JSONObject(key_user).getString(display);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置别名
     *
     * @param alias 别名
     */
    public static void setAlias(String alias) {
        addStringValue(KEY_ALIAS, alias);
    }

    public static String getAlias() {
        return getStringValue(KEY_ALIAS);
    }

    /**
     * 设置经度
     *
     * @param longitude 经度
     */
    public static void setLongitude(double longitude) {
        // Stored as text, e.g. 116.4 becomes "116.4". The getter returns that text, or "" if no
        // location was saved, so callers have to parse it back to a number.
        addStringValue(KEY_LONGITUDE, String.valueOf(longitude));
    }

    public static String getLongitude() {
        return getStringValue(KEY_LONGITUDE);
    }

    /**
     * 设置纬度
     *
     * @param latitude 纬度
     */
    public static void setLatitude(double latitude) {
        addStringValue(KEY_LATITUDE, String.valueOf(latitude));
    }

    public static String getLatitude() {
        return getStringValue(KEY_LATITUDE);
    }

    /**
     * 设置充值金额
     *
     * @param rechargeMoney 充值金额
     */
    public static void setRechargeMoney(String rechargeMoney) {
        addStringValue(KEY_RECHARGE_MONEY, rechargeMoney);
    }

    public static String getRechargeMoney() {
        return getStringValue(KEY_RECHARGE_MONEY);
    }

    /**
     * 设置提现方式
     *
     * @param payWay 提现方式
     */
    public static void setPayWay(int payWay) {
        addIntValue(KEY_PAY_WAY, payWay);
    }

    public static int getPayWay() {
        // Reads 0 when nothing was stored, so a stored 0 and an unset value cannot be told apart.
        return getIntValue(KEY_PAY_WAY);
    }

    /**
     * 设置来源
     */
    public static void setFromType(int fromType) {
        addIntValue(KEY_FROM_RIDER, fromType);
    }

    public static int getFromType() {
        // Uses the same int default as getPayWay, 0 when never set.
        return getIntValue(KEY_FROM_RIDER);
    }

    /**
     * 添加Boolean类型的数据
     *
     * @param key   键
     * @param value 值
     */
    public static void addBooleanValue(String key, boolean value) {
        getAppPreference().edit().putBoolean(key, value).apply();
    }

    /**
     * 获取Boolean类型的数据
     *
     * @param key 键
     * @return 返回一个指定的数据
     */
    public static boolean getBooleanValue(String key) {
        // A key that was never written defaults to false.
        return getAppPreference().getBoolean(key, false);
    }

    /**
     * 添加int类型的数据
     *
     * @param key   键
     * @param value 值
     */
    private static void addIntValue(String key, int value) {
        SharedPreferences.Editor editor = getAppPreference().edit();
        editor.putInt(key, value);
        // apply() updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure to the caller.
        editor.apply();
    }

    /**
     * 获得int类型的数据
     *
     * @param key 键
     * @return 返回int类型数据
     */
    private static int getIntValue(String key) {
        return getAppPreference().getInt(key, 0);
    }
}

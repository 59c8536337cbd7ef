/*
 * Keeps the logged-in user's data in SharedPreferencesUtil and reads it back one field at a time
 * through static calls. The whole user string is saved under "key_user" and a separate code under
 * "key_code", and each getter passes one field name such as "token" or "phone" to
 * getCurrentUserInfo. Image fields are turned into full URLs by putting NetTool.http in front, or
 * come back as "" when nothing is stored. The boolean checks compare stored fields with "0" or
 * "1", and clear() wipes the stored preferences.
 */
package com.nordetec.www.model;

import android.text.TextUtils;

import com.nordetec.www.tool.NetTool;
import com.nordetec.www.util.SharedPreferencesUtil;

/**
 * @describe 用户信息
 */

public class UserInfo extends BaseModel {
    /**
     * A null or empty argument is ignored, so the user string stored earlier stays in place
     * instead of being overwritten with nothing.
     */
    public static void saveUserInfo(String user) {
        if (!TextUtils.isEmpty(user)) {
            SharedPreferencesUtil.addStringValue("key_user", user);
        }
    }

    /**
     * Same rule as saveUserInfo: a null or empty code leaves the earlier "key_code" value
     * untouched.
     */
    public static void saveCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            SharedPreferencesUtil.addStringValue("key_code", code);
        }
    }

    public static String currentId() {
        return SharedPreferencesUtil.getCurrentUserInfo("id");
    }

    public static String currentToken() {
        return SharedPreferencesUtil.getCurrentUserInfo("token");
    }

    public static String currentNickName() {
        return SharedPreferencesUtil.getCurrentUserInfo("nickname");
    }

    public static String currentStatus() {
        return SharedPreferencesUtil.getCurrentUserInfo("status");
    }

    public static String currentRealName() {
        return SharedPreferencesUtil.getCurrentUserInfo("realname");
    }

    /**
     * The stored value is a path relative to NetTool.http, so "a.jpg" becomes NetTool.http +
     * "a.jpg". An empty value stays "", so callers can test for emptiness instead of getting a
     * bare host prefix.
     */
    public static String currentHeadImgUrl() {
        String headimgurl = SharedPreferencesUtil.getCurrentUserInfo("headimgurl");
        return TextUtils.isEmpty(headimgurl) ? "" : NetTool.http + headimgurl;
    }

    public static String currentPhone() {
        return SharedPreferencesUtil.getCurrentUserInfo("phone");
    }

    public static String currentPoiname() {
        return SharedPreferencesUtil.getCurrentUserInfo("poiname");
    }

    public static String currentLevel() {
        return SharedPreferencesUtil.getCurrentUserInfo("level");
    }

    public static String currentReputation() {
        return SharedPreferencesUtil.getCurrentUserInfo("reputation");
    }

    /**
     * The health, driving, card and runcard image getters below follow the same rule as
     * currentHeadImgUrl: a stored path gets NetTool.http in front, and an empty one gives "".
     */
    public static String currentHealth1() {
        String health1 = SharedPreferencesUtil.getCurrentUserInfo("health1");
        return TextUtils.isEmpty(health1) ? "" : NetTool.http + health1;
    }

    public static String currentHealth2() {
        String health2 = SharedPreferencesUtil.getCurrentUserInfo("health2");
        return TextUtils.isEmpty(health2) ? "" : NetTool.http + health2;
    }

    public static String currentDriving1() {
        String driving1 = SharedPreferencesUtil.getCurrentUserInfo("driving1");
        return TextUtils.isEmpty(driving1) ? "" : NetTool.http + driving1;
    }

    public static String currentDriving2() {
        String driving2 = SharedPreferencesUtil.getCurrentUserInfo("driving2");
        return TextUtils.isEmpty(driving2) ? "" : NetTool.http + driving2;
    }

    public static String currentCard1() {
        String card1 = SharedPreferencesUtil.getCurrentUserInfo("card1");
        return TextUtils.isEmpty(card1) ? "" : NetTool.http + card1;
    }

    public static String currentCard2() {
        String card2 = SharedPreferencesUtil.getCurrentUserInfo("card2");
        return TextUtils.isEmpty(card2) ? "" : NetTool.http + card2;
    }

    public static String currentRuncard1() {
        String card1 = SharedPreferencesUtil.getCurrentUserInfo("runcard1");
        return TextUtils.isEmpty(card1) ? "" : NetTool.http + card1;
    }

    public static String currentRuncard2() {
        String card2 = SharedPreferencesUtil.getCurrentUserInfo("runcard2");
        return TextUtils.isEmpty(card2) ? "" : NetTool.http + card2;
    }

    public static String currentMoney() {
        return SharedPreferencesUtil.getCurrentUserInfo("money");
    }

    public static String currentMoneys() {
        return SharedPreferencesUtil.getCurrentUserInfo("moneys");
    }

    public static String currentCardoubt() {
        return SharedPreferencesUtil.getCurrentUserInfo("cardoubt");
    }

    public static String currentPassage() {
        return SharedPreferencesUtil.getCurrentUserInfo("passage");
    }

    /**
     * Reads "key_code" with getStringValue instead of getCurrentUserInfo, which matches where
     * saveCode writes it.
     */
    public static String currentCode() {
        return SharedPreferencesUtil.getStringValue("key_code");
    }

    public static String currentFullTime() {
        return SharedPreferencesUtil.getCurrentUserInfo("full_time");
    }

    public static String currentDeposit() {
        return SharedPreferencesUtil.getCurrentUserInfo("deposit");
    }

    public static String currentCardNum() {
        return SharedPreferencesUtil.getCurrentUserInfo("cardnum");
    }

    /**
     * The user counts as logged in when the stored token is anything other than the empty string.
     */
    public static Boolean hasUserLogined() {
        return !currentToken().equals("");
    }

    /**
     * A full_time value of "0" means full-time. Every other value, empty included, returns false.
     */
    public static boolean isFullTime() {
        String fullTime = SharedPreferencesUtil.getCurrentUserInfo("full_time");
        return !TextUtils.isEmpty(fullTime) && fullTime.equals("0");
    }

    /**
     * True only when status is exactly "1". isPassage applies the same "1" test to the passage
     * field.
     */
    public static boolean isExamine() {
        return currentStatus().equals("1");
    }

    public static boolean isPassage() {
        return SharedPreferencesUtil.getCurrentUserInfo("passage").equals("1");
    }

    /**
     * Wipes the preferences kept by SharedPreferencesUtil, which is where both saveUserInfo and
     * saveCode write.
     */
    public static void clear() {
        SharedPreferencesUtil.clearPreferences();
    }
}

package com.nordetec.www.model;

import android.text.TextUtils;

import com.nordetec.www.tool.NetTool;

/**
 * One invite record as InviteRecordActivity builds it from /invite/initeGet: the invitee's avatar
 * and name, the invite time and the reward amount.
 */
public class Invite {

    /**
     * Relative path as received. getHeadImageUrl prefixes NetTool.http, the same rule as
     * UserInfo.currentHeadImgUrl.
     */
    private String headImageUrl;
    private String name;
    /**
     * Epoch seconds, as Util.formatTime(long) expects.
     */
    private long createDate;
    /**
     * Kept as a String exactly as received.
     */
    private String money;

    public Invite(String headImageUrl, String name, long createDate, String money) {
        this.headImageUrl = headImageUrl;
        this.name = name;
        this.createDate = createDate;
        this.money = money;
    }

    /**
     * NetTool.http is prefixed only when a path exists, so a missing avatar gives "" and Glide
     * falls back to the error drawable.
     */
    public String getHeadImageUrl() {
        return TextUtils.isEmpty(headImageUrl) ? "" : NetTool.http + headImageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The invite time in epoch seconds.
     */
    public long getTime() {
        return createDate;
    }

    public String getMoney() {
        return money;
    }
}

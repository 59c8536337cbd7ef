/*
 * Shared compile-time constants: top-bar modes, wallet and recharge types, filter and status
 * codes, bundle and intent keys, page and position indexes, push and message type strings, server
 * result codes and payment callback codes. A value is unique only within its own group. For
 * example, TYPE_RECHARGE, TYPE_CARD, TYPE_FULL_TIME and PAGE_RUSH_ORDER are all 0, so a number
 * means nothing without knowing its group. The private constructor stops instances from being
 * created.
 */
package com.nordetec.www.constant;

public class Constant {

    //=====================================顶部控件mode=============================================
    public static final int MODE_WORK = 0;
    public static final int MODE_REST = 1;
    /**
     * The mode values are 0, 1, 5 and 6, which is not a dense range.
     */
    public static final int MODE_BIG = 5;
    public static final int MODE_SMALL = 6;

    /**
     * This is a String because MyReceiver switches on push type strings. "5" triggers the
     * new-order speech and opens PAGE_RUSH_ORDER.
     */
    public static final String TYPE_NEW_ORDER = "5";

    //=====================================我的钱包类型=============================================
    public static final int TYPE_RECHARGE = 0;
    public static final int TYPE_DEPOSIT = 1;
    /**
     * Although it sits with the wallet types, this String is the push type "3". MyReceiver maps it
     * to the dispatch speech and to PAGE_PICK_UP. It must stay different from the other push type
     * strings because they all share one switch.
     */
    public static final String TYPE_PICK = "3";

    //========================================充值方式==========================================
    public static final int RECHARGE_INDEX_WEIXIN = 0;
    public static final int RECHARGE_INDEX_ZHIFUBAO = 1;

    //=====================================从服务协议到登录====================================
    public static final int TYPE_FROM_TO_RIDER = 11;
    public static final int TYPE_FROM_WALLET = 12;
    public static final int TYPE_FROM_MAIN = 13;

    //=====================================任务筛选时间段类型=======================================
    public static final int TYPE_BEFORE_ORDER = 2;
    /**
     * The time filter codes are declared out of numeric order: today is 1, before is 2, pick-up is
     * 3 and deliver is 4.
     */
    public static final int TYPE_TODAY_ORDER = 1;
    public static final int TYPE_DELIVER = 4;
    public static final int TYPE_PICK_UP = 3;

    //======================================超时退款状态============================================
    public static final int STATUS_PICK_UP = 1;
    /**
     * Timeout refund statuses use 1 and 2, with no 0 value.
     */
    public static final int STATUS_DELIVER = 2;

    //======================================状态保存的key===========================================
    public static final String KEY_FROM = "key_from";
    /**
     * These keys must stay distinct strings so that several of them can sit in one Bundle or
     * Intent without overwriting each other.
     */
    public static final String KEY_TO = "key_to";
    public static final String KEY_TRAINING = "key_training";
    public static final String KEY_PAY_STATE = "key_pay_state";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_MONEY = "key_money";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_ID_CARD = "key_id_card";
    public static final String KEY_RIDER = "key_rider";
    public static final String KEY_TRAINING_TYPE = "key_training_type";
    public static final String KEY_URL = "key_url";
    public static final String KEY_SELECT_POSITION = "key_select_position";
    public static final String KEY_REAL_NAME = "key_real_name";
    public static final String KEY_PAGE = "key_page";
    public static final String KEY_ALL_ORDER = "key_all_order";
    public static final String FROM_PUSH = "from_push";
    public static final String KEY_MAP_STYLE = "key_map_style";
    public static final String KEY_MSG_TYPE = "key_msg_type";
    public static final String KEY_IDENTITY_TYPE = "key_identity_type";

    //======================================证件类型=============================================
    public static final int TYPE_CARD = 0;
    public static final int TYPE_HEALTH = 1;
    public static final int TYPE_DRIVING = 2;
    public static final int TYPE_VEHICLE_TRAVEL = 3;

    //======================================骑手类型=============================================
    public static final int TYPE_FULL_TIME = 0;
    public static final int TYPE_PART_TIME = 1;
    //========================================任务页=============================================
    public static final int PAGE_RUSH_ORDER = 0;
    /**
     * MyReceiver passes these page indexes to RootActivity when a pick-up push or a new-order push
     * is opened.
     */
    public static final int PAGE_PICK_UP = 1;
    public static final int PAGE_DELIVER = 2;

    //=======================================模式=================================================
    public static final int STYLE_RUSH_ORDER = 0;
    /**
     * The STYLE values equal the matching PAGE values: rush is 0, pick-up is 1 and deliver is 2.
     */
    public static final int STYLE_PICK_UP = 1;
    public static final int STYLE_DELIVER = 2;

    //=======================================页码=================================================
    public static final int POSITION_ALL_ORDER = 0;
    /**
     * POSITION_SETTING is declared out of order. The positions cover 0 to 5 with settings as 5.
     */
    public static final int POSITION_SETTING = 5;
    public static final int POSITION_WALLET = 1;
    public static final int POSITION_TRAINING = 2;
    public static final int POSITION_CHANGE_COMMUNICATION = 3;
    public static final int POSITION_USER_GUIDE = 4;

    //=======================================信息类型=============================================
    public static final String TYPE_SYSTEM_MSG = "1";
    /**
     * These message type strings are the push types MyReceiver switches on: 1 is system, 2 is
     * personal and 4 is normal. Because they are used as case labels, they must remain constant
     * expressions.
     */
    public static final String TYPE_PERSONAL_MSG = "2";
    public static final String TYPE_NORMAL = "4";

    //=======================================常量================================================
    public static final String IFLY_KEY = "YOUR_IFLY_APP_ID";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String CUSTOM_SERVICE_PHONE = "000-00000000";

    //=======================================正确错误返回会常量======================================
    public static final String SUCCESS = "0";
    /**
     * Result codes are kept as strings. Success is "0", and the system error and invalid token
     * codes reuse the HTTP status numbers 500 and 403.
     */
    public static final String ERROR = "1";
    public static final String USER_ERROR = "2";
    public static final String SYSTEM_ERROR = "500";
    public static final String TOKEN_INVALID = "403";
    /**
     * WITHDRAW_PROGRESS is an int, unlike the string result codes above it. Its value of 103
     * follows directly after the PAY_ callback values 100 to 102.
     */
    public static final int WITHDRAW_PROGRESS = 103;

    //=======================================回调值常量==============================================
    public static final int PAY_SUCCESS = 100;
    public static final int PAY_FAIL = 101;
    public static final int PAY_CANCEL = 102;

    //私有化构造方法========================================
    private Constant() {
    }
}

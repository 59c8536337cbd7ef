/*
 * Builds one form or multipart POST per server endpoint and hands it, with the caller's
 * NetworkCallBack, to HttpUtil to send; no method returns a result or waits, so outcomes arrive
 * only through the callback. Each address is the static base http plus a fixed path, joined at
 * call time. Rider calls read the id and phone from UserInfo when the body is built, so they send
 * whatever UserInfo holds at that moment, and they go through HttpUtil's header variants. The six
 * login and sign-up calls and sendVersion read nothing from UserInfo and use the plain variants.
 */
package com.nordetec.www.tool;

import android.util.Log;

import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.util.HttpUtil;
import com.nordetec.www.util.SharedPreferencesUtil;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetTool {

    /**
     * Base address put in front of every path below. It is public, static and not final, and each
     * method joins it afresh rather than storing a full address, so reassigning it changes every
     * later request.
     */
    public static String http = "https://rider.courier.example";

    /**
     * 用户登录
     *
     * @param phone
     * @param pass
     * @param networkCallBack
     */
    public static void sendUserLoginRequest(String phone, String pass, NetworkCallBack networkCallBack) {
        // Runs before any rider is known, so it reads nothing from UserInfo and uses the plain
        // HttpUtil variant. The password is passed through MyTool.MD5 before sending, the same
        // treatment given in sendCodePhoneRequest and sendForgetPassRequest, so all three must
        // stay in step.
        String address = http + "/user/login";
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("pass", MyTool.MD5(pass))
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param networkCallBack
     */
    public static void sendPhoneCodeRequest(String phone, NetworkCallBack networkCallBack) {
        // Sends only the phone number, through the plain variant, so it works before login.
        String address = http + "/addUser/code";
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 判断验证码是否正确
     *
     * @param validation
     * @param networkCallBack
     */
    public static void sendValidationCodeRequest(String validation, NetworkCallBack networkCallBack) {
        // The key here is the plural validations, unlike the singular validation in
        // sendDeliverFinishWithValuables, so the two keys must not be merged. No phone travels
        // with the code in this call.
        String address = http + "/addUser/validation";
        RequestBody requestBody = new FormBody.Builder()
                .add("validations", validation)
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 发送设置密码的结果
     *
     * @param phone
     * @param pass
     * @param networkCallBack
     */
    public static void sendCodePhoneRequest(String phone, String pass, NetworkCallBack networkCallBack) {
        // Same body shape as login and forgotPass, phone plus hashed pass; only the path
        // /user/addUser differs.
        String address = http + "/user/addUser";
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("pass", MyTool.MD5(pass))
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 忘记密码
     *
     * @param phone
     * @param pass
     * @param networkCallBack
     */
    public static void sendForgetPassRequest(String phone, String pass, NetworkCallBack networkCallBack) {
        // Carries no code and no rider id, only the phone and the new password after MyTool.MD5.
        String address = http + "/user/forgotPass";
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("pass", MyTool.MD5(pass))
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 验证码登陆
     *
     * @param phone
     * @param validation
     * @param networkCallBack
     */
    public static void sendSignInPhoneCodeRequest(String phone, String validation, NetworkCallBack networkCallBack) {
        // Code login sends the phone next to validations, unlike sendValidationCodeRequest, which
        // sends the code alone.
        String address = http + "/user/verificationLogin";
        RequestBody requestBody = new FormBody.Builder()
                .add("validations", validation)
                .add("phone", phone)
                .build();
        HttpUtil.sendPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 订单展示
     *
     * @param networkCallBack
     */
    public static void sendShowOrderRequest(double longitude, double latitude, String expiredId, NetworkCallBack networkCallBack) {
        // Unlike sendPickUpGoodsRequest, the location comes from the caller and not from
        // SharedPreferencesUtil. Doubles become text through String.valueOf, so 113.27 is sent as
        // "113.27", but a magnitude below 0.001 switches to exponent form, e.g. 0.0005 becomes
        // "5.0E-4". expiredId is passed through unchanged.
        String address = http + "/order/shou";
        // Debug logs of the coordinates and expiredId are written for each order list fetch.
        Log.d("NetTool", "订单展示 = " + longitude + ", " + latitude);
        Log.d("NetTool", "expiredId = " + expiredId);
        // loginId carries the phone and runnerid the id, both read from UserInfo at this point.
        // Like the other rider calls, the body goes out through the header variant.
        RequestBody requestBody = new FormBody.Builder()
                .add("longitude", String.valueOf(longitude))
                .add("latitude", String.valueOf(latitude))
                .add("loginId", UserInfo.currentPhone())
                .add("expiredId", expiredId)
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 抢单
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendRushOrderRequest(int id, NetworkCallBack networkCallBack) {
        // The int id is sent as decimal text, so id 42 goes as "42". The rider is named by
        // runnerid from UserInfo, not by a parameter.
        String address = http + "/order/getOrder";
        Log.d("NetTool", "抢单 id = " + id);
        RequestBody requestBody = new FormBody.Builder()
                .add("id", String.valueOf(id))
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 取货
     *
     * @param networkCallBack
     */
    public static void sendPickUpGoodsRequest(NetworkCallBack networkCallBack) {
        // Takes no location argument. It sends the longitude and latitude last stored in
        // SharedPreferencesUtil, already as strings, so the position sent is whatever was saved
        // before the call.
        String address = http + "/order/getOrderLoging";
        RequestBody requestBody = new FormBody.Builder()
                .add("longitude", SharedPreferencesUtil.getLongitude())
                .add("latitude", SharedPreferencesUtil.getLatitude())
                .add("runnerid", UserInfo.currentId())
                .add("loginId", UserInfo.currentPhone())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 确认取货（取货完成）
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendPickUpFinish(String id, NetworkCallBack networkCallBack) {
        // Unlike sendRushOrderRequest, the order id arrives as a String and is added unchanged.
        String address = http + "/order/determineGetOrder";
        Log.d("NetTool", "确认取货 id = " + id);
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 送货
     *
     * @param networkCallBack
     */
    public static void sendDeliverGoodsRequest(NetworkCallBack networkCallBack) {
        // Like sendPickUpGoodsRequest, it sends no order id, only the rider's phone and id. Unlike
        // that call, it sends no location either.
        String address = http + "/order/setOrderDelivery";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 送货完成
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendDeliverFinish(String id, NetworkCallBack networkCallBack) {
        // Shares one body of id, loginId and runnerid with sendDeliverFinishWithPayment. The two
        // differ only in path, and sendDeliverFinishWithValuables adds a validation field to the
        // same body.
        String address = http + "/order/orderComplete";
        Log.d("NetTool", "送货完成 id = " + id);
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 到付送货完成
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendDeliverFinishWithPayment(String id, NetworkCallBack networkCallBack) {
        // Same body as sendDeliverFinish, posted to /order/toPay instead, so the caller picks
        // which completion path applies.
        String address = http + "/order/toPay";
        Log.d("NetTool", "到付送货完成 id = " + id);
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 贵重物品送货完成
     *
     * @param id
     * @param validation
     * @param networkCallBack
     */
    public static void sendDeliverFinishWithValuables(String id, String validation, NetworkCallBack networkCallBack) {
        // Adds the caller's validation string, under the singular key validation, to the usual
        // completion fields.
        String address = http + "/order/preciousToComplete";
        Log.d("NetTool", "贵重物品送货完成 id = " + id);
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("validation", validation)
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 上下班（工作状态）
     *
     * @param networkCallBack
     */
    public static void sendUpdateWork(int mode, NetworkCallBack networkCallBack) {
        // mode is sent as decimal text under the key poiname, so mode 1 goes as "1". The rider is
        // sent as id here, not runnerid.
        String address = http + "/riderHome/updateWork";
        RequestBody requestBody = new FormBody.Builder()
                .add("poiname", String.valueOf(mode))
                .add("id", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看杂项信息
     *
     * @param networkCallBack
     */
    public static void sendLookInfo(NetworkCallBack networkCallBack) {
        // Names the rider by id alone, with no phone.
        String address = http + "/riderHome/miscellaneous";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看杂项信息
     *
     * @param networkCallBack
     */
    public static void sendLookInfoWith2Seconds(NetworkCallBack networkCallBack) {
        // Same path and body as sendLookInfo. Only the HttpUtil method differs: this call uses
        // sendHeaderPostOkHttpRequestWith2Seconds.
        String address = http + "/riderHome/miscellaneous";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequestWith2Seconds(address, requestBody, networkCallBack);
    }

    /**
     * 当天单量
     *
     * @param networkCallBack
     */
    public static void sendTodayOrderRequest(NetworkCallBack networkCallBack) {
        // No date or range is sent, only runnerid.
        String address = http + "/riderHome/todayOrder";
        RequestBody requestBody = new FormBody.Builder()
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 以前的单量
     *
     * @param networkCallBack
     */
    public static void sendBeforeOrderRequest(NetworkCallBack networkCallBack) {
        // The body matches sendTodayOrderRequest; the two differ only in path.
        String address = http + "/riderHome/earlierOrder";
        RequestBody requestBody = new FormBody.Builder()
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 修改账户的昵称
     *
     * @param nickName
     * @param networkCallBack
     */
    public static void sendChangeNickNameRequest(String nickName, NetworkCallBack networkCallBack) {
        // Four account edits post to /onlinePassUpdate/accountAdmin and differ only in the fields
        // that follow id: nickname here, then phone, card images or headimgurl.
        String address = http + "/onlinePassUpdate/accountAdmin";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("nickname", nickName)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 更改电话号码
     *
     * @param phone
     * @param networkCallBack
     */
    public static void sendChangePhoneRequest(String phone, NetworkCallBack networkCallBack) {
        // Sends the new phone as given. UserInfo.currentPhone is not read, so the old number is
        // not included.
        String address = http + "/onlinePassUpdate/accountAdmin";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("phone", phone)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 修改证件
     *
     * @param networkCallBack
     */
    public static void sendChangeCardRequest(int type, String image1, String image2, NetworkCallBack networkCallBack) {
        // image1 and image2 go under a pair of keys chosen by type. Constant.TYPE_CARD gives
        // card1/card2, TYPE_HEALTH gives health1/health2, TYPE_DRIVING gives driving1/driving2,
        // and TYPE_VEHICLE_TRAVEL gives runcard1/runcard2.
        String address = http + "/onlinePassUpdate/accountAdmin";
        FormBody.Builder builder = new FormBody.Builder()
                .add("id", UserInfo.currentId());
        // The branches compare with ==, so type must equal one of the four constants exactly. Any
        // other value matches none of them and the body holds only id.
        if (type == Constant.TYPE_CARD) {
            Log.d("NetTool", "身份证");
            builder.add("card1", image1)
                    .add("card2", image2);
        } else if (type == Constant.TYPE_HEALTH) {
            Log.d("NetTool", "健康证");
            builder.add("health1", image1)
                    .add("health2", image2);
        } else if (type == Constant.TYPE_DRIVING) {
            Log.d("NetTool", "驾驶证");
            builder.add("driving1", image1)
                    .add("driving2", image2);
        } else if (type == Constant.TYPE_VEHICLE_TRAVEL) {
            Log.d("NetTool", "行驶证");
            builder.add("runcard1", image1)
                    .add("runcard2", image2);
        }
        // The body is built only after the branch, so it includes the image keys that were chosen.
        RequestBody requestBody = builder.build();

        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 修改头像
     *
     * @param path
     * @param networkCallBack
     */
    public static void sendChangePortrait(String path, NetworkCallBack networkCallBack) {
        // path is sent as plain text under headimgurl. No file content is attached, unlike
        // sendUploadFile.
        String address = http + "/onlinePassUpdate/accountAdmin";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("headimgurl", path)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 微信充值
     *
     * @param money
     * @param networkCallBack
     */
    public static void sendWeixinRechargeRequest(String money, NetworkCallBack networkCallBack) {
        // The amount is the caller's string, sent unparsed under moneys, with the rider as userid.
        // Whatever the server returns for the payment reaches the app only through
        // networkCallBack.
        String address = http + "/webapi/wsPay/wxPay";
        RequestBody requestBody = new FormBody.Builder()
                .add("moneys", money)
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 支付宝充值
     *
     * @param money
     * @param networkCallBack
     */
    public static void sendAliRechargeRequest(String money, NetworkCallBack networkCallBack) {
        // Same body as sendWeixinRechargeRequest, posted to /webapi/alPay/pay.
        String address = http + "/webapi/alPay/pay";
        RequestBody requestBody = new FormBody.Builder()
                .add("moneys", money)
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 我的钱包
     *
     * @param networkCallBack
     */
    public static void sendMyWalletRequest(NetworkCallBack networkCallBack) {
        // Sends both the rider id and loginId.
        String address = http + "/riderHome/mywallet";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("loginId", UserInfo.currentPhone())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 收支记录
     *
     * @param year
     * @param month
     * @param networkCallBack
     */
    public static void sendPayRecordRequest(String year, String month, NetworkCallBack networkCallBack) {
        // year goes under c and month under d, both unchanged. The caller's format therefore
        // reaches the server as given, so "2" and "02" are sent differently. The rider id key here
        // is userid, not runnerid.
        String address = http + "/riderHome/paymentsRecord";
        RequestBody requestBody = new FormBody.Builder()
                .add("c", year)
                .add("d", month)
                .add("loginId", UserInfo.currentPhone())
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看银行卡
     *
     * @param networkCallBack
     */
    public static void sendLookCardRequest(NetworkCallBack networkCallBack) {
        // Bank calls identify the rider by loginId plus userid.
        String address = http + "/bank/selectBank";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 新的卡片信息
     *
     * @param bankId
     * @param bankName
     * @param name
     * @param phone
     * @param networkCallBack
     */
    public static void sendAddCardRequest(String bankId, String bankName, String name, String phone, NetworkCallBack networkCallBack) {
        // bank_id, bank_name, name and phone come from the caller. The phone argument goes under
        // phone while loginId still carries UserInfo's phone, so the two values may differ.
        String address = http + "/bank/insertBank";
        RequestBody requestBody = new FormBody.Builder()
                .add("bank_id", bankId)
                .add("bank_name", bankName)
                .add("name", name)
                .add("phone", phone)
                .add("loginId", UserInfo.currentPhone())
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看提现记录
     *
     * @param networkCallBack
     */
    public static void sendWithdrawRecordRequest(NetworkCallBack networkCallBack) {
        // Same identifying pair as sendLookCardRequest, posted to /bank/selectWithdrawal.
        String address = http + "/bank/selectWithdrawal";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 删除银行卡
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendDeleteCardRequest(int id, NetworkCallBack networkCallBack) {
        // The int card id is sent as text, so 7 goes as "7", together with the rider's loginId and
        // userid.
        String address = http + "/bank/deleteBank";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", String.valueOf(id))
                .add("loginId", UserInfo.currentPhone())
                .add("userid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 用户申请提现
     *
     * @param bankId
     * @param moneys
     * @param networkCallBack
     */
    public static void sendWithdrawRequest(String bankId, String moneys, NetworkCallBack networkCallBack) {
        // bankid and moneys pass through unchanged. Here the rider is sent as phone and id, not as
        // loginId and userid like the /bank calls.
        String address = http + "/riderHome/withdrawalsTime";
        RequestBody requestBody = new FormBody.Builder()
                .add("bankid", bankId)
                .add("moneys", moneys)
                .add("phone", UserInfo.currentPhone())
                .add("id", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看骑手培训信息
     *
     * @param networkCallBack
     */
    public static void sendTrainingRequest(NetworkCallBack networkCallBack) {
        // Without a type, only rid is sent; the overload below adds mtcsol.
        String address = http + "/training/trainingAboutRid";
        RequestBody requestBody = new FormBody.Builder()
                .add("rid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看骑手培训信息
     *
     * @param networkCallBack
     */
    public static void sendTrainingRequest(int type, NetworkCallBack networkCallBack) {
        // type goes as decimal text under mtcsol, the same key that sendToRiderTraining uses.
        String address = http + "/training/trainingAboutRid";
        RequestBody requestBody = new FormBody.Builder()
                .add("rid", UserInfo.currentId())
                .add("mtcsol", String.valueOf(type))
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 预约培训
     *
     * @param id
     * @param networkCallBack
     */
    public static void sendSubscribeTrainingRequest(int id, String name, String age, String sex, String learn, NetworkCallBack networkCallBack) {
        // stat is always the literal "1" and id becomes tid. name, age, sex and learn pass through
        // as given.
        String address = http + "/training/UpdateOrAdd";
        RequestBody requestBody = new FormBody.Builder()
                .add("rid", UserInfo.currentId())
                .add("stat", "1")
                .add("tid", String.valueOf(id))
                .add("name", name)
                .add("age", age)
                .add("sex", sex)
                .add("learn", learn)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 填写沟通卡
     *
     * @param cardoubt
     * @param networkCallBack
     */
    public static void sendChangeCommunicationRequest(String cardoubt, NetworkCallBack networkCallBack) {
        // cardoubt is sent as given, with the rider's id.
        String address = http + "/riderHome/userUpdateCar";
        RequestBody requestBody = new FormBody.Builder()
                .add("cardoubt", cardoubt)
                .add("id", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 上传文件
     *
     * @param file
     * @param networkCallBack
     */
    public static void sendUploadFile(File file, NetworkCallBack networkCallBack) {
        // Builds a single multipart/form-data part named file that carries the file's own name.
        // The part's content type is MultipartBody.FORM itself. OkHttp reads the file when it
        // writes the request, so the file must still exist and be readable then.
        String address = http + "/upload/upload";

        RequestBody fileBody = RequestBody.create(MultipartBody.FORM,
                file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // Uses the header variant like the other rider calls, although the body names no rider.
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 消息信息条数
     *
     * @param networkCallBack
     */
    public static void sendMessageNumberRequest(NetworkCallBack networkCallBack) {
        // The three /systemMassage calls here share this loginId plus runnerid body and differ
        // only in path.
        String address = http + "/systemMassage/number";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查询骑手个人消息
     *
     * @param networkCallBack
     */
    public static void sendPersonalMessageRequest(NetworkCallBack networkCallBack) {
        String address = http + "/systemMassage/runnerIDFind";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 查看平台消息
     *
     * @param networkCallBack
     */
    public static void sendSystemMessageRequest(NetworkCallBack networkCallBack) {
        // Same body as sendPersonalMessageRequest, posted to /systemMassage/findAll.
        String address = http + "/systemMassage/findAll";
        RequestBody requestBody = new FormBody.Builder()
                .add("loginId", UserInfo.currentPhone())
                .add("runnerid", UserInfo.currentId())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 邀请好友
     *
     * @param networkCallBack
     */
    public static void sendQrcodeRequest(NetworkCallBack networkCallBack) {
        // The phone is sent twice, as loginId and as phone, next to the rider id.
        String address = http + "/invite/qrcodeSelect";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("loginId", UserInfo.currentPhone())
                .add("phone", UserInfo.currentPhone())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 邀请记录
     *
     * @param networkCallBack
     */
    public static void sendInviteRecordRequest(NetworkCallBack networkCallBack) {
        // The rider id goes under recommend rather than id or runnerid.
        String address = http + "/invite/initeGet";
        RequestBody requestBody = new FormBody.Builder()
                .add("recommend", UserInfo.currentId())
                .add("loginId", UserInfo.currentPhone())
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 骑手申请培训
     *
     * @param name
     * @param idCard
     * @param type
     * @param networkCallBack
     */
    public static void sendToRiderTraining(String name, String idCard, int type, NetworkCallBack networkCallBack) {
        // idCard is sent under mark, and type is sent as decimal text under mtcsol.
        String address = http + "/training/trainingAbout";
        RequestBody requestBody = new FormBody.Builder()
                .add("rid", UserInfo.currentId())
                .add("mtcsol", String.valueOf(type))
                .add("name", name)
                .add("mark", idCard)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 微信支付押金
     *
     * @param money
     * @param networkCallBack
     */
    public static void sendWeixinDeposit(String money, NetworkCallBack networkCallBack) {
        // The deposit body uses money (singular) and id, whereas the recharge calls use moneys and
        // userid.
        String address = http + "/webapi/wsPay/cashPledge";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("money", money)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 支付宝支付押金
     *
     * @param money
     * @param networkCallBack
     */
    public static void sendZhifubaoDeposit(String money, NetworkCallBack networkCallBack) {
        // Same body as sendWeixinDeposit, posted to /webapi/alPay/deposit.
        String address = http + "/webapi/alPay/deposit";
        RequestBody requestBody = new FormBody.Builder()
                .add("id", UserInfo.currentId())
                .add("money", money)
                .build();
        HttpUtil.sendHeaderPostOkHttpRequest(address, requestBody, networkCallBack);
    }

    /**
     * 请求版本号
     *
     * @param networkCallBack
     */
    public static void sendVersion(NetworkCallBack networkCallBack) {
        // The form is empty, and the call goes through sendPostOkHttpRequestWith2Seconds, the
        // plain variant, reading nothing from UserInfo.
        String address = http + "/systemMassage/edition";
        RequestBody requestBody = new FormBody.Builder()
                .build();
        HttpUtil.sendPostOkHttpRequestWith2Seconds(address, requestBody, networkCallBack);
    }


}

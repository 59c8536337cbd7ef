// Stand-in for the rider app's server: the wallet — balance, income/expense lines, bank cards,
// withdrawals, and recharge/deposit payment orders. No payment is ever taken: a payment call only
// records a pending order (an income/expense line in state -2) and never changes the balance.
package stubserver;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.RiderServer.fail;
import static stubserver.RiderServer.ok;
import static stubserver.Store.str;

final class Wallet {
    private final Store store;

    Wallet(RiderServer server) {
        this.store = server.store;
        server.token("/riderHome/mywallet", "id", this::wallet);
        server.token("/riderHome/paymentsRecord", "userid", this::paymentsRecord);
        server.token("/bank/selectBank", "userid", this::cards);
        server.token("/bank/insertBank", "userid", this::addCard);
        server.token("/bank/deleteBank", "userid", this::deleteCard);
        server.token("/bank/selectWithdrawal", "userid", r -> lines(store.withdrawals, r, null, null));
        server.token("/riderHome/withdrawalsTime", "id", this::withdraw);
        server.token("/webapi/wsPay/wxPay", "userid", r -> weChat(r, "recharge", r.p("moneys")));
        server.token("/webapi/wsPay/cashPledge", "id", r -> weChat(r, "deposit", r.p("money")));
        server.token("/webapi/alPay/pay", "userid", r -> aliPay(r, "recharge", r.p("moneys")));
        server.token("/webapi/alPay/deposit", "id", r -> aliPay(r, "deposit", r.p("money")));
    }

    private JsonObject wallet(RiderServer.Req r) {
        JsonObject data = Store.obj("money", str(r.rider, "money"), "deposit", str(r.rider, "deposit"));
        data.add("datas", store.userView(r.rider)); // IncomeExpensesActivity reads data.datas.money
        return ok("查询成功", data);
    }

    /** c = year, d = month; "0" or empty means no filter on that part. */
    private JsonObject paymentsRecord(RiderServer.Req r) {
        String c = r.p("c"), d = r.p("d");
        if (!c.matches("\\d{0,4}") || !d.matches("\\d{0,2}")) throw fail("查询日期不正确");
        Integer year = c.isEmpty() || c.equals("0") ? null : Integer.valueOf(c);
        Integer month = d.isEmpty() || Integer.parseInt(d) == 0 ? null : Integer.valueOf(d);
        return lines(store.records, r, year, month);
    }

    private JsonObject lines(List<JsonObject> source, RiderServer.Req r, Integer year, Integer month) {
        String id = str(r.rider, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject line : source) {
            if (!line.get("userid").getAsString().equals(id)) continue;
            int ym = line.get("timePresent").getAsInt();
            if (year != null && ym / 100 != year) continue;
            if (month != null && ym % 100 != month) continue;
            list.add(line);
        }
        list.sort(Comparator.comparingLong((JsonObject l) -> l.get("withdrawaltime").getAsLong()).reversed());
        return ok("查询成功", Store.array(list));
    }

    private List<JsonObject> cardsOf(String riderId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : store.banks) if (str(b, "userid").equals(riderId)) list.add(b);
        return list;
    }

    private JsonObject cards(RiderServer.Req r) {
        return ok("查询成功", Store.array(cardsOf(str(r.rider, "id"))));
    }

    private JsonObject addCard(RiderServer.Req r) {
        String number = r.p("bank_id").replace(" ", ""), bank = r.p("bank_name"), name = r.p("name"), phone = r.p("phone");
        if (!number.matches("\\d{16,19}")) throw fail("请输入正确的银行卡号");
        if (bank.isEmpty()) throw fail("请选择银行");
        if (name.isEmpty()) throw fail("请输入持卡人姓名");
        Accounts.checkPhone(phone);
        String riderId = str(r.rider, "id");
        for (JsonObject b : cardsOf(riderId)) if (str(b, "bank_id").equals(number)) throw fail("该银行卡已绑定");
        JsonObject card = Store.obj("id", store.newId(), "bank_id", number, "bank_name", bank, "name", name,
                "phone", phone, "userid", riderId);
        store.banks.add(card);
        return ok("绑定成功", card.deepCopy());
    }

    private JsonObject card(RiderServer.Req r, String idField) {
        for (JsonObject b : cardsOf(str(r.rider, "id"))) if (str(b, "id").equals(r.p(idField))) return b;
        throw fail("银行卡不存在");
    }

    private JsonObject deleteCard(RiderServer.Req r) {
        store.banks.remove(card(r, "id"));
        return ok("解除绑定成功");
    }

    private JsonObject withdraw(RiderServer.Req r) {
        JsonObject card = card(r, "bankid");
        BigDecimal amount = Store.decimal(r.p("moneys"));
        if (amount.signum() <= 0) throw fail("请输入正确的提现金额");
        BigDecimal balance = Store.decimal(str(r.rider, "money"));
        if (balance.compareTo(amount) < 0) throw fail("余额不足，当前余额" + balance.toPlainString() + "元");
        String riderId = str(r.rider, "id");
        r.rider.addProperty("money", balance.subtract(amount).toPlainString());
        String minus = amount.negate().toPlainString();
        JsonObject w = Store.record(store.newId(), riderId, -1, minus, Store.now()); // -1 提现审核中
        w.addProperty("bankid", str(card, "id"));
        store.withdrawals.add(w);
        store.addRecord(riderId, 2, minus); // 2 余额提现
        store.addMessage(riderId, "提现申请已提交", "您申请提现" + amount.toPlainString() + "元到"
                + str(card, "bank_name") + "，正在审核中。");
        return ok("提现申请已提交，请等待审核");
    }

    // ---- payment orders (never paid) ---------------------------------------------------------------

    private JsonObject payOrder(RiderServer.Req r, String kind, String channel, String moneyText) {
        BigDecimal amount = Store.decimal(moneyText);
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal("100000")) > 0) throw fail("请输入正确的金额");
        JsonObject p = Store.obj("id", store.newId(), "outTradeNo", "SP" + Store.now() + Store.randomDigits(6),
                "userid", str(r.rider, "id"), "kind", kind, "channel", channel, "money", amount.toPlainString(),
                "state", "WAIT_PAY", "createtime", String.valueOf(Store.now()));
        store.payOrders.add(p);
        store.addRecord(str(r.rider, "id"), -2, amount.toPlainString()); // -2 预支付订单
        return p;
    }

    /** PayUtil.weixinPay reads these keys from the top level of the reply; they are repeated under data. */
    private JsonObject weChat(RiderServer.Req r, String kind, String money) {
        JsonObject p = payOrder(r, kind, "wechat", money);
        Map<String, String> req = new TreeMap<>();
        req.put("appid", store.setting("wxAppId", "YOUR_WX_APP_ID"));
        req.put("partnerid", store.setting("wxPartnerId", "1900000109"));
        // The prepay id is random hex made here. A real WeChat Pay prepay id is issued by WeChat's
        // unified-order API, so this one names no order that WeChat knows.
        req.put("prepayid", "wx" + Store.randomHex(14));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", Store.randomHex(16));
        req.put("timestamp", String.valueOf(Store.now()));
        StringBuilder toSign = new StringBuilder();
        req.forEach((k, v) -> toSign.append(k).append('=').append(v).append('&'));
        req.put("sign", Store.md5(toSign + "key=stand-in").toUpperCase());
        JsonObject data = Store.obj("out_trade_no", str(p, "outTradeNo"));
        req.forEach(data::addProperty);
        JsonObject out = ok("下单成功", data);
        req.forEach(out::addProperty);
        return out;
    }

    /** RechargeActivity reads the AliPay order string from data.body. */
    private JsonObject aliPay(RiderServer.Req r, String kind, String money) {
        JsonObject p = payOrder(r, kind, "alipay", money);
        String biz = "{\"out_trade_no\":\"" + str(p, "outTradeNo") + "\",\"total_amount\":\"" + str(p, "money")
                + "\",\"subject\":\"" + (kind.equals("deposit") ? "骑手押金" : "钱包充值") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", store.setting("aliAppId", "2016000000000000"));
        params.put("biz_content", biz);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Store.formatDateTime(Store.now()) + ":00");
        params.put("version", "1.0");
        StringBuilder body = new StringBuilder();
        params.forEach((k, v) -> body.append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
        // The request declares sign_type RSA2, which on Alipay means a Base64 SHA256withRSA
        // signature made with the merchant's private key. This sign is an MD5 digest of the
        // encoded query with "==" appended, so Alipay would not accept it.
        body.append("sign=").append(URLEncoder.encode(Store.md5(body.toString()) + "==", StandardCharsets.UTF_8));
        return ok("下单成功", Store.obj("body", body.toString(), "out_trade_no", str(p, "outTradeNo")));
    }
}

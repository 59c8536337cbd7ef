// Stand-in for the rider app's server: accounts (SMS codes, register, login, password), the rider
// record (miscellaneous, work/rest, account changes, vehicle), file upload and the version check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.YearMonth;

import static stubserver.RiderServer.fail;
import static stubserver.RiderServer.ok;
import static stubserver.Store.str;

/**
 * Registers each handler on the RiderServer under its path when constructed: plain routes for
 * codes, register, login, password reset and the version check, and token routes for the rider's
 * own record and uploads. The handlers share the Store. sendCode puts a six-digit code and its
 * send time under the phone in smsCodes. validation and codeLogin accept a typed code only if it
 * matches one held there and is at most CODE_LIFETIME_SECONDS (600) old, so a code must be sent
 * first; codeLogin then removes that phone's code. Passwords are stored lowercased and compared
 * ignoring case. A handler rejects a request by throwing fail with a message and answers success
 * with ok, often returning store.userView of the rider.
 */
final class Accounts {
    static final long CODE_LIFETIME_SECONDS = 10 * 60;
    /** Fields /onlinePassUpdate/accountAdmin stores when they are sent. */
    static final String[] ADMIN_FIELDS = {"nickname", "phone", "headimgurl", "card1", "card2", "health1", "health2",
            "driving1", "driving2", "runcard1", "runcard2"};

    private final RiderServer server;
    private final Store store;

    Accounts(RiderServer server) {
        this.server = server;
        this.store = server.store;
        server.plain("/addUser/code", this::sendCode);
        server.plain("/addUser/validation", this::validation);
        server.plain("/user/addUser", this::register);
        server.plain("/user/login", this::login);
        server.plain("/user/verificationLogin", this::codeLogin);
        server.plain("/user/forgotPass", this::forgotPass);
        server.plain("/systemMassage/edition", r -> ok("查询成功", store.version.deepCopy()));
        server.token("/riderHome/miscellaneous", "id", this::miscellaneous);
        server.token("/riderHome/updateWork", "id", this::updateWork);
        server.token("/onlinePassUpdate/accountAdmin", "id", this::accountAdmin);
        server.token("/riderHome/userUpdateCar", "id", this::updateCar);
        server.token("/upload/upload", null, this::upload);
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
    }

    private JsonObject sendCode(RiderServer.Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        String code = Store.randomDigits(6);
        store.smsCodes.put(phone, new String[]{code, String.valueOf(Store.now())});
        System.err.println("SMS to " + phone + ": " + code);
        JsonObject out = ok("验证码已发送");
        out.addProperty("code", code); // RegisterActivity / BindingPhone / Password read the top-level "code"
        return out;
    }

    /** True when code is a live code this server sent (to phone, when phone is given). */
    private boolean isLiveCode(String code, String phone) {
        for (var e : store.smsCodes.entrySet()) {
            if (phone != null && !e.getKey().equals(phone)) continue;
            if (e.getValue()[0].equals(code)
                    && Store.now() - Long.parseLong(e.getValue()[1]) <= CODE_LIFETIME_SECONDS) return true;
        }
        return false;
    }

    /** The typed code must be one this server sent; the app sends no code of its own to compare. */
    private void checkCode(RiderServer.Req r, String phone) {
        String typed = r.p("validations");
        if (typed.isEmpty()) throw fail("请输入验证码");
        if (!isLiveCode(typed, phone)) throw fail("验证码错误");
    }

    private JsonObject validation(RiderServer.Req r) {
        checkCode(r, null);
        return ok("验证成功");
    }

    private JsonObject register(RiderServer.Req r) {
        String phone = r.p("phone"), pass = r.p("pass");
        checkPhone(phone);
        if (pass.isEmpty()) throw fail("请输入密码");
        if (store.riderByPhone(phone) != null) throw fail("该手机号已注册");
        store.riders.add(store.normalizeRider(Store.obj("id", store.newId(), "phone", phone, "pass", pass.toLowerCase())));
        return ok("注册成功");
    }

    private JsonObject loggedIn(JsonObject rider) {
        store.issueToken(rider);
        return ok("登录成功", store.userView(rider));
    }

    private JsonObject login(RiderServer.Req r) {
        String phone = r.p("phone"), pass = r.p("pass");
        if (phone.isEmpty()) throw fail("请输入手机号码");
        if (pass.isEmpty()) throw fail("请输入密码");
        JsonObject rider = store.riderByPhone(phone);
        if (rider == null) throw fail("该手机号未注册");
        if (!str(rider, "pass").equalsIgnoreCase(pass)) throw fail("密码错误");
        return loggedIn(rider);
    }

    private JsonObject codeLogin(RiderServer.Req r) {
        String phone = r.p("phone");
        checkPhone(phone);
        JsonObject rider = store.riderByPhone(phone);
        if (rider == null) throw fail("该手机号未注册");
        checkCode(r, phone);
        store.smsCodes.remove(phone);
        return loggedIn(rider);
    }

    private JsonObject forgotPass(RiderServer.Req r) {
        String phone = r.p("phone"), pass = r.p("pass");
        JsonObject rider = store.riderByPhone(phone);
        if (rider == null) throw fail("该手机号未注册");
        if (pass.isEmpty()) throw fail("请输入密码");
        rider.addProperty("pass", pass.toLowerCase());
        return ok("密码修改成功");
    }

    // ---- rider record -------------------------------------------------------------------------------

    /** The drawer shows these as this month's income and delivered orders (本月收入, 本月单数). */
    private JsonObject miscellaneous(RiderServer.Req r) {
        String id = str(r.rider, "id");
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        for (JsonObject rec : store.records) {
            int state = rec.get("state").getAsInt();
            if (rec.get("userid").getAsString().equals(id) && (state == 0 || state == 4)
                    && isThisMonth(rec.get("withdrawaltime").getAsLong()))
                income = income.add(Store.decimal(rec.get("money").getAsString()));
        }
        int numbers = 0;
        for (JsonObject o : store.orders)
            if (str(o, "runnerid").equals(id) && o.get("status").getAsInt() == 3 && isThisMonth(Store.epoch(o, "updatetime")))
                numbers++;
        JsonObject data = Store.obj("customerService", store.setting("customerService", "400-000-0188"),
                "income", income.toPlainString(), "numbers", String.valueOf(numbers));
        data.add("datas", store.userView(r.rider)); // saved whole as the user by the app
        return ok("查询成功", data);
    }

    private static boolean isThisMonth(long epochSeconds) {
        return YearMonth.from(Store.date(epochSeconds)).equals(YearMonth.now());
    }

    private JsonObject updateWork(RiderServer.Req r) {
        String mode = r.p("poiname");
        if (!mode.equals("0") && !mode.equals("1")) throw fail("工作状态不正确");
        for (JsonObject o : store.orders) { // a rider holding orders (to pick up or delivering) cannot go to rest
            int status = o.get("status").getAsInt();
            if (mode.equals("1") && str(o, "runnerid").equals(str(r.rider, "id")) && (status == 1 || status == 2))
                throw fail("您还有未完成的订单，暂时不能休息");
        }
        r.rider.addProperty("poiname", mode);
        return ok(mode.equals("0") ? "已上班，开始接单" : "已下班，停止接单");
    }

    private JsonObject accountAdmin(RiderServer.Req r) {
        String phone = r.form.get("phone");
        if (phone != null) {
            checkPhone(phone.trim());
            JsonObject other = store.riderByPhone(phone.trim());
            if (other != null && other != r.rider) throw fail("该手机号已被其他账号使用");
        }
        String nickname = r.form.get("nickname");
        if (nickname != null && nickname.trim().isEmpty()) throw fail("昵称不能为空");
        boolean any = false;
        for (String f : ADMIN_FIELDS) {
            String v = r.form.get(f);
            if (v != null) {
                r.rider.addProperty(f, v.trim());
                any = true;
            }
        }
        if (!any) throw fail("没有要修改的内容");
        // Stand-in rule: a driving licence with both sides on file counts as the driving check passed.
        if (!str(r.rider, "driving1").isEmpty() && !str(r.rider, "driving2").isEmpty())
            r.rider.addProperty("passage", "1");
        return ok("修改成功", store.userView(r.rider));
    }

    private JsonObject updateCar(RiderServer.Req r) {
        String car = r.p("cardoubt");
        if (!car.equals("0") && !car.equals("1")) throw fail("请选择交通工具");
        if (car.equals("1") && !"1".equals(str(r.rider, "passage"))) throw fail("请先完成驾驶认证");
        r.rider.addProperty("cardoubt", car);
        return ok("修改成功", store.userView(r.rider));
    }

    private JsonObject upload(RiderServer.Req r) {
        if (r.fileBytes == null || r.fileBytes.length == 0) throw fail("请选择要上传的文件");
        String name = r.fileName == null ? "" : r.fileName;
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String stored = Store.randomHex(12) + ext;
        try {
            Files.write(server.uploadDir.resolve(stored), r.fileBytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray data = new JsonArray();
        data.add("/upload/files/" + stored); // the app prefixes NetTool.http
        return ok("上传成功", data);
    }
}

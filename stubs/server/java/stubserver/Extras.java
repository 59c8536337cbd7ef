// Stand-in for the rider app's server: training sessions and bookings, the application to become a
// rider, personal and system messages (with unread counts), and invitations (QR code, records).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.*;

import static stubserver.RiderServer.fail;
import static stubserver.RiderServer.ok;
import static stubserver.Store.str;

final class Extras {
    private final Store store;

    Extras(RiderServer server) {
        this.store = server.store;
        server.token("/training/trainingAboutRid", "rid", this::trainings);
        server.token("/training/UpdateOrAdd", "rid", this::book);
        server.token("/training/trainingAbout", "rid", this::apply);
        server.token("/systemMassage/number", "runnerid", this::unread);
        server.token("/systemMassage/runnerIDFind", "runnerid", r -> messages(r, true));
        server.token("/systemMassage/findAll", "runnerid", r -> messages(r, false));
        server.token("/invite/qrcodeSelect", "id", this::qrcode);
        server.token("/invite/initeGet", "recommend", this::invites);
    }

    /** The page the invite QR code points to (served by Assets). */
    static String inviteLink(String riderId) {
        return "/demo/file/index.html?push=2&id=" + riderId;
    }

    // ---- training ------------------------------------------------------------------------------------

    private JsonObject training(String id) {
        for (JsonObject t : store.trainings) if (str(t, "id").equals(id)) return t;
        return null;
    }

    /** Sessions (of one type when mtcsol is given), each with this rider's booking state 0/1. */
    private JsonArray sessions(String riderId, String mtcsol) {
        JsonObject booking = store.bookings.get(riderId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.trainings) if (mtcsol.isEmpty() || str(t, "mtcsol").equals(mtcsol)) list.add(t);
        list.sort(Comparator.comparingLong(t -> Store.epoch(t, "trainingTime")));
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(Store.obj("id", t.get("id").getAsInt(), "mtcsol", t.has("mtcsol") ? t.get("mtcsol").getAsInt() : 0,
                    "week", str(t, "week"), "trainingTime", str(t, "trainingTime"), "prompting", str(t, "prompting"),
                    "address", str(t, "address"),
                    "state", booking != null && str(booking, "tid").equals(str(t, "id")) ? 1 : 0)); // model Training
        }
        return out;
    }

    private JsonObject trainings(RiderServer.Req r) {
        String riderId = str(r.rider, "id");
        JsonObject booking = store.bookings.get(riderId);
        JsonObject booked = booking == null ? null : training(str(booking, "tid"));
        return ok(booked == null ? "您还没有预约培训" : "您已预约" + Store.formatDateTime(Store.epoch(booked, "trainingTime"))
                + " " + str(booked, "week") + "的培训", sessions(riderId, r.p("mtcsol"))); // TrainingActivity toasts mag
    }

    private JsonObject book(RiderServer.Req r) {
        String riderId = str(r.rider, "id");
        JsonObject t = training(r.p("tid"));
        if (t == null) throw fail("培训不存在");
        if ("0".equals(r.p("stat"))) { // cancel
            JsonObject b = store.bookings.get(riderId);
            if (b == null || !str(b, "tid").equals(r.p("tid"))) throw fail("您没有预约该培训");
            store.bookings.remove(riderId);
            return ok("已取消预约");
        }
        if (Store.epoch(t, "trainingTime") < Store.now()) throw fail("该培训已结束，请选择其他场次");
        int age = (int) Store.parse(r.p("age"), -1);
        if (age < 18 || age > 60) throw fail("年龄需在18到60岁之间");
        if (!r.p("sex").matches("[12]")) throw fail("请选择性别");
        if (!r.p("learn").matches("[1-4]")) throw fail("请选择学历");
        JsonObject b = Store.obj("tid", str(t, "id"), "name", r.p("name"), "age", r.p("age"), "sex", r.p("sex"),
                "learn", r.p("learn"), "time", String.valueOf(Store.now()));
        boolean replaced = store.bookings.put(riderId, b) != null; // one booking per rider
        store.addMessage(riderId, "培训预约成功", "您已预约" + Store.formatDateTime(Store.epoch(t, "trainingTime")) + " "
                + str(t, "week") + "的培训，地点：" + str(t, "address"));
        return ok(replaced ? "预约已修改" : "预约成功");
    }

    private JsonObject apply(RiderServer.Req r) {
        String name = r.p("name"), mark = r.p("mark").toUpperCase(), type = r.p("mtcsol");
        if (name.isEmpty()) throw fail("请输入姓名");
        if (!mark.matches("\\d{17}[\\dX]")) throw fail("请输入正确的身份证号");
        if (!type.matches("[01]")) throw fail("请选择骑手类型");
        String riderId = str(r.rider, "id");
        store.applications.removeIf(a -> str(a, "rid").equals(riderId)); // the latest application counts
        store.applications.add(Store.obj("rid", riderId, "name", name, "mark", mark, "mtcsol", type,
                "time", String.valueOf(Store.now())));
        r.rider.addProperty("realname", name);
        r.rider.addProperty("cardnum", mark);
        r.rider.addProperty("full_time", type);
        return ok("申请已提交", sessions(riderId, type));
    }

    // ---- messages ------------------------------------------------------------------------------------

    private List<JsonObject> messagesOf(String riderId, boolean personal) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.messages)
            if (personal ? str(m, "runnerid").equals(riderId) : str(m, "runnerid").isEmpty()) list.add(m);
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "createDate")).reversed());
        return list;
    }

    private int unreadCount(String riderId, boolean personal) {
        int n = 0;
        for (JsonObject m : messagesOf(riderId, personal)) if (!store.readMessages.contains(riderId + ":" + str(m, "id"))) n++;
        return n;
    }

    private JsonObject unread(RiderServer.Req r) {
        String id = str(r.rider, "id");
        JsonObject out = ok("查询成功");
        out.addProperty("data", unreadCount(id, true));
        out.addProperty("data1", unreadCount(id, false));
        return out;
    }

    /** Lists the messages (model Message: title, createDate, content) and marks them read. */
    private JsonObject messages(RiderServer.Req r, boolean personal) {
        String id = str(r.rider, "id");
        JsonArray data = new JsonArray();
        for (JsonObject m : messagesOf(id, personal)) {
            store.readMessages.add(id + ":" + str(m, "id"));
            data.add(Store.obj("id", m.get("id").getAsInt(), "title", str(m, "title"),
                    "createDate", str(m, "createDate"), "content", str(m, "content")));
        }
        return ok("查询成功", data);
    }

    // ---- invitations ---------------------------------------------------------------------------------

    private JsonObject qrcode(RiderServer.Req r) {
        String id = str(r.rider, "id");
        return ok("查询成功", Store.obj("qrcode", "/invite/qrcode/" + id + ".png", "url", inviteLink(id))); // the app loads NetTool.http + data.qrcode
    }

    /** Riders whose recommend is this rider, as InviteRecordActivity reads them (invite_type 2 = rider). */
    private JsonObject invites(RiderServer.Req r) {
        String id = str(r.rider, "id");
        String reward = Store.money(store.setting("inviteReward", "0"));
        List<JsonObject> invited = new ArrayList<>();
        for (JsonObject u : store.riders) if (str(u, "recommend").equals(id)) invited.add(u);
        invited.sort(Comparator.comparingLong((JsonObject u) -> Store.epoch(u, "createtime")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject u : invited) {
            JsonObject rec = Store.obj("createDate", Store.epoch(u, "createtime"), "invite_type", 2);
            rec.add("riderUser", Store.obj("id", str(u, "id"), "headimgurl", str(u, "headimgurl"),
                    "realname", str(u, "realname"), "status", str(u, "status")));
            rec.add("withdrawalOrder", Store.obj("money", "1".equals(str(u, "status")) ? reward : "0.00"));
            data.add(rec);
        }
        return ok("查询成功", data);
    }
}

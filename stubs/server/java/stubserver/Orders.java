// Stand-in for the rider app's server: orders — the open list near the rider, grabbing, pick-up,
// delivery (online, cash on delivery, valuables) and the rider's today/earlier order history.
// Order status: 0 open, 1 to pick up, 2 delivering, 3 done, 4 returned, 5 unpaid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.*;

import static stubserver.RiderServer.fail;
import static stubserver.RiderServer.ok;
import static stubserver.Store.parse;
import static stubserver.Store.str;

final class Orders {
    /** Fields kept on the server only, never sent to the app. */
    static final String[] PRIVATE = {"validation", "needdeposit"};

    private final Store store;

    Orders(RiderServer server) {
        this.store = server.store;
        server.token("/order/shou", "runnerid", this::open);
        server.token("/order/getOrder", "runnerid", this::grab);
        server.token("/order/getOrderLoging", "runnerid", r -> mine(r, 1));
        server.token("/order/determineGetOrder", "runnerid", this::pickedUp);
        server.token("/order/setOrderDelivery", "runnerid", r -> mine(r, 2));
        server.token("/order/orderComplete", "runnerid", r -> complete(r, "online"));
        server.token("/order/toPay", "runnerid", r -> complete(r, "cash"));
        server.token("/order/preciousToComplete", "runnerid", r -> complete(r, "valuables"));
        server.token("/riderHome/todayOrder", "runnerid", r -> history(r, true));
        server.token("/riderHome/earlierOrder", "runnerid", r -> history(r, false));
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    private static boolean isOpen(JsonObject o) {
        return status(o) == 0 && str(o, "runnerid").isEmpty();
    }

    /** Remembers the position the app sent, if any, and returns the rider's last known one. */
    private double[] position(RiderServer.Req r) {
        String id = str(r.rider, "id");
        double lat = parse(r.p("latitude"), Double.NaN), lng = parse(r.p("longitude"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && !(lat == 0 && lng == 0)) store.positions.put(id, new double[]{lat, lng});
        return store.positions.get(id);
    }

    private static double pickUpKm(JsonObject o, double[] pos) {
        return Store.haversine(pos[0], pos[1], parse(str(o, "addlat"), 0), parse(str(o, "addlng"), 0));
    }

    /** The order as the app reads it: distances and minutes left computed now, private fields dropped. */
    static JsonObject view(JsonObject o, double[] pos) {
        JsonObject v = o.deepCopy();
        for (String f : PRIVATE) v.remove(f);
        double km = Store.haversine(parse(str(o, "addlat"), 0), parse(str(o, "addlng"), 0),
                parse(str(o, "recivelat"), 0), parse(str(o, "recivelng"), 0));
        v.addProperty("distance", String.format(java.util.Locale.ROOT, "%.2f", km));
        if (pos != null) v.addProperty("distancecustomer", Math.round(pickUpKm(o, pos) * 100) / 100.0);
        long deadline = Store.epoch(o, "completetime");
        if (deadline > 0 && status(o) < 3) v.addProperty("timeIsh", (int) Math.floorDiv(deadline - Store.now(), 60));
        return v;
    }

    private List<JsonObject> openNear(double[] pos) {
        double radius = parse(store.setting("radiusKm", "10"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.orders) if (isOpen(o) && (pos == null || pickUpKm(o, pos) <= radius)) out.add(o);
        if (pos != null) out.sort(Comparator.comparingDouble(o -> pickUpKm(o, pos)));
        return out;
    }

    private int count(String riderId, int status) {
        int n = 0;
        for (JsonObject o : store.orders) if (str(o, "runnerid").equals(riderId) && status(o) == status) n++;
        return n;
    }

    private JsonObject open(RiderServer.Req r) {
        double[] pos = position(r); // unknown position: every open order, unsorted, no rider distance
        String id = str(r.rider, "id");
        List<JsonObject> list = openNear(pos);
        // expiredId: the newest order id this rider has already been shown; newer ones are "new".
        int seen = (int) parse(r.p("expiredId"), -1), newest = Math.max(seen, 0);
        for (JsonObject o : list) newest = Math.max(newest, o.get("id").getAsInt());
        JsonArray data = new JsonArray();
        list.forEach(o -> data.add(view(o, pos)));
        JsonObject out = ok("查询成功", data);
        out.addProperty("data1", count(id, 1));
        out.addProperty("data2", count(id, 2));
        out.addProperty("expiredId", String.valueOf(newest));
        out.addProperty("orderState", String.valueOf(newest > seen && !list.isEmpty()));
        return out;
    }

    private JsonObject grab(RiderServer.Req r) {
        JsonObject o = store.orderById(r.p("id"));
        if (o == null) throw fail("订单不存在");
        if (!"1".equals(str(r.rider, "status"))) throw fail("您还未通过审核，暂时不能抢单");
        if (!"0".equals(str(r.rider, "poiname"))) throw fail("您当前处于休息状态，请先上班");
        if (!isOpen(o)) throw fail("手慢了，订单已被抢走");
        BigDecimal need = Store.decimal(o.has("needdeposit") ? str(o, "needdeposit") : store.setting("orderDeposit", "0"));
        BigDecimal have = Store.decimal(str(r.rider, "deposit"));
        if (have.compareTo(need) < 0)
            throw fail("押金不够，接此单需押金" + need.toPlainString() + "元，您的押金为" + have.toPlainString() + "元，请先缴纳押金");
        o.addProperty("runnerid", str(r.rider, "id"));
        o.addProperty("status", 1);
        o.addProperty("ordertime", String.valueOf(Store.now()));
        return ok("抢单成功");
    }

    /** The rider's orders in one status (1 pick-up list, 2 delivery list) with the other tab counts. */
    private JsonObject mine(RiderServer.Req r, int status) {
        double[] pos = position(r);
        String id = str(r.rider, "id");
        JsonArray data = new JsonArray();
        store.orders.stream().filter(o -> str(o, "runnerid").equals(id) && status(o) == status)
                .sorted(Comparator.comparingLong(o -> Store.epoch(o, "completetime"))).forEach(o -> data.add(view(o, pos)));
        JsonObject out = ok("查询成功", data);
        out.addProperty("data1", openNear(pos).size());              // rush tab
        out.addProperty("data2", count(id, status == 1 ? 2 : 1));     // the other of pick-up / delivery
        return out;
    }

    private JsonObject riderOrder(RiderServer.Req r, int status) {
        JsonObject o = store.orderById(r.p("id"));
        if (o == null || !str(o, "runnerid").equals(str(r.rider, "id"))) throw fail("订单不存在");
        if (status(o) != status) throw fail(status == 1 ? "该订单不在待取货状态" : "该订单不在配送中");
        return o;
    }

    private JsonObject pickedUp(RiderServer.Req r) {
        JsonObject o = riderOrder(r, 1);
        o.addProperty("status", 2);
        o.addProperty("sendtime", String.valueOf(Store.now()));
        return ok("取货成功");
    }

    private JsonObject complete(RiderServer.Req r, String kind) {
        JsonObject o = riderOrder(r, 2);
        boolean valuables = o.get("items").getAsInt() == 4, online = "0".equals(str(o, "moneyway"));
        switch (kind) {
            case "valuables" -> {
                if (!valuables) throw fail("该订单不是贵重物品订单");
                if (r.p("validation").isEmpty()) throw fail("请输入6位收货码");
                if (!r.p("validation").equals(str(o, "validation"))) throw fail("收货码错误，请向收货人核对");
            }
            case "cash" -> {
                if (valuables) throw fail("贵重物品订单需要输入收货码");
                if (online) throw fail("该订单已在线支付，无需到付");
            }
            default -> {
                if (valuables) throw fail("贵重物品订单需要输入收货码");
                if (!online) throw fail("该订单为到付订单，请先收款");
            }
        }
        String riderId = str(r.rider, "id");
        o.addProperty("status", 3);
        o.addProperty("updatetime", String.valueOf(Store.now()));
        BigDecimal income = Store.decimal(str(o, "total"));
        r.rider.addProperty("money", Store.decimal(str(r.rider, "money")).add(income).toPlainString());
        r.rider.addProperty("moneys", Store.decimal(str(r.rider, "moneys")).add(income).toPlainString());
        store.addRecord(riderId, online ? 0 : 4, income.toPlainString());
        JsonObject out = ok("送达成功", view(o, store.positions.get(riderId))); // read by DeliverResultActivity
        out.addProperty("income", income.toPlainString());
        out.addProperty("number", count(riderId, 1) + count(riderId, 2));
        return out;
    }

    /** Today: the rider's orders created today. Earlier: the rest, grouped by year (newest first). */
    private JsonObject history(RiderServer.Req r, boolean today) {
        String id = str(r.rider, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders)
            if (str(o, "runnerid").equals(id) && Store.isToday(Store.epoch(o, "createtime")) == today) list.add(o);
        list.sort(Comparator.comparingLong((JsonObject o) -> Store.epoch(o, "createtime")).reversed());
        JsonArray data = new JsonArray();
        if (today) list.forEach(o -> data.add(view(o, null)));
        else {
            TreeMap<Integer, JsonArray> years = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject o : list)
                years.computeIfAbsent(Store.date(Store.epoch(o, "createtime")).getYear(), y -> new JsonArray()).add(view(o, null));
            years.forEach((year, orders) -> {
                JsonObject bean = Store.obj("year", String.valueOf(year)); // BeforeOrderBean {year, list}
                bean.add("list", orders);
                data.add(bean);
            });
        }
        return ok("查询成功", data);
    }
}

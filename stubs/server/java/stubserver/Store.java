// Stand-in for the rider app's server (the real one can't be had): the in-memory data it keeps
// while it runs, loaded once from a JSON data file. Nothing is written back to the file.
package stubserver;

import com.google.gson.*;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Every field the app reads from the stored user (UserInfo); all are strings. */
    static final String[] USER_FIELDS = {"id", "phone", "nickname", "realname", "headimgurl", "status", "poiname",
            "level", "reputation", "health1", "health2", "driving1", "driving2", "card1", "card2", "runcard1",
            "runcard2", "money", "moneys", "cardoubt", "passage", "full_time", "deposit", "cardnum", "recommend",
            "createtime"};
    /** Order fields by the type Gson maps them to (model/Order.java). */
    static final String[] ORDER_INTS = {"id", "items", "status", "timeIsh", "tools"};
    static final String[] ORDER_FLOATS = {"currentTime", "dayTime", "distancecustomer", "read_num", "timePresent"};
    static final String[] ORDER_STRINGS = {"addlat", "addlng", "address", "badweather", "base_fee", "bountymoney",
            "carmoney", "completetime", "createtime", "createtimes", "customerid", "distance", "duration",
            "getdetailedaddress", "goodcost", "goodname", "goodweight", "isdelete", "items_class", "kmmoney", "message",
            "moneyfreeze", "morekm", "moneyway", "openid", "ordercontent", "orderid", "orderids", "ordernumber",
            "ordertime", "reciveaddress", "recivedetail", "recivelat", "recivelng", "recivemoblie", "reciverealname",
            "resttime", "runnerid", "senddetail", "sendmoblie", "sendrealname", "sendtime", "state", "stateweather",
            "statusa", "text", "total", "updatetime"};
    static final Set<String> ZERO_DEFAULTS = Set.of("badweather", "base_fee", "bountymoney", "carmoney", "goodcost",
            "kmmoney", "moneyfreeze", "moneyway", "morekm", "total");
    static final Set<String> TIME_FIELDS = Set.of("createtime", "createtimes", "completetime", "updatetime",
            "sendtime", "ordertime", "resttime", "trainingTime", "withdrawaltime", "createDate");

    final List<JsonObject> riders = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> trainings = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> banks = new ArrayList<>();
    final List<JsonObject> records = new ArrayList<>();       // income/expense lines (IncomeExpenses shape)
    final List<JsonObject> withdrawals = new ArrayList<>();   // withdrawal requests (same shape)
    final List<JsonObject> payOrders = new ArrayList<>();     // recharge/deposit orders, never paid
    final List<JsonObject> applications = new ArrayList<>();  // applications to become a rider
    final Map<String, JsonObject> bookings = new HashMap<>(); // rider id -> training booking
    final Map<String, String> tokens = new HashMap<>();       // token -> rider id
    final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, sent epoch seconds}
    final Set<String> readMessages = new HashSet<>();         // "riderId:messageId"
    final Map<String, double[]> positions = new HashMap<>();  // rider id -> last {lat, lng}
    JsonObject settings = new JsonObject();
    JsonObject version = new JsonObject();
    private int nextId = 10000;

    static Store load(File dataFile) {
        Store s = new Store();
        if (dataFile == null) return s;
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read data file " + dataFile, e);
        }
        if (root.has("settings")) s.settings = root.getAsJsonObject("settings");
        if (root.has("version")) s.version = root.getAsJsonObject("version");
        for (JsonObject r : list(root, "riders")) s.riders.add(s.normalizeRider(r));
        for (JsonObject o : list(root, "orders")) s.orders.add(s.normalizeOrder(o));
        for (JsonObject t : list(root, "trainings")) {
            s.withTimes(s.withId(t));
            if (str(t, "week").isEmpty()) // "周一".."周日" from the session time
                t.addProperty("week", "周" + "一二三四五六日".charAt(date(epoch(t, "trainingTime")).getDayOfWeek().getValue() - 1));
            s.trainings.add(t);
        }
        for (JsonObject m : list(root, "messages")) {
            s.withTimes(s.withId(m));
            if (m.has("createDate") && m.get("createDate").getAsString().matches("\\d+"))
                m.addProperty("createDate", formatDateTime(m.get("createDate").getAsLong()));
            s.messages.add(m);
        }
        for (JsonObject b : list(root, "banks")) s.banks.add(s.withId(b));
        for (JsonObject r : list(root, "records")) s.records.add(s.normalizeRecord(r));
        for (JsonObject w : list(root, "withdrawals")) s.withdrawals.add(s.normalizeRecord(w));
        return s;
    }

    private static List<JsonObject> list(JsonObject root, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (root.has(key)) for (JsonElement e : root.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    synchronized int newId() {
        return ++nextId;
    }

    private JsonObject withId(JsonObject o) {
        if (!o.has("id")) o.addProperty("id", newId());
        else nextId = Math.max(nextId, o.get("id").getAsInt());
        return o;
    }

    /** Seed values like "now-90m", "now+2d" become epoch-second strings; plain values stay. */
    private JsonObject withTimes(JsonObject o) {
        for (String k : TIME_FIELDS)
            if (o.has(k) && !o.get(k).isJsonNull()) o.addProperty(k, resolveTime(o.get(k).getAsString()));
        return o;
    }

    JsonObject normalizeRider(JsonObject r) {
        withId(r);
        withTimes(r);
        for (String f : USER_FIELDS) r.addProperty(f, str(r, f));
        for (String[] d : new String[][]{{"status", "0"}, {"poiname", "1"}, {"level", "1"}, {"reputation", "100"},
                {"cardoubt", "0"}, {"passage", "0"}, {"createtime", String.valueOf(now())}})
            if (str(r, d[0]).isEmpty()) r.addProperty(d[0], d[1]);
        for (String f : new String[]{"money", "moneys", "deposit"}) r.addProperty(f, money(r.get(f).getAsString()));
        if (!r.has("pass")) r.addProperty("pass", "");
        return r;
    }

    JsonObject normalizeOrder(JsonObject o) {
        withId(o);
        withTimes(o);
        for (String f : ORDER_STRINGS) o.addProperty(f, str(o, f).isEmpty() && ZERO_DEFAULTS.contains(f) ? "0" : str(o, f));
        for (String f : ORDER_INTS) o.addProperty(f, o.has(f) ? o.get(f).getAsInt() : 0);
        for (String f : ORDER_FLOATS) o.addProperty(f, o.has(f) ? o.get(f).getAsDouble() : 0);
        if (o.get("ordernumber").getAsString().isEmpty()) o.addProperty("ordernumber", "188" + o.get("id").getAsInt());
        if (o.get("items").getAsInt() == 4 && !o.has("validation")) {
            o.addProperty("validation", randomDigits(6));
            System.err.println("Receipt code of valuables order " + o.get("id") + ": " + o.get("validation").getAsString());
        }
        return o;
    }

    JsonObject normalizeRecord(JsonObject r) {
        withId(r);
        if (r.has("time")) r.addProperty("withdrawaltime", r.remove("time").getAsString());
        long t = Long.parseLong(resolveTime(r.has("withdrawaltime") ? r.get("withdrawaltime").getAsString() : "now"));
        return record(r.get("id").getAsInt(), r.get("userid").getAsString(), r.get("state").getAsInt(),
                r.get("money").getAsString(), t);
    }

    /** One line in the IncomeExpenses shape the app maps with Gson. */
    static JsonObject record(int id, String riderId, int state, String money, long time) {
        LocalDate d = date(time);
        return obj("id", id, "userid", Integer.parseInt(riderId), "state", state, "money", money, "withdrawaltime", time,
                "dayTime", d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth(),
                "timePresent", d.getYear() * 100 + d.getMonthValue());
    }

    JsonObject addRecord(String riderId, int state, String money) {
        JsonObject r = record(newId(), riderId, state, money, now());
        records.add(r);
        return r;
    }

    JsonObject addMessage(String riderId, String title, String content) {
        JsonObject m = obj("id", newId(), "runnerid", riderId, "title", title, "content", content,
                "createDate", formatDateTime(now()));
        messages.add(m);
        return m;
    }

    // ---- look-ups -------------------------------------------------------------------------------

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    JsonObject riderById(String id) { return find(riders, "id", id); }

    JsonObject riderByPhone(String phone) { return find(riders, "phone", phone); }

    JsonObject orderById(String id) { return find(orders, "id", id); }

    String tokenOf(String riderId) {
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(riderId)) return e.getKey();
        return "";
    }

    /** Logs the rider in afresh: any older token of the rider stops working. */
    String issueToken(JsonObject rider) {
        tokens.values().removeIf(id -> id.equals(str(rider, "id")));
        String token = randomHex(16);
        tokens.put(token, str(rider, "id"));
        return token;
    }

    /** The user object the app saves whole: every UserInfo field plus the current token. */
    JsonObject userView(JsonObject rider) {
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) u.addProperty(f, str(rider, f));
        u.addProperty("token", tokenOf(str(rider, "id")));
        return u;
    }

    String setting(String key, String fallback) {
        return settings.has(key) ? settings.get(key).getAsString() : fallback;
    }

    // ---- small helpers ----------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from key, value pairs; numbers stay numbers, anything else becomes a string. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Number n) o.addProperty((String) kv[i], n);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static LocalDate date(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static boolean isToday(long epochSeconds) {
        return date(epochSeconds).equals(LocalDate.now());
    }

    static long epoch(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String formatDateTime(long epochSeconds) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(
                Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()));
    }

    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");

    static String resolveTime(String value) {
        Matcher m = RELATIVE.matcher(value.trim());
        if (!m.matches()) return value;
        long t = now();
        if (m.group(1) != null) {
            long n = Long.parseLong(m.group(1));
            t += n * switch (m.group(2)) { case "m" -> 60; case "h" -> 3600; case "d" -> 86400; default -> 1; };
        }
        return String.valueOf(t);
    }

    /** A money string with two decimals; anything unparsable counts as 0. */
    static String money(String value) {
        return decimal(value).toPlainString();
    }

    static BigDecimal decimal(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2, RoundingMode.UNNECESSARY);
        }
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in km. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(a));
    }

    static double parse(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}

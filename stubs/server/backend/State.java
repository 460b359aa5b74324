/*
 * Replacement backend (stubs/server), test scope only: the state it keeps in memory. Read once
 * from seed.json (users, stops, bus routes, charter buses, express lines, travel routes, notices,
 * lost items, feedback, the published version), then changed by the requests. Entities are maps
 * whose keys are the JSON keys the app's models read; extra keys (UserId, …) are ignored by Gson.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the data set from seed.json after putting the server's base URL in place of each
 * "{base}". Seeded users, notices and lost items get dates counted back in whole days from
 * construction time, so each new State, as reset() makes, starts with fresh dates. Ids from newId
 * start at 1001 and only grow, while notices, conversations and messages are numbered by list size
 * plus one, and a newly registered user gets the largest UserId plus one. Nothing here locks:
 * BackendServer and BusSim call into it while holding the server's lock.
 */
final class State {
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /** A JSON object as GSON reads it into a Map<String, Object>. */
    static final Type JSON_OBJECT = new TypeToken<Map<String, Object>>() {}.getType();
    static final long DAY = 24L * 3600 * 1000;

    final String base;
    final SecureRandom random = new SecureRandom();
    final Map<String, Object> seed;

    final List<Map<String, Object>> users = new ArrayList<>();
    final Map<Integer, String> walletPwd = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Object[]> verifyCodes = new HashMap<>();   // phone -> {code, expiry}
    final Map<String, Object[]> payCodes = new LinkedHashMap<>(); // code -> {userId, expiry, used}, oldest first
    final List<Map<String, Object>> records = new ArrayList<>(); // wallet records of all users
    final List<Map<String, Object>> charterOrders = new ArrayList<>();
    final List<Map<String, Object>> ticketOrders = new ArrayList<>(); // express ("line") and travel
    final Map<String, Integer> departures = new LinkedHashMap<>();  // "kind|lineId|date|time" -> TimeId
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> lostItems = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> reportMessages = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    Map<String, Object> publish;
    int nextId = 1000;

    State(String base) {
        this.base = base;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            seed = GSON.fromJson(text, JSON_OBJECT);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/backend/seed.json not on the class path", e);
        }
        Date now = new Date();
        for (Map<String, Object> u : list(seed, "users")) {
            Map<String, Object> user = new LinkedHashMap<>(u);
            user.put("UserId", i(u, "UserId")); // an Integer, like the ids of users who register
            Object pwd = user.remove("WalletPwd");
            if (pwd != null) walletPwd.put(i(user, "UserId"), (String) pwd);
            user.put("CreatedAt", new Date(now.getTime() - 30 * DAY));
            user.put("UpdatedAt", user.get("CreatedAt"));
            users.add(user);
        }
        List<Map<String, Object>> seedNotices = list(seed, "notices");
        for (int k = 0; k < seedNotices.size(); k++)
            addNotice((String) seedNotices.get(k).get("Title"), (String) seedNotices.get(k).get("Content"),
                    new Date(now.getTime() - (seedNotices.size() - k) * DAY));
        List<Map<String, Object>> seedLost = list(seed, "lostItems");
        for (int k = 0; k < seedLost.size(); k++) {
            Date at = new Date(now.getTime() - (seedLost.size() - k) * DAY);
            Map<String, Object> item = new LinkedHashMap<>(seedLost.get(k));
            item.put("LostItemId", k + 1);
            item.put("CreatedAt", at);
            item.put("UpdatedAt", at);
            lostItems.add(item);
        }
        for (Map<String, Object> r : list(seed, "reports")) {
            Map<String, Object> conv = newReport(i(r, "UserId"), (String) r.get("ReportTitle"), (String) r.get("ReportType"));
            for (Map<String, Object> msg : list(r, "Messages"))
                addReportMessage(conv, (Boolean) msg.get("FromUser"), (String) msg.get("ReportContent"), null);
        }
        setPublish(i(map(seed, "publish"), "VersionCode"), (String) map(seed, "publish").get("VersionName"),
                (String) map(seed, "publish").get("Content"));
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) map.get(key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> map, String key) {
        return (Map<String, Object>) map.get(key);
    }

    static int i(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).intValue();
    }

    static double d(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String key, int id) {
        for (Map<String, Object> item : items)
            if (item.get(key) instanceof Number && i(item, key) == id) return item;
        return null;
    }

    static String fmt(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Parses a date as the app sends it (query Date "yyyy-MM-dd HH:mm:ss", JSON, or Date.toString()). */
    static Date parseDate(String s) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s);
            } catch (ParseException ignored) {
            }
        }
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    int newId() {
        return ++nextId;
    }

    String number(String prefix) {
        return prefix + fmt("yyyyMMddHHmmss", new Date()) + newId();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- accounts ----

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) if (phone.equals(u.get("PhoneNumber"))) return u;
        return null;
    }

    Map<String, Object> userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find(users, "UserId", id);
    }

    String issueToken(Map<String, Object> user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, i(user, "UserId"));
        return token;
    }

    Map<String, Object> register(String phone) {
        Date now = new Date();
        int id = users.stream().mapToInt(u -> i(u, "UserId")).max().orElse(0) + 1;
        Map<String, Object> user = m("UserId", id, "Name", "用户" + phone.substring(phone.length() - 4), "Sex", 0,
                "Birthday", "", "PhoneNumber", phone, "IdCard", null, "UsertYPE", "普通用户", "AvatarUrl", null,
                "TotalAmount", 0.0, "CreatedAt", now, "UpdatedAt", now);
        users.add(user);
        return user;
    }

    // ---- wallet ----

    /** Adds a wallet record; Type "收入" (in) or "支出" (out), Status 1 unpaid, 2 paid, 3 refunded. */
    Map<String, Object> record(Map<String, Object> user, String name, String orderNumber, double price, String type, int status) {
        Map<String, Object> r = m("Id", (long) newId(), "OrderName", name, "OrderNumber", orderNumber, "Price", money(price),
                "Type", type, "VirtualPrice", 0.0, "Status", status, "CreateTime", new Date(), "UserId", user.get("UserId"));
        records.add(0, r);
        return r;
    }

    void addBalance(Map<String, Object> user, double delta) {
        user.put("TotalAmount", money(d(user, "TotalAmount") + delta));
    }

    /** Pays from the wallet: null when paid, else the reason it was refused. */
    String walletPay(Map<String, Object> user, String pwd, double price, String name, String orderNumber) {
        String stored = walletPwd.get(i(user, "UserId"));
        if (stored == null) return "钱包未开通";
        if (!stored.equals(pwd)) return "支付密码错误";
        if (d(user, "TotalAmount") < price) return "钱包余额不足";
        addBalance(user, -price);
        record(user, name, orderNumber, price, "支出", 2);
        return null;
    }

    void walletRefund(Map<String, Object> user, double price, String name, String orderNumber) {
        addBalance(user, price);
        record(user, name, orderNumber, price, "收入", 2);
    }

    // ---- notices, feedback, versions ----

    Map<String, Object> addNotice(String title, String content, Date at) {
        Map<String, Object> n = m("NotifyId", notices.size() + 1, "Title", title, "Content", content,
                "CreatedAt", at, "UpdatedAt", at);
        notices.add(n);
        return n;
    }

    Map<String, Object> newReport(int userId, String title, String type) {
        Date now = new Date();
        Map<String, Object> conv = m("CreatedAt", now, "ReportConversationId", reports.size() + 1, "ReportMessages", null,
                "ReportTitle", title, "ReportType", type, "UpdatedAt", now, "UserId", userId, "IsRead", true);
        reports.add(conv);
        return conv;
    }

    Map<String, Object> addReportMessage(Map<String, Object> conv, boolean fromUser, String content, String images) {
        Map<String, Object> user = find(users, "UserId", i(conv, "UserId"));
        Date now = new Date();
        Map<String, Object> msg = m("CreatedAt", now, "FromUser", fromUser, "Images", images,
                "Publisher", fromUser ? user.get("Name") : "客服", "ReportContent", content,
                "ReportConversationId", conv.get("ReportConversationId"), "ReportMessageId", reportMessages.size() + 1);
        reportMessages.add(msg);
        conv.put("UpdatedAt", now);
        conv.put("IsRead", fromUser);
        return msg;
    }

    void setPublish(int versionCode, String versionName, String content) {
        String fileName = "shuntongbus-" + versionName + ".apk";
        byte[] apk = Files.apk(versionName);
        files.put("/files/apk/" + fileName, apk);
        publish = m("Content", content, "CreatedAt", fmt("yyyy-MM-dd HH:mm:ss", new Date()), "FileName", fileName,
                "FileSize", apk.length + "B", "PackageName", map(seed, "publish").get("PackageName"),
                "Path", base + "/files/apk/" + fileName, "VersionCode", versionCode, "VersionName", versionName);
    }
}

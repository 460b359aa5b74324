/*
 * Replacement backend (stubs/server), test scope only: the HTTP endpoints the app calls (the
 * Retrofit interfaces in cn/dalrivex/shuntongbus/net/), plus the few a bus terminal, the payment
 * provider and an operator would call (/api/Consume/Pay, /api/Pay/Notify, /admin/*). Every reply
 * is built from State and every action changes it. Envelopes: HttpResponse {code,data,msg,success}
 * where the interface says so, CommonResponse {Success,Message}, else the bare model.
 */
package backend;

import static backend.State.d;
import static backend.State.find;
import static backend.State.fmt;
import static backend.State.i;
import static backend.State.list;
import static backend.State.m;
import static backend.State.money;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

final class Api {
    static final int PAGE = 10;
    /** Charter order life: 2 deposit due -> 3 deposit paid -> (trip ends) 7 balance due -> 8 done; 2 or 3 -> 99 cancelled. */
    static final Map<Integer, String> CHARTER_STATUS = Map.of(2, "待付定金", 3, "已付定金", 7, "待付尾款", 8, "已完成", 99, "已取消");
    private static final Pattern WITH_ID = Pattern.compile("(/api/(?:Route|BusSite|User|ReportConversation))/(\\d+)(/\\w+)?");

    final State st;
    final BackendServer server;

    Api(State st, BackendServer server) {
        this.st = st;
        this.server = server;
    }

    /** An HTTP error reply: 400, 401, 403, 404. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query, body and caller. */
    final class Req {
        final String method;
        final String path;
        final HttpUrl url;
        final String authorization;
        final String contentType;
        final byte[] body;

        Req(String method, HttpUrl url, String authorization, String contentType, byte[] body) {
            this.method = method;
            this.path = url.encodedPath();
            this.url = url;
            this.authorization = authorization;
            this.contentType = contentType;
            this.body = body;
        }

        /** A query parameter, or a field of a form body (the wallet passwords come that way). */
        String opt(String name) {
            String v = url.queryParameter(name);
            if (v == null && contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                v = url.newBuilder().encodedQuery(new String(body, StandardCharsets.UTF_8)).build().queryParameter(name);
            return v;
        }

        String q(String name) {
            String v = opt(name);
            if (v == null) throw new Fail(400, "缺少参数 " + name);
            return v;
        }

        int qi(String name) {
            try {
                return Integer.parseInt(q(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不是整数");
            }
        }

        double qd(String name) {
            try {
                return Double.parseDouble(q(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + name + " 不是数字");
            }
        }

        Date qdate(String name) {
            Date date = State.parseDate(q(name));
            if (date == null) throw new Fail(400, "参数 " + name + " 不是日期");
            return date;
        }

        Map<String, Object> json() {
            Map<String, Object> map = State.GSON.fromJson(new String(body, StandardCharsets.UTF_8), State.JSON_OBJECT);
            if (map == null) throw new Fail(400, "缺少请求体");
            return map;
        }

        /** The signed-in user; a missing or unknown bearer token answers 401. */
        Map<String, Object> user() {
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
            Map<String, Object> user = st.userByToken(token);
            if (user == null) throw new Fail(401, "登录已失效，请重新登录");
            return user;
        }
    }

    static Map<String, Object> ok(Object data, String msg) {
        return m("code", 200, "data", data, "msg", msg, "success", true);
    }

    static Map<String, Object> fail(int code, String msg) {
        return m("code", code, "data", null, "msg", msg, "success", false);
    }

    static Map<String, Object> common(boolean success, String msg) {
        return m("Success", success, "Message", msg);
    }

    /** Answers a request: a map (sent as JSON), a String (text) or byte[] (a file). */
    Object handle(Req r) {
        switch (r.method + " " + r.path) {
            // ---- account (httpBaseUrl) ----
            case "GET /api/PhoneVerify": return sendVerifyCode(r.q("phoneNumber"));
            case "GET /api/LoginRegister": return login(r.q("phone"), r.q("verifyCode"));
            case "GET /api/User": return r.user();
            case "POST /api/File/Images": return upload(r);
            case "GET /api/Publish/Latest": return st.publish;
            // ---- bus routes and stops (httpBaseUrl) ----
            case "GET /api/Route/Schedule": return schedule(route(r.qi("routeId")), r.qi("businessType"));
            case "GET /api/Route/NextDispatchTime": return nextDispatch(route(r.qi("routeId")), r.qi("businessType"));
            case "GET /api/Route": return m("data", searchRoutes(r.q("name")));
            case "GET /api/Route/GetRouteByAMapId": return m("Data", routesByAMapIds(r.q("aMapIds")));
            case "GET /api/BusSite": return m("SiteInfos", searchSites(r.q("name")));
            case "GET /api/BusSite/GetNearestSites": return m("Data", nearestSites(r.qd("lat"), r.qd("lng"), r.qi("radius")));
            case "GET /api/BusSite/GetRouteBySiteId": return m("Data", routesBySite(r.qi("siteId")));
            // ---- charter (epBaseUrl) and charter orders (httpBaseUrl) ----
            case "GET /api/BusApi/GetBusList": return ok(m("List", freeBuses(r.qdate("planStartDate"), r.qdate("planEndDate"))), "");
            case "GET /api/BusApi/GetBusInfo": return busInfo(r.qi("busId"));
            case "POST /api/OrderApi/GetPlanPrice": return planPrice(r);
            case "POST /api/OrderApi/CreateOrder": return createCharter(r);
            case "GET /api/OrderApi/GetOrderByUser": return charterOrders(r.user(), r.opt("status"));
            case "GET /api/OrderApi/GetOrderInfoByUser": return charterOrder(r.user(), r.qi("orderId"));
            case "POST /api/WalletApi/WalletPay": return payCharter(r.user(), r.qi("orderId"), r.q("pwd"), false, null, null);
            case "POST /api/WalletApi/WalletPayWk":
                return payCharter(r.user(), r.qi("orderId"), r.q("pwd"), true, Boolean.parseBoolean(r.opt("isBIll")), r.opt("titleType"));
            case "POST /api/WalletApi/WalletRefund": return cancelCharter(r.user(), r.qi("orderId"));
            // ---- express lines and travel (epBaseUrl) ----
            case "GET /api/LinelistApi/GetLinelist":
                return ok(m("data", lines("line").stream().map(this::lineSummary).collect(Collectors.toList())), "");
            case "GET /api/RouteDetApi/GetRouteDetInfo": return ok(lineDetail(line("line", r.qi("routeId"))), "");
            case "GET /api/TravelApi/GetRouteDetInfo": return ok(lineDetail(line("travel", r.qi("routeId"))), "");
            case "GET /api/RouteDetApi/GetRouteDet": return ok(lineDates(line("line", r.qi("routeId"))), "");
            case "GET /api/TravelApi/GetRouteDet": return ok(lineDates(line("travel", r.qi("routeId"))), "");
            case "GET /api/BusOrderApi/GetRouteInfo": return ok(lineSchedule("line", line("line", r.qi("routeId")), r.q("useDate")), "");
            case "GET /api/TravelApi/GetRouteInfo": return ok(lineSchedule("travel", line("travel", r.qi("routeId")), r.q("useDate")), "");
            case "POST /api/BusOrderApi/CreateOrder": return createTicket("line", r);
            case "POST /api/TravelOrderApi/CreateOrder": return createTicket("travel", r);
            case "GET /api/BusOrderApi/OrderList": return ok(m("List", tickets("line", r.user())), "");
            case "GET /api/TravelOrderApi/OrderList": return ok(m("List", tickets("travel", r.user())), "");
            case "POST /api/BusOrderApi/PayOrder": return payTicket(ticket("line", r), r.q("pwd"));
            case "POST /api/TravelOrderApi/PayOrder": return payTicket(ticket("travel", r), r.q("pwd"));
            case "POST /api/BusOrderApi/CheckOrder": return checkTicket(ticket("line", r), r.q("busPlate"));
            case "POST /api/TravelOrderApi/CheckOrder": return checkTicket(ticket("travel", r), r.q("busPlate"));
            case "POST /api/BusRefundApi/Refund": return refundTicket(ticket("line", r), r.qi("reason"));
            case "POST /api/TravelOrderApi/Refund": return refundTicket(ticket("travel", r), r.qi("reason"));
            case "POST /api/ReBookApi/ReBook": return rebook(ticket("line", r), r.qi("timeId"));
            case "GET /api/TravelApi/GetIndex": return ok(travelIndex(), "");
            case "GET /api/TravelApi/GetMsgInfo": return travelNotify("Msg", r.qi("id"));
            case "GET /api/TravelApi/GetScenicInfo": return travelNotify("Scenic", r.qi("id"));
            // ---- wallet (epBaseUrl) and payment code (httpBaseUrl) ----
            case "GET /api/WalletApi/WalletAccount": return walletAccount(r.user());
            case "GET /api/WalletApi/IsOpenWallet": {
                boolean open = st.walletPwd.containsKey(i(r.user(), "UserId"));
                return ok(open, open ? "钱包已开通" : "钱包未开通");
            }
            case "POST /api/WalletApi/CreateWallet": return createWallet(r.user(), r.q("firstPwd"), r.q("secondPwd"));
            case "POST /api/WalletApi/WalletDeposit": return deposit(r.user(), r.qd("price"));
            case "GET /api/WalletApi/WalletUsedRecord": {
                Object id = r.user().get("UserId");
                return ok(m("List", st.records.stream().filter(x -> id.equals(x.get("UserId"))).collect(Collectors.toList())), "");
            }
            case "POST /api/WalletApi/AlipayRefund": return withdraw(r.user(), r.qi("Id"), r.qd("Price"));
            case "GET /api/Consume/PaymentCode": return paymentCode(r.user());
            case "POST /api/Consume/Pay": return payByCode(r.q("code"), r.qd("price"));
            case "GET /api/Pay/Notify":
            case "POST /api/Pay/Notify": return confirmDeposit(r.q("out_trade_no")) ? "success" : "fail";
            // ---- notices, lost items, feedback (httpBaseUrl) ----
            case "GET /api/Notify": return m("Data", page(st.notices, "NotifyId", r.opt("before")));
            case "GET /api/LostItem": return m("Data", page(st.lostItems, "LostItemId", r.opt("before")));
            case "GET /api/ReportConversation": {
                List<Map<String, Object>> mine = reports(r.user());
                return m("Data", mine, "UnReadCount", mine.stream().filter(c -> !(Boolean) c.get("IsRead")).count());
            }
            case "GET /api/ReportConversation/UnReadCount":
                return m("UnReadCount", reports(r.user()).stream().filter(c -> !(Boolean) c.get("IsRead")).count());
            case "POST /api/ReportConversation/setAllRead":
                reports(r.user()).forEach(c -> c.put("IsRead", true));
                return common(true, "已全部标为已读");
            case "POST /api/ReportConversationAndMessage": return newReport(r.user(), r.json());
            // ---- operator (by hand or from tests) ----
            case "POST /admin/Notify": return server.publishNotice(r.q("title"), r.q("content"));
            case "POST /admin/ReportReply": return replyReport(r.qi("conversationId"), r.q("content"));
            case "POST /admin/CharterFinish": return finishCharter(r.qi("orderId"));
            case "POST /admin/Publish":
                st.setPublish(r.qi("versionCode"), r.q("versionName"), r.q("content"));
                return st.publish;
            default:
                break;
        }
        if (r.method.equals("GET") && r.path.startsWith("/files/")) {
            byte[] file = st.files.get(r.path);
            if (file == null && r.path.startsWith("/files/img/")) return Files.PLACEHOLDER_PNG;
            if (file == null) throw new Fail(404, "文件不存在");
            return file;
        }
        Matcher id = WITH_ID.matcher(r.path);
        if (id.matches()) {
            int n = Integer.parseInt(id.group(2));
            switch (r.method + " " + id.group(1) + (id.group(3) == null ? "" : id.group(3))) {
                case "GET /api/Route": return routeInfo(route(n), r.opt("direction") == null ? 1 : r.qi("direction"), true);
                case "GET /api/BusSite": return siteInfo(stop(n), 0, 0, 0, null);
                case "PUT /api/User": return updateUser(r.user(), n, r.json());
                case "DELETE /api/User": return deleteUser(r.user(), n);
                case "GET /api/ReportConversation/ReportMessage": {
                    Map<String, Object> conv = report(r.user(), n);
                    return m("Data", st.reportMessages.stream().filter(x -> conv.get("ReportConversationId")
                            .equals(x.get("ReportConversationId"))).collect(Collectors.toList()));
                }
                case "POST /api/ReportConversation/setRead":
                    report(r.user(), n).put("IsRead", true);
                    return common(true, "已读");
                default:
                    break;
            }
        }
        throw new Fail(404, "没有这个接口: " + r.method + " " + r.path);
    }

    // ================= account =================

    Map<String, Object> sendVerifyCode(String phone) {
        if (!phone.matches("1\\d{10}")) return common(false, "您输入的手机号不合法");
        String code = st.digits(6);
        st.verifyCodes.put(phone, new Object[]{code, System.currentTimeMillis() + 5 * 60_000});
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return common(true, "验证码已发送");
    }

    Map<String, Object> login(String phone, String code) {
        Object[] sent = st.verifyCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || (Long) sent[1] < System.currentTimeMillis())
            return m("Success", false, "Message", "验证码错误或已过期", "Token", null);
        st.verifyCodes.remove(phone);
        Map<String, Object> user = st.userByPhone(phone);
        if (user == null) user = st.register(phone);
        return m("Success", true, "Message", "登录成功", "Token", st.issueToken(user));
    }

    Map<String, Object> updateUser(Map<String, Object> user, int id, Map<String, Object> body) {
        if (i(user, "UserId") != id) throw new Fail(403, "不能修改他人资料");
        for (String key : new String[]{"Name", "Sex", "Birthday", "IdCard", "AvatarUrl"})
            if (body.containsKey(key)) user.put(key, key.equals("Sex") ? i(body, key) : body.get(key));
        user.put("UpdatedAt", new Date());
        return user;
    }

    Map<String, Object> deleteUser(Map<String, Object> user, int id) {
        if (i(user, "UserId") != id) throw new Fail(403, "不能注销他人账号");
        st.users.remove(user);
        st.tokens.values().removeIf(v -> v == id);
        st.walletPwd.remove(id);
        return common(true, "账号已注销");
    }

    Map<String, Object> upload(Req r) {
        r.user();
        Object[] part = Files.filePart(r.contentType, r.body);
        if (part == null) throw new Fail(400, "没有上传文件");
        String name = ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/upload/" + st.newId() + "_" + name;
        st.files.put(path, (byte[]) part[1]);
        return m("FileUrl", st.base + path);
    }

    // ================= bus routes and stops =================

    Map<String, Object> route(int id) {
        Map<String, Object> route = find(list(st.seed, "routes"), "RouteId", id);
        if (route == null) throw new Fail(404, "线路不存在");
        return route;
    }

    Map<String, Object> stop(int id) {
        Map<String, Object> stop = find(list(st.seed, "stops"), "Id", id);
        if (stop == null) throw new Fail(404, "站点不存在");
        return stop;
    }

    /** The stops of a route in the order of its direction: businessType 1 as seeded, 2 reversed. */
    List<Map<String, Object>> routeStops(Map<String, Object> route, int businessType) {
        if (businessType != 1 && businessType != 2) throw new Fail(404, "线路方向不存在");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stops = ((List<Number>) route.get("Stops")).stream().map(n -> stop(n.intValue()))
                .collect(Collectors.toList());
        if (businessType == 2) Collections.reverse(stops);
        return stops;
    }

    static List<String> departures(Map<String, Object> route) {
        List<String> times = new ArrayList<>();
        String[] first = ((String) route.get("First")).split(":");
        String[] last = ((String) route.get("Last")).split(":");
        int end = Integer.parseInt(last[0]) * 60 + Integer.parseInt(last[1]);
        for (int t = Integer.parseInt(first[0]) * 60 + Integer.parseInt(first[1]); t <= end; t += i(route, "Interval"))
            times.add(String.format("%02d:%02d", t / 60, t % 60));
        return times;
    }

    /** The first departure after now, else tomorrow's first. */
    static String nextTime(List<String> times) {
        String now = fmt("HH:mm", new Date());
        return times.stream().filter(t -> t.compareTo(now) > 0).findFirst().orElse(times.get(0));
    }

    static String directionName(int businessType) {
        return businessType == 1 ? "上行" : "下行";
    }

    Map<String, Object> siteInfo(Map<String, Object> stop, int seq, int businessType, int siteType, Map<String, Object> routeInfo) {
        return m("SiteId", stop.get("Id"), "RouteInfo", routeInfo, "SiteName", stop.get("Name"), "SiteSeq", seq,
                "BusinessType", businessType, "SiteType", siteType, "Lat", stop.get("Lat"), "Lng", stop.get("Lng"),
                "CreatedAt", null, "UpdatedAt", null);
    }

    /** RouteInfo of one direction; full adds its stops (SiteType 1 start, 0 middle, 2 end) and path. */
    Map<String, Object> routeInfo(Map<String, Object> route, int businessType, boolean full) {
        List<Map<String, Object>> stops = routeStops(route, businessType);
        List<String> times = departures(route);
        List<Map<String, Object>> sites = new ArrayList<>();
        List<Map<String, Object>> path = new ArrayList<>();
        for (int k = 0; full && k < stops.size(); k++) {
            sites.add(siteInfo(stops.get(k), k + 1, businessType, k == 0 ? 1 : k == stops.size() - 1 ? 2 : 0, null));
            path.add(m("Lat", stops.get(k).get("Lat"), "Lng", stops.get(k).get("Lng")));
        }
        return m("RouteName", route.get("RouteName"), "RouteId", route.get("RouteId"), "BusinessType", businessType,
                "BusinessTypeName", directionName(businessType), "StartTime", route.get("First"), "EndTime", route.get("Last"),
                "StartStation", stops.get(0).get("Name"), "FinalStation", stops.get(stops.size() - 1).get("Name"),
                "Price", route.get("Price"), "PriceSection", route.get("PriceSection"), "NextTime", nextTime(times),
                "SiteInfos", full ? sites : null, "RoutePath", full ? path : null, "Schedules", times);
    }

    Map<String, Object> schedule(Map<String, Object> route, int businessType) {
        Map<String, Object> info = routeInfo(route, businessType, false);
        return m("BusinessType", businessType, "BusinessTypeName", info.get("BusinessTypeName"), "EndTime", route.get("Last"),
                "FinalStation", info.get("FinalStation"), "PriceSection", route.get("PriceSection"), "RouteId", route.get("RouteId"),
                "RouteName", route.get("RouteName"), "Schedules", info.get("Schedules"), "StartStation", info.get("StartStation"),
                "StartTime", route.get("First"));
    }

    Map<String, Object> nextDispatch(Map<String, Object> route, int businessType) {
        routeStops(route, businessType);
        return m("RouteId", route.get("RouteId"), "BusinessType", businessType, "Time", nextTime(departures(route)));
    }

    List<Map<String, Object>> searchRoutes(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> route : list(st.seed, "routes"))
            if (((String) route.get("RouteName")).contains(name.trim()))
                for (int bt = 1; bt <= 2; bt++) found.add(routeInfo(route, bt, true));
        return found;
    }

    List<Map<String, Object>> routesByAMapIds(String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> route : list(st.seed, "routes"))
            for (int bt = 1; bt <= 2; bt++)   // AMapIds: the map's line id of each direction
                if (wanted.contains(((List<?>) route.get("AMapIds")).get(bt - 1))) found.add(routeInfo(route, bt, true));
        return found;
    }

    /** Each route direction passing a stop, with the stop's place in it: {route, businessType, index, stop count}. */
    List<Object[]> passing(Map<String, Object> stop) {
        List<Object[]> found = new ArrayList<>();
        for (Map<String, Object> route : list(st.seed, "routes"))
            for (int bt = 1; bt <= 2; bt++) {
                List<Map<String, Object>> stops = routeStops(route, bt);
                int k = stops.indexOf(stop);
                if (k >= 0) found.add(new Object[]{route, bt, k, stops.size()});
            }
        return found;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> searchSites(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> stop : list(st.seed, "stops"))
            if (((String) stop.get("Name")).contains(name.trim()))
                for (Object[] p : passing(stop)) {
                    int k = (Integer) p[2], n = (Integer) p[3], bt = (Integer) p[1];
                    found.add(siteInfo(stop, k + 1, bt, k == 0 ? 1 : k == n - 1 ? 2 : 0,
                            routeInfo((Map<String, Object>) p[0], bt, false)));
                }
        return found;
    }

    List<Map<String, Object>> nearestSites(double lat, double lng, int radius) {
        return list(st.seed, "stops").stream()
                .filter(s -> State.meters(lat, lng, d(s, "Lat"), d(s, "Lng")) <= radius)
                .sorted(Comparator.comparingDouble(s -> State.meters(lat, lng, d(s, "Lat"), d(s, "Lng"))))
                .map(s -> siteInfo(s, 0, 0, 0, null)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> routesBySite(int siteId) {
        return passing(stop(siteId)).stream().map(p -> routeInfo((Map<String, Object>) p[0], (Integer) p[1], true))
                .collect(Collectors.toList());
    }

    // ================= charter =================

    static boolean active(Map<String, Object> order) {
        int s = i(order, "OrderStatus");
        return s == 2 || s == 3 || s == 7;
    }

    /** Buses not held by an active order whose period overlaps the requested one. */
    List<Map<String, Object>> freeBuses(Date from, Date to) {
        List<Map<String, Object>> free = new ArrayList<>();
        for (Map<String, Object> bus : list(st.seed, "charterBuses")) {
            boolean taken = st.charterOrders.stream().anyMatch(o -> active(o) && ((List<?>) o.get("BusIds")).contains(bus.get("BusId"))
                    && ((Date) o.get("PlanCharteredStartDate")).before(to) && ((Date) o.get("PlanCharteredEndDate")).after(from));
            if (!taken) free.add(bus);
        }
        return free;
    }

    Map<String, Object> busInfo(int busId) {
        Map<String, Object> bus = find(list(st.seed, "charterBuses"), "BusId", busId);
        return bus == null ? fail(404, "车辆不存在") : ok(bus, "");
    }

    static double[] lngLat(String s) {
        String[] p = s.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            throw new Fail(400, "经纬度格式应为 lng,lat");
        }
    }

    /**
     * The plan of a charter: {fees per bus, total, km, days, buses}, or a String saying why there is
     * none. Each bus costs its Rate per km of the straight distance and its DayRate per started day.
     */
    Object plan(Req r, String from, String to, String start, String end) {
        List<?> ids = (List<?>) r.json().get("busIdArr");
        if (ids == null || ids.isEmpty()) return "请选择车辆";
        Date s = r.qdate(start), e = r.qdate(end);
        if (!e.after(s)) return "结束时间须晚于开始时间";
        double[] a = lngLat(r.q(from)), b = lngLat(r.q(to));
        double km = money(State.meters(a[1], a[0], b[1], b[0]) / 1000);
        int days = (int) Math.max(1, (e.getTime() - s.getTime() + State.DAY - 1) / State.DAY);
        List<Map<String, Object>> buses = new ArrayList<>();
        List<Map<String, Object>> fees = new ArrayList<>();
        int seats = 0;
        double total = 0;
        for (Object id : ids) {
            Map<String, Object> bus = find(list(st.seed, "charterBuses"), "BusId", ((Number) id).intValue());
            if (bus == null) return "车辆不存在";
            buses.add(bus);
            seats += i(bus, "Seats");
            double distance = money(km * d(bus, "Rate")), daily = money(days * d(bus, "DayRate"));
            fees.add(m("ChargeModel", 1, "ItemName", bus.get("BusPlate") + " 里程费", "Price", distance));
            fees.add(m("ChargeModel", 2, "ItemName", bus.get("BusPlate") + " 日租费", "Price", daily));
            total += distance + daily;
        }
        if (seats < r.qi("passengerCount")) return "所选车辆座位数不足";
        return new Object[]{fees, money(total), km, days, buses, s, e};
    }

    Map<String, Object> planPrice(Req r) {
        Object plan = plan(r, "startLngLat", "endLngLat", "startCharteredTime", "endCharteredTime");
        if (plan instanceof String) return fail(400, (String) plan);
        Object[] p = (Object[]) plan;
        return ok(m("FeeList", p[0], "PlanAllPrice", p[1]), "");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> createCharter(Req r) {
        Map<String, Object> user = r.user();
        Object plan = plan(r, "planStartLngLat", "planEndLngLat", "planCharteredStartDate", "planCharteredEndDate");
        if (plan instanceof String) return fail(400, (String) plan);
        Object[] p = (Object[]) plan;
        List<Map<String, Object>> buses = (List<Map<String, Object>>) p[4];
        Date from = (Date) p[5], to = (Date) p[6];
        List<Map<String, Object>> free = freeBuses(from, to);
        if (!free.containsAll(buses)) return fail(400, "所选车辆在该时段已被预订");
        List<Map<String, Object>> fees = new ArrayList<>((List<Map<String, Object>>) p[0]);
        double total = (Double) p[1];
        boolean driverFee = Boolean.parseBoolean(r.opt("isDriverFee"));
        double driver = money(200.0 * (Integer) p[3] * buses.size());
        if (driverFee) {
            fees.add(m("ChargeModel", 3, "ItemName", "司机食宿费", "Price", driver));
            total = money(total + driver);
        }
        List<Map<String, Object>> busData = new ArrayList<>();
        for (Map<String, Object> bus : buses)
            busData.add(m("BusBrand", bus.get("BusBrand"), "BusPlate", bus.get("BusPlate"), "DriverId", bus.get("DriverId"),
                    "DriverName", bus.get("DriverName"), "NewOldDegree", bus.get("NewOldDegree"), "Seats", bus.get("Seats"),
                    "BusFee", fees.stream().filter(f -> ((String) f.get("ItemName")).startsWith((String) bus.get("BusPlate")))
                            .collect(Collectors.toList())));
        int model = r.qi("charteredBusModel");
        Map<String, Object> order = m("OrderId", st.newId(), "OrderNumber", st.number("BC"), "UserId", user.get("UserId"),
                "OrderStatus", 2, "OrderStatusName", CHARTER_STATUS.get(2),
                "BusIds", buses.stream().map(b -> b.get("BusId")).collect(Collectors.toList()), "BusCount", buses.size(),
                "BusModel", model == 1 ? "往返" : model == 2 ? "单程" : "包车", "BusData", busData,
                "PlanStartPosition", r.q("planStartPosition"), "PlanEndPosition", r.q("planEndPosition"),
                "ActualStartPosition", r.q("planStartPosition"), "ActualEndPosition", r.q("planEndPosition"),
                "PlanDistance", p[2], "ActualDistance", 0.0, "PassengerCount", r.qi("passengerCount"),
                "PlanCharteredStartDate", from, "PlanCharteredEndDate", to, "ActualCharteredStartDate", from,
                "ActualCharteredEndDate", to, "PlanDurationTime", p[3] + "天",
                "EstimateMoney", total, "FrontMoney", money(total * 0.3), "ActualPrice", 0.0, "CheckMoney", 0.0,
                "DriverFee", driverFee ? driver + " 元" : "不含", "FeeData", fees, "Remark", r.opt("remark"),
                "UserName", user.get("Name"), "UserPhone", user.get("PhoneNumber"), "IsBill", false);
        st.charterOrders.add(0, order);
        return ok(m("OrderId", order.get("OrderId"), "OrderNumber", order.get("OrderNumber")),
                "订单已提交，预估费用 " + total + " 元，请在订单中支付定金");
    }

    /** The user's charter orders, OrderStatus as its name: status 0 or 1 lists all, another only that status. */
    Map<String, Object> charterOrders(Map<String, Object> user, String status) {
        int wanted = status == null ? 0 : Integer.parseInt(status.trim());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : st.charterOrders)
            if (o.get("UserId").equals(user.get("UserId")) && (wanted <= 1 || i(o, "OrderStatus") == wanted)) {
                Map<String, Object> row = m();
                row.putAll(o);
                row.put("OrderStatus", o.get("OrderStatusName"));
                rows.add(row);
            }
        return ok(m("OrderData", rows), "");
    }

    Map<String, Object> myCharter(Map<String, Object> user, int orderId) {
        Map<String, Object> order = find(st.charterOrders, "OrderId", orderId);
        return order != null && order.get("UserId").equals(user.get("UserId")) ? order : null;
    }

    Map<String, Object> charterOrder(Map<String, Object> user, int orderId) {
        Map<String, Object> order = myCharter(user, orderId);
        return order == null ? fail(404, "订单不存在") : ok(order, "");
    }

    static void setStatus(Map<String, Object> order, int status) {
        order.put("OrderStatus", status);
        order.put("OrderStatusName", CHARTER_STATUS.get(status));
    }

    /** WalletPay pays the deposit of a new order (2 -> 3); WalletPayWk the balance after the trip (7 -> 8), with the invoice wish. */
    Map<String, Object> payCharter(Map<String, Object> user, int orderId, String pwd, boolean rest, Boolean bill, String titleType) {
        Map<String, Object> order = myCharter(user, orderId);
        if (order == null) return fail(404, "订单不存在");
        if (i(order, "OrderStatus") != (rest ? 7 : 2)) return fail(400, "订单当前状态不能支付");
        double price = rest ? money(d(order, "ActualPrice") - d(order, "FrontMoney")) : d(order, "FrontMoney");
        String refused = st.walletPay(user, pwd, price, rest ? "包车尾款" : "包车定金", (String) order.get("OrderNumber"));
        if (refused != null) return fail(refused.equals("钱包未开通") ? 1004 : 400, refused);
        if (rest) order.put("IsBill", bill);
        if (rest) order.put("TitleType", titleType);
        setStatus(order, rest ? 8 : 3);
        return ok(null, "支付成功，已支付 " + price + " 元");
    }

    Map<String, Object> cancelCharter(Map<String, Object> user, int orderId) {
        Map<String, Object> order = myCharter(user, orderId);
        if (order == null) return fail(404, "订单不存在");
        int status = i(order, "OrderStatus");
        if (status != 2 && status != 3) return fail(400, "订单当前状态不能取消");
        if (status == 3) st.walletRefund(user, d(order, "FrontMoney"), "包车定金退款", (String) order.get("OrderNumber"));
        setStatus(order, 99);
        return ok(null, status == 3 ? "订单已取消，定金已退回钱包" : "订单已取消");
    }

    /** The operator closes a trip: the order waits for its balance (3 -> 7). */
    Map<String, Object> finishCharter(int orderId) {
        Map<String, Object> order = find(st.charterOrders, "OrderId", orderId);
        if (order == null || i(order, "OrderStatus") != 3) return fail(400, "订单不存在或未付定金");
        order.put("ActualPrice", order.get("EstimateMoney"));
        order.put("ActualDistance", order.get("PlanDistance"));
        order.put("CheckMoney", order.get("EstimateMoney"));
        setStatus(order, 7);
        return ok(order, "行程已结束，待付尾款");
    }

    // ================= express lines ("line") and travel ("travel") =================

    List<Map<String, Object>> lines(String kind) {
        return list(st.seed, kind.equals("line") ? "expressLines" : "travelRoutes");
    }

    Map<String, Object> line(String kind, int id) {
        Map<String, Object> line = find(lines(kind), "Id", id);
        if (line == null) throw new Fail(404, "线路不存在");
        return line;
    }

    @SuppressWarnings("unchecked")
    static List<String> times(Map<String, Object> line) {
        return (List<String>) line.get("Times");
    }

    static List<Map<String, Object>> sites(Map<String, Object> line) {
        List<Map<String, Object>> sites = new ArrayList<>();
        List<Map<String, Object>> seeded = list(line, "Sites");
        for (int k = 0; k < seeded.size(); k++) {
            Map<String, Object> site = m();
            site.putAll(seeded.get(k));
            site.put("SiteCode", k + 1);
            site.put("SiteType", k == 0 ? 1 : k == seeded.size() - 1 ? 3 : 2);
            sites.add(site);
        }
        return sites;
    }

    Map<String, Object> lineSummary(Map<String, Object> line) {
        List<Map<String, Object>> sites = list(line, "Sites");
        Map<String, Object> s = m();
        for (String key : new String[]{"Id", "MainPic", "MapId", "Price", "PriceDis", "RouteDistance", "RouteName", "RouteTime",
                "RouteType", "Single", "Type"})
            s.put(key, line.get(key));
        s.put("STime", times(line).stream().map(t -> m("StartTime", t)).collect(Collectors.toList()));
        s.put("SiteStartName", sites.get(0).get("SiteName"));
        s.put("SiteEndName", sites.get(sites.size() - 1).get("SiteName"));
        return s;
    }

    Map<String, Object> lineDetail(Map<String, Object> line) {
        Map<String, Object> s = lineSummary(line);
        s.put("RouteIntroduce", line.get("RouteIntroduce"));
        s.put("Site", sites(line));
        s.put("Time", s.get("STime"));
        return s;
    }

    /** Bookable days: today and the six after it. */
    static List<String> bookableDays() {
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int k = 0; k < 7; k++, c.add(Calendar.DAY_OF_MONTH, 1)) days.add(fmt("yyyy-MM-dd", c.getTime()));
        return days;
    }

    Map<String, Object> lineDates(Map<String, Object> line) {
        Map<String, Object> s = lineSummary(line);
        s.put("PbTime", bookableDays().stream().map(day -> m("StartTime", day + " " + times(line).get(0))).collect(Collectors.toList()));
        return s;
    }

    /** The TimeId of one departure (a line's time on a day), made on first use. */
    int timeId(String kind, Map<String, Object> line, String day, String time) {
        return st.departures.computeIfAbsent(kind + "|" + line.get("Id") + "|" + day + "|" + time, k -> st.newId());
    }

    /** A departure by its TimeId: {day, time}, or null when it is not one of this line's. */
    String[] departure(String kind, Map<String, Object> line, int timeId) {
        for (Map.Entry<String, Integer> e : st.departures.entrySet()) {
            String[] p = e.getKey().split("\\|");
            if (e.getValue() == timeId && p[0].equals(kind) && p[1].equals(String.valueOf(line.get("Id"))))
                return new String[]{p[2], p[3]};
        }
        return null;
    }

    /** Departures of a day (useDate "yyyy-MM-dd", or an order's ByBusTime) with their TimeIds, and the stops with prices. */
    Map<String, Object> lineSchedule(String kind, Map<String, Object> line, String useDate) {
        String day = useDate.trim().length() >= 10 ? useDate.trim().substring(0, 10) : useDate.trim();
        Map<String, Object> s = lineSummary(line);
        List<Map<String, Object>> departures = new ArrayList<>();
        if (bookableDays().contains(day))
            for (String t : times(line)) departures.add(m("StartTime", t, "TimeId", timeId(kind, line, day, t)));
        s.put("STime", departures);
        s.put("Site", sites(line));
        return s;
    }

    Map<String, Object> createTicket(String kind, Req r) {
        Map<String, Object> user = r.user();
        Map<String, Object> line = line(kind, r.qi("routeId"));
        String[] dep = departure(kind, line, r.qi("timeId"));
        if (dep == null || !bookableDays().contains(dep[0])) return fail(400, "班次不存在或已停售");
        List<Map<String, Object>> sites = sites(line);
        Map<String, Object> site = find(sites, "SiteId", r.qi("siteId"));
        if (site == null || site == sites.get(sites.size() - 1)) return fail(400, "请选择上车站点");
        int count = r.qi("count");
        if (count < 1) return fail(400, "乘车人数至少为1");
        double unit = d(site, "Price"), price = money(unit * count);
        if (Math.abs(price - r.qd("price")) > 0.01) return fail(400, "票价有误，应付 " + price + " 元");
        Map<String, Object> summary = lineSummary(line);
        Map<String, Object> order = m("Id", st.newId(), "OrderNumber", st.number(kind.equals("line") ? "KX" : "LY"),
                "Kind", kind, "UserId", user.get("UserId"), "RouteId", line.get("Id"), "RouteName", line.get("RouteName"),
                "RouteType", String.valueOf(line.get("RouteType")), "Single", line.get("Single"),
                "SiteStartName", summary.get("SiteStartName"), "SiteEndName", summary.get("SiteEndName"),
                "UpSite", site.get("SiteName"), "SiteId", site.get("SiteId"), "TimeId", r.qi("timeId"),
                "ByBusTime", dep[0] + " " + dep[1], "Count", count, "UnitPrice", unit, "Price", price,
                "Status", "待支付", "CreateTime", new Date());
        st.ticketOrders.add(0, order);
        return ok(order, "下单成功，请支付");
    }

    List<Map<String, Object>> tickets(String kind, Map<String, Object> user) {
        return st.ticketOrders.stream().filter(o -> o.get("Kind").equals(kind) && o.get("UserId").equals(user.get("UserId")))
                .collect(Collectors.toList());
    }

    Map<String, Object> ticket(String kind, Req r) {
        Map<String, Object> order = find(tickets(kind, r.user()), "Id", r.qi("orderId"));
        if (order == null) throw new Fail(404, "订单不存在");
        return order;
    }

    Map<String, Object> payTicket(Map<String, Object> order, String pwd) {
        if (!"待支付".equals(order.get("Status"))) return fail(400, "订单不是待支付状态");
        Map<String, Object> user = find(st.users, "UserId", i(order, "UserId"));
        String refused = st.walletPay(user, pwd, d(order, "Price"), (String) order.get("RouteName"), (String) order.get("OrderNumber"));
        if (refused != null) return fail(refused.equals("钱包未开通") ? 1004 : 400, refused);
        order.put("Status", "已支付");
        return ok(null, "支付成功");
    }

    Map<String, Object> checkTicket(Map<String, Object> order, String busPlate) {
        if (!"已支付".equals(order.get("Status"))) return fail(400, "订单不能检票：" + order.get("Status"));
        Map<String, Object> line = line((String) order.get("Kind"), i(order, "RouteId"));
        if (!busPlate.replaceAll("\\s", "").equalsIgnoreCase((String) line.get("BusPlate")))
            return fail(400, "车牌号与所购班次不符");
        order.put("Status", "已检票");
        return ok(m("Count", order.get("Count"), "OrderNum", order.get("OrderNumber"), "Price", order.get("Price"),
                "SiteName", order.get("UpSite"), "Time", order.get("ByBusTime")), "检票成功");
    }

    /** Refund with reason 1 (force majeure) or 2 (personal): paid tickets go back to the wallet in full. */
    Map<String, Object> refundTicket(Map<String, Object> order, int reason) {
        if (reason != 1 && reason != 2) return fail(400, "请选择退款原因");
        Object status = order.get("Status");
        if (!"待支付".equals(status) && !"已支付".equals(status)) return fail(400, "订单不能退款：" + status);
        order.put("RefundReason", reason);
        if ("待支付".equals(status)) {
            order.put("Status", "已取消");
            return ok(null, "订单已取消");
        }
        Map<String, Object> user = find(st.users, "UserId", i(order, "UserId"));
        st.walletRefund(user, d(order, "Price"), "退票：" + order.get("RouteName"), (String) order.get("OrderNumber"));
        order.put("Status", "已退款");
        return ok(null, "退款成功，" + order.get("Price") + " 元已退回钱包");
    }

    Map<String, Object> rebook(Map<String, Object> order, int timeId) {
        if (!"已支付".equals(order.get("Status"))) return fail(400, "订单不能改签：" + order.get("Status"));
        String[] dep = departure("line", line("line", i(order, "RouteId")), timeId);
        if (dep == null || !bookableDays().contains(dep[0])) return fail(400, "班次不存在或已停售");
        order.put("TimeId", timeId);
        order.put("ByBusTime", dep[0] + " " + dep[1]);
        return ok(null, "改签成功，新的乘车时间 " + order.get("ByBusTime"));
    }

    Map<String, Object> travelIndex() {
        Map<String, Object> index = State.map(st.seed, "travelIndex");
        return m("TopImg", index.get("TopImg"),
                "Msg", list(index, "Msg").stream().map(x -> m("Id", x.get("Id"), "Title", x.get("Title"))).collect(Collectors.toList()),
                "Route", lines("travel").stream().map(this::lineSummary).collect(Collectors.toList()),
                "Scenic", list(index, "Scenic").stream().map(x -> m("Id", x.get("Id"), "ImgUrl", x.get("ImgUrl"))).collect(Collectors.toList()),
                "Type", index.get("Type"));
    }

    Map<String, Object> travelNotify(String kind, int id) {
        Map<String, Object> item = find(list(State.map(st.seed, "travelIndex"), kind), "Id", id);
        if (item == null) return fail(404, kind.equals("Msg") ? "公告不存在" : "景点不存在");
        return ok(m("Content", item.get("Content"), "CreateAt", new Date(System.currentTimeMillis() / 1000 * 1000 - id * State.DAY),
                "RecommendIndex", item.get("RecommendIndex"), "Title", item.get("Title")), "");
    }

    // ================= wallet and payment code =================

    Map<String, Object> walletAccount(Map<String, Object> user) {
        if (!st.walletPwd.containsKey(i(user, "UserId"))) return fail(1004, "钱包未开通，请先开通钱包");
        return ok(m("RealMoney", user.get("TotalAmount"), "VirtuMoney", 0.0), "");
    }

    Map<String, Object> createWallet(Map<String, Object> user, String first, String second) {
        if (st.walletPwd.containsKey(i(user, "UserId"))) return fail(400, "钱包已开通");
        if (first.isBlank() || !first.equals(second)) return fail(400, "两次输入密码不一致");
        st.walletPwd.put(i(user, "UserId"), first);
        return ok(null, "钱包开通成功");
    }

    /**
     * A deposit waits (record Status 1) until the payment provider confirms it at notify_url
     * (/api/Pay/Notify); the order string is what the app hands to the payment SDK.
     */
    Map<String, Object> deposit(Map<String, Object> user, double price) {
        if (!st.walletPwd.containsKey(i(user, "UserId"))) return fail(1004, "钱包未开通，请先开通钱包");
        if (price <= 0) return fail(400, "充值金额须大于0");
        Map<String, Object> rec = st.record(user, "钱包充值", st.number("CZ"), price, "收入", 1);
        String orderString = "out_trade_no=" + rec.get("OrderNumber") + "&total_amount=" + rec.get("Price")
                + "&subject=钱包充值&notify_url=" + st.base + "/api/Pay/Notify";
        return ok(m("ZfbStr", orderString), "");
    }

    boolean confirmDeposit(String orderNumber) {
        for (Map<String, Object> rec : st.records)
            if (rec.get("OrderNumber").equals(orderNumber) && i(rec, "Status") == 1) {
                rec.put("Status", 2);
                st.addBalance(find(st.users, "UserId", i(rec, "UserId")), d(rec, "Price"));
                return true;
            }
        return false;
    }

    /** Refund of a deposit back to the payment account: part or all of it, while the wallet holds it. */
    Map<String, Object> withdraw(Map<String, Object> user, int recordId, double price) {
        Map<String, Object> rec = null;
        for (Map<String, Object> x : st.records)
            if (i(x, "Id") == recordId && x.get("UserId").equals(user.get("UserId"))) rec = x;
        if (rec == null) return fail(404, "记录不存在");
        if (!((String) rec.get("OrderNumber")).startsWith("CZ") || i(rec, "Status") != 2) return fail(400, "只有已支付的充值记录可以退款");
        if (price <= 0 || price > d(rec, "Price")) return fail(400, "退款金额不能大于 ￥" + rec.get("Price"));
        if (price > d(user, "TotalAmount")) return fail(400, "钱包余额不足");
        st.addBalance(user, -price);
        rec.put("Status", 3);
        return ok(null, "退款申请已提交，" + money(price) + " 元将退回原支付账户");
    }

    Map<String, Object> paymentCode(Map<String, Object> user) {
        if (!st.walletPwd.containsKey(i(user, "UserId"))) throw new Fail(403, "钱包未开通");
        String code = "28" + st.digits(16);
        long expiry = System.currentTimeMillis() / 1000 * 1000 + 60_000;
        st.payCodes.put(code, new Object[]{user.get("UserId"), expiry, false});
        return m("Code", code, "ExpiredAt", new Date(expiry));
    }

    /** A bus terminal reads a payment code: the fare is taken and the rider's app gets a type-101 result. */
    Map<String, Object> payByCode(String code, double price) {
        Object[] c = st.payCodes.get(code);
        if (c == null) throw new Fail(404, "付款码无效");
        Map<String, Object> user = find(st.users, "UserId", ((Number) c[0]).intValue());
        String reason = (Boolean) c[2] ? "付款码已使用" : (Long) c[1] < System.currentTimeMillis() ? "付款码已过期"
                : user == null ? "用户不存在" : d(user, "TotalAmount") < price ? "钱包余额不足" : null;
        c[2] = true;
        Long orderId = null;
        if (reason == null) {
            st.addBalance(user, -price);
            orderId = (Long) st.record(user, "公交乘车", st.number("CC"), price, "支出", 2).get("Id");
        }
        Map<String, Object> consume = m("Title", reason == null ? "乘车支付成功" : "乘车支付失败", "Success", reason == null,
                "Price", money(price), "OrderId", orderId, "OrderType", "公交乘车", "FailReason", reason == null ? "" : reason,
                "Time", new Date());
        if (user != null) server.notifyUser(i(user, "UserId"), 101, State.GSON.toJson(consume));
        return consume;
    }

    // ================= notices, lost items, feedback =================

    /** Newest first, PAGE at a time; before is an id or a date (the last item's CreatedAt). */
    static List<Map<String, Object>> page(List<Map<String, Object>> items, String idKey, String before) {
        Date date = before == null || before.matches("\\d+") ? null : State.parseDate(before);
        if (before != null && !before.matches("\\d+") && date == null) throw new Fail(400, "before 格式不对");
        return items.stream()
                .filter(x -> before == null || (date == null ? i(x, idKey) < Integer.parseInt(before) : ((Date) x.get("CreatedAt")).before(date)))
                .sorted(Comparator.comparing((Map<String, Object> x) -> (Date) x.get("CreatedAt")).thenComparing(x -> i(x, idKey)).reversed())
                .limit(PAGE).collect(Collectors.toList());
    }

    List<Map<String, Object>> reports(Map<String, Object> user) {
        return st.reports.stream().filter(c -> c.get("UserId").equals(user.get("UserId")))
                .sorted(Comparator.comparing((Map<String, Object> c) -> (Date) c.get("UpdatedAt")).reversed())
                .collect(Collectors.toList());
    }

    Map<String, Object> report(Map<String, Object> user, int id) {
        Map<String, Object> conv = find(reports(user), "ReportConversationId", id);
        if (conv == null) throw new Fail(404, "反馈不存在");
        return conv;
    }

    Map<String, Object> newReport(Map<String, Object> user, Map<String, Object> body) {
        List<Map<String, Object>> messages = list(body, "ReportMessages");
        String title = (String) body.get("ReportTitle");
        if (title == null || title.isBlank() || messages == null || messages.isEmpty()) throw new Fail(400, "请填写反馈标题和内容");
        Map<String, Object> conv = st.newReport(i(user, "UserId"), title, (String) body.get("ReportType"));
        List<Map<String, Object>> added = new ArrayList<>();
        for (Map<String, Object> msg : messages)
            added.add(st.addReportMessage(conv, true, (String) msg.get("ReportContent"), (String) msg.get("Images")));
        Map<String, Object> reply = m();
        reply.putAll(conv);
        reply.put("ReportMessages", added);
        return reply;
    }

    /** Support answers a conversation: it becomes unread for its user. */
    Map<String, Object> replyReport(int conversationId, String content) {
        Map<String, Object> conv = find(st.reports, "ReportConversationId", conversationId);
        if (conv == null) throw new Fail(404, "反馈不存在");
        return st.addReportMessage(conv, false, content, null);
    }
}

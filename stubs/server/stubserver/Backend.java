// Stand-in for the app's backend (accounts, push devices, keyword subscriptions, news records,
// the media search service, live channels and play authorisation, feedback and statistics).
// It routes on the path of every ApiInterface constant (the host is ignored; /tvmfusion/v4/...
// and /fusion/v4/... are the same), keeps users, codes, tokens, subscriptions, devices, feedback
// and play history in memory and reads its catalogue from catalogue.json beside this file.
// No SMS gateway: each code or password it would text is printed and kept per phone.
// Times: TOP/ENTRY/CATEGORY/PROGRAM in Unix seconds, GData "published" as ISO-8601 UTC.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    private static final String JSON = "application/json; charset=utf-8";

    private static class User {
        String phone, password, uid;

        User(String phone, String password, String uid) {
            this.phone = phone;
            this.password = password;
            this.uid = uid;
        }
    }

    private static class Pending {
        String value, kind, owner;
        long until;

        Pending(String value, String kind, String owner, long until) {
            this.value = value;
            this.kind = kind;
            this.owner = owner;
            this.until = until;
        }
    }

    private static class Reply {
        int status;
        String type;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The user of a sign-in without account (a device token). */
    private static final User DEVICE = new User(null, null, "0");

    private final HttpServer server;
    private final ExecutorService pool;
    private final long start = now();
    private final Random random = new Random();
    boolean verbose;

    // catalogue
    private final String tid, salt, topId;
    private String group;
    private final Map<String, JSONObject> videos = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> columns = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> labels = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Long> created = new HashMap<String, Long>();
    private final List<JSONObject> categories = new ArrayList<JSONObject>();
    private final List<JSONObject> newestVideos = new ArrayList<JSONObject>();
    private final List<JSONObject> recommended = new ArrayList<JSONObject>();
    private final JSONArray epgPattern;

    // state
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Pending> tokens = new HashMap<String, Pending>();     // access token -> uid
    private final Map<String, Pending> refreshTokens = new HashMap<String, Pending>();
    private final Map<String, Pending> codes = new HashMap<String, Pending>();      // phone -> code
    private final Map<String, Pending> loginStrings = new HashMap<String, Pending>(); // -> tvmid
    private final Map<String, Pending> playTokens = new HashMap<String, Pending>();
    private final Map<String, String> texts = new HashMap<String, String>();
    private final List<JSONObject> subscriptions = new ArrayList<JSONObject>();
    private final Map<String, String> devices = new LinkedHashMap<String, String>(); // deviceId -> uid
    private final List<String> feedback = new ArrayList<String>();
    private final List<String> views = new ArrayList<String>();
    private final List<String> plays = new ArrayList<String>();
    private final Map<String, Integer> viewnum = new HashMap<String, Integer>();
    private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
    private int seq = 500;

    private Backend(int port) throws Exception {
        InputStream in = Backend.class.getResourceAsStream("catalogue.json");
        JSONObject c = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        in.close();
        tid = c.getString("tid");
        group = c.getString("group");
        salt = c.getString("salt");
        topId = c.getString("top");
        epgPattern = c.getJSONArray("epg");
        for (JSONObject o : list(c, "categories")) {
            categories.add(o);
        }
        for (JSONObject o : list(c, "labels")) {
            labels.put(o.getString("id"), o);
        }
        for (JSONObject o : list(c, "columns")) {
            columns.put(o.getString("id"), o);
        }
        for (JSONObject o : list(c, "channels")) {
            channels.put(o.getString("name"), o);
        }
        for (JSONObject o : list(c, "videos")) {
            videos.put(o.getString("id"), o);
            newestVideos.add(o);
        }
        for (JSONObject o : list(c, "items")) {
            shares.put(o.getString("id"), o);
            if (o.optBoolean("rec")) {
                recommended.add(o);
            }
        }
        for (JSONObject o : list(c, "specials")) {
            shares.put(o.getString("id"), o);
            recommended.add(o);
        }
        for (Map<String, JSONObject> m : List.of(videos, shares)) {
            for (JSONObject o : m.values()) {
                created.put(o.getString("id"), start - Math.round(o.getDouble("h") * 3600));
            }
        }
        sortNewest(newestVideos);
        sortNewest(recommended);
        for (JSONObject u : list(c, "users")) {
            users.put(u.getString("phone"), new User(u.getString("phone"), u.getString("password"), u.getString("uid")));
        }
        for (JSONObject s : list(c, "subscriptions")) {
            subscribe(users.get(s.getString("phone")), s.getString("keyword"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            return b;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        b.verbose = true;
        System.out.println("stub backend at " + b.url());
    }

    // ---------------------------------------------------------------- accessors for tests

    /** For a test: the group this server is provisioned with, when it is not the app's. */
    public synchronized void setGroup(String group) {
        this.group = group;
    }

    /** The last code or password "texted" to this phone, or null. */
    public synchronized String lastText(String phone) {
        return texts.get(phone);
    }

    public synchronized boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    /** Shareids of recorded views (vstat/add.php), oldest first. */
    public synchronized List<String> views() {
        return new ArrayList<String>(views);
    }

    /** Video ids of recorded plays (action/sync), oldest first. */
    public synchronized List<String> plays() {
        return new ArrayList<String>(plays);
    }

    /** Texts of received feedback, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /** Keywords this phone's account subscribes to, oldest first. */
    public synchronized List<String> subscriptions(String phone) {
        List<String> out = new ArrayList<String>();
        for (JSONObject s : subscriptions) {
            if (phone.equals(s.optString("tvmid"))) {
                out.add(s.optString("keyword"));
            }
        }
        return out;
    }

    /** Registered push device ids (subscribe/api.php). */
    public synchronized List<String> devices() {
        return new ArrayList<String>(devices.keySet());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> q = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> form = new HashMap<String, String>();
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    q.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/tvmfusion/v4/")) {
                path = "/fusion/v4/" + path.substring("/tvmfusion/v4/".length());
            }
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + path + " " + q);
            }
            synchronized (this) {
                r = route(path, q, ex.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        }
        ex.close();
    }

    private Reply route(String path, Map<String, String> q, String ip) throws Exception {
        if (path.startsWith("/img/")) {
            return new Reply(200, "image/png", png(path));
        }
        if (path.startsWith("/media/")) {
            // Every media path, whether a catalogue video or a live or replay segment, gets the
            // same 188 zero bytes typed as MPEG-TS, so a player receives no real picture or sound
            // from this server.
            return new Reply(200, "video/mp2t", new byte[188]);
        }
        switch (path) {
            case "/passport/login.php":
                return json(200, login(q));
            case "/passport/api":
                return json(200, "login".equals(q.get("action")) ? login(q) : o("code", "400", "msg", "不支持的操作"));
            case "/userinterface/action.php":
                return json(200, wechat(q));
            case "/uaserver/validatetvmid":
                return json(200, verCode(q));
            case "/uaserver/registeruser":
                return json(200, register(q));
            case "/uaserver/resetpassword":
                return json(200, resetPassword(q));
            case "/subscribe/api.php":
                return json(200, device(q));
            case "/subscribe/index.php":
                return json(200, subscribeIndex(q));
            case "/record/tcategory.php":
                return json(200, category(q));
            case "/record/trecommend.php":
                return json(200, trecommend(q));
            case "/record/trecommend-push.php":
                return json(200, trecommendPush(q));
            case "/fusion/v4/props/TopLabels":
                return json(200, topLabels());
            case "/fusion/v4/Props/List":
                return json(200, propsList(q));
            case "/fusion/v4/feed-pre/feed":
                return json(200, o("code", "200", "feed", feed(filter(newestVideos, q.get("filter")), paging(q, 20))));
            case "/fusion/v4/feed-rel/feed":
                return related(q);
            case "/fusion/v4/fusion/v3-query":
                return json(200, search(q));
            case "/fusion/v4/action/sync":
                return json(200, actionSync(q));
            case "/vstat/add.php":
                return json(200, vstat(q));
            case "/member/feedback.php":
                return json(200, feedback(q));
            case "/live/getchannel":
                return json(200, getChannel(q));
            case "/live/getloginstring.php":
                return json(200, loginString(q));
            case "/token/uatoken":
                return json(200, uatoken(q, ip));
            case "/approve/live":
            case "/approve/vod":
                return approve(path.endsWith("vod"), q);
            case "/approve/capture":
                return channels.containsKey(q.get("channel"))
                        ? new Reply(200, "image/png", png(path + "/" + q.get("channel")))
                        : new Reply(404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8));
            case "/approve/epginfo":
                return json(200, epgInfo(q));
            default:
                return new Reply(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(Map<String, String> q) throws JSONException {
        String refresh = q.get("refresh_token");
        if (!empty(refresh)) {
            Pending p = valid(refreshTokens, refresh);
            if (p == null) {
                return o("code", "401", "msg", "登录已过期，请重新登录");
            }
            return issue(userOf(p.owner), refresh);
        }
        String name = q.get("username");
        if (empty(name)) {
            if (empty(q.get("client_id"))) {
                return o("code", "400", "msg", "缺少 client_id");
            }
            return issue(DEVICE, null);
        }
        User u = users.get(name);
        if (u == null || !u.password.equals(q.get("password"))) {
            return o("code", "401", "msg", "用户名或密码错误");
        }
        return issue(u, null);
    }

    private JSONObject issue(User u, String refresh) throws JSONException {
        String access = "at" + hex();
        tokens.put(access, new Pending(access, "access", u.uid, now() + 7200));
        if (refresh == null) {
            refresh = "rt" + hex();
            refreshTokens.put(refresh, new Pending(refresh, "refresh", u.uid, now() + 2592000));
        }
        return o("code", "200", "msg", "ok", "access_token", access, "refresh_token", refresh,
                "expires_in", 7200, "refreshTokenExpire", 2592000,
                "ext", o("userId", u.uid, "isAdmin", "0", "tid", tid, "roleId", u == DEVICE ? "guest" : "member"));
    }

    private JSONObject wechat(Map<String, String> q) throws JSONException {
        if (empty(q.get("code"))) {
            return o("status", 0, "code", "400", "msg", "缺少 code");
        }
        String key = "wx:" + q.get("code");
        User u = users.get(key);
        if (u == null) {
            u = new User(key, hex(), "u" + (++seq));
            users.put(key, u);
        }
        JSONObject t = issue(u, null);
        return o("uid", u.uid, "status", 1, "access_token", t.get("access_token"), "binding", "0", "code", "200",
                "msg", "ok", "refreshTokenExpire", 2592000, "expires_in", 7200, "refresh_token", t.get("refresh_token"));
    }

    private JSONObject verCode(Map<String, String> q) throws JSONException {
        String phone = q.get("tvmid"), type = q.get("type");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return status(0, "手机号码格式不正确");
        }
        if ("join".equals(type) && users.containsKey(phone)) {
            return status(0, "该手机号已注册");
        }
        if ("reset".equals(type) && !users.containsKey(phone)) {
            return status(0, "该手机号未注册");
        }
        if (!"join".equals(type) && !"reset".equals(type)) {
            return status(0, "未知的验证类型");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Pending(code, type, phone, now() + 600));
        text(phone, code, "您的验证码是" + code + "，10分钟内有效。");
        return status(1, "验证码已发送");
    }

    private JSONObject register(Map<String, String> q) throws JSONException {
        String phone = q.get("tvmid"), password = q.get("password");
        if (empty(phone) || empty(password)) {
            return status(0, "手机号和密码不能为空");
        }
        if (users.containsKey(phone)) {
            return status(0, "该手机号已注册");
        }
        if (!useCode(phone, q.get("vcode"), "join")) {
            return status(0, "验证码错误或已失效");
        }
        User u = new User(phone, password, "u" + (++seq));
        users.put(phone, u);
        return o("status", 1, "msg", "注册成功", "tvmid", phone, "password", password, "state", "1", "userId", u.uid);
    }

    private JSONObject resetPassword(Map<String, String> q) throws JSONException {
        String phone = q.get("tvmid");
        User u = phone == null ? null : users.get(phone);
        if (u == null) {
            return status(0, "该手机号未注册");
        }
        if (!useCode(phone, q.get("vcode"), "reset")) {
            return status(0, "验证码错误或已失效");
        }
        u.password = String.format("%06d", random.nextInt(1000000));
        text(phone, u.password, "您的新密码是" + u.password + "。");
        return status(1, "新密码已通过短信发送");
    }

    private boolean useCode(String phone, String code, String type) {
        Pending p = codes.get(phone);
        if (p == null || p.until < now() || !p.kind.equals(type) || !p.value.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private void text(String phone, String value, String message) {
        texts.put(phone, value);
        System.out.println("[sms to " + phone + "] " + message);
    }

    /** The user of a live access token; null when empty, unknown or expired. */
    private User auth(String token) {
        Pending p = empty(token) ? null : valid(tokens, token);
        return p == null ? null : userOf(p.owner);
    }

    private User userOf(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return DEVICE;
    }

    // ---------------------------------------------------------------- push devices, subscriptions

    private JSONObject device(Map<String, String> q) throws JSONException {
        User u = auth(q.get("access_token"));
        String id = q.get("deviceId"), action = q.get("action");
        if (u == null) {
            return o("code", "401", "msg", "用户身份已过期");
        }
        if (empty(id)) {
            return o("code", "400", "msg", "deviceId 为空");
        }
        if ("deviceadd".equals(action)) {
            devices.put(id, u.uid);
        } else if ("devicedelete".equals(action)) {
            devices.remove(id);
        } else {
            return o("code", "400", "msg", "未知操作");
        }
        return o("code", "200", "msg", "ok");
    }

    private Object subscribeIndex(Map<String, String> q) throws JSONException {
        String token = q.get("access_token"), action = q.get("action");
        User u = auth(token);
        if ("list".equals(action)) {
            JSONArray a = new JSONArray();
            for (JSONObject s : subscriptions) {
                if (u != null && u != DEVICE && s.getString("uid").equals(u.uid)) {
                    a.put(s);
                }
            }
            return a;
        }
        if (empty(token) || u == DEVICE) {
            return o("code", "0001", "msg", "请先登录");
        }
        if (u == null) {
            return o("code", "0002", "msg", "身份已过期，请重新登录");
        }
        if ("add".equals(action)) {
            String keyword = q.get("keyword") == null ? "" : q.get("keyword").trim();
            if (keyword.isEmpty()) {
                return o("code", "0004", "msg", "关键词不能为空");
            }
            for (JSONObject s : subscriptions) {
                if (s.getString("uid").equals(u.uid) && s.getString("keyword").equalsIgnoreCase(keyword)) {
                    return o("code", "0003", "msg", "已经订阅过该关键词");
                }
            }
            return o("code", "success", "msg", "订阅成功", "subscribe", new JSONArray().put(subscribe(u, keyword)));
        }
        if ("del".equals(action)) {
            for (JSONObject s : subscriptions) {
                if (s.getString("uid").equals(u.uid) && s.getString("id").equals(q.get("id"))) {
                    subscriptions.remove(s);
                    return o("code", "success", "msg", "已取消订阅");
                }
            }
            return o("code", "0009", "msg", "订阅不存在");
        }
        return o("code", "0005", "msg", "未知操作");
    }

    private JSONObject subscribe(User u, String keyword) throws JSONException {
        String now = String.valueOf(now());
        JSONObject s = o("id", String.valueOf(++seq), "uid", u.uid, "interval", 0, "keyword", keyword,
                "lastpush", "", "params", "", "push", 1, "pushtime", "", "source", 4, "updated", now,
                "tvmid", u.phone, "created", now, "tid", tid);
        subscriptions.add(s);
        return s;
    }

    // ---------------------------------------------------------------- news records

    private JSONObject category(Map<String, String> q) throws JSONException {
        if (!tid.equals(q.get("tid"))) {
            return o("code", "400", "msg", "未知站点");
        }
        if ("taglist".equals(q.get("action"))) {
            JSONArray a = new JSONArray();
            for (JSONObject c : categories) {
                a.put(o("id", c.getString("id"), "title", c.getString("title"), "created", String.valueOf(start),
                        "status", "1", "tid", tid));
            }
            return o("code", "200", "msg", a);
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject s : shares.values()) {
            if (s.optString("cat").equals(q.get("tagid"))) {
                items.add(s);
            }
        }
        sortNewest(items);
        return o("code", items.isEmpty() ? "404" : "200", "msg", tops(items, paging(q, 20), null));
    }

    private JSONObject trecommend(Map<String, String> q) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        LocalDate day = empty(q.get("day")) ? null : day(q.get("day"));
        if (!empty(q.get("day")) && day == null) {
            return o("code", "400", "msg", tops(items, paging(q, 20), top(shares.get(topId))));
        }
        for (JSONObject s : recommended) {
            if ((day == null || day.equals(localDate(created.get(s.getString("id")))))
                    && (empty(q.get("tagid")) || q.get("tagid").equals(s.optString("cat")))) {
                items.add(s);
            }
        }
        int[] pg = paging(q, 20);
        JSONObject msg = tops(items, pg, top(shares.get(topId)));
        return o("code", msg.getJSONArray("data").length() == 0 ? "404" : "200", "msg", msg);
    }

    /** offset is a watermark (Unix seconds of the newest item the client has); 0 = none yet. */
    private JSONObject trecommendPush(Map<String, String> q) throws JSONException {
        long offset = num(q.get("offset"), 0);
        long newest = created.get(recommended.get(0).getString("id"));
        JSONArray data = new JSONArray();
        for (JSONObject s : recommended) {
            if (offset > 0 && created.get(s.getString("id")) > offset && data.length() < 20) {
                data.put(top(s));
            }
        }
        return o("code", "200", "msg", o("top", top(shares.get(topId)),
                "list", o("offset", Math.max(offset, newest), "total", recommended.size(), "data", data)));
    }

    private JSONObject tops(List<JSONObject> items, int[] pg, JSONObject top) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : slice(items, pg)) {
            data.put(top(s));
        }
        JSONObject msg = o("total", items.size(), "offset", pg[0], "data", data);
        if (top != null) {
            msg.put("top", top);
        }
        return msg;
    }

    private JSONObject top(JSONObject s) throws JSONException {
        String id = s.getString("id");
        boolean special = s.has("mode");
        JSONArray entries = new JSONArray();
        if (special) {
            JSONArray es = s.getJSONArray("entries");
            for (int i = 0; i < es.length(); i++) {
                entries.put(entry(videos.get(es.getJSONArray(i).getString(0)), es.getJSONArray(i).getString(1)));
            }
        } else {
            entries.put(entry(videos.get(s.getString("v")), ""));
        }
        String time = String.valueOf(created.get(id));
        return o("shareid", id, "shareuid", "", "sharetid", tid, "sharecreated", time, "shareupdated", time,
                "sharestatus", "1", "shareuface", img("uface"), "shareuname", "编辑部", "sharetvmid", "",
                "sharesum", s.getString("sum"), "sharetitle", s.getString("title"), "sharethumb", img(id),
                "sharetype", special ? "2" : "1", "sharemode", s.optString("mode"),
                "sharedimension", s.has("dims") ? s.getJSONObject("dims").toString() : "",
                "sharenum", entries.length(), "viewnum", viewnum.getOrDefault(id, 0),
                "sharecategory", new JSONArray(), "entry", entries);
    }

    private JSONObject entry(JSONObject v, String dimension) throws JSONException {
        String id = v.getString("id"), time = String.valueOf(created.get(id));
        JSONObject ch = channels.get(v.getString("ch")), col = columns.get(v.getString("col"));
        return o("guid", id, "title", v.getString("title"), "content", v.getString("content"),
                "summary", v.getString("summary"), "published", time, "updated", time, "terms", "",
                "rtype", "video", "dimension", dimension,
                "media", o("content", o("t:name", v.getString("title"), "duration", v.getInt("dur"), "filesize", "",
                        "bitrate", "800", "url", media(id)), "thumbnail", o("url", img(id))),
                "props", new JSONArray()
                        .put(o("term", "channel", "label", "频道",
                                "propvalue", o("term", ch.getString("name"), "label", ch.getString("cn"))))
                        .put(o("term", "column", "label", "栏目",
                                "propvalue", o("term", col.getString("id"), "label", col.getString("name")))));
    }

    // ---------------------------------------------------------------- media search service (GData)

    private JSONObject topLabels() throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>(labels.values());
        l.sort(Comparator.comparingInt(x -> x.optInt("order")));
        JSONArray a = new JSONArray();
        for (JSONObject x : l) {
            if (x.optInt("state") == 1) {
                a.put(o("id", x.getString("id"), "order", x.getInt("order"), "description", x.getString("description"),
                        "maintain", "", "state", 1, "label", x.getString("label")));
            }
        }
        return o("apiVersion", "4", "kind", "props#toplabels", "code", "200", "categorys", a);
    }

    private JSONObject propsList(Map<String, String> q) throws JSONException {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        JSONObject label = labels.get(q.get("termid"));
        for (JSONObject c : columns.values()) {
            if (label == null || label.optInt("state") != 1 || !c.getString("label").equals(label.getString("id"))) {
                continue;
            }
            JSONObject latest = null;
            for (JSONObject v : newestVideos) {
                if (latest == null && v.getString("col").equals(c.getString("id"))) {
                    latest = v;
                }
            }
            JSONObject e = o("id", t("urn:uuid:" + c.getString("id")), "title", t(c.getString("name")),
                    "content", t(c.getString("desc")), "t$rtype", t("props"),
                    "t$props", new JSONArray().put(pv(label.getString("id"), label.getString("label")))
                            .put(pv(c.getString("id"), c.getString("name"))));
            if (latest != null) {
                e.put("published", t(iso(created.get(latest.getString("id")))));
                e.put("feed", o("entry", feedEntry(latest)));
            }
            entries.add(e);
        }
        return o("code", "200", "feed", feed(entries, paging(q, 20)));
    }

    private Reply related(Map<String, String> q) throws JSONException {
        String token = q.get("access_token");
        if (!empty(token) && auth(token) == null) {
            return json(401, o("code", "401", "msg", "用户身份已过期"));
        }
        String id = strip(q.get("id"));
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject e : filter(newestVideos, q.get("filter"))) {
            if (!strip(e.getJSONObject("id").getString("$t")).equals(id)) {
                l.add(e);
            }
        }
        return json(200, o("code", "200", "feed", feed(l, paging(q, 10))));
    }

    private JSONObject search(Map<String, String> q) throws JSONException {
        String word = q.get("q") == null ? "" : q.get("q").trim().toLowerCase();
        final Map<JSONObject, Integer> score = new HashMap<JSONObject, Integer>();
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject v : newestVideos) {
            int n = word.isEmpty() ? 0 : count(v.getString("title"), word) * 100
                    + count(v.getString("summary"), word) + count(v.getString("content"), word);
            if (n > 0) {
                JSONObject e = feedEntry(v);
                score.put(e, n);
                hits.add(e);
            }
        }
        if (q.getOrDefault("sortby", "").startsWith("published")) {
            return o("code", "200", "feed", feed(hits, paging(q, 20)));       // already newest first
        }
        List<JSONObject> ranked = new ArrayList<JSONObject>(hits);
        ranked.sort((a, b) -> score.get(b) - score.get(a));                 // stable: ties stay newest first
        return o("code", "200", "feed", feed(ranked, paging(q, 20)));
    }

    /** Feed entries of the videos (newest first) matching every "t:props|term|negate;" clause. */
    private List<JSONObject> filter(List<JSONObject> videoList, String filter) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject v : videoList) {
            boolean ok = true;
            for (String clause : filter == null ? new String[0] : filter.split(";")) {
                String[] p = clause.split("\\|");
                if (p.length < 2 || !p[0].trim().equals("t:props") || strip(p[1]).equals("null")) {
                    continue;
                }
                boolean has = terms(v).contains(strip(p[1]));
                ok &= p.length > 2 && p[2].trim().equals("true") ? !has : has;   // "flase"/"false" = must have
            }
            if (ok) {
                out.add(feedEntry(v));
            }
        }
        return out;
    }

    private List<String> terms(JSONObject v) {
        List<String> l = new ArrayList<String>(List.of(v.optString("ch"), v.optString("col")));
        if (!v.optBoolean("clip")) {
            l.add("4091");
        }
        return l;
    }

    private JSONObject feedEntry(JSONObject v) throws JSONException {
        String id = v.getString("id"), time = iso(created.get(id));
        JSONObject ch = channels.get(v.getString("ch")), col = columns.get(v.getString("col"));
        JSONArray props = new JSONArray().put(pv(ch.getString("name"), ch.getString("cn")))
                .put(pv(col.getString("id"), col.getString("name")));
        if (!v.optBoolean("clip")) {
            props.put(pv("4091", "视频"));
        }
        return o("id", t("urn:uuid:" + id), "title", t(v.getString("title")), "content", t(v.getString("content")),
                "summary", t(v.getString("summary")), "published", t(time), "updated", t(time),
                "t$rtype", t("video"), "t$props", props,
                "media$group", o("media$thumbnail", o("url", img(id)),
                        "media$content", new JSONArray().put(o("url", media(id), "duration", v.getInt("dur")))));
    }

    private JSONObject feed(List<JSONObject> entries, int[] pg) throws JSONException {
        String total = String.valueOf(entries.size());
        return o("openSearch$totalResults", t(total), "t$totalResults", t(total),
                "openSearch$startIndex", t(String.valueOf(pg[0] + 1)), "openSearch$itemsPerPage", t(String.valueOf(pg[1])),
                "entry", new JSONArray(slice(entries, pg)));
    }

    // ---------------------------------------------------------------- statistics, feedback

    private JSONObject actionSync(Map<String, String> q) throws JSONException {
        String id = strip(q.get("entryID"));
        if (!videos.containsKey(id)) {
            return o("code", "404", "msg", "未知的视频");
        }
        plays.add(id);
        return o("code", "200");
    }

    private JSONObject vstat(Map<String, String> q) throws JSONException {
        String id = q.get("shareid");
        if (id == null || !shares.containsKey(id)) {
            return o("code", "404", "msg", "未知的分享");
        }
        views.add(id);
        viewnum.put(id, viewnum.getOrDefault(id, 0) + 1);
        return o("code", "200", "msg", "ok", "viewnum", viewnum.get(id));
    }

    private JSONObject feedback(Map<String, String> q) throws JSONException {
        String content = q.get("content") == null ? "" : q.get("content").trim();
        String token = q.get("access_token");
        if (content.isEmpty()) {
            return o("code", "0", "msg", "反馈内容不能为空");
        }
        if (!empty(token) && auth(token) == null) {
            return o("code", "0", "msg", "用户身份已过期，请重新登录");
        }
        feedback.add(content);
        return o("code", "1", "msg", "感谢您的反馈");
    }

    // ---------------------------------------------------------------- live

    private JSONObject getChannel(Map<String, String> q) throws JSONException {
        if (!md5(group).equalsIgnoreCase(String.valueOf(q.get("validateCode")))) {
            return o("code", "1", "msg", "校验失败");
        }
        JSONArray a = new JSONArray();
        String base = url();
        for (JSONObject c : channels.values()) {
            String n = c.getString("name");
            a.put(o("english_name", n, "chinese_name", c.getString("cn"), "icon", img("icon-" + n),
                    "picture", img("pic-" + n), "picture_url", img("pic-" + n),
                    "picshot_url", base + "/approve/capture?type=iphone&channel=" + n,
                    "live_url", base + "/approve/live?channel=" + n, "vod_url", base + "/approve/vod?channel=" + n,
                    "epg_url", base + "/approve/epginfo?date=all&channel=" + n, "livetype", c.getString("type"),
                    "timeaxis", "7", "getfile", "", "mediainfo", ""));
        }
        return o("code", "0", "msg", "ok", "channels", a);
    }

    private JSONObject loginString(Map<String, String> q) throws JSONException {
        String tvmid = q.get("tvmid"), code = q.get("tvmidcode");
        long ts = num(q.get("timestamp"), -1);
        if (!group.equals(q.get("group"))) {
            return o("code", "0", "msg", "未知的分组");
        }
        if (empty(tvmid) || code == null || Math.abs(now() - ts) > 600) {
            return o("code", "0", "msg", "参数错误");
        }
        boolean ok = false;
        for (long t = ts - 1; t <= ts + 1; t++) {          // the app reads the clock twice
            ok |= md5(tvmid + t + salt).substring(2, 12).equalsIgnoreCase(code);
        }
        if (!ok) {
            return o("code", "0", "msg", "设备校验失败");
        }
        String s = "ls" + hex();
        loginStrings.put(s, new Pending(s, "login", tvmid, now() + 300));
        return o("code", "1", "msg", "ok", "data", s);
    }

    private JSONObject uatoken(Map<String, String> q, String ip) throws JSONException {
        Pending p = valid(loginStrings, String.valueOf(q.get("string")));
        if (p == null) {
            return o("code", "401", "access", o("ipaddr", ip, "proxydata", "", "token", "", "status", "0", "user", ""));
        }
        loginStrings.remove(p.value);                        // one use only
        String t = "pt" + hex();
        playTokens.put(t, new Pending(t, "play", p.owner, now() + 3600));
        return o("code", "200", "access", o("ipaddr", ip, "proxydata", "", "token", t, "status", "1", "user", p.owner));
    }

    private Reply approve(boolean vod, Map<String, String> q) throws JSONException {
        String channel = q.get("channel");
        boolean ok = valid(playTokens, String.valueOf(q.get("access_token"))) != null;
        int status = !channels.containsKey(channel) ? 404 : ok ? 200 : 403;
        long[] programme = null;
        if (vod && status == 200) {
            long s = num(q.get("starttime"), -1);
            for (JSONObject day : epgDays(channel)) {
                JSONArray ps = day.getJSONArray("program");
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject p = ps.getJSONObject(i);
                    if (Long.parseLong(p.getString("start_time")) == s && s <= now()) {
                        programme = new long[]{s, Long.parseLong(p.getString("end_time"))};
                    }
                }
            }
            status = programme == null ? 404 : 200;
        }
        if ("json".equals(q.get("format"))) {
            return json(200, o("code", String.valueOf(status)));
        }
        if (status != 200) {
            return new Reply(status, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
        }
        String seg = url() + "/media/" + channel;
        String m3u8 = vod
                ? "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (programme[1] - programme[0])
                + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + (programme[1] - programme[0]) + ".0,\n"
                + seg + "-" + programme[0] + ".ts\n#EXT-X-ENDLIST\n"
                : "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + now() / 10
                + "\n#EXTINF:10.0,\n" + seg + "-" + now() / 10 + ".ts\n";
        return new Reply(200, "application/vnd.apple.mpegurl", m3u8.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject epgInfo(Map<String, String> q) throws JSONException {
        String channel = q.get("channel");
        if (!channels.containsKey(channel)) {
            return o("code", "404", "channel", String.valueOf(channel), "epg", new JSONArray());
        }
        return o("code", "200", "channel", channel, "epg", new JSONArray(epgDays(channel)));
    }

    /** Today first, back to 6 days ago; each day's programmes latest first. */
    private List<JSONObject> epgDays(String channel) throws JSONException {
        List<JSONObject> days = new ArrayList<JSONObject>();
        // Every channel and day repeats the one catalogue pattern, with only the date and channel
        // name changing, rather than a real programme schedule.
        LocalDate today = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        for (int d = 0; d < 7; d++) {
            LocalDate date = today.minusDays(d);
            JSONArray programs = new JSONArray();
            for (int i = epgPattern.length() - 1; i >= 0; i--) {
                JSONArray p = epgPattern.getJSONArray(i);
                long s = date.atTime(LocalTime.parse(p.getString(0))).atZone(zone).toEpochSecond();
                long e = i + 1 < epgPattern.length()
                        ? date.atTime(LocalTime.parse(epgPattern.getJSONArray(i + 1).getString(0))).atZone(zone).toEpochSecond()
                        : date.plusDays(1).atStartOfDay(zone).toEpochSecond();
                programs.put(o("start_time", String.valueOf(s), "end_time", String.valueOf(e), "title", p.getString(1),
                        "replay", s <= now() ? "1" : "0", "describe", channels.get(channel).getString("cn") + " " + p.getString(1),
                        "column", p.getString(1), "is_cfm", "1", "class", p.getString(2)));
            }
            days.add(o("weekly", String.valueOf(date.getDayOfWeek().getValue()), "date", date.toString(), "program", programs));
        }
        return days;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A GData text node {"$t": s}. */
    private static JSONObject t(String s) throws JSONException {
        return o("$t", s);
    }

    private static JSONObject pv(String term, String label) throws JSONException {
        return o("t$propvalue", o("term", term, "label", label));
    }

    private static JSONObject status(int status, String msg) throws JSONException {
        return o("status", status, "msg", msg);
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<JSONObject> list(JSONObject c, String key) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = c.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private void sortNewest(List<JSONObject> l) {
        l.sort(Comparator.comparingLong((JSONObject o) -> -created.get(o.optString("id"))));
    }

    private static Pending valid(Map<String, Pending> m, String key) {
        Pending p = m.get(key);
        return p == null || p.until < now() ? null : p;
    }

    /** {from, count}: count/max-results, then start-index (1-based) or startPage/page (1-based). */
    private static int[] paging(Map<String, String> q, int def) {
        int count = (int) num(q.containsKey("count") ? q.get("count") : q.get("max-results"), def);
        count = count > 0 ? count : def;
        int from = q.containsKey("start-index") ? (int) num(q.get("start-index"), 1) - 1
                : ((int) Math.max(1, num(q.containsKey("startPage") ? q.get("startPage") : q.get("page"), 1)) - 1) * count;
        return new int[]{Math.max(0, from), count};
    }

    private static <T> List<T> slice(List<T> l, int[] pg) {
        int a = Math.min(pg[0], l.size());
        return l.subList(a, Math.min(l.size(), a + pg[1]));
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String strip(String s) {
        return s == null ? "" : s.trim().replace("urn:uuid:", "");
    }

    private static int count(String text, String word) {
        int n = 0;
        for (int i = text.toLowerCase().indexOf(word); i >= 0; i = text.toLowerCase().indexOf(word, i + 1)) {
            n++;
        }
        return n;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String iso(long seconds) {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(seconds));
    }

    private static LocalDate localDate(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A day as Unix seconds or milliseconds, yyyy-MM-dd, yyyyMMdd, yyyy/MM/dd or with a time. */
    private static LocalDate day(String s) {
        s = s.trim();
        if (s.matches("\\d{10}|\\d{13}")) {
            return localDate(Long.parseLong(s) / (s.length() == 13 ? 1000 : 1));
        }
        for (String p : new String[]{"yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern(p);
                return p.length() > 10 ? LocalDateTime.parse(s, f).toLocalDate() : LocalDate.parse(s, f);
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    private String img(String name) {
        return url() + "/img/" + name + ".png";
    }

    private String media(String id) {
        return url() + "/media/" + id + ".mp4";
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Splits k=v&k=v into the map, decoding %XX, '+' and raw (ISO-8859-1 or UTF-16) characters as UTF-8. */
    private static void parse(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) {
                into.put(decode(i < 0 ? part : part.substring(0, i)), decode(i < 0 ? "" : part.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                b.write(' ');
            } else if (c < 256) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** A small solid PNG whose colour follows the path. */
    private byte[] png(String path) throws IOException {
        byte[] cached = pngs.get(path);
        if (cached != null) {
            return cached;
        }
        int w = 32, h = 18, rgb = (path.hashCode() & 0x7f7f7f) + 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * (1 + w * 3) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        pngs.put(path, out.toByteArray());
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

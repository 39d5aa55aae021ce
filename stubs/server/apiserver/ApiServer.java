/*
 * Serves a fake copy of the app's HTTP backend on 127.0.0.1. exchange merges the query string and
 * any form body into one Req, then route dispatches on the path while holding the server's lock,
 * so handlers share the tables, projects, experts, view counts, sessions and SMS maps without
 * further locking. Each JSON reply carries state (1 for success, 0 for failure), msg and data, and
 * any path route does not know falls to files, which returns a page, a PNG, the apk or a 404.
 * Calls that need a login take the uid and code that register or login returned. data.json is only
 * read, so every change is lost when the process ends.
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the app's backend, which can't be had. Every answer is computed from in-memory state
 * seeded from data.json (classpath {@code /data.json}, else {@code stubs/server/data.json}) and from the
 * request; nothing is canned. Besides the JSON API ({@code api/...}, see DESIGN.md) it serves the pages,
 * images and apk its data links to: {@code page/<name>.html}, {@code article/<id>.html},
 * {@code img/<name>.png} (a solid-colour PNG made from the name) and {@code download/<apk>}.
 *
 * <p>Tables readable through {@link #table(String)} (rows are maps, values strings unless noted):
 * <ul>
 * <li>users {uid, un, pwd}</li>
 * <li>feedback {uid, title, con}</li>
 * <li>favs {uid, pid}; applies {uid, pid}; calls {uid, pid, expid}; experts_of_user {uid, expid}</li>
 * <li>questions {id, cid, uid, title, con, dt, expid, rescnt_extra (Integer, added to the reply count)}</li>
 * <li>answers {id, qid, uid, expid ("0" = a user's reply), con, dt, to_expid}</li>
 * <li>results {id, uid, project_id, project_name, total (Integer), res_title, res_des, y_des, n_des (List)}</li>
 * </ul>
 * The SMS gateway is a stand-in too: it prints {@code SMS to <mobile>: <text>} and keeps the text
 * (a verification code or a new password) for {@link #lastSms(String)}.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> TABLES = List.of("users", "feedback", "favs", "applies", "calls",
            "experts_of_user", "questions", "answers", "results");
    private static final String[] SEARCH = {"region", "master", "sort", "school_type", "education_type"};

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final Map<String, JsonObject> experts = new LinkedHashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session code -> uid
    private final Map<String, String> smsCodes = new HashMap<>(); // mobile -> last verification code
    private final Map<String, String> smsLog = new HashMap<>();   // mobile -> last text sent
    private final Random random = new Random();
    private String appVersion;
    /**
     * New users, questions, answers and results all take their ids from this one counter, starting
     * at 1000.
     */
    private int nextId = 1000;

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseString(loadData()).getAsJsonObject();
        appVersion = data.getAsJsonObject("app").get("ver").getAsString();
        for (String t : TABLES) tables.put(t, new ArrayList<>());
        for (String t : List.of("users", "questions", "answers"))
            for (JsonElement e : data.getAsJsonArray(t)) tables.get(t).add(row(e.getAsJsonObject()));
        for (Map<String, Object> r : tables.get("questions")) r.putIfAbsent("rescnt_extra", 0);
        for (JsonElement e : data.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            projects.put(s(p, "id"), p);
            views.put(s(p, "id"), p.get("views").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("experts")) experts.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in API server", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized String lastSms(String mobile) { return smsLog.get(mobile); }

    public synchronized void setAppVersion(String ver) { appVersion = ver; }

    /** A copy of an in-memory table (names in the class comment). */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) throw new IllegalArgumentException("no table " + name + "; tables: " + TABLES);
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : rows) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private record Reply(int status, String type, byte[] body) {}

    /** Request parameters: query string and form body merged; a repeated name keeps every value. */
    private static final class Req {
        final Map<String, List<String>> m = new HashMap<>();

        void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
                // A pair without '=' gets an empty value, and values are trimmed, so "a= x "
                // stores "x".
                m.computeIfAbsent(k, x -> new ArrayList<>()).add(v.trim());
            }
        }

        String get(String k) {
            List<String> l = m.get(k);
            // The last value wins; the body is parsed after the query string, so a body field
            // overrides a query field with the same name.
            return l == null || l.isEmpty() ? "" : l.get(l.size() - 1);
        }

        List<String> all(String k) { return m.getOrDefault(k, List.of()); }

        int num(String k, int dflt) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return dflt; }
        }

        private static String dec(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req();
            q.parse(ex.getRequestURI().getRawQuery());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            // Only a form-encoded body, or one sent with no Content-Type, is read for parameters;
            // a JSON body is read but ignored.
            if (body.length > 0 && (ctype == null || ctype.startsWith("application/x-www-form-urlencoded")))
                q.parse(new String(body, StandardCharsets.UTF_8));
            synchronized (this) {
                // Leading slashes are stripped, so "/api/index/login.html" matches its case;
                // holding the lock means only one handler runs at a time.
                r = route(ex.getRequestURI().getPath().replaceFirst("^/+", ""), q);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
        ex.close();
    }

    private Reply route(String path, Req q) {
        switch (path) {
            case "api/index/send.html": return send(q);
            case "api/index/register.html": return register(q);
            case "api/index/login.html": return login(q);
            case "api/index/resetpwd.html": return resetPwd(q);
            case "api/user/chpwd.html": return chPwd(q);
            case "api/user/feedback.html": return feedback(q);
            case "api/index/getad.html": return getAd(q);
            case "api/index/getappinfo.html": return getAppInfo(q);
            case "api/index/geturls.html": return getUrls();
            case "api/project/getdes.html": return getDes(q);
            case "api/project/getopt.html": return getOpt(q);
            case "api/project/appraise.html": return appraise(q);
            case "api/user/getresult.html": return getResult(q);
            case "api/project/getprojects.html": return getProjects(q);
            case "api/project/getprojectinfo.html": return getProjectInfo(q);
            case "api/project/getprojectexp.html": return getProjectExp(q);
            case "api/user/addapply.html": return addOnce(q, "applies", "申请成功", "已经申请过了");
            case "api/user/addfav.html": return addOnce(q, "favs", "收藏成功", "已经收藏过了");
            case "api/user/getfav.html": return getFav(q);
            case "api/user/addfavexp.html": return addFavExp(q);
            case "api/user/getexpert.html": return getExpert(q);
            case "api/index/getquestion.html": return getQuestion(q);
            case "api/user/getuserquestion.html": return getUserQuestion(q);
            case "api/index/getanswer.html": return getAnswer(q);
            case "api/user/addquestion.html": return addQuestion(q);
            case "api/user/addanswer.html": return addAnswer(q);
            case "api/user/addcall.html": return addCall(q);
            case "api/project/getsearch.html": return getSearch(q);
            case "api/index/getarticlelist.html": return getArticleList(q);
            default: return files(path);
        }
    }

    private static Reply json(int state, String msg, Object data) {
        byte[] body = GSON.toJson(map("state", state, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/json; charset=utf-8", body);
    }

    private static Reply ok(String msg, Object data) { return json(1, msg, data); }

    private static Reply fail(String msg) { return json(0, msg, null); }

    private static final Reply NOT_LOGGED_IN = fail("请先登录");

    // ---------------------------------------------------------------- accounts

    private Reply send(Req q) {
        String mobile = q.get("mobile"), type = q.get("type");
        if (!mobile.matches("\\d{11}")) return fail("请输入正确的手机号");
        if (!type.matches("[02]")) return fail("验证码类型错误");
        boolean known = findUser(mobile) != null;
        if (type.equals("0") && known) return fail("该手机号已注册");
        if (type.equals("2") && !known) return fail("该手机号未注册");
        // A six-digit code from 100000 to 999999; it is also what lastSms returns for tests.
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        sms(mobile, code);
        return ok("1".equals(q.get("voice")) ? "语音验证码已发送，请注意接听" : "验证码已发送", null);
    }

    private void sms(String mobile, String text) {
        smsLog.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    private boolean useCode(String mobile, String code) {
        // A code works only once: a matching code is removed, so using it a second time fails, and
        // an empty code never matches.
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private Reply register(Req q) {
        String un = q.get("un"), pwd = q.get("pwd");
        if (un.isEmpty() || pwd.isEmpty()) return fail("手机号和密码不能为空");
        if (findUser(un) != null) return fail("该手机号已注册");
        if (!useCode(un, q.get("code"))) return fail("验证码错误");
        String uid = newId();
        tables.get("users").add(map("uid", uid, "un", un, "pwd", pwd));
        return ok("注册成功", map("uid", uid, "code", newSession(uid), "un", un));
    }

    private Reply login(Req q) {
        Map<String, Object> u = findUser(q.get("un"));
        if (u == null) return json(0, "用户不存在", map("type", -1));
        if (!u.get("pwd").equals(q.get("pwd"))) return json(0, "密码错误", map("type", -2));
        String uid = (String) u.get("uid");
        return ok("登录成功", map("uid", uid, "code", newSession(uid), "un", u.get("un"), "type", 1));
    }

    private Reply resetPwd(Req q) {
        String mobile = q.get("mobile");
        Map<String, Object> u = findUser(mobile);
        if (u == null) return fail("用户不存在");
        if (!useCode(mobile, q.get("code"))) return fail("验证码错误");
        String pwd = String.valueOf(100000 + random.nextInt(900000));
        u.put("pwd", pwd);
        sms(mobile, pwd);
        return ok("新密码已通过短信发送到您的手机，请查收", null);
    }

    private Reply chPwd(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        Map<String, Object> u = find("users", "uid", uid);
        if (!u.get("pwd").equals(q.get("old"))) return fail("原密码错误");
        if (q.get("new").isEmpty()) return fail("新密码不能为空");
        u.put("pwd", q.get("new"));
        return ok("密码修改成功", null);
    }

    private Reply feedback(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        if (q.get("con").isEmpty()) return fail("请填写反馈内容");
        tables.get("feedback").add(map("uid", uid, "title", q.get("title"), "con", q.get("con")));
        return ok("感谢您的反馈", null);
    }

    private Map<String, Object> findUser(String un) { return find("users", "un", un); }

    private String newSession(String uid) {
        // Setting the top bit makes every session code exactly 16 hex digits; sessions are never
        // removed, so old codes stay valid.
        String code = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        sessions.put(code, uid);
        return code;
    }

    /** The uid when uid+code name a session, else null. */
    private String user(Req q) {
        String uid = q.get("uid");
        return !uid.isEmpty() && uid.equals(sessions.get(q.get("code"))) ? uid : null;
    }

    // ---------------------------------------------------------------- app info, ads, pages

    private Reply getAd(Req q) {
        String type = q.get("type").isEmpty() ? "1" : q.get("type");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (!type.equals(s(a, "type"))) continue;
            out.add(map("img", img(s(a, "img")), "url", a.has("url") ? s(a, "url") : baseUrl() + "page/" + s(a, "page") + ".html"));
        }
        return ok("", out);
    }

    private Reply getAppInfo(Req q) {
        JsonObject app = data.getAsJsonObject("app");
        String channel = q.get("channel").isEmpty() ? s(app, "channel") : q.get("channel");
        return ok("", map("channel", channel, "ver", appVersion, "url", baseUrl() + "download/" + s(app, "apk")));
    }

    private Reply getUrls() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : List.of("point", "about", "help", "cop")) m.put(k, baseUrl() + "page/" + k + ".html");
        return ok("", m);
    }

    private Reply files(String path) {
        JsonObject pages = data.getAsJsonObject("pages");
        // Strips one lowercase folder and one extension, so "img/a-b.png" gives "a-b" and
        // "article/12.html" gives "12".
        String name = path.replaceAll("^[a-z]+/|\\.[a-z]+$", "");
        if (path.matches("img/[\\w-]+\\.png")) return new Reply(200, "image/png", png(name));
        if (path.matches("page/\\w+\\.html") && pages.has(name))
            return html(s(pages.getAsJsonObject(name), "title"), s(pages.getAsJsonObject(name), "body"));
        if (path.matches("article/\\w+\\.html"))
            for (JsonElement e : data.getAsJsonArray("articles"))
                if (name.equals(s(e.getAsJsonObject(), "id")))
                    return html(s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "dt") + "　" + s(e.getAsJsonObject(), "body"));
        if (path.equals("download/" + s(data.getAsJsonObject("app"), "apk"))) // an empty zip archive
            return new Reply(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        Reply none = fail("接口不存在");
        return new Reply(404, none.type(), none.body());
    }

    private static Reply html(String title, String body) {
        String t = esc(title);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + t + "</title></head><body><h2>" + t + "</h2><p>" + esc(body) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A 64x40 solid-colour PNG, the colour taken from the name, mid-tone so that it shows on white. */
    private static byte[] png(String name) {
        int w = 64, h = 40, hash = name.hashCode() * 0x9E3779B1 >>> 8, rgb = 0;
        for (int shift = 0; shift < 24; shift += 8) rgb |= (0x30 + (hash >> shift & 0xff) % 0x90) << shift; // each channel 0x30-0xbf
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        // raw holds 40 rows of 1 + 3*64 bytes, 7720 in all; a single colour deflates far below
        // that, so one deflate call writes the whole stream into buf.
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width, height, then bit depth 8, colour type 2 (RGB), and default compression, filter
        // and interlace, as the PNG format defines.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private String img(String name) { return baseUrl() + "img/" + name + ".png"; }

    private Reply getArticleList(Req q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles"))
            if (s(e.getAsJsonObject(), "type").equals(q.get("type"))) list.add(e.getAsJsonObject());
        // reversed() applies to the whole chain, so the newest dt comes first, and a dt tie puts
        // the higher id first.
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "dt")).thenComparing(a -> Integer.parseInt(s(a, "id"))).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject a : page(list, q))
            out.add(map("id", s(a, "id"), "title", s(a, "title"), "dt", s(a, "dt"), "url", baseUrl() + "article/" + s(a, "id") + ".html"));
        return ok("", out);
    }

    // ---------------------------------------------------------------- evaluations

    private JsonObject evaluation(String pid) {
        JsonObject evs = data.getAsJsonObject("evaluations");
        return evs.has(pid) ? evs.getAsJsonObject(pid) : null;
    }

    private Reply getDes(Req q) {
        JsonObject ev = evaluation(q.get("pid"));
        return ev == null ? fail("评估不存在") : ok("", map("des", s(ev, "des")));
    }

    /** The questionnaire without its scores. */
    private Reply getOpt(Req q) {
        JsonObject ev = evaluation(q.get("pid"));
        if (ev == null) return fail("评估不存在");
        JsonArray out = ev.getAsJsonArray("questions").deepCopy();
        for (JsonElement e : out) {
            JsonObject t = e.getAsJsonObject();
            t.remove("score");
            if (!t.has("optlist")) t.add("optlist", new JsonArray());
            for (JsonElement o : t.getAsJsonArray("optlist")) {
                o.getAsJsonObject().remove("score");
                if (o.getAsJsonObject().has("selectlist"))
                    for (JsonElement sc : o.getAsJsonObject().getAsJsonArray("selectlist")) sc.getAsJsonObject().remove("score");
            }
        }
        return ok("", out);
    }

    /** Scores the answer string of TopicActivity.getTagId() and stores the graded result. */
    private Reply appraise(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        String pid = q.get("pid");
        JsonObject ev = evaluation(pid);
        if (ev == null) return fail("评估不存在");
        Map<String, Integer> inputScore = new HashMap<>(), optionScore = new HashMap<>();
        for (JsonElement e : ev.getAsJsonArray("questions")) {
            JsonObject t = e.getAsJsonObject();
            int type = Integer.parseInt(s(t, "tag_type"));
            if (type == 0) inputScore.put(s(t, "tag_id"), t.get("score").getAsInt());
            for (JsonElement o : t.has("optlist") ? t.getAsJsonArray("optlist") : new JsonArray()) {
                JsonObject opt = o.getAsJsonObject();
                if (type == 99) inputScore.put(s(opt, "id"), t.get("score").getAsInt());
                else if (type > 999) for (JsonElement sc : opt.getAsJsonArray("selectlist"))
                    optionScore.put(s(sc.getAsJsonObject(), "id"), sc.getAsJsonObject().get("score").getAsInt());
                else optionScore.put(s(opt, "id"), opt.get("score").getAsInt());
            }
        }
        int total = 0;
        for (String token : q.get("tagid").split(",")) {
            token = token.trim();
            // An input answer comes as "val[<id>]=<text>&..."; for example "12,val[7]=hi&val[8]="
            // adds the option score of 12 plus the input score of 7, because an empty value such
            // as val[8] scores nothing.
            if (token.contains("val[")) {
                for (String pair : token.split("&")) {
                    int close = pair.indexOf("]=");
                    if (pair.startsWith("val[") && close > 0 && !pair.substring(close + 2).trim().isEmpty())
                        total += inputScore.getOrDefault(pair.substring(4, close), 0);
                }
            } else {
                total += optionScore.getOrDefault(token, 0);
            }
        }
        JsonArray grades = ev.getAsJsonArray("grades");
        int g = 0;
        while (g < grades.size() && total < grades.get(g).getAsInt()) g++;
        String letter = String.valueOf("ABCDE".charAt(g));
        List<String> yes = new ArrayList<>();
        List<JsonObject> no = new ArrayList<>();
        for (JsonObject p : projects.values()) {
            if (!s(p, "cat").equals(s(ev, "cat"))) continue;
            if (p.get("minscore").getAsInt() <= total) yes.add(s(p, "title"));
            else no.add(p);
        }
        List<String> countries = new ArrayList<>(); // group failed projects by country, in order of appearance
        for (JsonObject p : no) if (!countries.contains(s(p, "country"))) countries.add(s(p, "country"));
        // The sort is stable, so projects keep their order within each country, and countries
        // appear in the order they were first met.
        no.sort(Comparator.comparingInt(p -> countries.indexOf(s(p, "country"))));
        List<String> noDes = new ArrayList<>();
        for (JsonObject p : no)
            noDes.add(s(p, "country") + ":" + s(p, "title") + "评估分数未达到项目要求（需" + p.get("minscore").getAsInt() + "分）");
        Map<String, Object> r = map("id", newId(), "uid", uid, "project_id", pid, "project_name", s(ev, "name"), "total", total,
                "res_title", letter + " " + ev.getAsJsonArray("titles").get(g).getAsString(),
                "res_des", "您的" + s(ev, "name") + "总分为" + total + "分，评级为" + letter + "，共有" + yes.size() + "个项目符合您的条件。",
                "y_des", yes, "n_des", noDes);
        tables.get("results").add(r);
        return ok("评估完成", result(r, false));
    }

    private static Map<String, Object> result(Map<String, Object> r, boolean withName) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : List.of("id", "project_id", "res_title", "res_des", "y_des", "n_des")) m.put(k, r.get(k));
        if (withName) m.put("project_name", r.get("project_name"));
        return m;
    }

    private Reply getResult(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> results = tables.get("results");
        for (int i = results.size() - 1; i >= 0; i--)
            if (uid.equals(results.get(i).get("uid"))) out.add(result(results.get(i), true));
        return ok("", out);
    }

    // ---------------------------------------------------------------- projects and experts

    /** Project in list shape; total = the score of the result to match against, or null. */
    private Map<String, Object> project(JsonObject p, Integer total) {
        Map<String, Object> tags = new LinkedHashMap<>();
        JsonArray t = p.getAsJsonArray("tags");
        for (int i = 0; i < t.size(); i++) tags.put("tag" + (i + 1), tag(t.get(i).getAsJsonArray()));
        return map("id", s(p, "id"), "cat_id", s(p, "cat"), "title", s(p, "title"), "img", img(s(p, "img")),
                "ismatch", total == null || total >= p.get("minscore").getAsInt() ? 1 : 0, "taglist", tags);
    }

    private static Map<String, Object> tag(JsonArray pair) { return map("title", pair.get(0).getAsString(), "value", pair.get(1).getAsString()); }

    private Reply getProjects(Req q) {
        String cat = q.get("pid");
        int sort = 1;
        Map<String, String> filters = new LinkedHashMap<>();
        // For example, sort=2 orders by the second tag and adds no filter, while sort=公立 becomes a
        // filter on the project's "sort" field.
        for (String f : SEARCH) // "sort" is the ordering when 1-3, else the schools' "sort" search field
            for (String v : q.all(f)) {
                if (f.equals("sort") && v.matches("[123]")) sort = Integer.parseInt(v);
                else if (!v.isEmpty()) filters.put(f, v);
            }
        Map<String, Object> rid = find("results", "id", q.get("rid"));
        Integer total = rid == null ? null : (Integer) rid.get("total");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : projects.values()) {
            boolean keep = s(p, "cat").equals(cat);
            for (Map.Entry<String, String> f : filters.entrySet()) keep &= f.getValue().equals(s(p, f.getKey()));
            if (keep) list.add(p);
        }
        int tag = sort - 1;
        Comparator<JsonObject> order = sort == 1
                ? Comparator.comparing((JsonObject p) -> -views.get(s(p, "id")))
                : (a, b) -> compareValues(tagValue(a, tag), tagValue(b, tag));
        list.sort(order.thenComparing(p -> Integer.parseInt(s(p, "id"))));
        List<Object> out = new ArrayList<>();
        for (JsonObject p : page(list, q)) out.add(project(p, total));
        return ok("", out);
    }

    private static String tagValue(JsonObject p, int i) {
        JsonArray t = p.getAsJsonArray("tags");
        return i < t.size() ? t.get(i).getAsJsonArray().get(1).getAsString() : "";
    }

    private static int compareValues(String a, String b) {
        // Two values that both parse compare as numbers, so "9.5" comes before "10"; if either
        // fails to parse, the values compare as strings.
        try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (NumberFormatException e) { return a.compareTo(b); }
    }

    private Reply getProjectInfo(Req q) {
        JsonObject p = projects.get(q.get("pid"));
        if (p == null) return fail("项目不存在");
        // Each detail request counts one view, which can reorder later getProjects calls that use
        // sort 1.
        views.merge(s(p, "id"), 1, Integer::sum);
        Map<String, Object> m = map("id", s(p, "id"), "cat_id", s(p, "cat"), "title", s(p, "title"), "img", img(s(p, "img")));
        JsonArray t = p.getAsJsonArray("tags");
        for (int i = 0; i < t.size(); i++) m.put("tag" + (i + 1), tag(t.get(i).getAsJsonArray()));
        List<Object> items = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            List<String> files = new ArrayList<>();
            if (it.has("files")) for (JsonElement f : it.getAsJsonArray("files")) files.add(img(f.getAsString()));
            items.add(map("title", s(it, "title"), "value", s(it, "value"), "files", String.join(",", files)));
        }
        m.put("taglist", items);
        return ok("", m);
    }

    private Map<String, Object> expert(JsonObject e) {
        return map("id", s(e, "id"), "title", s(e, "title"), "img", img(s(e, "img")), "zj_nianxian", s(e, "zj_nianxian"),
                "u_lingyu", s(e, "u_lingyu"), "zj_phone", s(e, "zj_phone"));
    }

    private Reply getProjectExp(Req q) {
        String pid = q.get("pid");
        int num = q.num("num", 5);
        List<Object> out = new ArrayList<>();
        for (JsonObject e : experts.values())
            for (JsonElement p : e.getAsJsonArray("projects"))
                if (p.getAsString().equals(pid) && out.size() < num) out.add(expert(e));
        return ok("", out);
    }

    /** addapply / addfav: one row per user and project. */
    private Reply addOnce(Req q, String table, String done, String again) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        String pid = q.get("pid");
        if (!projects.containsKey(pid)) return fail("项目不存在");
        for (Map<String, Object> r : tables.get(table))
            if (uid.equals(r.get("uid")) && pid.equals(r.get("pid"))) return fail(again);
        tables.get(table).add(map("uid", uid, "pid", pid));
        return ok(done, null);
    }

    private Reply getFav(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        List<JsonObject> list = new ArrayList<>();
        List<Map<String, Object>> favs = tables.get("favs");
        for (int i = favs.size() - 1; i >= 0; i--)
            if (uid.equals(favs.get(i).get("uid"))) list.add(projects.get((String) favs.get(i).get("pid")));
        List<Object> out = new ArrayList<>();
        for (JsonObject p : page(list, q)) out.add(project(p, null));
        return ok("", out);
    }

    private Reply addFavExp(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        String expid = q.get("exppid");
        if (!experts.containsKey(expid)) return fail("专家不存在");
        for (Map<String, Object> r : tables.get("experts_of_user"))
            if (uid.equals(r.get("uid")) && expid.equals(r.get("expid"))) return fail("已经添加过该专家了");
        tables.get("experts_of_user").add(map("uid", uid, "expid", expid));
        return ok("添加专家成功", null);
    }

    private Reply getExpert(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : tables.get("experts_of_user"))
            if (uid.equals(r.get("uid"))) out.add(expert(experts.get((String) r.get("expid"))));
        return ok("", out);
    }

    private Reply addCall(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        if (!experts.containsKey(q.get("expid"))) return fail("专家不存在");
        tables.get("calls").add(map("uid", uid, "pid", q.get("pid"), "expid", q.get("expid")));
        return ok("通话已记录", null);
    }

    /** Distinct values of the schools' search fields over the projects of category pid (default 4). */
    private Reply getSearch(Req q) {
        String cat = q.get("pid").isEmpty() ? "4" : q.get("pid");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : SEARCH) {
            Set<String> values = new LinkedHashSet<>();
            for (JsonObject p : projects.values()) if (s(p, "cat").equals(cat) && p.has(f)) values.add(s(p, f));
            out.put(f, new ArrayList<>(values));
        }
        return ok("", out);
    }

    // ---------------------------------------------------------------- questions and replies

    private Map<String, Object> question(Map<String, Object> r) {
        // The reply count is the seeded rescnt_extra plus one for each stored answer whose qid
        // matches this question's id.
        int count = (Integer) r.get("rescnt_extra");
        for (Map<String, Object> a : tables.get("answers")) if (r.get("id").equals(a.get("qid"))) count++;
        return map("id", r.get("id"), "title", r.get("title"), "con", r.get("con"), "dt", r.get("dt"), "rescnt", String.valueOf(count));
    }

    private static final Comparator<Map<String, Object>> OLDEST_FIRST = Comparator
            .comparing((Map<String, Object> r) -> (String) r.get("dt")).thenComparing(r -> Integer.parseInt((String) r.get("id")));

    private List<Object> questions(Req q, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : tables.get("questions")) if (which.test(r)) list.add(r);
        list.sort(OLDEST_FIRST.reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : page(list, q)) out.add(question(r));
        return out;
    }

    private Reply getQuestion(Req q) {
        String cid = q.get("cid"), title = q.get("title");
        return ok("", questions(q, r -> r.get("cid").equals(cid) && ((String) r.get("title")).contains(title)));
    }

    private Reply getUserQuestion(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        return ok("", questions(q, r -> uid.equals(r.get("uid"))));
    }

    private Map<String, Object> reply(Map<String, Object> a) {
        JsonObject e = experts.get((String) a.get("expid"));
        Map<String, Object> m = map("id", a.get("id"), "con", a.get("con"), "dt", a.get("dt"),
                "spid", e == null ? "0" : s(e, "id"), "type", e == null ? 0 : 1);
        if (e != null) m.put("expinfo", expert(e));
        return m;
    }

    private Reply getAnswer(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : tables.get("answers")) if (a.get("qid").equals(q.get("qid"))) list.add(a);
        list.sort(OLDEST_FIRST);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(list, q)) out.add(reply(a));
        return ok("", out);
    }

    private Reply addQuestion(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        String cid = q.get("cid");
        if (!cid.matches("[123]")) return fail("请选择问题分类");
        if (q.get("title").isEmpty()) return fail("请填写问题标题");
        Map<String, Object> r = map("id", newId(), "cid", cid, "uid", uid, "title", q.get("title"), "con", q.get("con"),
                "dt", now(), "expid", experts.containsKey(q.get("expid")) ? q.get("expid") : "0", "rescnt_extra", 0);
        tables.get("questions").add(r);
        return ok("提问成功", question(r));
    }

    private Reply addAnswer(Req q) {
        String uid = user(q);
        if (uid == null) return NOT_LOGGED_IN;
        if (find("questions", "id", q.get("qid")) == null) return fail("问题不存在");
        if (q.get("con").isEmpty()) return fail("回复内容不能为空");
        Map<String, Object> a = map("id", newId(), "qid", q.get("qid"), "uid", uid, "expid", "0", "con", q.get("con"),
                "dt", now(), "to_expid", q.get("expid"));
        tables.get("answers").add(a);
        return ok("回复成功", reply(a));
    }

    // ---------------------------------------------------------------- helpers

    private static String loadData() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Files.readString(Path.of("stubs/server/data.json"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data.json", e);
        }
    }

    /** A seed row: strings stay strings, whole numbers become Integer. */
    private static Map<String, Object> row(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString());
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> r : tables.get(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static <T> List<T> page(List<T> all, Req q) {
        // num and page both default and clamp to at least 1; num=10 with page=3 gives items 20 to
        // 29, and a page past the end gives an empty list.
        int num = Math.max(1, q.num("num", 10)), from = (Math.max(1, q.num("page", 1)) - 1) * num;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + num));
    }

    private String newId() { return String.valueOf(nextId++); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }
}

/*
 * An in-memory fake backend: an HttpServer on the loopback address merges each request's query
 * string and form body into one parameter map, finds a Route by exact path, and writes back the
 * JsonObject that route returns (or an error object) as UTF-8 JSON. The constructor indexes the
 * seed file into users, exams and courses, and routes then change those JsonObjects in place.
 * Accepted writes are copied into records under the path being served, so tests can read them back
 * through recorded, user and accountJson. serve and those readers lock the instance, so one
 * request runs at a time; start sets the static current and stop clears it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the app's own backend: every path under App.apiBaseUrl plus the two fixed URLs
 * (study log /CollectLog, learning analysis /learning/getLearningAnalysis), 27 paths in all.
 * An HTTP server on 127.0.0.1: Volley form POSTs in, JSON out (errcode 0 = ok, 20004 = login
 * expired), state in memory seeded from stubs/server/backend/seed.json (run from the repository root).
 * Port: system property api.url (e.g. http://127.0.0.1:8091), else a free one.
 * Alone: java -Dapi.url=http://127.0.0.1:8091 -cp target/test-classes:GSON_JAR backend.BackendServer
 * Live State filter: 1 not ended, 2 ended, other all. Live states come from start/end times
 * (seed minutes relative to server start): 直播中, 即将开始 (within 60 min), 待开始, 已结束.
 */
public class BackendServer {
    /**
     * Handler for one path; it reads the merged parameters and returns the whole reply body, and a
     * null reply is answered like an unknown path, with HTTP 404.
     */
    interface Route { JsonObject answer(Map<String, String> p) throws Fail; }

    /**
     * An expected refusal: serve sends it with HTTP 200, putting code into errcode and the message
     * into errmsg, unlike a RuntimeException, which becomes HTTP 500.
     */
    static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /**
     * Session length, 3 × 60 × 60 × 1000 = 10,800,000 ms; seeded sessions end this long after
     * server start, and each refreshSession moves the end to now plus this.
     */
    private static final long SESSION_MS = 3 * 60 * 60 * 1000L;
    /**
     * The instance made by the last successful start, read through current(); stop clears it only
     * while it still points at the stopped instance, always under the class lock.
     */
    private static BackendServer current;
    /**
     * Base time for every relative value in the seed: live startMin, exam examInDays, study
     * daysAgo and the first session expiry.
     */
    private final long started = System.currentTimeMillis();
    private final HttpServer http;
    private final JsonObject seed;
    /**
     * users is keyed by uid and keeps seed order, which refreshSession scans in; exams is keyed by
     * categoryId; courses holds every course of every exam by its id, so a course id repeated
     * across exams keeps the last exam's entry.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), exams = new LinkedHashMap<>(), courses = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Accepted writes per request path, each list in arrival order; only record fills it.
     */
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    /**
     * Path of the request being served, set by serve before its route runs so that record files
     * the write under it; this holds only because serve is synchronized.
     */
    private String path = "";

    public static synchronized BackendServer start() {
        String want = System.getProperty("api.url");
        try {
            return current = new BackendServer(want == null ? 0 : URI.create(want).getPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized BackendServer current() { return current; }

    public static void main(String[] args) throws Exception {
        System.out.println("backend listening at " + start().url());
        // Joining the current thread never returns, so the process stays up, serving on the
        // HttpServer's own thread, until it is killed.
        Thread.currentThread().join();
    }

    /**
     * Order matters: the seed is indexed and the routes are registered before the server binds and
     * starts, so no request can reach empty maps. The seed path is relative to the working
     * directory.
     */
    private BackendServer(int port) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream("stubs/server/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            exams.put(s(e, "categoryId"), e.getAsJsonObject());
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("courseList")) {
                // put changes the seed's course object in place, adding its exam's categoryId, and
                // courses stores that same object; inExam relies on this field, and exam() never
                // sends it because pick keeps only id, title and shortTitle.
                courses.put(s(c, "id"), put(c.getAsJsonObject(), "categoryId", s(e, "categoryId")));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            // The stored user is the seed object itself, so every change a route makes to it shows
            // in later replies and in user().
            users.put(s(e, "uid"), put(e.getAsJsonObject(), "expires", started + SESSION_MS));
        }
        routes();
        // Loopback only; a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context for all paths; serve dispatches by exact lookup in routes, so any path not
        // registered, even one that extends a registered path, gets 404.
        http.createContext("/", this::serve);
        // No executor is set, so exchanges are handled one after another on the thread HttpServer
        // starts here.
        http.start();
    }

    /**
     * Reads the bound port, so it is correct also when port 0 let the system choose.
     */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** Not synchronized on the server: http.stop waits for an exchange that may be waiting to enter serve. */
    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges still running.
        http.stop(0);
        synchronized (BackendServer.class) {
            if (current == this) current = null;
        }
    }

    /** 给 App.saveAccount 用的账户 JSON */
    public synchronized String accountJson(String uid) {
        // Copies only the login fields the app stores; fields absent from the user are left out,
        // and an unknown uid makes pick throw NullPointerException.
        return pick(users.get(uid), "uid", "sessionid", "nickname", "username", "address", "linkman").toString();
    }

    /** 某路径收下的写入（参数，学习日志为 content 展开），按到达顺序 */
    public synchronized List<Map<String, String>> recorded(String path) {
        // A new list on each call, empty for a path with no writes; the maps in it are the ones
        // record stored.
        return new ArrayList<>(records.getOrDefault(path, new ArrayList<>()));
    }

    /** 用户当前状态（地址、可开票额、发票、学时、课程状态、cid…）的副本 */
    public synchronized JsonObject user(String uid) { return users.get(uid).deepCopy(); }

    /**
     * Synchronized on the instance, the same lock as recorded, user and accountJson, so a route's
     * changes to users and records are never seen half done.
     */
    private synchronized void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        // The query string and the body are joined with &, so a key sent in both takes the body's
        // value: for ?uid=1 with body uid=2, p holds uid=2. A missing query leaves a leading &,
        // whose empty pair form skips.
        Map<String, String> p = form((query == null ? "" : query) + "&" + body);
        // path is set before the route runs so that record, called inside the route, files under
        // this request.
        Route route = routes.get(path = ex.getRequestURI().getPath());
        JsonObject out;
        int status = 200;
        try {
            out = route == null ? null : route.answer(p);
        } catch (Fail f) {
            // A Fail keeps HTTP 200; the app tells success from refusal by errcode, e.g. 20004 for
            // an expired login.
            out = put(new JsonObject(), "errcode", f.code, "errmsg", f.getMessage());
        } catch (RuntimeException e) {
            // Any other runtime error, such as a NumberFormatException from paging or a missing
            // seed field, becomes HTTP 500 with the exception text in errmsg.
            out = put(new JsonObject(), "errcode", 500, "errmsg", e.toString());
            status = 500;
        }
        if (out == null) {
            out = put(new JsonObject(), "errcode", 404, "errmsg", "not found");
            status = 404;
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The length is the byte count of the UTF-8 text, which differs from its character count
        // wherever the reply holds Chinese text.
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void routes() {
        // Finds the session by sessionid alone, taking the first match in seed order, and only
        // while it has not expired. Success moves expiry to now plus SESSION_MS and records the
        // call; an expired session can only get 20004.
        routes.put("/userInfo/refreshSession", p -> {
            for (JsonObject u : users.values()) {
                if (s(u, "sessionid").equals(p.get("sessionid")) && live(u)) {
                    put(u, "expires", System.currentTimeMillis() + SESSION_MS);
                    return record(p, "刷新成功");
                }
            }
            throw new Fail(20004, "登录已过期，请重新登录");
        });
        routes.put("/exam/findUserInterestCourse", p -> {
            // The user's interest field names a categoryId; a user without one looks up an empty
            // key, finds no exam and gets errcode 1.
            JsonObject e = exams.get(s(auth(p), "interest"));
            if (e == null) throw new Fail(1, "还未选择考试");
            // Type "1" keeps every course of the exam, whereas type "2" would keep only class
            // courses.
            return put(ok(), "interestExam", exam(e, "1"), "isShowUnit", e.get("isShowUnit"), "appTabbarList", e.get("appTabbarList"));
        });
        routes.put("/exam/findCourceByExamId", p -> {
            // auth runs before the exam lookup, so an expired session gives 20004 even for an
            // unknown examId.
            auth(p);
            JsonObject out = ok();
            // The exam's fields are copied to the top level of the reply, next to errcode and
            // errmsg.
            exam(examOf(p.get("examId")), p.get("type")).entrySet().forEach(en -> out.add(en.getKey(), en.getValue()));
            return out;
        });
        routes.put("/exam/findClassTabbar", p -> {
            // Works without a session; the session is checked only when uid is sent, and then a
            // bad one gives 20004 instead of a reply without redDot.
            JsonObject e = examOf(p.get("categoryId")), out = put(ok(), "isShow", s(e, "hasClass"));
            if (p.containsKey("uid")) {
                String red = "0";
                for (Map.Entry<String, JsonElement> c : auth(p).getAsJsonObject("courses").entrySet()) {
                    JsonObject st = c.getValue().getAsJsonObject();
                    // redDot becomes "1" when any course of this exam is in state "2" and at least
                    // one of liveYx, dayExam and signIn is not "1"; e.g. state "2" with liveYx "1"
                    // and dayExam "0" sets it.
                    if (inExam(c.getKey(), e) && "2".equals(s(st, "state")) && (!"1".equals(s(st, "liveYx")) || !"1".equals(s(st, "dayExam")) || !"1".equals(s(st, "signIn")))) red = "1";
                }
                put(out, "redDot", red);
            }
            return out;
        });
        routes.put("/userInfo/getAdList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : seed.getAsJsonArray("ads")) {
                // type and categoryid must equal the request's, so a request missing either gets
                // an empty list; an empty forCourse shows the ad for every course, otherwise only
                // for that courseid.
                if (s(a, "type").equals(p.get("type")) && s(a, "categoryid").equals(p.get("categoryid"))
                        && (s(a, "forCourse").isEmpty() || s(a, "forCourse").equals(p.get("courseid")))) {
                    list.add(pick(a.getAsJsonObject(), "img", "link", "title", "urlType", "courseid", "appPage"));
                }
            }
            return put(ok(), "list", list);
        });
        routes.put("/index/addGIOMsg", p -> {
            // All three values must be non-blank; need throws a Fail with errcode 1 naming the
            // first one missing.
            need(p, "phone_uuid", "package_name", "platform");
            return record(p, "添加成功");
        });
        routes.put("/live/getlivelist", p -> {
            auth(p);
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement l : seed.getAsJsonArray("lives")) {
                boolean ended = "已结束".equals(liveState(l));
                // With liveid, only that live is returned, whatever State says. Otherwise State
                // "1" drops ended lives, State "2" keeps only ended ones, and any other value
                // keeps all. categoryid and courseid filter only when sent non-empty.
                if (match(p, "categoryid", l, "categoryid") && match(p, "courseid", l, "courseId") && (p.containsKey("liveid")
                        ? s(l, "liveid").equals(p.get("liveid")) : !("1".equals(p.get("State")) && ended || "2".equals(p.get("State")) && !ended))) {
                    found.add(l);
                }
            }
            // Earliest start first; the sort is stable, so lives with equal starts keep seed
            // order.
            found.sort((a, b) -> Long.compare(start(a), start(b)));
            // rows holds only the requested page, while pageCount counts every match.
            JsonArray shown = page(found, p), rows = new JsonArray();
            for (JsonElement l : shown) {
                rows.add(put(pick(l.getAsJsonObject(), "liveid", "channelNumber", "type", "courseId", "courseName"), "state", liveState(l),
                        "startTime", time(start(l)), "endTime", time(end(l))));
            }
            // cover is empty when courseid is absent or names no course.
            JsonObject c = courses.get(p.get("courseid")), out = put(ok(), "vip_list", rows, "pageCount", pages(found, p),
                    "cover", c == null ? "" : s(c, "cover"));
            //讲师为本页第一节课的讲师
            if (shown.size() > 0) put(out, "teacher", teacher(shown.get(0)));
            return out;
        });
        routes.put("/live/getvideocodebychannelnumber_v2", p -> {
            JsonObject u = auth(p), l = null;
            // The loop does not stop at a match, so with a repeated channelNumber the last
            // matching live in the seed is used.
            for (JsonElement e : seed.getAsJsonArray("lives")) {
                if (s(e, "channelNumber").equals(p.get("channelnumber"))) l = e.getAsJsonObject();
            }
            if (l == null) throw new Fail(1, "直播不存在");
            // Only a course in state "2" may be watched; any other state, or no entry for the
            // course, gets errcode 1.
            if (!"2".equals(s(courseState(u, s(l, "courseId")), "state"))) throw new Fail(1, "您还没有该课程的学习权限");
            JsonObject codes = l.getAsJsonObject("videocode"), params = l.getAsJsonObject("parameters");
            // An unknown definition falls back to the "ld" code, and a live without videocode
            // sends an empty string.
            String def = p.getOrDefault("definition", "ld"), from = time(start(l));
            // time() gives "yyyy-MM-dd HH:mm:ss", so the first ten characters are the date and the
            // characters from index 11 on are the clock time.
            JsonObject out = put(ok(), "title", s(l, "courseName"), "date", from.substring(0, 10), "starttime", from.substring(11),
                    "endtime", time(end(l)).substring(11), "state", liveState(l), "cover", s(courses.get(s(l, "courseId")), "cover"),
                    "videocode", codes == null ? "" : s(codes, codes.has(def) ? def : "ld"), "teacher", teacher(l),
                    "parameters", params == null ? new JsonObject() : put(params.deepCopy(), "uid", s(u, "uid")));
            // Optional live fields are copied only when the seed has them; parameters above is a
            // deep copy with the caller's uid added, so the seed itself is not changed.
            pick(l, "livesource", "livetype", "talkroomid", "kejian", "kejiancover", "yuxiziliao", "xin_yuxiziliao").entrySet()
                    .forEach(en -> out.add(en.getKey(), en.getValue()));
            return out;
        });
        routes.put("/live/getlastplayposition", p -> {
            // Only checks that the uid exists; no session is needed here.
            JsonObject u = users.get(p.get("uid"));
            if (u == null) throw new Fail(1, "用户不存在");
            for (JsonElement e : u.getAsJsonArray("positions")) {
                // Returns the first position whose courseid, type and code all match, skipping
                // each filter whose parameter is empty; with no match the reply is 0 and 0.
                if (match(p, "courseid", e, "courseid") && match(p, "type", e, "type") && match(p, "code", e, "code")) {
                    return put(ok(), "lastposition", e.getAsJsonObject().get("lastposition"), "unitid", e.getAsJsonObject().get("unitid"));
                }
            }
            return put(ok(), "lastposition", 0, "unitid", 0);
        });
        routes.put("/video/isEvaluateAuditionClass", p -> {
            for (JsonElement e : auth(p).getAsJsonArray("evaluated")) {
                // Entries are stored as "CourseId|vid", e.g. CourseId 12 with vid abc looks for
                // "12|abc"; a match answers errcode 0 and no match errcode 1.
                if (e.getAsString().equals(p.get("CourseId") + "|" + p.get("vid"))) return put(ok(), "errmsg", "已评价");
            }
            throw new Fail(1, "未评价");
        });
        routes.put("/study/setremainder", p -> {
            JsonObject hours = auth(p).getAsJsonObject("hours");
            // Hours left for the course, 0 when the user has no entry; the 10004 check runs before
            // times is read.
            long left = hours.has(p.get("courseid")) ? hours.get(p.get("courseid")).getAsLong() : 0;
            if (left <= 0) throw new Fail(10004, "您的学时已用完，升级题库后可继续学习");
            // times may be fractional and is cut toward zero, and the balance never goes below 0:
            // 100 hours minus "30.9" leaves 70, and 10 minus 25 leaves 0.
            left = Math.max(0, left - (long) Double.parseDouble(need(p, "times")));
            // Written back into the user's hours, so the next call sees the new balance.
            hours.addProperty(p.get("courseid"), left);
            return put(record(p, "扣除成功"), "remainder", left);
        });
        routes.put("/userInfo/updateUserSignInfo", p -> {
            JsonObject u = auth(p);
            // Only type "5" is accepted; any other type is refused before the address is read.
            if (!"5".equals(p.get("type"))) throw new Fail(1, "不支持的修改类型");
            // The address is stored trimmed, as need returns it.
            put(u, "address", need(p, "address"));
            return record(p, "修改成功");
        });
        routes.put("/fanli/myBillRecord", p -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement b : auth(p).getAsJsonArray("bills")) {
                // Type "2" keeps only bills marked withdraw; any other type keeps all bills.
                if (!"2".equals(p.get("type")) || b.getAsJsonObject().get("withdraw").getAsBoolean()) found.add(pick(b.getAsJsonObject(), "title", "money", "time"));
            }
            // Newest first by comparing the time strings, which orders by time as long as all of
            // them share one fixed-width format.
            found.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
            // pageCount is sent here as a string, whereas the other list routes send a number.
            return put(ok(), "list", page(found, p), "pageCount", String.valueOf(pages(found, p)));
        });
        routes.put("/setting/getSettingInfo", p -> {
            JsonObject u = auth(p);
            // The user's phone field is sent as telNum.
            return put(ok(), "info", put(new JsonObject(), "email", s(u, "email"), "telNum", s(u, "phone")));
        });
        // Sends the stored surplus string under the key suplus.
        routes.put("/userInfo/findInvoiceSurplus", p -> put(ok(), "suplus", s(auth(p), "surplus")));
        routes.put("/userInfo/AddInvoice", p -> {
            JsonObject u = auth(p);
            // ReceiptName, project and receipttype are always needed; receipttype "1" also needs
            // email, and any other value needs address, Addressee and tel.
            need(p, "ReceiptName", "project", "receipttype");
            need(p, "1".equals(p.get("receipttype")) ? new String[]{"email"} : new String[]{"address", "Addressee", "tel"});
            // surplus is parsed outside the try, so a user without a numeric surplus gets HTTP
            // 500, while a bad SumPrice gets errcode 1; a Fail from need passes through the catch
            // untouched.
            double amount, surplus = Double.parseDouble(s(u, "surplus"));
            try {
                //纸质发票快递到付时 SumPrice 含 20 元邮费
                amount = Double.parseDouble(need(p, "SumPrice")) - ("0".equals(p.get("receipttype")) && "1".equals(p.get("isexpress")) ? 20 : 0);
            } catch (NumberFormatException e) {
                throw new Fail(1, "开票金额有误");
            }
            // amount must be above 0 and at most the surplus, with 1e-6 of slack for double
            // rounding: SumPrice 120 with receipttype "0" and isexpress "1" leaves 100, which a
            // surplus of 100.00 still allows, leaving 0.00.
            if (amount <= 0 || amount > surplus + 1e-6) throw new Fail(1, "开票金额超出可开票金额");
            // Locale.US keeps the decimal separator a dot, so the next parseDouble reads the value
            // back.
            put(u, "surplus", String.format(Locale.US, "%.2f", surplus - amount));
            if (!u.has("invoices")) u.add("invoices", new JsonArray());
            // The invoice keeps every request parameter as a string, plus amount as a number after
            // the postage is taken off.
            u.getAsJsonArray("invoices").add(put(new Gson().toJsonTree(p).getAsJsonObject(), "amount", amount));
            return record(p, "提交成功");
        });
        routes.put("/myStudyCenter/findMyCourseLists", p -> {
            JsonObject u = auth(p);
            List<JsonElement> found = new ArrayList<>();
            // Without a state parameter, the first group is listed.
            String want = p.getOrDefault("state", "1");
            for (Map.Entry<String, JsonElement> c : u.getAsJsonObject("courses").entrySet()) {
                String st = s(c.getValue(), "state");
                //1 可学（含未签协议） 2 已过期/失效 3 已冻结
                String group = "1".equals(st) || "2".equals(st) ? "1" : "3".equals(st) || "4".equals(st) ? "2" : "5".equals(st) ? "3" : "";
                // Lists only courses of the exam named by categoryId; an unknown or missing
                // categoryId lists nothing.
                if (group.equals(want) && inExam(c.getKey(), exams.get(p.get("categoryId")))) {
                    // agreementid is empty while the agreement is unsigned, otherwise built from
                    // uid and course id, e.g. uid u1 and course 7 give AG-u1-7; courses come in
                    // the order of the user's courses object.
                    found.add(put(new JsonObject(), "courseid", c.getKey(), "title", s(courses.get(c.getKey()), "title"),
                            "agreementid", unsigned(c.getValue()) ? "" : "AG-" + s(u, "uid") + "-" + c.getKey(), "validity", s(c.getValue(), "validity")));
                }
            }
            return put(ok(), "myCourseList", page(found, p), "pageCount", pages(found, p));
        });
        routes.put("/myStudyCenter/checkUserPower", p -> {
            // courseState gives an empty object when the user has no such course, so id, CXMark
            // and CXState then come back empty.
            JsonObject c = courseState(auth(p), p.get("courseid"));
            boolean in = inExam(p.get("courseid"), exams.get(p.get("categoryId")));
            //未购买（考试外或没有这门课）为 0
            return put(ok(), "state", in && c.has("state") ? s(c, "state") : "0", "id", s(c, "restudyId"), "CXMark", s(c, "CXMark"), "CXState", s(c, "CXState"));
        });
        routes.put("/myStudyCenter/fasterRelearn", p -> {
            JsonObject c = courseState(auth(p), p.get("courseid"));
            // Only state "4" can be relearnt; an unknown course yields an empty object whose state
            // is empty, so it is refused too.
            if (!"4".equals(s(c, "state"))) throw new Fail(1, "该课程无需重学");
            // The course object is the user's own, so the change sticks; 365L × 86400000 =
            // 31,536,000,000 ms needs the long literal, because it is past the int range.
            put(c, "state", "2", "validity", time(System.currentTimeMillis() + 365L * 86400000).substring(0, 10), "CXMark", "", "CXState", "1");
            return record(p, "重学成功，课程已恢复学习");
        });
        routes.put("/class/getMyCategoryList", p -> {
            JsonObject u = auth(p);
            JsonArray list = new JsonArray();
            for (JsonElement id : u.getAsJsonArray("categories")) {
                String vip = "";
                for (Map.Entry<String, JsonElement> c : u.getAsJsonObject("courses").entrySet()) {
                    // vipCourseId is the first course of that exam, in the user's course order,
                    // that is in state "2".
                    if (vip.isEmpty() && inExam(c.getKey(), exams.get(id.getAsString())) && "2".equals(s(c.getValue(), "state"))) vip = c.getKey();
                }
                // showAll "1" lists every category of the user; otherwise only those with such a
                // course are listed.
                if ("1".equals(p.get("showAll")) || !vip.isEmpty()) {
                    // A category id with no exam gives an empty title, because s returns "" for a
                    // null object.
                    list.add(put(new JsonObject(), "categoryId", id.getAsString(), "title", s(exams.get(id.getAsString()), "examTitle"), "vipCourseId", vip));
                }
            }
            return put(ok(), "list", list);
        });
        routes.put("/class/getClassPageData", p -> {
            // auth runs first in this line, so an expired session gives 20004 before an unknown
            // categoryId can give errcode 1.
            JsonObject c = courseState(auth(p), p.get("courseId")), e = examOf(p.get("categoryId"));
            String st = s(c, "state");
            // Whole days left until the exam, rounded up and never below 0. Adding 86399999 before
            // dividing rounds up, so 9 days 23 hours left gives 10; once the date is past, the
            // division truncates toward zero and max clamps the result to 0.
            long days = Math.max(0, (started + num(e, "examInDays") * 86400000 - System.currentTimeMillis() + 86399999) / 86400000);
            // isBuy is "0" when the user has no state or state "0"; isSignAgreetment is "1" while
            // the agreement is unsigned.
            return put(ok(), "isBuy", st.isEmpty() || "0".equals(st) ? "0" : "1", "isSignAgreetment", unsigned(c) ? "1" : "0",
                    "examDay", String.valueOf(days), "isShowDayExam", s(e, "showDayExam"), "isShowSignIn", s(e, "showSignIn"),
                    "isShowLiveYx", s(e, "showLiveYx"), "isStudyLiveYx", s(c, "liveYx"), "isStudyDayExam", s(c, "dayExam"), "isSignIn", s(c, "signIn"));
        });
        routes.put("/learning/getLearningAnalysis", p -> {
            JsonObject u = auth(p);
            // Both bounds are compared as strings against "yyyy-MM-dd HH:mm:ss" dates, so they
            // must be sent in that form.
            String from = need(p, "begintime"), to = need(p, "endtime");
            long answers = 0, right = 0, live = 0, vod = 0;
            for (JsonElement e : u.getAsJsonArray("study")) {
                // Each study entry is dated at noon of the day daysAgo days before server start,
                // in the JVM's time zone; a range ending at that day's 00:00:00 leaves it out,
                // while one ending at 23:59:59 takes it in.
                String day = time(started - num(e, "daysAgo") * 86400000).substring(0, 10) + " 12:00:00";
                if (match(p, "courseid", e, "courseid") && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    answers += num(e, "answers");
                    right += num(e, "right");
                    live += num(e, "live");
                    vod += num(e, "vod");
                }
            }
            // accuracy is right out of answers in percent with one decimal, e.g. 7 right of 9
            // gives 77.8; with no answers it is "0" instead of dividing by zero.
            return put(ok(), "answer", put(new JsonObject(), "total", String.valueOf(answers)),
                    "accuracy", put(new JsonObject(), "accuracy", answers == 0 ? "0" : String.format(Locale.US, "%.1f", right * 100.0 / answers)),
                    "live", put(new JsonObject(), "timelength", String.valueOf(live)), "vod", put(new JsonObject(), "timelength", String.valueOf(vod)));
        });
        routes.put("/index/addOpenDayJGMsg", p -> {
            // Shared by two paths; because record reads the path field, each call is filed under
            // the path that was requested.
            need(p, "cid", "contentId", "pt");
            return record(p, "添加成功");
        });
        // The same lambda object serves this path.
        routes.put("/index/addIsSendDayJGMsg", routes.get("/index/addOpenDayJGMsg"));
        routes.put("/index/addCIDMsg", p -> {
            // Looks the user up by userid, not uid, and needs no session; the cid is kept on the
            // user, where user() shows it.
            JsonObject u = users.get(p.get("userid"));
            if (u == null) throw new Fail(1, "用户不存在");
            put(u, "cid", need(p, "cid"));
            return record(p, "添加成功");
        });
        routes.put("/userInfo/addUserAppPush", p -> {
            // The uid must exist, but no session is checked.
            if (!users.containsKey(p.get("uid"))) throw new Fail(1, "用户不存在");
            need(p, "cid", "taskid");
            return record(p, "添加成功");
        });
        routes.put("/CollectLog", p -> {
            Map<String, String> log = new LinkedHashMap<>();
            try {
                // content must be a JSON object. Each field is stored as text: a primitive as its
                // value without quotes (1 gives "1"), an object or array as its JSON text.
                JsonParser.parseString(need(p, "content")).getAsJsonObject().entrySet()
                        .forEach(en -> log.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
            } catch (RuntimeException e) {
                // Bad JSON or a non-object gives errcode 1; a missing content is a Fail from need,
                // which this catch does not take, so need's own message is sent.
                throw new Fail(1, "content 格式错误");
            }
            // The flattened fields are recorded instead of the raw parameters.
            return record(log, "ok");
        });
    }

    // ---- helpers ----

    private JsonObject auth(Map<String, String> p) throws Fail {
        // A missing uid looks up an empty key. The user must exist, the sessionid must match and
        // the session must not have expired, or the call gets 20004. A successful check does not
        // extend the session.
        JsonObject u = users.get(p.getOrDefault("uid", ""));
        if (u == null || !s(u, "sessionid").equals(p.get("sessionid")) || !live(u)) throw new Fail(20004, "登录已过期，请重新登录");
        return u;
    }

    /**
     * Expired once the current time reaches expires.
     */
    private static boolean live(JsonObject u) { return u.get("expires").getAsLong() > System.currentTimeMillis(); }

    private JsonObject examOf(String id) throws Fail {
        // An unknown or null id gives errcode 1.
        JsonObject e = exams.get(id);
        if (e == null) throw new Fail(1, "考试不存在");
        return e;
    }

    /** 考试对外字段；type 2 只给有班级的课程 */
    private static JsonObject exam(JsonObject e, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement c : e.getAsJsonArray("courseList")) {
            // Each course is cut down to id, title and shortTitle; the classCourse flag is read
            // only for type "2".
            if (!"2".equals(type) || c.getAsJsonObject().get("classCourse").getAsBoolean()) list.add(pick(c.getAsJsonObject(), "id", "title", "shortTitle"));
        }
        // pick deep-copies, so a reply never shares objects with the seed.
        return put(pick(e, "categoryId", "examTitle", "templateId", "appTabbarList"), "courseList", list);
    }

    private boolean inExam(String courseId, JsonObject exam) {
        // Membership comes from the categoryId the constructor stored on each course; a null exam
        // or an unknown course id gives false.
        return exam != null && courses.containsKey(courseId) && s(courses.get(courseId), "categoryId").equals(s(exam, "categoryId"));
    }

    /** 协议未签：状态 1，或可学但班级协议 agreement 为 "0" */
    private static boolean unsigned(JsonElement c) { return "1".equals(s(c, "state")) || "0".equals(s(c, "agreement")); }

    private static JsonObject courseState(JsonObject u, String courseId) {
        // Returns the user's stored course object, so changes to it stick, or else a new empty
        // object that is not stored; a null id looks up an empty key.
        JsonElement c = u.getAsJsonObject("courses").get(courseId == null ? "" : courseId);
        return c == null ? new JsonObject() : c.getAsJsonObject();
    }

    /**
     * Minutes from server start; a negative startMin puts the start before the server started.
     */
    private long start(JsonElement live) { return started + num(live, "startMin") * 60000; }

    /**
     * End is start plus minutes; e.g. startMin -30 and minutes 90 keep the live 直播中 for the first
     * hour after server start.
     */
    private long end(JsonElement live) { return start(live) + num(live, "minutes") * 60000; }

    private JsonElement teacher(JsonElement live) { return seed.getAsJsonObject("teachers").get(s(live, "teacher")); }

    private String liveState(JsonElement live) {
        long now = System.currentTimeMillis(), start = start(live), end = end(live);
        // Checked in order: at or after end gives 已结束, at or after start gives 直播中, at most one
        // hour before start gives 即将开始, and anything else gives 待开始; e.g. 45 minutes before start
        // gives 即将开始.
        return now >= end ? "已结束" : now >= start ? "直播中" : start - now <= 3600000 ? "即将开始" : "待开始";
    }

    /**
     * A new SimpleDateFormat on each call, as one instance must not be shared between threads; it
     * uses the JVM's default time zone.
     */
    private static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    private static int[] paging(Map<String, String> p) {
        // pageindex and pagesize win over pageIndex and pageSize when both are sent.
        String i = p.getOrDefault("pageindex", p.get("pageIndex")), n = p.getOrDefault("pagesize", p.get("pageSize"));
        // A missing or empty index means page 1, and a missing or empty size means
        // Integer.MAX_VALUE, one page holding everything. Values below 1 become 1, and non-numbers
        // throw NumberFormatException, which serve turns into HTTP 500.
        return new int[]{i == null || i.isEmpty() ? 1 : Math.max(1, Integer.parseInt(i)), n == null || n.isEmpty() ? Integer.MAX_VALUE : Math.max(1, Integer.parseInt(n))};
    }

    private static JsonArray page(List<JsonElement> all, Map<String, String> p) {
        int[] g = paging(p);
        JsonArray rows = new JsonArray();
        // Computed in long: page 3 with the default size would overflow int at 2 ×
        // Integer.MAX_VALUE.
        long from = (long) (g[0] - 1) * g[1];
        // A page past the end gives an empty array.
        for (long i = from; i < all.size() && i < from + g[1]; i++) rows.add(all.get((int) i));
        return rows;
    }

    private static int pages(List<JsonElement> all, Map<String, String> p) {
        int size = paging(p)[1];
        // Ceiling division in long, so that adding a size of Integer.MAX_VALUE cannot overflow: 25
        // items in pages of 10 gives 34 / 10 = 3, and no items give 0.
        return (int) ((all.size() + (long) size - 1) / size);
    }

    private JsonObject record(Map<String, String> p, String msg) {
        // A copy, so what recorded returns does not share the caller's map.
        Map<String, String> copy = new LinkedHashMap<>(p);
        // Filed under the path of the request being served.
        records.computeIfAbsent(path, k -> new ArrayList<>()).add(copy);
        return put(ok(), "errmsg", msg);
    }

    private static String need(Map<String, String> p, String... keys) throws Fail {
        for (String k : keys) {
            // Every key must be present and non-blank after trimming; the Fail names the first key
            // missing.
            if (p.getOrDefault(k, "").trim().isEmpty()) throw new Fail(1, "缺少参数 " + k);
        }
        // Returns the first key's trimmed value, e.g. need(p, "cid", "taskid") gives cid.
        return p.get(keys[0]).trim();
    }

    private static boolean match(Map<String, String> p, String key, JsonElement o, String field) {
        // A missing or empty parameter matches anything; otherwise the field's text must equal it
        // exactly, so a seed number 5 matches "5".
        return p.getOrDefault(key, "").isEmpty() || p.get(key).equals(s(o, field));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        // Pairs are split on &, and each key and value is URL-decoded, so + becomes a space; a
        // pair without = gets an empty value, and a later duplicate overwrites an earlier one.
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        // A null object, a missing key or JSON null gives ""; a primitive gives its text (12 gives
        // "12"), and an object or array gives its JSON text.
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /**
     * The key must exist, or NullPointerException leads to HTTP 500; a numeric string is also
     * read.
     */
    private static long num(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsLong(); }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            // Absent keys are left out rather than sent as null, and values are deep copies.
            if (o.has(k)) r.add(k, o.get(k).deepCopy());
        }
        return r;
    }

    /**
     * Base of every reply; routes overwrite errmsg through put, because JsonObject.add replaces an
     * existing member.
     */
    private static JsonObject ok() { return put(new JsonObject(), "errcode", 0, "errmsg", "成功"); }

    private static JsonObject put(JsonObject o, Object... kv) {
        // Arguments alternate key and value. JsonElements are added as they are, not copied;
        // numbers stay numbers, null becomes JSON null, and anything else, Booleans included,
        // becomes its toString text: put(o, "a", 1, "b", true) gives {"a":1,"b":"true"}.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}

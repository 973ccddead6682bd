/*
 * Stand-in for the app's backend (ApiClient, https://service.example/api/), listening on loopback.
 * It serves only the endpoints of the app's Retrofit interfaces (app/api/*.kt) over the data in
 * data.json, loaded at start and changed in memory. Bodies are the bare objects, lists and pages
 * that the callers parse, with no envelope. Login gives a token in the "authorization" response
 * header; authenticated calls send it raw in "Authorization" and get 401 without a valid one.
 * Errors carry {"error", "message"} (ExceptionHandle.ErrorResponse). Web page, ad, mini app and
 * cover URLs in the data that start with "/" are served by this server: /pages/<code> and
 * /images/<name>.png.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers every request from one synchronized dispatch over a JsonObject loaded once from
 * data.json; lookups return the stored objects of that state, so handlers change it in place, and
 * changes last until the process ends. Requests under /pages/ and /images/ are made up on the fly,
 * while /api/ routes are matched as "METHOD path". Public routes are checked first; any other
 * route needs a token from login or bocLogin, held in the "tokens" map. Times in the data are
 * strings in DATE_FORMAT, parsed on each use by time, which gives 0 for a missing or bad value.
 */
public final class BackendServer extends Dispatcher {
    /** Date format of every date the callers parse (GsonBuilder().setDateFormat in the data managers). */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern AD_CLICK = Pattern.compile("public/api/v1/info/advertisement/([^/]+)/click");
    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)([mhd])");
    private static final List<String> URL_FIELDS = List.of("urlCn", "urlPt", "cover", "baseUrl", "url");

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Random random = new Random();
    private String origin = "";

    /** Loads data.json from the class path (stubs/server/data.json) or, failing that, from the working directory. */
    public BackendServer() throws IOException {
        this(readDefaultData());
    }

    /**
     * Relative times such as "now-30m" in sessions and attendances are fixed once here, to the
     * load time minus 1,800,000 ms, so they do not move while the server runs.
     */
    public BackendServer(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
        long loaded = now();
        for (String name : List.of("sessions", "attendances")) {
            for (JsonObject o : list(name)) {
                for (String key : List.of("startDateTime", "endDateTime", "attendanceDateTime")) {
                    if (o.has(key)) o.addProperty(key, resolveTime(o.get(key).getAsString(), loaded));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the port (0 or absent picks a free one) and args[1] an optional data file;
        // join keeps the main thread alive until the shutdown hook stops the server.
        BackendServer backend = args.length > 1 ? new BackendServer(Files.readString(Path.of(args[1]))) : new BackendServer();
        System.out.println("Backend stand-in at " + backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Runtime.getRuntime().addShutdownHook(new Thread(backend::shutdown));
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL, e.g. http://127.0.0.1:PORT/api/. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        origin = "http://127.0.0.1:" + server.getPort();
        return baseUrl();
    }

    public String baseUrl() {
        return origin + "/api/";
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** The whole in-memory state (the data file's lists plus "tokens", "readReceipts", "adClicks", "attendances"). Change it under synchronized (server). */
    public JsonObject data() {
        return data;
    }

    /** The JSON array named name in the state, created when absent. */
    public synchronized List<JsonObject> list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        List<JsonObject> result = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> result.add(e.getAsJsonObject()));
        return result;
    }

    public synchronized void add(String name, JsonObject item) {
        list(name);
        data.getAsJsonArray(name).add(item);
    }

    public synchronized JsonObject find(String name, String key, String value) {
        return list(name).stream().filter(o -> value != null && value.equals(text(o, key))).findFirst().orElse(null);
    }

    public JsonObject user(String username) {
        return find("users", "username", username);
    }

    /** Issues a new token for username, as a successful login does. */
    public synchronized String issueToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        if (!data.has("tokens")) data.add("tokens", new JsonObject());
        data.getAsJsonObject("tokens").addProperty(token, username);
        return token;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/pages/")) return page(path.substring("/pages/".length()));
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            MockResponse image = image(path);
            if (!"HEAD".equals(request.getMethod())) return image;
            return new MockResponse().setHeader("Content-Type", "image/png").setHeader("Content-Length", image.getBody().size());
        }
        if (!path.startsWith("/api/")) return error(404, "NOT_FOUND", "找不到資源");
        path = path.substring("/api/".length());
        String route = request.getMethod() + " " + path;
        JsonObject user = userOf(request.getHeader("Authorization"));
        // Only POST bodies are read as forms; the body is cloned because search reads it again as
        // JSON.
        Map<String, String> form = "POST".equals(request.getMethod()) ? parseForm(request.getBody().clone().readUtf8()) : Map.of();
        Matcher click = AD_CLICK.matcher(path);
        // Ad clicks are matched before the switch and need no login; user stays null for an
        // anonymous click.
        if ("PUT".equals(request.getMethod()) && click.matches()) return clickAd(click.group(1), user);
        switch (route) {
            case "POST login": return login(form.get("username"), form.get("password"));
            case "POST public/api/v1/associator/bocLogin": return bocLogin(form.get("code"));
            case "GET public/api/v1/base/infoText": return infoText(query(request, "type"), query(request, "authCode"));
            case "GET public/api/v1/info/advertisement/list": return json(array(visible("advertisements", o -> true, Comparator.comparingInt(o -> number(o, "index")))));
            case "GET public/api/v1/info/advertisement/random": return randomAd(query(request, "position"));
            case "GET public/api/v1/base/projectType/search": return json(array(visible("projectTypes", o -> true, Comparator.comparingInt(o -> number(o, "index")))));
            case "GET public/api/v1/base/projectTag/search": return json(array(visible("projectTags", o -> true, null)));
            case "GET public/api/v1/miniApp/whiteUrl/list": return json(array(visible("whitelist", o -> true, null)));
            case "GET public/api/v1/miniApp/url/list": return json(array(visible("webInfos", o -> true, null)));
            case "GET public/api/v1/miniApp/list": return json(array(visible("miniApps", o -> user != null || !flag(o, "requiresLogin"), Comparator.comparingInt(o -> number(o, "index")))));
            case "GET public/api/v1/miniApp/version/now": return appVersion(query(request, "system"));
            case "POST public/api/v1/info/news/list": return search(request, "news", "publishTime", List.of("title", "content", "issuer", "summary"));
            case "POST public/api/v1/project/list": return search(request, "projects", "publishStartDate", List.of("nameCn", "nameEn", "organizer", "address", "location", "tags"));
            default: break;
        }
        // Every route below this point needs a token that names an existing account which is not
        // disabled.
        if (user == null) return error(401, "UNAUTHORIZED", "登入已失效，請重新登入");
        String username = text(user, "username");
        switch (route) {
            case "GET public/api/v1/users/profile": return json(user.get("profile"));
            case "PUT public/api/v1/users/setRegistrationId":
                user.addProperty("registrationId", query(request, "registrationId"));
                return new MockResponse();
            case "PUT public/api/v1/users/agreeAuth": return agreeAuth(user, query(request, "authCode"));
            case "GET api/v1/member-ship/list": return json(user.has("memberShips") ? user.get("memberShips") : new JsonArray());
            case "GET api/v1/project/applicant/session/waitAttendances": return waitAttendances(user, query(request, "projectTypeId"));
            case "GET api/v1/project/applicant/session/attendanceSessions": return attendanceSessions(username, request);
            case "POST api/v1/project/session/attend": return attend(user, form.get("sessionId"), form.get("associatorId"));
            case "GET api/v1/myPush/unReadCount": return json(new JsonPrimitive(unread(user).size()));
            case "PUT api/v1/myPush/read": return readPush(user, query(request, "myMsgNo"));
            default: return error(404, "NOT_FOUND", "找不到資源");
        }
    }

    private MockResponse login(String username, String password) {
        JsonObject user = user(username);
        if (user == null || password == null || !password.equals(text(user, "password"))) {
            return error(401, "BAD_CREDENTIALS", "帳號或密碼錯誤");
        }
        if (flag(user, "disabled")) return error(403, "ACCOUNT_DISABLED", "帳號已停用");
        return new MockResponse().setHeader("authorization", issueToken(username));
    }

    /** A known code of a linked customer logs in; an unlinked one is registered from the bank's data if it passes the checks (409 otherwise); an unknown code gets 204. */
    private MockResponse bocLogin(String code) {
        JsonObject customer = find("bocCustomers", "code", code);
        if (customer == null) return new MockResponse().setResponseCode(204);
        JsonObject user = user(text(customer, "username"));
        if (user == null) {
            String name = text(customer, "name");
            String mobile = text(customer, "mobile");
            if (name.isBlank()) return error(409, "NAME_NOT_EMPTY", "姓名不能為空");
            // Checks run in this order and the first failure answers: blank name, a mobile that is
            // not 6 followed by seven digits, age under 18, a mobile already in some profile, the
            // mobile already taken as a username.
            if (!mobile.matches("6\\d{7}")) return error(409, "MACAO_MOBILE_FORMAT_ERROR", "澳門手機號碼格式錯誤");
            LocalDate birth = LocalDate.parse(text(customer, "birthDate"));
            if (Period.between(birth, LocalDate.now()).getYears() < 18) return error(409, "ASSOCIATOR_AGE_ERROR", "未滿十八歲");
            for (JsonObject other : list("users")) {
                if (mobile.equals(text(other.getAsJsonObject("profile"), "mobile"))) return error(409, "ASSOCIATOR_ENTITY_DUPLICATE", "會員資料已存在");
            }
            if (user(mobile) != null) return error(409, "USERNAME_DUPLICATE", "用戶名已存在");
            user = register(mobile, name);
            customer.addProperty("username", mobile);
        }
        if (flag(user, "disabled")) return error(403, "ACCOUNT_DISABLED", "帳號已停用");
        return new MockResponse().setHeader("authorization", issueToken(text(user, "username")));
    }

    private JsonObject register(String mobile, String name) {
        JsonObject associator = new JsonObject();
        // Ids come from the user count, so with 3 users the new one is A1004; the mobile becomes
        // the username.
        associator.addProperty("id", "A" + (1000 + list("users").size() + 1));
        associator.addProperty("point", 0);
        associator.addProperty("hasMember", false);
        JsonObject profile = new JsonObject();
        profile.addProperty("username", mobile);
        profile.addProperty("displayName", name);
        profile.addProperty("nameCn", name);
        profile.addProperty("mobile", mobile);
        profile.add("associator", associator);
        profile.add("authCodes", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("username", mobile);
        user.add("profile", profile);
        add("users", user);
        return user;
    }

    private MockResponse infoText(String type, String authCode) {
        for (JsonObject text : list("infoTexts")) {
            if (text(text, "type").equals(type) && (authCode == null || authCode.equals(text(text, "authCode")))) return json(text);
        }
        return error(404, "INFO_TEXT_NOT_FOUND", "找不到說明文字");
    }

    private MockResponse randomAd(String position) {
        List<JsonObject> ads = visible("advertisements", o -> text(o, "position").equals(position), null);
        return ads.isEmpty() ? error(404, "ADVERTISEMENT_NOT_FOUND", "找不到廣告") : json(ads.get(random.nextInt(ads.size())));
    }

    private MockResponse clickAd(String adId, JsonObject user) {
        if (find("advertisements", "id", adId) == null) return error(404, "ADVERTISEMENT_NOT_FOUND", "找不到廣告");
        JsonObject click = new JsonObject();
        click.addProperty("adId", adId);
        click.addProperty("username", user == null ? null : text(user, "username"));
        click.addProperty("time", format(new Date(now())));
        add("adClicks", click);
        return new MockResponse();
    }

    private MockResponse appVersion(String system) {
        for (JsonObject version : list("appVersions")) {
            if (text(version, "mobileSystem").equalsIgnoreCase(system)) return json(absolute(version));
        }
        return error(404, "VERSION_NOT_FOUND", "找不到版本資料");
    }

    /** Keyword (criteria "searchKey") matched case-insensitively in fields, newest by dateField first, paged by the page and size query. */
    private MockResponse search(RecordedRequest request, String name, String dateField, List<String> fields) {
        JsonObject criteria = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        String key = text(criteria, "searchKey").trim().toLowerCase(Locale.ROOT);
        Predicate<JsonObject> matches = o -> key.isEmpty()
                || fields.stream().anyMatch(f -> text(o, f).toLowerCase(Locale.ROOT).contains(key));
        List<JsonObject> found = visible(name, matches, Comparator.comparing((JsonObject o) -> text(o, dateField)).reversed());
        return json(page(found, request));
    }

    private MockResponse agreeAuth(JsonObject user, String authCode) {
        if (authCode == null || authCode.isBlank()) return error(400, "AUTH_CODE_EMPTY", "缺少授權碼");
        JsonObject profile = user.getAsJsonObject("profile");
        if (!profile.has("authCodes")) profile.add("authCodes", new JsonArray());
        JsonArray codes = profile.getAsJsonArray("authCodes");
        if (!codes.contains(new JsonPrimitive(authCode))) codes.add(authCode);
        return new MockResponse();
    }

    /** Sessions of the projects the user applied for, of this type, not attended and not yet over, earliest first. */
    private MockResponse waitAttendances(JsonObject user, String projectTypeId) {
        long now = now();
        String username = text(user, "username");
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject session : list("sessions")) {
            JsonObject project = find("projects", "id", text(session, "projectId"));
            if (project == null || !text(project, "projectTypeId").equals(projectTypeId) || !applied(user, project)) continue;
            // time gives 0 for a missing endDateTime, so such a session counts as over and is left
            // out.
            if (attendance(username, text(session, "id")) != null || time(session, "endDateTime") < now) continue;
            waiting.add(session);
        }
        waiting.sort(Comparator.comparingLong(s -> time(s, "startDateTime")));
        JsonArray result = new JsonArray();
        for (JsonObject session : waiting) result.add(sessionView(session, null));
        return json(result);
    }

    /** The user's attendances at sessions of this type, newest first, paged. */
    private MockResponse attendanceSessions(String username, RecordedRequest request) {
        String projectTypeId = query(request, "projectTypeId");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> attended = new ArrayList<>(list("attendances"));
        attended.sort(Comparator.comparingLong((JsonObject a) -> time(a, "attendanceDateTime")).reversed());
        for (JsonObject attendance : attended) {
            JsonObject session = find("sessions", "id", text(attendance, "sessionId"));
            JsonObject project = session == null ? null : find("projects", "id", text(session, "projectId"));
            if (!text(attendance, "username").equals(username) || project == null || !text(project, "projectTypeId").equals(projectTypeId)) continue;
            rows.add(sessionView(session, attendance));
        }
        return json(page(rows, request));
    }

    /** Checks in the user holding associatorId (a scanned member code) or else the caller, during the session and once. */
    private MockResponse attend(JsonObject caller, String sessionId, String associatorId) {
        JsonObject attendee = caller;
        if (associatorId != null && !associatorId.isBlank()) {
            attendee = list("users").stream().filter(u -> associatorId.equals(text(associator(u), "id"))).findFirst().orElse(null);
            if (attendee == null) return error(404, "ASSOCIATOR_NOT_FOUND", "找不到會員");
        }
        JsonObject session = find("sessions", "id", sessionId);
        if (session == null) return error(404, "SESSION_NOT_FOUND", "找不到活動場次");
        JsonObject project = find("projects", "id", text(session, "projectId"));
        if (project == null || !applied(attendee, project)) return error(409, "NOT_APPLICANT", "未報名此活動");
        long now = now();
        // A session with no parseable times is never in progress, since both bounds read as 0.
        if (now < time(session, "startDateTime") || now > time(session, "endDateTime")) return error(409, "SESSION_NOT_IN_PROGRESS", "不在簽到時間內");
        String username = text(attendee, "username");
        if (attendance(username, sessionId) != null) return error(409, "ALREADY_ATTENDED", "已經簽到");
        JsonObject attendance = new JsonObject();
        attendance.addProperty("username", username);
        attendance.addProperty("sessionId", sessionId);
        attendance.addProperty("attendanceDateTime", format(new Date(now)));
        // Identity, not equality: an associatorId naming the caller's own account still gives APP.
        attendance.addProperty("checkInChannel", attendee == caller ? "APP" : "QR_CODE");
        add("attendances", attendance);
        return json(sessionView(session, attendance));
    }

    private MockResponse readPush(JsonObject user, String myMsgNo) {
        String username = text(user, "username");
        boolean own = false;
        for (JsonElement message : user.has("messages") ? user.getAsJsonArray("messages") : new JsonArray()) {
            own |= text(message.getAsJsonObject(), "myMsgNo").equals(myMsgNo);
        }
        if (!own) return error(404, "MESSAGE_NOT_FOUND", "找不到訊息");
        // Receipts are added only for unread numbers, so reading a message twice leaves one
        // receipt.
        if (unread(user).contains(myMsgNo)) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("username", username);
            receipt.addProperty("myMsgNo", myMsgNo);
            receipt.addProperty("time", format(new Date(now())));
            add("readReceipts", receipt);
        }
        return new MockResponse();
    }

    private List<String> unread(JsonObject user) {
        List<String> result = new ArrayList<>();
        if (!user.has("messages")) return result;
        for (JsonElement message : user.getAsJsonArray("messages")) {
            String no = text(message.getAsJsonObject(), "myMsgNo");
            boolean read = list("readReceipts").stream().anyMatch(r -> text(r, "myMsgNo").equals(no) && text(r, "username").equals(text(user, "username")));
            if (!read) result.add(no);
        }
        return result;
    }

    /** A ProjectSession as the app reads it: the session, its project's type, progress and display text, and the attendance when given. */
    private JsonObject sessionView(JsonObject session, JsonObject attendance) {
        JsonObject view = session.deepCopy();
        JsonObject project = find("projects", "id", text(session, "projectId"));
        long start = time(session, "startDateTime");
        long end = time(session, "endDateTime");
        long now = now();
        view.addProperty("projectTypeId", text(project, "projectTypeId"));
        view.addProperty("inProgress", now >= start && now <= end);
        view.addProperty("dateTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(start))
                + " - " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(end)));
        if (!view.has("location")) view.addProperty("location", text(project, "address"));
        if (attendance != null) {
            view.addProperty("attendanceDateTime", text(attendance, "attendanceDateTime"));
            view.addProperty("checkInChannel", text(attendance, "checkInChannel"));
        }
        return view;
    }

    private MockResponse page(String code) {
        JsonObject item = find("webInfos", "code", code);
        if (item == null) item = find("miniApps", "code", code);
        if (item == null) return error(404, "PAGE_NOT_FOUND", "找不到頁面");
        String title = text(item, "nameCn");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text(item, "nameEn") + "</p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /** A 48x48 PNG of one colour taken from the name, so each image URL gives its own colour. */
    private MockResponse image(String path) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Hue comes from the low 8 bits of the path's hash, so one path always gives the same
        // colour.
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            return error(500, "IMAGE_ERROR", e.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes.toByteArray()));
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !data.has("tokens")) return null;
        // Tokens are accepted with or without a "Bearer " prefix.
        JsonElement username = data.getAsJsonObject("tokens").get(authorization.replaceFirst("^Bearer ", ""));
        JsonObject user = username == null ? null : user(username.getAsString());
        return user == null || flag(user, "disabled") ? null : user;
    }

    private boolean applied(JsonObject user, JsonObject project) {
        return user.has("applications") && user.getAsJsonArray("applications").contains(project.get("id"));
    }

    private JsonObject attendance(String username, String sessionId) {
        return list("attendances").stream()
                .filter(a -> text(a, "username").equals(username) && text(a, "sessionId").equals(sessionId)).findFirst().orElse(null);
    }

    private static JsonObject associator(JsonObject user) {
        JsonObject profile = user.getAsJsonObject("profile");
        return profile == null ? null : profile.getAsJsonObject("associator");
    }

    /** Items shown to clients: not unpublished and not of a status other than ACTIVE; URLs made absolute. */
    private List<JsonObject> visible(String name, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : list(name)) {
            // A missing published or status field counts as shown.
            boolean shown = (!o.has("published") || flag(o, "published")) && (!o.has("status") || "ACTIVE".equals(text(o, "status")));
            if (shown && filter.test(o)) result.add(absolute(o));
        }
        if (order != null) result.sort(order);
        return result;
    }

    private JsonObject absolute(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (String field : URL_FIELDS) {
            if (text(copy, field).startsWith("/")) copy.addProperty(field, origin + text(copy, field));
        }
        return copy;
    }

    /** A PageResponse: zero-based page and size from the query, as the callers send them. */
    private static JsonObject page(List<JsonObject> all, RecordedRequest request) {
        // For example, 25 items with page=2 and size=10 give items 20 to 24, totalPages 3 and last
        // true; a page past the end gives empty content with empty true.
        int page = Math.max(0, parseInt(query(request, "page"), 0));
        int size = Math.max(1, parseInt(query(request, "size"), 20));
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        JsonObject result = new JsonObject();
        result.add("content", array(all.subList(from, to)));
        result.addProperty("page", page);
        result.addProperty("size", size);
        result.addProperty("totalElements", all.size());
        result.addProperty("totalPages", (all.size() + size - 1) / size);
        result.addProperty("last", to >= all.size());
        result.addProperty("empty", from == to);
        return result;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    private static MockResponse error(int code, String error, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("message", message);
        return json(body).setResponseCode(code);
    }

    private static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long time(JsonObject o, String key) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text(o, key)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Wall-clock time of this machine (java.time, so a test host's clock on System.currentTimeMillis does not apply). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** "now-30m", "now+2h", "now-7d" are read as times relative to loading, so the data stays current; other values stay. */
    private static String resolveTime(String value, long loaded) {
        Matcher m = RELATIVE_TIME.matcher(value);
        if (!m.matches()) return value;
        // Any unit other than m or h means days, so "now-7d" gives the load time minus 604,800,000
        // ms.
        long unit = switch (m.group(2)) { case "m" -> 60_000L; case "h" -> 3_600_000L; default -> 86_400_000L; };
        return format(new Date(loaded + Long.parseLong(m.group(1)) * unit));
    }

    private static String readDefaultData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/server/data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The working-directory fallback path can be changed with the stubs.server.data system
        // property.
        return Files.readString(Path.of(System.getProperty("stubs.server.data", "stubs/server/data.json")));
    }
}

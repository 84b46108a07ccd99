// Stand-in for the app's API server (test scope): answers the app's HTTP calls from a data file and in-memory state.
package com.bravatro.sweet.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Data file (JSON, // comments allowed; paths are server-relative, answers carry full URLs built from url()):
 * <pre>
 * {"page_size": 10,                 list page size (default 10)
 *  "version": "1.0",                answered by /api/soft_versions/upgrade, shown on /m/about
 *  "vip_days": 30,                  member_days of a user set VIP with setVip (default 30)
 *  "categories": [{"id","name","image"}],
 *  "books": [{"id","category_id","name","book_name","author","publishing_house","recommend","introduce",
 *             "audio_length","brief_audio_length","video_length","brief_video_length",   (bytes; 0 = none)
 *             "comments": [{"user","content"}]}],
 *  "articles": [{"id","title","introduction","content"}],
 *  "banners": [{"image","url","type"}],     url: a path (made full) or a client URL such as app://books/detail?id=1;
 *                                           type optional (a ?type= query keeps banners of that type or none)
 *  "payment_channels": ["..."]}
 * </pre>
 * Book media: /media/book-ID.mp3, book-ID-brief.mp3, book-ID.mp4, book-ID-brief.mp4 (bytes = media(name, length),
 * Range: bytes=N- gives 206). Images: /images/books/ID.png, /images/articles/ID.png, /images/avatar.png and any
 * other /images/... path are generated PNGs. Pages: /m/about, /m/payment_channels, /m/books/detail?id=, /m/articles/ID
 * (the first two link to app screens through the page interface "app" of the app's WebActivity).
 * Every answer has error and error_code (0 = ok) and error_reason on failure. The session sid comes from the
 * request header "sid" (or a sid parameter). The SMS gateway is stdout: "SMS to MOBILE: CODE".
 */
public class StubServer {
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static class User {
        String id, mobile, nickname, thirdKey;
        byte[] avatar, background;
        int avatarVersion, backgroundVersion;
        boolean vip;
    }

    static class Session {
        String userId, pushToken, clientStatus;
    }

    static class Comment {
        String id, bookId, userId, userName, content;
    }

    static class Req {
        String path, sid, range;
        Map<String, List<String>> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

        void add(String k, String v) {
            if (!params.containsKey(k))
                params.put(k, new ArrayList<String>());
            params.get(k).add(v);
        }

        // The last value wins: the app sends two "id" fields when it likes an article and a book at once
        String get(String k) {
            List<String> l = params.get(k);
            return l == null ? null : l.get(l.size() - 1);
        }
    }

    static class Reply {
        int status = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final JSONObject data;
    private final int pageSize;
    private final Map<String, Integer> media = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // sms_token -> {mobile, code}
    private final Map<String, String> outbox = new HashMap<>(); // mobile -> last code sent
    private final Map<String, Integer> hits = new HashMap<>(); // API path -> requests received
    private final Random random = new Random();
    private int userSeq = 1000, commentSeq = 0;
    private final Object mediaGate = new Object();
    private int mediaLimit = -1;
    /** Each media request the server got: "NAME" or "NAME RANGE" (its Range header), in order. */
    public final List<String> mediaAsked = java.util.Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public StubServer(String dataFilePath) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFilePath)), StandardCharsets.UTF_8);
            data = JSON.parseObject(text, Feature.AllowComment, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + dataFilePath, e);
        }
        pageSize = data.getIntValue("page_size") > 0 ? data.getIntValue("page_size") : 10;
        for (JSONObject b : list("books")) {
            String id = b.getString("id");
            media.put("book-" + id + ".mp3", b.getIntValue("audio_length"));
            media.put("book-" + id + "-brief.mp3", b.getIntValue("brief_audio_length"));
            media.put("book-" + id + ".mp4", b.getIntValue("video_length"));
            media.put("book-" + id + "-brief.mp4", b.getIntValue("brief_video_length"));
            for (JSONObject c : list(b.getJSONArray("comments"))) {
                Comment cm = new Comment();
                cm.id = String.valueOf(++commentSeq);
                cm.bookId = id;
                cm.userName = c.getString("user");
                cm.content = c.getString("content");
                comments.add(cm);
            }
        }
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized void setVip(String userId, boolean vip) {
        users.get(userId).vip = vip;
    }

    /**
     * A slow network for media: from now on each media answer sends at most `bytes` bytes of its body (0: not
     * even its headers) and waits there until the limit changes; -1 lifts the limit.
     */
    public void limitMedia(int bytes) {
        synchronized (mediaGate) {
            mediaLimit = bytes;
            mediaGate.notifyAll();
        }
    }

    // How many body bytes a media answer that has sent `sent` of `length` may send now (waits while none)
    private int mediaRoom(int sent, int length) {
        synchronized (mediaGate) {
            while (mediaLimit >= 0 && sent >= mediaLimit) {
                try {
                    mediaGate.wait();
                } catch (InterruptedException e) {
                    return length - sent;
                }
            }
            return mediaLimit < 0 ? length - sent : Math.min(length, mediaLimit) - sent;
        }
    }

    /** The SMS gateway's outbox: the last code sent to that mobile, as the user reads it on the phone. */
    public synchronized String lastSms(String mobile) {
        return outbox.get(mobile);
    }

    /** How many requests the API path has received. */
    public synchronized int hits(String path) {
        return hits.containsKey(path) ? hits.get(path) : 0;
    }

    /** How many requests each path has received so far. */
    public synchronized Map<String, Integer> hits() {
        return new HashMap<>(hits);
    }

    /** The push token last uploaded in a session of the user with that mobile, or null. */
    public synchronized String pushToken(String mobile) {
        return last(mobile, s -> s.pushToken);
    }

    /** The client status ("0" in the background, "1" in the foreground) last reported in a session of that user, or null. */
    public synchronized String clientStatus(String mobile) {
        return last(mobile, s -> s.clientStatus);
    }

    private String last(String mobile, java.util.function.Function<Session, String> field) {
        String value = null;
        for (Session s : sessions.values())
            if (field.apply(s) != null && s.userId != null && mobile.equals(users.get(s.userId).mobile))
                value = field.apply(s);
        return value;
    }

    /** The bytes served for a media file: deterministic from its name and length. */
    public static byte[] media(String name, int length) {
        byte[] b = new byte[length];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? args[0] : "stubs/data.json");
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println(s.url());
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = parse(ex);
            synchronized (this) {
                hits.put(q.path, hits(q.path) + 1);
                r = q.path.startsWith("/api/") ? json(api(q)) : other(q);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = json(fail(500, String.valueOf(e)));
            r.status = 500;
        }
        if (r.type != null)
            ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet())
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean isMedia = r.type != null && (r.type.startsWith("audio/") || r.type.startsWith("video/"));
        if (isMedia)
            mediaRoom(0, r.body.length);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        try {
            for (int sent = 0, n; sent < r.body.length; sent += n) {
                n = isMedia ? mediaRoom(sent, r.body.length) : r.body.length;
                out.write(r.body, sent, n);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away (a paused download)
        }
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getRawPath();
        q.range = ex.getRequestHeaders().getFirst("Range");
        parseForm(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, boundary, q);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), q);
        }
        q.sid = ex.getRequestHeaders().getFirst("sid");
        if (empty(q.sid))
            q.sid = q.get("sid");
        return q;
    }

    // Lenient: the app may append "?page=" to a URL that already has a query, so split on both ? and &
    private static void parseForm(String s, Req q) {
        if (s == null)
            return;
        for (String pair : s.split("[?&]")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            q.add(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req q) {
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte keeps file bytes intact
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0)
                break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, h);
            byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = PART_NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename="))
                    q.files.put(m.group(1), content);
                else
                    q.add(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    // ---- API

    private JSONObject api(Req q) {
        Session s = sessions.get(q.sid);
        User u = s == null || s.userId == null ? null : users.get(s.userId);
        String id = q.get("id");
        switch (q.path) {
            case "/api/devices/active":
                return ok().fluentPut("sid", newSession(null));
            case "/api/users/profile":
                if (s == null)
                    return notLoggedIn();
                // a device's guest session has a profile with no account in it
                return u == null ? ok().fluentPut("sid", q.sid).fluentPut("level", false).fluentPut("member_days", "0") : user(u, q.sid);
            case "/api/users/third_login":
                return thirdLogin(q);
            case "/api/users/login":
                return login(q);
            case "/api/users/push_token":
                if (s == null)
                    return fail(401, "no session");
                s.pushToken = q.get("push_token");
                return ok();
            case "/api/users/send_auth_code":
                return sendAuthCode(q.get("mobile"));
            case "/api/users/update":
                return u == null ? notLoggedIn() : update(q, u);
            case "/api/users/logout":
                sessions.remove(q.sid);
                return ok().fluentPut("sid", newSession(null));
            case "/api/users/client_status":
                if (s == null)
                    return fail(401, "no session");
                s.clientStatus = q.get("client_status");
                return ok();
            case "/api/book_categories":
                JSONArray cats = new JSONArray();
                for (JSONObject c : list("categories"))
                    cats.add(obj().fluentPut("id", c.getString("id")).fluentPut("name", c.getString("name"))
                            .fluentPut("image_url", full(c.getString("image"))));
                return ok().fluentPut("book_categories", cats);
            case "/api/banners":
                JSONArray banners = new JSONArray();
                for (JSONObject b : list("banners")) {
                    String type = q.get("type");
                    if (empty(type) || empty(b.getString("type")) || type.equals(b.getString("type")))
                        banners.add(obj().fluentPut("image_url", full(b.getString("image")))
                                .fluentPut("url", full(b.getString("url"))));
                }
                return ok().fluentPut("banners", banners);
            case "/api/articles":
                List<JSONObject> articles = new ArrayList<>();
                for (JSONObject a : list("articles"))
                    articles.add(articleItem(a));
                return page("articles", articles, q);
            case "/api/books":
                List<JSONObject> books = new ArrayList<>();
                String cat = q.get("book_category_id");
                for (JSONObject b : list("books"))
                    if (empty(cat) || cat.equals(b.getString("category_id")))
                        books.add(bookItem(b));
                return page("books", books, q).fluentPut("book_category_id", cat);
            case "/api/books/detail":
                return find("books", id) == null ? fail(404, "no such book") : bookDetail(find("books", id), u);
            case "/api/articles/detail":
                return find("articles", id) == null ? fail(404, "no such article")
                        : articleDetail(find("articles", id), u);
            case "/api/books/like":
            case "/api/books/unlike":
                return like(u, "book", id, find("books", id) != null, !q.path.endsWith("unlike"));
            case "/api/articles/like":
            case "/api/articles/unlike":
                return like(u, "article", id, find("articles", id) != null, !q.path.endsWith("unlike"));
            case "/api/comments/like":
            case "/api/comments/unlike":
                return like(u, "comment", id, comment(id) != null, !q.path.endsWith("unlike"));
            case "/api/comments":
                List<JSONObject> list = new ArrayList<>();
                String bookId = q.get("book_id");
                for (Comment c : comments)
                    if (empty(bookId) || bookId.equals(c.bookId))
                        list.add(commentJson(c, u));
                return page("comments", list, q).fluentPut("book_id", bookId);
            case "/api/comments/create":
                return createComment(u, q.get("content"), q.get("book_id"));
            case "/api/soft_versions/upgrade":
                return ok().fluentPut("version", data.getString("version"));
            default:
                return fail(404, "no such API: " + q.path);
        }
    }

    private JSONObject thirdLogin(Req q) {
        String name = q.get("third_name");
        String key = empty(q.get("openid")) ? q.get("access_token") : q.get("openid");
        // a WeChat code "wxcode-N-USER" (the WeChat stand-in's) names its user, whatever N
        if ("weixin".equals(name) && key != null && key.matches("wxcode-\\d+-.+"))
            key = key.substring(key.indexOf('-', 7) + 1);
        if (empty(name) || empty(key))
            return fail(400, "third_name and openid or access_token are needed");
        User u = null;
        for (User x : users.values())
            if ((name + ":" + key).equals(x.thirdKey))
                u = x;
        if (u == null) {
            u = newUser(null);
            u.thirdKey = name + ":" + key;
            u.nickname = name + " user " + u.id;
        }
        return user(u, newSession(u.id));
    }

    private JSONObject login(Req q) {
        String mobile = q.get("mobile");
        if (!checkCode(mobile, q.get("auth_code"), q.get("sms_token")))
            return fail(403, "wrong auth code");
        User u = userByMobile(mobile);
        if (u == null)
            u = newUser(mobile);
        return user(u, newSession(u.id));
    }

    private JSONObject sendAuthCode(String mobile) {
        if (empty(mobile))
            return fail(400, "mobile is needed");
        String code = String.valueOf(1000 + random.nextInt(9000));
        String token = UUID.randomUUID().toString().replace("-", "");
        smsCodes.put(token, new String[]{mobile, code});
        outbox.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok().fluentPut("sms_token", token);
    }

    // A code is good once, for the mobile it was sent to
    private boolean checkCode(String mobile, String code, String token) {
        String[] sent = token == null ? null : smsCodes.get(token);
        if (sent == null || !sent[0].equals(mobile) || !sent[1].equals(code))
            return false;
        smsCodes.remove(token);
        return true;
    }

    private JSONObject update(Req q, User u) {
        String mobile = q.get("mobile");
        if (!empty(mobile)) {
            User other = userByMobile(mobile);
            if (other != null && other != u)
                return fail(409, "mobile is bound to another user");
            if (!checkCode(mobile, q.get("auth_code"), q.get("sms_token")))
                return fail(403, "wrong auth code");
            u.mobile = mobile;
        }
        if (q.files.containsKey("avatar")) {
            u.avatar = q.files.get("avatar");
            u.avatarVersion++;
        }
        if (q.files.containsKey("background")) {
            u.background = q.files.get("background");
            u.backgroundVersion++;
        }
        if (!empty(q.get("nickname")))
            u.nickname = q.get("nickname");
        return user(u, q.sid);
    }

    private JSONObject createComment(User u, String content, String bookId) {
        if (u == null)
            return notLoggedIn();
        if (find("books", bookId) == null)
            return fail(404, "no such book");
        if (empty(content))
            return fail(400, "content is empty");
        Comment c = new Comment();
        c.id = String.valueOf(++commentSeq);
        c.bookId = bookId;
        c.userId = u.id;
        c.content = content;
        comments.add(0, c);
        return ok().fluentPutAll(commentJson(c, u));
    }

    private JSONObject like(User u, String kind, String id, boolean exists, boolean on) {
        if (u == null)
            return notLoggedIn();
        if (!exists)
            return fail(404, "no such " + kind);
        Set<String> set = likers(kind + ":" + id);
        if (on)
            set.add(u.id);
        else
            set.remove(u.id);
        return ok().fluentPut("id", id).fluentPut("like_num", String.valueOf(set.size())).fluentPut("is_liked", on);
    }

    // ---- JSON views of data and state

    private JSONObject user(User u, String sid) {
        return ok().fluentPut("id", u.id).fluentPut("sid", sid).fluentPut("mobile", u.mobile)
                .fluentPut("nickname", u.nickname).fluentPut("avatar_small_url", avatarUrl(u))
                .fluentPut("background_url", u.background == null ? null
                        : full("/files/background/" + u.id + ".jpg?v=" + u.backgroundVersion))
                .fluentPut("level", u.vip)
                .fluentPut("member_days", u.vip ? String.valueOf(data.getIntValue("vip_days") > 0
                        ? data.getIntValue("vip_days") : 30) : "0");
    }

    private String avatarUrl(User u) {
        return full(u.avatar == null ? "/images/avatar.png" : "/files/avatar/" + u.id + ".jpg?v=" + u.avatarVersion);
    }

    private JSONObject bookItem(JSONObject b) {
        String id = b.getString("id");
        return obj().fluentPut("id", id).fluentPut("category_id", b.getString("category_id"))
                .fluentPut("name", b.getString("name")).fluentPut("book_name", b.getString("book_name"))
                .fluentPut("author", b.getString("author")).fluentPut("introduce", b.getString("introduce"))
                .fluentPut("image_url", full("/images/books/" + id + ".png"));
    }

    private JSONObject bookDetail(JSONObject b, User u) {
        String id = b.getString("id");
        int commentNum = 0;
        for (Comment c : comments)
            if (id.equals(c.bookId))
                commentNum++;
        Set<String> liked = likers("book:" + id);
        return ok().fluentPutAll(bookItem(b))
                .fluentPut("publishing_house", b.getString("publishing_house"))
                .fluentPut("recommend", b.getString("recommend"))
                // the full media only for a VIP user, the brief ones for everyone
                .fluentPut("audio_url", u != null && u.vip ? mediaUrl("book-" + id + ".mp3") : "")
                .fluentPut("brief_audio_url", mediaUrl("book-" + id + "-brief.mp3"))
                .fluentPut("video_url", u != null && u.vip ? mediaUrl("book-" + id + ".mp4") : "")
                .fluentPut("brief_video_url", mediaUrl("book-" + id + "-brief.mp4"))
                .fluentPut("audio_cover_url", full("/images/books/" + id + "_audio.png"))
                .fluentPut("teletext_cover_url", full("/images/books/" + id + "_teletext.png"))
                .fluentPut("comment_num", String.valueOf(commentNum))
                .fluentPut("like_num", String.valueOf(liked.size()))
                .fluentPut("is_liked", u != null && liked.contains(u.id))
                .fluentPut("shares", obj().fluentPut("image_url", full("/images/books/" + id + ".png"))
                        .fluentPut("url", full("/m/books/detail?id=" + id))
                        .fluentPut("share_audio_url", mediaUrl("book-" + id + "-brief.mp3"))
                        .fluentPut("share_video_url", mediaUrl("book-" + id + "-brief.mp4")));
    }

    private JSONObject articleItem(JSONObject a) {
        String id = a.getString("id");
        return obj().fluentPut("id", id).fluentPut("title", a.getString("title"))
                .fluentPut("introduction", a.getString("introduction"))
                .fluentPut("image_url", full("/images/articles/" + id + ".png"));
    }

    private JSONObject articleDetail(JSONObject a, User u) {
        String id = a.getString("id");
        Set<String> liked = likers("article:" + id);
        return ok().fluentPutAll(articleItem(a)).fluentPut("url", full("/m/articles/" + id))
                .fluentPut("like_num", String.valueOf(liked.size()))
                .fluentPut("is_liked", u != null && liked.contains(u.id));
    }

    private JSONObject commentJson(Comment c, User me) {
        User author = c.userId == null ? null : users.get(c.userId);
        Set<String> liked = likers("comment:" + c.id);
        return obj().fluentPut("id", c.id).fluentPut("book_id", c.bookId).fluentPut("content", c.content)
                .fluentPut("like_num", String.valueOf(liked.size()))
                .fluentPut("is_liked", me != null && liked.contains(me.id))
                .fluentPut("user", obj().fluentPut("id", c.userId)
                        .fluentPut("name", author == null ? c.userName : author.nickname)
                        .fluentPut("avatar_small_url", author == null ? full("/images/avatar.png") : avatarUrl(author)));
    }

    private JSONObject page(String key, List<JSONObject> items, Req q) {
        int total = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        int p = empty(q.get("page")) ? 1 : Math.max(1, Integer.parseInt(q.get("page").trim()));
        JSONArray arr = new JSONArray();
        for (int i = (p - 1) * pageSize; i < Math.min(items.size(), p * pageSize); i++)
            arr.add(items.get(i));
        return ok().fluentPut(key, arr).fluentPut("current_page", p).fluentPut("total_page", total);
    }

    // ---- pages, images, media, uploaded files

    private Reply other(Req q) {
        String p = q.path;
        if (p.equals("/m/about")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JSONObject b : list("books"))
                sb.append("<li>").append(appLink("app://books/detail?id=" + b.getString("id"), b.getString("name"))).append("</li>");
            return html("About", "<p>Version " + esc(data.getString("version")) + "</p><p>"
                    + list("books").size() + " books, " + list("articles").size() + " articles</p>" + sb + "</ul>");
        }
        if (p.equals("/m/payment_channels")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (Object c : arr("payment_channels"))
                sb.append("<li>").append(esc(String.valueOf(c))).append("</li>");
            return html("Payment channels", sb.append("</ul>").append(appLink("app://main", "Back to the app")).toString());
        }
        if (p.equals("/m/books/detail") && find("books", q.get("id")) != null) {
            JSONObject b = find("books", q.get("id"));
            return html(b.getString("name"), "<p>" + esc(b.getString("author")) + ", "
                    + esc(b.getString("publishing_house")) + "</p><p>" + esc(b.getString("introduce"))
                    + "</p><p>" + esc(b.getString("recommend")) + "</p>");
        }
        if (p.startsWith("/m/articles/") && find("articles", p.substring(12)) != null) {
            JSONObject a = find("articles", p.substring(12));
            return html(a.getString("title"), "<p><i>" + esc(a.getString("introduction")) + "</i></p><p>"
                    + esc(a.getString("content")) + "</p>");
        }
        if (p.startsWith("/images/"))
            return new Reply(200, "image/png", png(p));
        if (p.startsWith("/media/") && media.containsKey(p.substring(7)) && media.get(p.substring(7)) > 0)
            return mediaReply(p.substring(7), q.range);
        if (p.startsWith("/files/")) {
            String[] f = p.split("/"); // "", files, avatar|background, ID.jpg
            User u = f.length == 4 ? users.get(f[3].replace(".jpg", "")) : null;
            byte[] b = u == null ? null : "avatar".equals(f[2]) ? u.avatar : "background".equals(f[2]) ? u.background : null;
            if (b != null)
                return new Reply(200, "image/jpeg", b);
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Reply mediaReply(String name, String range) {
        mediaAsked.add(range == null ? name : name + " " + range);
        int len = media.get(name);
        byte[] all = media(name, len);
        String type = name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
        Reply r;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int from = Integer.parseInt(se[0].trim());
            int to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(len - 1, Integer.parseInt(se[1].trim())) : len - 1;
            if (from >= len) {
                r = new Reply(416, type, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + len);
                return r;
            }
            r = new Reply(206, type, Arrays.copyOfRange(all, from, to + 1));
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
        } else {
            r = new Reply(200, type, all);
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    // A 16x16 picture whose colour follows the path
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // A link that opens a client URL in the app, through the interface the app's WebActivity gives its pages
    private static String appLink(String clientUrl, String text) {
        return "<a href=\"javascript:app.getClientUrl('" + clientUrl + "')\">" + esc(text) + "</a>";
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers

    private String newSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        s.userId = userId;
        sessions.put(sid, s);
        return sid;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(++userSeq);
        u.mobile = mobile;
        u.nickname = mobile == null ? null : "User " + mobile.substring(Math.max(0, mobile.length() - 4));
        users.put(u.id, u);
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values())
            if (mobile != null && mobile.equals(u.mobile))
                return u;
        return null;
    }

    private Comment comment(String id) {
        for (Comment c : comments)
            if (c.id.equals(id))
                return c;
        return null;
    }

    private JSONObject find(String key, String id) {
        for (JSONObject o : list(key))
            if (o.getString("id").equals(id))
                return o;
        return null;
    }

    private Set<String> likers(String key) {
        if (!likes.containsKey(key))
            likes.put(key, new HashSet<String>());
        return likes.get(key);
    }

    private String mediaUrl(String name) {
        return media.get(name) > 0 ? full("/media/" + name) : "";
    }

    // Paths become full URLs on this server; client URLs such as app://... stay as they are
    private String full(String path) {
        return path == null || !path.startsWith("/") ? path : url() + path;
    }

    private JSONArray arr(String key) {
        return data.getJSONArray(key) == null ? new JSONArray() : data.getJSONArray(key);
    }

    private List<JSONObject> list(String key) {
        return list(arr(key));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null)
            for (int i = 0; i < a.size(); i++)
                l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject obj() {
        return new JSONObject(true);
    }

    private static JSONObject ok() {
        return obj().fluentPut("error", 0).fluentPut("error_code", 0);
    }

    private static JSONObject fail(int code, String reason) {
        return obj().fluentPut("error", code).fluentPut("error_code", code).fluentPut("error_reason", reason);
    }

    private static JSONObject notLoggedIn() {
        return fail(401, "not logged in");
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}

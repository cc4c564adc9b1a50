// Stand-in for the app's API server (not to be had here): a small working replacement that keeps its data in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.server.Store.Article;
import standin.server.Store.Channel;
import standin.server.Store.Comment;
import standin.server.Store.Message;
import standin.server.Store.Timed;
import standin.server.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server, which can't be had: keeps accounts, tokens, channels, follows,
 * articles, comments, lights, messages, reports, feedback and files in a {@link Store} and answers every
 * /index.php/api/... path as the client's HttpClient reads it, whatever the host (it is reached as the
 * JVM's HTTP proxy); GET /uploads/NAME returns an uploaded file. Requests are handled one at a time.
 */
public class StandInServer {
    private static final String API = "/index.php/api/";
    private static final String TOKEN_FAIL = "access_token失效！";
    private static final List<String> PATHS = Arrays.asList(("channel/tabs sms/send user/register user/login "
            + "user/thirdparty sms/login user/resetPassword user/modifyPassword user/modifyPhone user/modifyNickname "
            + "user/modifyAvatar user/user user/getUnreadCount user/message user/focus user/myChannels "
            + "user/myArticles channel/channels channel/create channel/focus article/articles article/create "
            + "article/light comment/light article/delete comment/list comment/create report/create "
            + "feedback/create file/upload").split(" "));

    public final Store store;
    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();

    /** A refused call: status "fail" with this message, answered with the given HTTP code. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private class Answer {
        final int code;
        final JsonObject body = new JsonObject();

        Answer(int code, String status) {
            this.code = code;
            body.addProperty("status", status);
        }

        Answer put(String key, Object value) {
            body.add(key, mGson.toJsonTree(value));
            return this;
        }
    }

    private StandInServer(Store store, int port) throws IOException {
        this.store = store;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
    }

    public static StandInServer start() {
        return start(0);
    }

    /** Loads the seed and serves on 127.0.0.1:port (0: a free port). */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(Store.load(Store.SEED), port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Sends this JVM's plain HTTP (OkHttp, HttpURLConnection) through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public String lastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StandInServer listening on 127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = readAll(exchange.getRequestBody());
        byte[] file = path.startsWith("/uploads/") ? store.files.get(path.substring(1)) : null;
        if (file != null) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            return;
        }
        Answer answer;
        try {
            String name = path.startsWith(API) ? path.substring(API.length()) : path;
            if (!PATHS.contains(name)) {
                throw new Fail(404, "not found");
            }
            Multipart form = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), request);
            if (!name.equals("file/upload")) {
                checkSign(form.fields);
            }
            answer = call(name, form);
        } catch (Fail f) {
            answer = new Answer(f.code, "fail").put("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(500, "fail").put("message", String.valueOf(e));
        }
        send(exchange, answer.code, "application/json; charset=utf-8",
                answer.body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Answer call(String name, Multipart form) {
        Map<String, String> p = form.fields;
        User u;
        switch (name) {
            case "channel/tabs":
                return ok(store.tabs);
            case "sms/send": {
                String code = String.valueOf(100000 + mRandom.nextInt(900000));
                store.smsCodes.put(req(p, "phone"), code);
                System.out.println("SMS to " + p.get("phone") + ": " + code);
                return ok(null);
            }
            case "user/register":
                return register(p);
            case "user/login":
                u = store.userByPhone(req(p, "phone"));
                if (u == null || !u.password.equals(req(p, "password"))) throw fail("手机号或密码错误");
                return login(u);
            case "user/thirdparty":
                return thirdParty(p);
            case "sms/login":
                checkCode(req(p, "phone"), p.get("verify_code"));
                u = store.userByPhone(p.get("phone"));
                if (u == null) throw fail("该手机号未注册");
                return login(u);
            case "user/resetPassword":
                u = auth(p);
                u.password = p.containsKey("new_password") ? p.get("new_password") : req(p, "password");
                return ok(null);
            case "user/modifyPassword":
                u = store.userByPhone(req(p, "phone"));
                if (u == null || !u.password.equals(req(p, "password"))) throw fail("原密码错误");
                u.password = req(p, "new_password");
                return rotateToken(u);
            case "user/modifyPhone":
                u = auth(p);
                checkCode(req(p, "new_phone"), p.get("verify_code"));
                User owner = store.userByPhone(p.get("new_phone"));
                if (owner != null && owner != u) throw fail("该手机号已注册");
                u.phone = p.get("new_phone");
                return rotateToken(u);
            case "user/modifyNickname":
                u = auth(p);
                u.nickname = req(p, "nickname");
                return rotateToken(u);
            case "user/modifyAvatar":
                auth(p).avatar = req(p, "avatar");
                return ok(null);
            case "user/user":
                return userInfo(p);
            case "user/getUnreadCount": {
                u = auth(p);
                int unread = 0;
                for (Message m : store.messages) if (m.to_user_id.equals(u.user_id) && "0".equals(m.is_read)) unread++;
                JsonObject counts = new JsonObject();
                counts.addProperty("user_message_count", unread);
                counts.addProperty("system_message_count", store.system_message_count);
                return ok(counts);
            }
            case "user/message":
                return moments(p);
            case "user/focus":
            case "user/myChannels": {
                u = auth(p);
                List<Channel> list = new ArrayList<>();
                for (Channel c : store.channels) {
                    if (name.equals("user/focus") ? u.focus.contains(c.channel_id) : c.user_id.equals(u.user_id)) list.add(c);
                }
                return ok(channelList(page(newest(list, p.get("sort")), p), u));
            }
            case "user/myArticles":
                return myArticles(p);
            case "channel/channels":
                return channels(p);
            case "channel/create":
                return createChannel(p);
            case "channel/focus": {
                u = auth(p);
                String id = channel(req(p, "channel_id")).channel_id;
                boolean unfollow = u.focus.remove(id);
                if (!unfollow) u.focus.add(id);
                return ok(null).put("message", unfollow ? "取消关注成功!" : "关注成功!");
            }
            case "article/articles":
                return articles(p);
            case "article/create":
                return createArticle(p);
            case "article/light": {
                u = auth(p);
                Article a = article(req(p, "article_id"));
                if (!a.lights.remove(u.user_id)) {
                    a.lights.add(u.user_id);
                    notifyAuthor(u, a, "light", "赞了你的帖子", a.message);
                }
                return ok(null);
            }
            case "comment/light": {
                u = auth(p);
                Comment c = store.comment(req(p, "comment_id"));
                if (c == null) throw fail("评论不存在");
                if (!c.lights.remove(u.user_id)) c.lights.add(u.user_id);
                return ok(null);
            }
            case "article/delete": {
                u = auth(p);
                Article a = article(req(p, "article_id"));
                if (!a.user_id.equals(u.user_id)) throw fail("只能删除自己的帖子");
                store.articles.remove(a);
                return ok(null);
            }
            case "comment/list":
                return commentList(p);
            case "comment/create":
                return createComment(p);
            case "report/create": {
                Store.Report r = new Store.Report();
                store.newId(r);
                r.article_id = req(p, "article_id");
                r.report_reason = req(p, "report_reason");
                u = viewer(p);
                r.user_id = u == null ? null : u.user_id;
                store.reports.add(r);
                return ok(null);
            }
            case "feedback/create": {
                Store.Feedback f = new Store.Feedback();
                f.user_id = auth(p).user_id;
                store.newId(f);
                f.feedback_content = req(p, "feedback_content");
                f.feedback_picture = p.get("feedback_picture");
                f.feedback_phone = p.get("feedback_phone");
                store.feedbacks.add(f);
                return ok(null);
            }
            default: // file/upload
                byte[] bytes = form.files.get("userfile");
                if (bytes == null) throw fail("没有上传文件");
                String path = "uploads/" + Long.toHexString(mRandom.nextLong() & 0xffffffffffL) + ".jpg";
                store.files.put(path, bytes);
                return new Answer(200, "success").put("url", path);
        }
    }

    // ---- accounts ----

    private Answer register(Map<String, String> p) {
        checkCode(req(p, "phone"), p.get("verify_code"));
        if (store.userByPhone(p.get("phone")) != null) throw fail("该手机号已注册");
        User u = newUser(req(p, "nickname"), p.get("avatar"));
        u.phone = p.get("phone");
        u.password = req(p, "password");
        return login(u);
    }

    private Answer thirdParty(Map<String, String> p) {
        String source = req(p, "source"), sourceId = req(p, "source_id");
        for (User u : store.users) {
            if (source.equals(u.source) && sourceId.equals(u.source_id)) return login(u);
        }
        User u = newUser(req(p, "nickname"), p.get("avatar"));
        u.source = source;
        u.source_id = sourceId;
        return login(u);
    }

    private User newUser(String nickname, String avatar) {
        User u = new User();
        u.user_id = store.newId(u);
        u.nickname = nickname;
        u.avatar = avatar == null ? "" : avatar;
        store.users.add(u);
        return u;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(store.smsCodes.get(phone))) throw fail("验证码错误");
    }

    /** HTTP 201 with a new token, read by HttpClient.complete. */
    private Answer login(User u) {
        return new Answer(201, "success").put("access_token", newToken(u)).put("user_id", u.user_id)
                .put("account_status", 1);
    }

    private String newToken(User u) {
        String token = new BigInteger(128, mRandom).toString(16);
        store.tokens.put(token, u.user_id);
        return token;
    }

    /** Drops the user's tokens and answers a new one. */
    private Answer rotateToken(User u) {
        Iterator<String> it = store.tokens.values().iterator();
        while (it.hasNext()) {
            if (it.next().equals(u.user_id)) it.remove();
        }
        return ok(null).put("access_token", newToken(u));
    }

    private Answer userInfo(Map<String, String> p) {
        User u = store.user(req(p, "user_id"));
        if (u == null) throw fail("用户不存在");
        JsonObject info = new JsonObject();
        info.addProperty("user_id", u.user_id);
        info.addProperty("phone", u.phone);
        info.addProperty("nickname", u.nickname);
        info.addProperty("create_time", u.create_time);
        info.addProperty("avatar", u.avatar);
        return new Answer(200, "success").put("user_info", info);
    }

    private Answer moments(Map<String, String> p) {
        User u = auth(p);
        List<Message> list = new ArrayList<>();
        for (Message m : store.messages) if (m.to_user_id.equals(u.user_id)) list.add(m);
        JsonArray out = new JsonArray();
        for (Message m : page(newest(list, p.get("sort")), p)) {
            JsonObject o = tree(m);
            User from = store.user(m.from_user_id);
            o.addProperty("nickname", from.nickname);
            o.addProperty("avatar", from.avatar);
            m.is_read = "1";
            out.add(o);
        }
        return ok(out);
    }

    // ---- channels ----

    private Answer channels(Map<String, String> p) {
        User viewer = viewer(p);
        if (p.containsKey("channel_id")) {
            return ok(channelJson(channel(p.get("channel_id")), viewer));
        }
        boolean recommended = "1".equals(p.get("recommend"));
        List<Channel> list = new ArrayList<>();
        for (Channel c : store.channels) {
            if ((!p.containsKey("tab_id") || p.get("tab_id").equals(c.tab_id))
                    && (!recommended || "1".equals(c.recommend))) list.add(c);
        }
        return ok(channelList(page(newest(list, p.get("sort")), p), viewer));
    }

    private Answer createChannel(Map<String, String> p) {
        User u = auth(p);
        Channel c = new Channel();
        c.channel_id = store.newId(c);
        c.user_id = u.user_id;
        c.title = req(p, "title");
        c.description = req(p, "description");
        c.type = Integer.parseInt(req(p, "type"));
        c.tab_id = p.get("tab_id");
        store.channels.add(c);
        u.focus.add(c.channel_id); // the maker follows it, so it shows on the home list
        return ok(null);
    }

    private JsonArray channelList(List<Channel> list, User viewer) {
        JsonArray out = new JsonArray();
        for (Channel c : list) out.add(channelJson(c, viewer));
        return out;
    }

    private JsonObject channelJson(Channel c, User viewer) {
        JsonObject o = tree(c);
        User owner = store.user(c.user_id);
        o.addProperty("nickname", owner.nickname);
        o.addProperty("avatar", owner.avatar);
        o.addProperty("channel_title", c.title);
        int count = 0;
        for (Article a : store.articles) if (a.channel_id.equals(c.channel_id)) count++;
        o.addProperty("article_count", count);
        o.addProperty("is_focus", viewer != null && viewer.focus.contains(c.channel_id) ? 1 : 0);
        return o;
    }

    private Channel channel(String id) {
        Channel c = store.channel(id);
        if (c == null) throw fail("频道不存在");
        return c;
    }

    // ---- articles and comments ----

    private Answer articles(Map<String, String> p) {
        User viewer = viewer(p);
        String channelId = req(p, "channel_id");
        boolean recommended = "1".equals(p.get("recommend"));
        List<Article> list = new ArrayList<>();
        for (Article a : store.articles) {
            if (a.channel_id.equals(channelId) && (!recommended || "1".equals(a.recommend))) list.add(a);
        }
        JsonArray out = new JsonArray();
        for (Article a : page(newest(list, p.get("sort")), p)) {
            JsonObject o = tree(a);
            o.remove("lights");
            User author = store.user(a.user_id);
            o.addProperty("nickname", author.nickname);
            o.addProperty("avatar", author.avatar);
            o.addProperty("light", a.lights.size());
            o.addProperty("is_light", viewer != null && a.lights.contains(viewer.user_id) ? 1 : 0);
            o.addProperty("comment_count", commentsOf(a.article_id).size());
            out.add(o);
        }
        return ok(out);
    }

    private Answer myArticles(Map<String, String> p) {
        User u = auth(p);
        List<Article> list = new ArrayList<>();
        for (Article a : store.articles) if (a.user_id.equals(u.user_id)) list.add(a);
        JsonArray out = new JsonArray();
        for (Article a : page(newest(list, p.get("sort")), p)) {
            JsonObject o = tree(a);
            o.remove("lights");
            o.addProperty("light", String.valueOf(a.lights.size()));
            Channel c = store.channel(a.channel_id);
            if (c != null) {
                o.addProperty("channel_title", c.title);
                o.addProperty("icon", c.icon);
            }
            out.add(o);
        }
        return ok(out);
    }

    private Answer createArticle(Map<String, String> p) {
        User u = auth(p);
        Channel c = channel(req(p, "channel_id"));
        Article a = new Article();
        a.article_id = store.newId(a);
        a.channel_id = c.channel_id;
        a.user_id = u.user_id;
        try {
            a.message = URLDecoder.decode(req(p, "message"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        a.image_url = p.get("image_url");
        a.address = p.get("address");
        store.articles.add(a);
        c.update_time = a.create_time;
        return ok(null);
    }

    private Article article(String id) {
        Article a = store.article(id);
        if (a == null) throw fail("帖子不存在");
        return a;
    }

    private List<Comment> commentsOf(String articleId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments) if (c.article_id.equals(articleId)) list.add(c);
        return list;
    }

    private Answer commentList(Map<String, String> p) {
        User viewer = viewer(p);
        JsonArray out = new JsonArray();
        for (Comment c : page(newest(commentsOf(req(p, "article_id")), null), p)) {
            JsonObject o = tree(c);
            o.remove("lights");
            User author = store.user(c.user_id);
            o.addProperty("nickname", author.nickname);
            o.addProperty("avatar", author.avatar);
            o.addProperty("light", c.lights.size());
            o.addProperty("is_light", viewer != null && c.lights.contains(viewer.user_id) ? 1 : 0);
            Comment to = c.to_comment_id == null ? null : store.comment(c.to_comment_id);
            if (to != null) o.addProperty("to_nickname", store.user(to.user_id).nickname);
            out.add(o);
        }
        return ok(out);
    }

    private Answer createComment(Map<String, String> p) {
        User u = auth(p);
        Article a = article(req(p, "article_id"));
        Comment c = new Comment();
        c.comment_id = store.newId(c);
        c.article_id = a.article_id;
        c.user_id = u.user_id;
        c.content = req(p, "content");
        c.to_comment_id = p.get("comment_id");
        store.comments.add(c);
        notifyAuthor(u, a, "comment", "评论了你的帖子", c.content);
        return ok(null);
    }

    /** A message for the article's author about what another user did to it. */
    private void notifyAuthor(User from, Article a, String type, String text, String content) {
        if (a.user_id.equals(from.user_id)) return;
        Message m = new Message();
        m.message_id = store.newId(m);
        m.type = type;
        m.message = text;
        m.from_user_id = from.user_id;
        m.to_user_id = a.user_id;
        m.object_type = "article";
        m.object_id = a.article_id;
        m.channel_id = a.channel_id;
        m.content = content;
        m.image_url = a.image_url;
        store.messages.add(m);
    }

    // ---- helpers ----

    private Answer ok(Object data) {
        Answer answer = new Answer(200, "success");
        return data == null ? answer : answer.put("data", data);
    }

    private static Fail fail(String message) {
        return new Fail(200, message);
    }

    private static String req(Map<String, String> p, String key) {
        if (p.get(key) == null) throw fail("缺少参数 " + key);
        return p.get(key);
    }

    /** The token's user; a missing, unknown or stale token is a 401. */
    private User auth(Map<String, String> p) {
        User u = viewer(p);
        if (u == null) throw new Fail(401, TOKEN_FAIL);
        return u;
    }

    /** The token's user, or null. */
    private User viewer(Map<String, String> p) {
        String id = p.get("access_token") == null ? null : store.tokens.get(p.get("access_token"));
        return id == null ? null : store.user(id);
    }

    /** The client's sign: lowercase hex MD5 of the other params sorted by key as k=v joined by &. */
    private static void checkSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb.toString()).equals(params.get("sign"))) throw fail("签名错误");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /** Newest first; by update_time when sort asks for it, else by creation. */
    private static <T extends Timed> List<T> newest(List<T> list, String sort) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        if ("update_time".equals(sort)) {
            Collections.sort(out, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    return b.update_time.compareTo(a.update_time);
                }
            });
        }
        return out;
    }

    /** pageIndex (0-based) and pageSize (default 10). */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        int from = (p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 0) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private JsonObject tree(Object record) {
        return mGson.toJsonTree(record).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

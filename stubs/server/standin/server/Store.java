// Stand-in API server: its in-memory data and the seed loading (see StandInServer).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in server holds, in memory. Lists keep insertion order (oldest first). The seed
 * (stubs/server/seed.json) fills the same fields; its "images" object maps upload paths to base64 bytes.
 */
public class Store {
    public static final String SEED = "stubs/server/seed.json";

    public List<Tab> tabs = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Channel> channels = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** upload path ("uploads/NAME.jpg") -> bytes */
    public Map<String, byte[]> files = new LinkedHashMap<>();
    /** access_token -> user_id */
    public Map<String, String> tokens = new HashMap<>();
    /** phone -> the last SMS code sent to it */
    public Map<String, String> smsCodes = new HashMap<>();
    public int system_message_count;
    private int mLastId = 1000;

    public static class Tab {
        public String tab_id;
        public String name;
    }

    public static class Timed {
        public String create_time;
        public String update_time;
    }

    public static class User extends Timed {
        public String user_id, phone, password, nickname, source, source_id;
        public String avatar = "";
        /** ids of the channels this user follows */
        public Set<String> focus = new LinkedHashSet<>();
    }

    public static class Channel extends Timed {
        public String channel_id, user_id, tab_id, title, description, icon, recommend_background;
        public String recommend = "0";
        /** 0 image, 1 text, 2 sign (punch) */
        public int type;
    }

    public static class Article extends Timed {
        public String article_id, channel_id, user_id, message, image_url, address;
        public String recommend = "0";
        /** ids of the users who lit it */
        public Set<String> lights = new LinkedHashSet<>();
    }

    public static class Comment extends Timed {
        public String comment_id, article_id, user_id, to_comment_id, content;
        public Set<String> lights = new LinkedHashSet<>();
    }

    /** What another user did to an article (type "comment" or "light"), as user/message lists it. */
    public static class Message extends Timed {
        public String message_id, type, message, from_user_id, to_user_id, object_type, object_id, channel_id,
                content, image_url;
        public String is_read = "0";
    }

    public static class Report extends Timed {
        public String article_id, user_id, report_reason;
    }

    public static class Feedback extends Timed {
        public String user_id, feedback_content, feedback_picture, feedback_phone;
    }

    public static Store load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            Store store = new Gson().fromJson(seed, Store.class);
            if (seed.has("images")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
                    store.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
                }
            }
            return store;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new id, and both times set to now on the record given. */
    String newId(Timed record) {
        record.create_time = record.update_time = now();
        return String.valueOf(++mLastId);
    }

    public User user(String id) {
        for (User u : users) if (u.user_id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    public Channel channel(String id) {
        for (Channel c : channels) if (c.channel_id.equals(id)) return c;
        return null;
    }

    public Article article(String id) {
        for (Article a : articles) if (a.article_id.equals(id)) return a;
        return null;
    }

    public Comment comment(String id) {
        for (Comment c : comments) if (c.comment_id.equals(id)) return c;
        return null;
    }
}

// Stand-in for the app's backend: the JSON shapes its API and realtime messages carry, rendered from the Store per viewer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rendering, realtime publishing and the helpers the endpoint classes share. */
class Wire {

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        String method;
        String[] seg;
        Map<String, String> query;
        byte[] body;
        String contentType;
        String me;
        String host;
    }

    static final Pattern MENTION = Pattern.compile("(?<=\\B)@([_a-zA-Z0-9]+)");
    final Store s;

    Wire(Store s) {
        this.s = s;
    }

    /** True when the method matches and the path matches the pattern ("*" matches any one segment). */
    static boolean is(Req r, String method, String... pattern) {
        if (!r.method.equals(method) || r.seg.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(r.seg[i])) {
                return false;
            }
        }
        return true;
    }

    List<JsonObject> comments(JsonObject p) {
        List<JsonObject> list = select(s.comments, c -> c.get("post").equals(p.get("id")));
        list.sort(Comparator.comparingLong(c -> c.get("created").getAsLong()));
        return list;
    }

    boolean writable(JsonObject st, String me) {
        return !st.has("read_only") || !st.get("read_only").getAsBoolean() || Store.contains(st.getAsJsonArray("writers"), me);
    }

    JsonObject seen(JsonObject st, String me) {
        if (!st.has("seen")) {
            st.add("seen", new JsonObject());
        }
        return st.getAsJsonObject("seen");
    }

    static boolean group(JsonObject c) {
        return c.has("group") && c.get("group").getAsBoolean();
    }

    static JsonObject state(JsonObject c, String me) {
        return c.getAsJsonObject("members").getAsJsonObject(me);
    }

    static JsonObject member(JsonObject c, String me) {
        JsonObject state = state(c, me);
        if (state == null) {
            throw new Fail(404, "No such conversation member");
        }
        return state;
    }

    long modified(JsonObject c) {
        return (c.has("modified") ? c.get("modified") : c.get("created")).getAsLong();
    }

    JsonObject status(String me) {
        JsonObject status = new JsonObject();
        status.addProperty("id", 1);
        status.addProperty("notifications", select(s.notifications, n -> me.equals(Store.str(n, "for"))
                && !(n.has("opened") && n.get("opened").getAsBoolean())).size());
        if (s.appUpdate != null && Store.contains(s.appUpdate.getAsJsonArray("users"), me)) {
            JsonObject update = new JsonObject();
            update.add("url", s.appUpdate.get("url"));
            update.add("version", s.appUpdate.get("version"));
            status.add("update", update);
        }
        return status;
    }

    void notify(String to, String by, String type, JsonObject post, JsonObject comment) {
        if (to == null || to.equals(by)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", s.nextId("notification"));
        n.addProperty("for", to);
        n.addProperty("by", by);
        n.addProperty("type", type);
        n.add("post", post.get("id"));
        if (comment != null) {
            n.add("comment", comment.get("id"));
        }
        n.addProperty("created", Store.now());
        s.notifications.put(n.get("id").getAsInt(), changed(n));
        publish(to, "notification", "create", notification(n), n);
        publish(to, "status", "update", status(to), null);
    }

    // ---------------------------------------------------------------- rendering (the wire shapes the app's models read)

    JsonObject stream(JsonObject st, String me) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "name", "description", "path", "default", "read_only", "highlighted_labels",
                "highlighted_title"}) {
            if (st.has(f)) {
                out.add(f, st.get(f));
            }
        }
        long seen = seen(st, me).has(me) ? seen(st, me).get(me).getAsLong() : 0;
        JsonObject self = new JsonObject();
        self.addProperty("unread", select(s.posts, p -> p.get("stream").equals(st.get("id"))
                && !me.equals(Store.str(p, "by")) && p.get("created").getAsLong() > seen).size());
        self.addProperty("subscribed", Store.contains(st.getAsJsonArray("subscribers"), me));
        self.addProperty("membership", "member");
        JsonArray permission = new JsonArray();
        permission.add(new JsonPrimitive("read"));
        if (writable(st, me)) {
            permission.add(new JsonPrimitive("write"));
        }
        self.add("permission", permission);
        out.add("self", self);
        return out;
    }

    JsonObject post(JsonObject p, String me, int commentLimit) {
        JsonObject out = author(Store.str(p, "by"));
        out.add("id", p.get("id"));
        out.add("stream_id", p.get("stream"));
        out.addProperty("title", Store.str(p, "title") == null ? "" : Store.str(p, "title"));
        out.add("text", p.get("text"));
        out.addProperty("created", Store.date(p.get("created").getAsLong()));
        if (p.has("edited")) {
            out.addProperty("edited", Store.date(p.get("edited").getAsLong()));
        }
        List<JsonObject> comments = comments(p);
        out.addProperty("like_count", Store.count(p, "likes"));
        out.addProperty("comment_count", comments.size());
        out.addProperty("liked_by_user", Store.contains(p.getAsJsonArray("likes"), me));
        out.addProperty("subscribed_by_user", Store.contains(p.getAsJsonArray("subscribers"), me));
        out.addProperty("reported_by_user", Store.contains(p.getAsJsonArray("reporters"), me));
        out.addProperty("sticky", p.has("sticky") && p.get("sticky").getAsBoolean());
        out.addProperty("locked", p.has("locked") && p.get("locked").getAsBoolean());
        out.add("labels", p.has("labels") ? p.get("labels") : new JsonArray());
        out.add("photos", p.has("photos") ? p.get("photos") : new JsonArray());
        out.add("files", new JsonArray());
        out.add("links", new JsonArray());
        JsonArray options = new JsonArray();
        int votes = 0;
        boolean voted = false;
        for (JsonElement e : p.has("options") ? p.getAsJsonArray("options") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonObject option = new JsonObject();
            option.add("id", o.get("id"));
            option.add("text", o.get("text"));
            option.addProperty("vote_count", Store.count(o, "votes"));
            options.add(option);
            votes += Store.count(o, "votes");
            voted |= Store.contains(o.getAsJsonArray("votes"), me);
        }
        out.add("options", options);
        out.addProperty("voted", voted);
        out.addProperty("vote_count", votes);
        out.addProperty("source", "beekeeper");
        out.add("mention_details", mentions(Store.str(p, "text")));
        if (commentLimit > 0) {
            JsonArray list = new JsonArray();
            for (JsonObject c : comments.subList(Math.max(0, comments.size() - commentLimit), comments.size())) {
                list.add(comment(c, me));
            }
            out.add("comments", list);
        }
        return out;
    }

    JsonObject comment(JsonObject c, String me) {
        JsonObject out = author(Store.str(c, "by"));
        out.add("id", c.get("id"));
        out.add("postid", c.get("post"));
        out.add("text", c.get("text"));
        out.addProperty("created", Store.date(c.get("created").getAsLong()));
        if (c.has("edited")) {
            out.addProperty("edited", Store.date(c.get("edited").getAsLong()));
        }
        out.addProperty("like_count", Store.count(c, "likes"));
        out.addProperty("posted_by_user", me.equals(Store.str(c, "by")));
        out.addProperty("liked_by_user", Store.contains(c.getAsJsonArray("likes"), me));
        out.addProperty("reported_by_user", Store.contains(c.getAsJsonArray("reporters"), me));
        out.addProperty("reportable", !me.equals(Store.str(c, "by")));
        out.addProperty("source", "beekeeper");
        out.add("mention_details", mentions(Store.str(c, "text")));
        return out;
    }

    JsonObject conversation(JsonObject c, String me) {
        JsonObject state = state(c, me);
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        String other = null;
        for (String n : Store.keys(c.getAsJsonObject("members"))) {
            other = n.equals(me) ? other : n;
        }
        JsonObject otherUser = other == null ? null : s.users.get(other);
        boolean group = group(c);
        out.addProperty("group", group);
        out.addProperty("name", group ? Store.str(c, "name") : otherUser == null ? "" : Store.str(otherUser, "display_name"));
        out.addProperty("avatar", group ? Store.str(c, "image") : otherUser == null ? null : Store.str(otherUser, "avatar"));
        if (!group) {
            out.addProperty("profile", other);
        }
        JsonObject last = null;
        for (JsonObject m : s.messages.values()) {
            last = m.get("conversation").equals(c.get("id")) ? m : last;
        }
        out.addProperty("snippet", last == null ? "" : last.get("text").getAsString());
        out.addProperty("replied", last != null && me.equals(Store.str(last, "by")));
        out.addProperty("modified", Store.date(modified(c)));
        JsonObject channel = new JsonObject();
        channel.add("channel", c.get("channel"));
        channel.add("key", c.get("key"));
        out.add("enc_channel", channel);
        out.addProperty("campaign", false);
        if (state != null) {
            out.add("unread", state.get("unread"));
            out.add("folder", state.get("folder"));
            long mutedUntil = state.get("muted_until").getAsLong();
            out.addProperty("muted", mutedUntil > Store.now());
            if (mutedUntil > Store.now()) {
                out.addProperty("muted_until", Store.date(mutedUntil));
            }
            out.addProperty("is_admin", "admin".equals(Store.str(state, "role")));
        }
        return out;
    }

    JsonObject message(JsonObject m) {
        JsonObject out = author(Store.str(m, "by"));
        out.add("id", m.get("id"));
        out.add("conversation_id", m.get("conversation"));
        out.add("uuid", m.has("uuid") ? m.get("uuid") : JsonNull.INSTANCE);
        out.add("text", m.get("text"));
        out.addProperty("created", Store.date(m.get("created").getAsLong()));
        out.add("photos", m.has("photos") ? m.get("photos") : new JsonArray());
        out.add("files", m.has("files") ? m.get("files") : new JsonArray());
        out.add("links", links(m.get("text").getAsString()));
        return out;
    }

    /** A preview of each web address in the text; the stand-in fetches no pages, so a preview's title is its host. */
    private static JsonArray links(String text) {
        JsonArray links = new JsonArray();
        Matcher m = Pattern.compile("https?://([^/\\s]+)\\S*").matcher(text);
        while (m.find()) {
            JsonObject link = new JsonObject();
            link.addProperty("url", m.group());
            link.addProperty("title", m.group(1));
            links.add(link);
        }
        return links;
    }

    JsonObject notification(JsonObject n) {
        JsonObject by = s.users.get(Store.str(n, "by"));
        JsonObject post = s.posts.get(n.get("post").getAsInt());
        String type = Store.str(n, "type");
        String what = type.startsWith("liked_your_comment") ? "liked your comment on" : type.startsWith("liked")
                ? "liked your post" : type.startsWith("commented") ? "commented on your post" : "also commented on";
        String title = post == null ? "" : post.get("title").getAsString();
        JsonObject out = new JsonObject();
        out.add("id", n.get("id"));
        out.addProperty("text", by.get("display_name").getAsString() + " " + what + (title.isEmpty() ? "" : " \"" + title + "\""));
        out.addProperty("created", Store.date(n.get("created").getAsLong()));
        out.add("avatar", by.has("avatar") ? by.get("avatar") : JsonNull.INSTANCE);
        out.addProperty("opened", n.has("opened") && n.get("opened").getAsBoolean());
        out.add("profile", by.get("name"));
        out.add("post_id", n.get("post"));
        out.addProperty("data_type", n.has("comment") ? "comment" : "post");
        out.add("data_id", n.has("comment") ? n.get("comment") : n.get("post"));
        out.addProperty("notification_type", type);
        return out;
    }

    JsonObject author(String name) {
        JsonObject u = s.users.get(name);
        JsonObject out = new JsonObject();
        out.addProperty("user_id", u.get("id").getAsString());
        out.addProperty("name", name);
        out.add("display_name", u.get("display_name"));
        out.add("display_name_extension", u.has("display_name_extension") ? u.get("display_name_extension") : new JsonPrimitive(""));
        out.addProperty("profile", name);
        out.add("avatar", u.has("avatar") ? u.get("avatar") : JsonNull.INSTANCE);
        return out;
    }

    JsonObject profile(JsonObject u) {
        JsonObject out = author(u.get("name").getAsString());
        out.add("id", out.remove("user_id"));
        return out;
    }

    JsonArray profiles(List<String> names) {
        JsonArray list = new JsonArray();
        for (String n : names) {
            list.add(profile(s.users.get(n)));
        }
        return list;
    }

    JsonObject fullUser(JsonObject u) {
        JsonObject out = profile(u);
        for (String f : new String[]{"email", "mobile", "role"}) {
            out.add(f, u.has(f) ? u.get(f) : JsonNull.INSTANCE);
        }
        out.addProperty("anonymous", false);
        out.addProperty("created", Store.date(u.get("created").getAsLong()));
        out.addProperty("used", Store.date(Store.now()));
        out.add("custom_fields", customFields(u));
        return out;
    }

    /** The team's field definitions with the user's values ("" where none is set). */
    JsonArray customFields(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement def : s.profileFields) {
            JsonObject f = Store.copy(def.getAsJsonObject());
            String value = u.has("fields") ? Store.str(u.getAsJsonObject("fields"), f.get("key").getAsString()) : null;
            f.addProperty("value", value == null ? "" : value);
            list.add(f);
        }
        return list;
    }

    /** Takes the values of the editable fields from a user's "custom_fields" as the app sends them. */
    void setCustomFields(JsonObject u, JsonElement sent) {
        if (!u.has("fields")) {
            u.add("fields", new JsonObject());
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            String key = Store.str(e.getAsJsonObject(), "key");
            for (JsonElement def : s.profileFields) {
                JsonObject d = def.getAsJsonObject();
                if (d.get("key").getAsString().equals(key) && d.has("editable") && d.get("editable").getAsBoolean()) {
                    u.getAsJsonObject("fields").add(key, e.getAsJsonObject().has("value") ? e.getAsJsonObject().get("value") : JsonNull.INSTANCE);
                }
            }
        }
    }

    JsonObject groupMember(JsonObject c, String name) {
        JsonObject u = s.users.get(name);
        JsonObject user = profile(u);
        user.addProperty("display_name_short", u.get("display_name").getAsString().split(" ")[0]);
        user.add("email", u.get("email"));
        JsonObject out = new JsonObject();
        out.add("user", user);
        out.add("role", c.getAsJsonObject("members").getAsJsonObject(name).get("role"));
        return out;
    }

    static JsonObject suggestion(String key, String value, String extension, String avatar) {
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("value", value);
        out.addProperty("extension", extension);
        out.addProperty("avatar", avatar);
        return out;
    }

    /** A stored upload as the Photo/File JSON the app reads; its URL is absolute and needs no token. */
    JsonObject photo(int id, String host) {
        Store.Upload up = s.upload(id);
        if (up == null) {
            throw new Fail(400, "No such file: " + id);
        }
        String url = "https://" + host + "/files/" + id + "/" + up.name.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("url", url);
        out.addProperty("name", up.name);
        out.addProperty("size", up.bytes.length);
        out.addProperty("width", up.width);
        out.addProperty("height", up.height);
        if (up.width > 0) {
            JsonObject version = new JsonObject();
            version.addProperty("url", url);
            version.addProperty("name", "original");
            version.addProperty("width", up.width);
            version.addProperty("height", up.height);
            JsonArray versions = new JsonArray();
            versions.add(version);
            out.add("versions", versions);
        }
        return out;
    }

    /** "@key" mentions of known users as {"key": "display name"}. */
    JsonObject mentions(String text) {
        JsonObject out = new JsonObject();
        Matcher m = MENTION.matcher(text == null ? "" : text);
        while (m.find()) {
            JsonObject u = s.users.get(m.group(1));
            if (u != null) {
                out.add(m.group(1), u.get("display_name"));
            }
        }
        return out;
    }

    static JsonObject channel(JsonObject owner) {
        JsonObject channel = new JsonObject();
        channel.add("channel", owner.get("channel"));
        channel.add("key", owner.get("key"));
        return channel;
    }

    // ---------------------------------------------------------------- realtime

    static JsonObject envelope(String type, String action, JsonObject data, JsonObject record) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("action", action);
        if (record != null) {
            e.add("id", record.get("id"));
        }
        if (data != null) {
            e.add("data", data);
        }
        return e;
    }

    /** Sends one change to a user's sync channel. */
    void publish(String user, String type, String action, JsonObject data, JsonObject record) {
        JsonObject u = s.users.get(user);
        s.pubsub.publish(u.get("channel").getAsString(), u.get("key").getAsString(),
                Store.clean(envelope(type, action, data, record)).toString());
    }

    void publishPost(JsonObject p, String action) {
        for (String u : s.users.keySet()) {
            publish(u, "post", action, action.equals("delete") ? null : post(p, u, 0), p);
        }
    }

    void publishConversation(JsonObject c) {
        for (String u : Store.keys(c.getAsJsonObject("members"))) {
            publish(u, "conversation", "update", conversation(c, u), c);
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject changed(JsonObject r) {
        r.addProperty("changed", System.currentTimeMillis());
        return r;
    }

    JsonObject user(String name) {
        return s.users.get(name);
    }

    static JsonObject find(Map<Integer, JsonObject> map, String id, String what) {
        JsonObject r = null;
        try {
            r = map.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
            // not an id
        }
        if (r == null) {
            throw new Fail(404, "No such " + what + ": " + id);
        }
        return r;
    }

    static List<JsonObject> select(Map<Integer, JsonObject> map, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : map.values()) {
            if (test.test(r)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> -r.get("created").getAsLong()));
        return list;
    }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }

    static int limit(Req r, int fallback) {
        return intQuery(r, "limit", fallback);
    }

    static int intQuery(Req r, String name, int fallback) {
        return r.query.containsKey(name) ? Integer.parseInt(r.query.get(name)) : fallback;
    }

    static JsonObject body(Req r) {
        if (r.body.length == 0) {
            throw new Fail(400, "Expected a JSON body");
        }
        return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<String> texts(JsonElement options) {
        List<String> list = new ArrayList<>();
        if (options != null && options.isJsonArray()) {
            for (JsonElement o : options.getAsJsonArray()) {
                String t = o.isJsonObject() ? text(o.getAsJsonObject().get("text")) : text(o);
                if (!t.trim().isEmpty()) {
                    list.add(t);
                }
            }
        }
        return list;
    }
}

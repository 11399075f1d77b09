// Stand-in for the app's backend's data: in-memory state seeded from stubs/standin/seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Records are JsonObjects in the server's own shape (authors by user name, likes as name arrays, times
 * in epoch ms); Api renders them per viewer. Every record carries "changed" (ms) for /sync.
 */
final class Store {

    static final class Upload {
        final String type;
        final String name;
        final byte[] bytes;
        final int width;
        final int height;

        Upload(String type, String name, byte[] bytes, int width, int height) {
            this.type = type;
            this.name = name;
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }
    }

    final JsonObject config;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> streams = new LinkedHashMap<>();
    final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
    final Map<Integer, JsonObject> conversations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> messages = new LinkedHashMap<>();
    final Map<Integer, JsonObject> notifications = new LinkedHashMap<>();
    final JsonArray extensions;
    /** The newer app release ({url, version}) and the users it is offered to so far ("users"), or null. */
    final JsonObject appUpdate;
    /** The team's profile field definitions; a user keeps its values in "fields" (key to value; seed: profile_values). */
    final JsonArray profileFields;
    final Map<String, JsonObject> devices = new HashMap<>();
    final PubSub pubsub;

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Integer, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(String seedJson) {
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        long now = now();
        config = seed.getAsJsonObject("config");
        pubsub = new PubSub(config.getAsJsonObject("integrations").getAsJsonObject("pubnub")
                .get("subscribe_key").getAsString());
        JsonArray seedUsers = seed.getAsJsonArray("users");
        // "staff": n more members staff01..staff<n> (a directory longer than one page)
        int staff = seed.has("staff") ? seed.get("staff").getAsInt() : 0;
        for (int i = 1; i <= staff; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(100 + i));
            u.addProperty("name", String.format("staff%02d", i));
            u.addProperty("password", "honey-staff");
            u.addProperty("display_name", String.format("Staff %02d", i));
            u.addProperty("email", String.format("staff%02d@team.example", i));
            u.addProperty("role", "member");
            seedUsers.add(u);
        }
        for (JsonElement e : seedUsers) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("created", now - 400L * 24 * 3600 * 1000);
            u.addProperty("channel", "sync-" + u.get("name").getAsString());
            u.addProperty("key", newKey());
            users.put(u.get("name").getAsString(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("streams")) {
            put(streams, "stream", e.getAsJsonObject(), now);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cs = p.has("comments") ? p.remove("comments").getAsJsonArray() : new JsonArray();
            int postId = put(posts, "post", p, now).get("id").getAsInt();
            for (JsonElement c : cs) {
                c.getAsJsonObject().addProperty("post", postId);
                put(comments, "comment", c.getAsJsonObject(), now);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("conversations")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray ms = c.remove("messages").getAsJsonArray();
            JsonObject members = new JsonObject();
            for (JsonElement m : c.remove("members").getAsJsonArray()) {
                members.add(m.getAsString(), member(contains(c.getAsJsonArray("admins"), m.getAsString())
                        ? "admin" : "member"));
            }
            c.remove("admins");
            c.add("members", members);
            c.addProperty("channel", "conversation-" + c.get("id").getAsInt());
            c.addProperty("key", newKey());
            int convId = put(conversations, "conversation", c, now).get("id").getAsInt();
            for (JsonElement m : ms) {
                JsonObject msg = m.getAsJsonObject();
                msg.addProperty("conversation", convId);
                put(messages, "message", msg, now);
                c.addProperty("modified", msg.get("created").getAsLong());
                for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
                    if (!entry.getKey().equals(msg.get("by").getAsString()) && msg.has("unread")) {
                        JsonObject state = entry.getValue().getAsJsonObject();
                        state.addProperty("unread", state.get("unread").getAsInt() + 1);
                    }
                }
                msg.remove("unread");
            }
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            put(notifications, "notification", e.getAsJsonObject(), now);
        }
        extensions = seed.getAsJsonArray("extensions");
        appUpdate = seed.getAsJsonObject("app_update");
        profileFields = seed.has("profile_fields") ? seed.getAsJsonArray("profile_fields") : new JsonArray();
        if (seed.has("profile_values")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profile_values").entrySet()) {
                users.get(e.getKey()).add("fields", e.getValue());
            }
        }
    }

    /** Seed records give "ago" in minutes instead of a creation time; ids come from the seed or a counter. */
    private JsonObject put(Map<Integer, JsonObject> map, String kind, JsonObject r, long now) {
        if (!r.has("id")) {
            r.addProperty("id", nextId(kind));
        }
        int id = r.get("id").getAsInt();
        lastIds.put(kind, Math.max(id, lastIds.getOrDefault(kind, 0)));
        long created = now - 60_000L * (r.has("ago") ? r.remove("ago").getAsLong() : 0);
        r.addProperty("created", created);
        r.addProperty("changed", created);
        map.put(id, r);
        return r;
    }

    synchronized int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    static JsonObject member(String role) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("folder", "inbox");
        m.addProperty("unread", 0);
        m.addProperty("muted_until", 0);
        return m;
    }

    String newKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    // --- sign-in and tokens

    synchronized String signIn(String name, String password) {
        JsonObject u = name == null ? null : users.get(name.trim());
        if (u == null || password == null || !u.get("password").getAsString().equals(password)) {
            return null;
        }
        return issueToken(u.get("name").getAsString());
    }

    synchronized String issueToken(String name) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), name);
        return token.toString();
    }

    /** A token for the user whose seeded quick-login code (the QR code's link) this is, or null. */
    synchronized String quickLogin(String code) {
        for (JsonObject u : users.values()) {
            if (code.equals(str(u, "quick_login"))) {
                return issueToken(u.get("name").getAsString());
            }
        }
        return null;
    }

    /** The user name a header "Token <t>" was issued to, or null. */
    synchronized String userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Token ")) {
            return null;
        }
        return tokens.get(authorization.substring("Token ".length()).trim());
    }

    synchronized void revoke(String authorization) {
        tokens.remove(authorization.substring("Token ".length()).trim());
    }

    // --- uploads

    synchronized int addUpload(String type, String name, byte[] bytes) {
        int width = 0;
        int height = 0;
        if (type.startsWith("image/")) {
            try {
                java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            } catch (Throwable ignored) {
                // not a readable image: no size
            }
        }
        int id = nextId("file");
        uploads.put(id, new Upload(type, name, bytes, width, height));
        return id;
    }

    synchronized Upload upload(int id) {
        return uploads.get(id);
    }

    /** The upload at /files/<id>/<name>, or null. */
    synchronized Upload upload(String path) {
        String[] parts = path.split("/");
        try {
            return parts.length >= 3 ? uploads.get(Integer.parseInt(parts[2])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // --- dates and small JSON helpers

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Times are kept to the second, as the app's GsonDateDeserializer writes and reads them. */
    static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    static String date(long ms) {
        return format("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
    }

    /** Reads the before/after query values: ISO-8601 with or without millis and zone, or epoch ms. */
    static long parseDate(String s) {
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s);
        }
        String t = s.replace(' ', 'T').replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return format(pattern).parse(t).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("unreadable date: " + s);
    }

    static boolean contains(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    /** Adds or removes v; true when the array changed. */
    static boolean toggle(JsonObject r, String field, String v, boolean on) {
        if (!r.has(field)) {
            r.add(field, new JsonArray());
        }
        JsonArray a = r.getAsJsonArray(field);
        if (on == contains(a, v)) {
            return false;
        }
        if (on) {
            a.add(new JsonPrimitive(v));
        } else {
            a.remove(new JsonPrimitive(v));
        }
        return true;
    }

    static int count(JsonObject r, String field) {
        return r.has(field) ? r.getAsJsonArray(field).size() : 0;
    }

    static String str(JsonObject r, String field) {
        return r.has(field) && !r.get(field).isJsonNull() ? r.get(field).getAsString() : null;
    }

    static List<String> strings(JsonElement a) {
        List<String> list = new ArrayList<>();
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static List<String> keys(JsonObject o) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            list.add(e.getKey());
        }
        return list;
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    /** Drops JSON nulls (the app's models keep their defaults for absent fields). */
    static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            for (String k : keys(e.getAsJsonObject())) {
                JsonElement v = e.getAsJsonObject().get(k);
                if (v.isJsonNull()) {
                    e.getAsJsonObject().remove(k);
                } else {
                    clean(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                clean(v);
            }
        }
        return e;
    }
}

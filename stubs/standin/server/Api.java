// Stand-in for the app's REST API (/api/2/, the endpoints of core/client/v2/*Service) over the Store.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers computed from the Store for the signed-in user; every change is published to the realtime channels. */
final class Api extends Wire {

    private final Feed feed;
    private final Chats chats;

    Api(Store s) {
        super(s);
        feed = new Feed(s);
        chats = new Chats(s);
    }

    void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String[] raw = ex.getRequestURI().getRawPath().substring("/api/2/".length()).split("/");
        r.seg = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            r.seg[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
        }
        r.query = StandInServer.parseQuery(ex.getRequestURI().getRawQuery());
        r.body = StandInServer.readAll(ex.getRequestBody());
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? StandInServer.DOMAIN : host.replaceFirst(":443$", "");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonElement result;
        try {
            synchronized (s) {
                r.me = s.userOf(auth);
                if (is(r, "POST", "login")) {
                    result = legacyLogin(auth);
                } else if (is(r, "POST", "logout")) {
                    // ends the session of the device named, also when the app already dropped its token
                    JsonObject device = s.devices.remove(r.query.getOrDefault("deviceid", ""));
                    if (device != null) {
                        s.revoke(device.get("session").getAsString());
                    }
                    if (r.me != null) {
                        s.revoke(auth);
                    }
                    result = new JsonObject();
                } else if (r.me == null) {
                    throw new Fail(401, "Invalid or missing token");
                } else if (is(r, "PUT", "devices")) {
                    // kept with the session that registered it, which a logout naming the device ends
                    JsonObject device = body(r);
                    device.addProperty("session", auth);
                    s.devices.put(text(device.get("id")), device);
                    result = null;
                } else {
                    result = route(r);
                }
            }
        } catch (Fail f) {
            JsonObject error = new JsonObject();
            error.addProperty("error", f.getMessage());
            StandInServer.sendJson(ex, f.code, error);
            return;
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Bad request: " + e.getMessage());
            StandInServer.sendJson(ex, 400, error);
            return;
        }
        if (result == null) {
            StandInServer.send(ex, 204, "application/json", new byte[0]);
        } else {
            StandInServer.sendJson(ex, 200, result);
        }
    }

    private JsonElement legacyLogin(String auth) {
        String user = s.userOf(auth);
        if (user == null && auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8)
                    .split(":", 2);
            String token = pair.length == 2 ? s.signIn(pair[0], pair[1]) : null;
            user = token == null ? null : s.userOf("Token " + token);
        }
        if (user == null) {
            throw new Fail(401, "Invalid credentials");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", s.issueToken(user));
        return token;
    }

    private JsonElement route(Req r) {
        switch (r.seg[0]) {
            case "streams":
            case "posts":
            case "comments":
                return feed.handle(r);
            case "conversations":
                return chats.handle(r);
            default:
                return misc(r);
        }
    }

    private JsonElement misc(Req r) {
        String me = r.me;
        JsonObject u = s.users.get(me);
        if (is(r, "GET", "profiles")) {
            String q = r.query.getOrDefault("q", "").toLowerCase();
            List<String> names = new ArrayList<>();
            for (JsonObject p : s.users.values()) {
                if ((p.get("name").getAsString() + " " + p.get("display_name").getAsString()).toLowerCase().contains(q)) {
                    names.add(p.get("name").getAsString());
                }
            }
            names.sort(Comparator.comparing(n -> s.users.get(n).get("display_name").getAsString()));
            return profiles(page(names, intQuery(r, "offset", 0), limit(r, 40)));
        } else if (is(r, "GET", "profiles", "suggest")) {
            String q = r.query.getOrDefault("q", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject p : s.users.values()) {
                if ((p.get("name").getAsString() + " " + p.get("display_name").getAsString()).toLowerCase().contains(q)) {
                    list.add(suggestion(p.get("name").getAsString(), p.get("display_name").getAsString(),
                            Store.str(p, "display_name_extension"), Store.str(p, "avatar")));
                }
            }
            return list;
        } else if (is(r, "GET", "profiles", "*")) {
            JsonObject p = user(r.seg[1]);
            if (p == null) {
                throw new Fail(404, "No such profile");
            }
            List<Long> times = new ArrayList<>();
            for (Map<Integer, JsonObject> map : List.of(s.posts, s.comments, s.messages)) {
                for (JsonObject x : select(map, x -> r.seg[1].equals(Store.str(x, "by")))) {
                    times.add(x.get("created").getAsLong());
                }
            }
            times.sort(Comparator.reverseOrder());
            JsonObject wrapper = new JsonObject();
            JsonObject user = profile(p);
            user.add("custom_fields", customFields(p));
            wrapper.add("user", user);
            JsonObject self = new JsonObject();
            self.addProperty("is_me", r.seg[1].equals(me));
            self.addProperty("is_managed_by_me", false);
            wrapper.add("self", self);
            JsonArray activities = new JsonArray();
            for (long t : times) {
                JsonObject a = new JsonObject();
                a.addProperty("created", Store.date(t));
                activities.add(a);
            }
            wrapper.add("activities", activities);
            return wrapper;
        } else if (is(r, "GET", "users", "me")) {
            return fullUser(u);
        } else if (is(r, "GET", "users", "*")) {
            for (JsonObject x : s.users.values()) {
                if (x.get("id").getAsString().equals(r.seg[1])) {
                    return fullUser(x);
                }
            }
            throw new Fail(404, "No such user");
        } else if (r.method.equals("PUT") && r.seg[0].equals("users") && r.seg.length == 2) {
            if (!r.seg[1].equals("me") && !r.seg[1].equals(u.get("id").getAsString())) {
                throw new Fail(403, "You can only change your own account");
            }
            JsonObject b = body(r);
            if (b.has("password")) {
                if (text(b.get("password")).length() < 8) {
                    throw new Fail(400, "The password must have at least 8 characters");
                }
                u.add("password", b.get("password"));
            }
            for (String field : new String[]{"display_name", "display_name_extension", "email", "mobile"}) {
                if (b.has(field) && !b.get(field).isJsonNull()) {
                    u.add(field, b.get(field));
                }
            }
            if (b.has("custom_fields") && b.get("custom_fields").isJsonArray()) {
                setCustomFields(u, b.get("custom_fields"));
            }
            return fullUser(u);
        } else if (r.method.equals("POST") && r.seg[0].equals("files") && r.seg.length <= 2) {
            int id = upload(r);
            if (s.upload(id).type.startsWith("image/") && s.upload(id).width == 0) {
                throw new Fail(400, "Not a readable image");
            }
            JsonObject f = photo(id, r.host);
            if (r.seg.length == 2 && r.seg[1].equals("avatar")) {
                u.add("avatar", f.get("url"));
            }
            return f;
        } else if (is(r, "GET", "config")) {
            JsonObject config = Store.copy(s.config);
            config.getAsJsonObject("general").addProperty("url", StandInServer.BASE_URL);
            return config;
        } else if (is(r, "GET", "notifications")) {
            List<JsonObject> mine = select(s.notifications, n -> me.equals(Store.str(n, "for")));
            mine.sort(Comparator.comparingLong(n -> -n.get("created").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject n : mine) {
                list.add(notification(n));
            }
            return list;
        } else if (is(r, "POST", "notifications", "opened")) {
            for (JsonObject n : select(s.notifications, n -> me.equals(Store.str(n, "for")))) {
                n.addProperty("opened", true);
                changed(n);
            }
            publish(me, "status", "update", status(me), null);
            return null;
        } else if (is(r, "GET", "status")) {
            return status(me);
        } else if (is(r, "GET", "sync")) {
            return sync(me, r.query.containsKey("after") ? Store.parseDate(r.query.get("after")) : 0);
        } else if (is(r, "GET", "extensions")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.extensions) {
                JsonObject x = Store.copy(e.getAsJsonObject());
                if ("true".equals(r.query.get("expand_placeholders")) && x.has("url")) {
                    x.addProperty("url", x.get("url").getAsString().replace("{username}", me)
                            .replace("{user_id}", u.get("id").getAsString()));
                }
                list.add(x);
            }
            return list;
        }
        throw new Fail(404, "No such endpoint: " + r.method + " /api/2/" + String.join("/", r.seg));
    }

    /** Stores the multipart field "file" (its part header may carry a stray quote after the filename). */
    private int upload(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!bm.find()) {
            throw new Fail(400, "Expected multipart/form-data");
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            if (!Pattern.compile("[;\\s]name=\"file\"").matcher(head).find()) {
                continue;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String fileName = name.find() ? URLDecoder.decode(name.group(1), StandardCharsets.UTF_8) : "file";
            return s.addUpload(type.find() ? type.group(1).trim() : "application/octet-stream",
                    fileName.isEmpty() ? "file" : fileName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        throw new Fail(400, "No file field in the upload");
    }

    private JsonObject sync(String me, long after) {
        JsonObject sync = new JsonObject();
        sync.addProperty("id", 1);
        sync.addProperty("synced_at", Store.date(Store.now()));
        // A first sync (after the epoch) has nothing to catch up on: a new device loads each list from its own endpoint.
        Predicate<JsonObject> fresh = x -> after > 0 && x.get("changed").getAsLong() > after;
        JsonArray posts = new JsonArray();
        select(s.posts, fresh).forEach(p -> posts.add(post(p, me, 0)));
        JsonArray comments = new JsonArray();
        select(s.comments, fresh).forEach(c -> comments.add(comment(c, me)));
        JsonArray notifications = new JsonArray();
        select(s.notifications, fresh.and(n -> me.equals(Store.str(n, "for")))).forEach(n -> notifications.add(notification(n)));
        JsonArray conversations = new JsonArray();
        select(s.conversations, fresh.and(c -> state(c, me) != null)).forEach(c -> conversations.add(conversation(c, me)));
        sync.add("posts", posts);
        sync.add("comments", comments);
        sync.add("notifications", notifications);
        sync.add("conversations", conversations);
        JsonObject u = s.users.get(me);
        sync.add("enc_channel", channel(u));
        return sync;
    }
}

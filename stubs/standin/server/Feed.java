// Stand-in for the app's API's streams, posts and comments endpoints (StreamService, PostService, CommentService).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Streams, posts and comments of the signed-in user's view; changes are published to every user's sync channel. */
final class Feed extends Wire {

    Feed(Store s) {
        super(s);
    }

    JsonElement handle(Req r) {
        String me = r.me;
        if (is(r, "GET", "streams")) {
            JsonArray list = new JsonArray();
            for (JsonObject st : s.streams.values()) {
                list.add(stream(st, me));
            }
            return list;
        }
        if (r.seg[0].equals("streams")) {
            JsonObject st = find(s.streams, r.seg[1], "stream");
            if (is(r, "GET", "streams", "*")) {
                return stream(st, me);
            }
            if (is(r, "GET", "streams", "*", "labels", "suggest")) {
                String q = r.query.getOrDefault("q", "").toLowerCase();
                List<String> labels = Store.strings(st.get("labels"));
                for (JsonObject p : s.posts.values()) {
                    if (p.get("stream").getAsInt() == st.get("id").getAsInt()) {
                        for (String l : Store.strings(p.get("labels"))) {
                            if (!labels.contains(l)) {
                                labels.add(l);
                            }
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (String l : labels) {
                    if (l.toLowerCase().contains(q)) {
                        list.add(suggestion(l, l, null, null));
                    }
                }
                return list;
            }
            if (is(r, "POST", "streams", "*", "subscribe") || is(r, "DELETE", "streams", "*", "subscribe")) {
                if (Store.toggle(st, "subscribers", me, r.method.equals("POST"))) {
                    changed(st);
                    publish(me, "stream", "update", stream(st, me), st);
                }
                return stream(st, me);
            }
            if (is(r, "GET", "streams", "*", "posts")) {
                List<String> labels = new ArrayList<>();
                for (String l : r.query.getOrDefault("labels", "").split(",")) {
                    if (!l.trim().isEmpty()) {
                        labels.add(l.trim().toLowerCase());
                    }
                }
                long before = r.query.containsKey("before") ? Store.parseDate(r.query.get("before")) : Long.MAX_VALUE;
                List<JsonObject> found = select(s.posts, p -> p.get("stream").equals(st.get("id"))
                        && p.get("created").getAsLong() < before && hasLabel(p, labels));
                if (!r.query.containsKey("before")) {
                    seen(st, me).addProperty(me, Store.now());
                }
                JsonArray list = new JsonArray();
                for (JsonObject p : page(found, 0, limit(r, 20))) {
                    list.add(post(p, me, 0));
                }
                return list;
            }
            if (is(r, "POST", "streams", "*", "posts")) {
                if (!writable(st, me)) {
                    throw new Fail(403, "You cannot post in this stream");
                }
                JsonObject b = body(r);
                for (JsonObject p : s.posts.values()) {
                    if (b.has("uuid") && b.get("uuid").equals(p.get("uuid")) && me.equals(Store.str(p, "by"))) {
                        return post(p, me, 0);
                    }
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", s.nextId("post"));
                p.add("stream", st.get("id"));
                p.addProperty("by", me);
                p.addProperty("created", Store.now());
                p.add("uuid", b.get("uuid"));
                editPost(p, b, r);
                JsonArray options = new JsonArray();
                for (String text : texts(b.get("options"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", options.size() + 1);
                    o.addProperty("text", text);
                    o.add("votes", new JsonArray());
                    options.add(o);
                }
                p.add("options", options);
                Store.toggle(p, "subscribers", me, true);
                s.posts.put(p.get("id").getAsInt(), changed(p));
                publishPost(p, "create");
                return post(p, me, 0);
            }
        }
        if (r.seg[0].equals("posts")) {
            JsonObject p = find(s.posts, r.seg[1], "post");
            boolean on = r.method.equals("POST");
            if (is(r, "GET", "posts", "*")) {
                return post(p, me, limit(r, 0));
            }
            if (is(r, "PUT", "posts", "*")) {
                mine(p, me, false);
                editPost(p, body(r), r);
                p.addProperty("edited", Store.now());
            } else if (is(r, "DELETE", "posts", "*")) {
                mine(p, me, true);
                s.posts.remove(p.get("id").getAsInt());
                s.comments.values().removeIf(c -> c.get("post").equals(p.get("id")));
                publishPost(p, "delete");
                return null;
            } else if (is(r, "POST", "posts", "*", "vote", "*")) {
                JsonObject chosen = null;
                for (JsonElement o : p.getAsJsonArray("options")) {
                    Store.toggle(o.getAsJsonObject(), "votes", me, false);
                    if (o.getAsJsonObject().get("id").getAsString().equals(r.seg[3])) {
                        chosen = o.getAsJsonObject();
                    }
                }
                if (chosen == null) {
                    throw new Fail(404, "No such option");
                }
                Store.toggle(chosen, "votes", me, true);
            } else if (is(r, "POST", "posts", "*", "like") || is(r, "DELETE", "posts", "*", "like")) {
                if (Store.toggle(p, "likes", me, on) && on) {
                    notify(Store.str(p, "by"), me, "liked_your_post", p, null);
                }
            } else if (is(r, "POST", "posts", "*", "subscribe") || is(r, "DELETE", "posts", "*", "subscribe")) {
                Store.toggle(p, "subscribers", me, on);
            } else if (is(r, "POST", "posts", "*", "report")) {
                Store.toggle(p, "reporters", me, true);
            } else if (is(r, "GET", "posts", "*", "likes")) {
                return profiles(Store.strings(p.get("likes")));
            } else if (is(r, "GET", "posts", "*", "comments")) {
                List<JsonObject> list = comments(p);
                int limit = limit(r, 0);
                JsonArray out = new JsonArray();
                for (JsonObject c : limit > 0 && list.size() > limit ? list.subList(list.size() - limit, list.size()) : list) {
                    out.add(comment(c, me));
                }
                return out;
            } else if (is(r, "POST", "posts", "*", "comments")) {
                return addComment(p, body(r), me);
            } else {
                throw new Fail(404, "No such endpoint");
            }
            changed(p);
            publishPost(p, "update");
            return post(p, me, 0);
        }
        JsonObject c = find(s.comments, r.seg[1], "comment");
        boolean on = r.method.equals("POST");
        if (is(r, "GET", "comments", "*", "likes")) {
            return profiles(Store.strings(c.get("likes")));
        } else if (is(r, "PUT", "comments", "*")) {
            mine(c, me, false);
            c.addProperty("text", text(body(r).get("text")));
            c.addProperty("edited", Store.now());
        } else if (is(r, "DELETE", "comments", "*")) {
            mine(c, me, true);
            s.comments.remove(c.get("id").getAsInt());
            JsonObject p = s.posts.get(c.get("post").getAsInt());
            for (String u : s.users.keySet()) {
                publish(u, "comment", "delete", null, c);
            }
            publishPost(changed(p), "update");
            return null;
        } else if (is(r, "POST", "comments", "*", "like") || is(r, "DELETE", "comments", "*", "like")) {
            if (Store.toggle(c, "likes", me, on) && on) {
                notify(Store.str(c, "by"), me, "liked_your_comment", s.posts.get(c.get("post").getAsInt()), c);
            }
        } else if (is(r, "POST", "comments", "*", "report")) {
            Store.toggle(c, "reporters", me, true);
        } else {
            throw new Fail(404, "No such endpoint");
        }
        changed(c);
        for (String u : s.users.keySet()) {
            publish(u, "comment", "update", comment(c, u), c);
        }
        return comment(c, me);
    }

    private JsonElement addComment(JsonObject p, JsonObject b, String me) {
        if (p.has("locked") && p.get("locked").getAsBoolean()) {
            throw new Fail(403, "This post is locked");
        }
        String text = text(b.get("text"));
        if (text.trim().isEmpty()) {
            throw new Fail(400, "A comment needs text");
        }
        for (JsonObject c : comments(p)) {
            if (b.has("uuid") && b.get("uuid").equals(c.get("uuid"))) {
                return comment(c, me);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("comment"));
        c.add("post", p.get("id"));
        c.addProperty("by", me);
        c.addProperty("text", text);
        c.addProperty("created", Store.now());
        c.add("uuid", b.get("uuid"));
        s.comments.put(c.get("id").getAsInt(), changed(c));
        String author = Store.str(p, "by");
        notify(author, me, "commented_on_your_post", p, c);
        List<String> others = Store.strings(p.get("subscribers"));
        for (JsonObject o : comments(p)) {
            others.add(Store.str(o, "by"));
        }
        others.stream().distinct().filter(u -> !u.equals(author))
                .forEach(u -> notify(u, me, "also_commented_on_post", p, c));
        Store.toggle(p, "subscribers", me, true);
        for (String u : s.users.keySet()) {
            publish(u, "comment", "create", comment(c, u), c);
        }
        publishPost(changed(p), "update");
        return comment(c, me);
    }

    private void editPost(JsonObject p, JsonObject b, Req r) {
        String title = b.has("title") ? text(b.get("title")) : "";
        String text = b.has("text") ? text(b.get("text")) : "";
        JsonArray photos = new JsonArray();
        if (b.has("photos") && b.get("photos").isJsonArray()) {
            for (JsonElement ph : b.getAsJsonArray("photos")) {
                photos.add(photo(ph.getAsJsonObject().get("id").getAsInt(), r.host));
            }
        }
        boolean poll = !texts(b.get("options")).isEmpty() || (p.has("options") && p.getAsJsonArray("options").size() > 0);
        if (title.trim().isEmpty() && text.trim().isEmpty() && photos.size() == 0 && !poll) {
            throw new Fail(400, "A post needs a title, text, a photo or a poll");
        }
        p.addProperty("title", title);
        p.addProperty("text", text);
        p.add("labels", b.has("labels") && b.get("labels").isJsonArray() ? b.get("labels") : new JsonArray());
        p.add("photos", photos);
    }

    private boolean hasLabel(JsonObject p, List<String> labels) {
        if (labels.isEmpty()) {
            return true;
        }
        for (String l : Store.strings(p.get("labels"))) {
            if (labels.contains(l.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void mine(JsonObject r, String me, boolean orAdmin) {
        if (!me.equals(Store.str(r, "by")) && !(orAdmin && "admin".equals(Store.str(s.users.get(me), "role")))) {
            throw new Fail(403, "Only the author can do this");
        }
    }
}

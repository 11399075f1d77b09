// Stand-in for the app's API's conversation and message endpoints (ConversationService).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Conversations as one member sees them (folder, unread and mute are per member); messages go to the conversation's channel. */
final class Chats extends Wire {

    Chats(Store s) {
        super(s);
    }

    JsonElement handle(Req r) {
        String me = r.me;
        if (is(r, "GET", "conversations")) {
            String folder = r.query.getOrDefault("folder", "inbox");
            long before = r.query.containsKey("before") ? Store.parseDate(r.query.get("before")) : Long.MAX_VALUE;
            List<JsonObject> found = select(s.conversations, c -> state(c, me) != null
                    && folder.equals(Store.str(state(c, me), "folder")) && modified(c) < before);
            found.sort(Comparator.comparingLong(c -> -modified(c)));
            JsonArray list = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(found.size(), limit(r, 40)))) {
                list.add(conversation(c, me));
            }
            return list;
        }
        if (is(r, "GET", "conversations", "by_user", "*")) {
            JsonObject other = user(r.seg[2]);
            if (other == null || r.seg[2].equals(me)) {
                throw new Fail(other == null ? 404 : 400, "No conversation with " + r.seg[2]);
            }
            for (JsonObject c : s.conversations.values()) {
                if (!group(c) && c.getAsJsonObject("members").has(me) && c.getAsJsonObject("members").has(r.seg[2])) {
                    return conversation(c, me);
                }
            }
            JsonObject c = newConversation(false, null, null, me, r.seg[2]);
            return conversation(c, me);
        }
        if (is(r, "POST", "conversations")) {
            JsonObject b = body(r);
            List<String> names = Store.strings(b.get("usernames"));
            for (String n : names) {
                if (user(n) == null) {
                    throw new Fail(400, "Unknown user " + n);
                }
            }
            names.remove(me);
            names.add(0, me);
            boolean group = !b.has("group") || b.get("group").getAsBoolean();
            String image = b.has("group_image") && !b.get("group_image").isJsonNull()
                    ? photo(b.get("group_image").getAsInt(), r.host).get("url").getAsString() : null;
            JsonObject c = newConversation(group, Store.str(b, "name"), image, names.toArray(new String[0]));
            return conversation(c, me);
        }
        if (r.seg.length == 3 && r.seg[2].equals("archive_all")) {
            for (String id : r.seg[1].split(",")) {
                JsonObject c = find(s.conversations, id, "conversation");
                member(c, me).addProperty("folder", r.method.equals("POST") ? "archive" : "inbox");
                publishConversation(changed(c));
            }
            return null;
        }
        JsonObject c = find(s.conversations, r.seg[1], "conversation");
        JsonObject state = member(c, me);
        JsonObject members = c.getAsJsonObject("members");
        if (is(r, "GET", "conversations", "*")) {
            return conversation(c, me);
        } else if (is(r, "POST", "conversations", "*", "read")) {
            state.addProperty("unread", 0);
            publish(me, "conversation", "update", conversation(changed(c), me), c);
            return null;
        } else if (is(r, "GET", "conversations", "*", "messages")) {
            long before = r.query.containsKey("before") ? Store.parseDate(r.query.get("before")) : Long.MAX_VALUE;
            List<JsonObject> found = select(s.messages, m -> m.get("conversation").equals(c.get("id"))
                    && m.get("created").getAsLong() < before);
            found.sort(Comparator.comparingInt(m -> -m.get("id").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject m : page(found, 0, limit(r, 30))) {
                list.add(message(m));
            }
            return list;
        } else if (is(r, "POST", "conversations", "*", "messages")) {
            return addMessage(c, body(r), r);
        } else if (is(r, "GET", "conversations", "*", "members")) {
            List<String> names = Store.keys(members);
            JsonArray list = new JsonArray();
            for (String n : page(names, intQuery(r, "offset", 0), limit(r, 20))) {
                list.add(groupMember(c, n));
            }
            return list;
        } else if (r.seg.length == 4 && r.seg[2].equals("members")) {
            JsonObject u = null;
            for (JsonObject candidate : s.users.values()) {
                if (candidate.get("id").getAsString().equals(r.seg[3])) {
                    u = candidate;
                }
            }
            if (u == null || !group(c)) {
                throw new Fail(u == null ? 404 : 400, u == null ? "No such user" : "Not a group conversation");
            }
            String name = u.get("name").getAsString();
            JsonObject b = r.body.length == 0 ? null : body(r);
            if (r.method.equals("PUT") && (b == null || !b.has("role"))) {
                if (!members.has(name)) {
                    members.add(name, Store.member("member"));
                }
                publishConversation(changed(c));
                return groupMember(c, name);
            }
            if (!"admin".equals(Store.str(state, "role")) && !(name.equals(me) && r.method.equals("DELETE"))) {
                throw new Fail(403, "Only admins can do this");
            }
            member(c, name);
            if (r.method.equals("PUT")) {
                members.getAsJsonObject(name).add("role", b.get("role"));
            } else if (r.method.equals("DELETE")) {
                members.remove(name);
                publish(name, "conversation", "delete", null, c);
            }
            publishConversation(changed(c));
            return null;
        } else if (r.seg.length == 3 && r.seg[2].equals("archive")) {
            state.addProperty("folder", r.method.equals("POST") ? "archive" : "inbox");
        } else if (is(r, "POST", "conversations", "*", "mute")) {
            int hours = body(r).get("hours").getAsInt();
            state.addProperty("muted_until", Store.now() + hours * 3_600_000L);
        } else if (is(r, "DELETE", "conversations", "*", "mute")) {
            state.addProperty("muted_until", 0);
        } else if (is(r, "POST", "conversations", "*", "leave")) {
            members.remove(me);
            publish(me, "conversation", "delete", null, c);
            publishConversation(changed(c));
            return null;
        } else if (is(r, "PUT", "conversations", "*")) {
            JsonObject b = body(r);
            if (!group(c)) {
                throw new Fail(400, "Not a group conversation");
            }
            if (b.has("name")) {
                c.addProperty("name", text(b.get("name")));
            }
            if (b.has("group_image")) {
                c.add("image", photo(b.get("group_image").getAsInt(), r.host).get("url"));
            }
            publishConversation(changed(c));
            return conversation(c, me);
        } else {
            throw new Fail(404, "No such endpoint");
        }
        publish(me, "conversation", "update", conversation(changed(c), me), c);
        return conversation(c, me);
    }

    private JsonObject newConversation(boolean group, String name, String image, String... names) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("conversation"));
        c.addProperty("group", group);
        c.addProperty("name", name);
        c.addProperty("image", image);
        JsonObject members = new JsonObject();
        for (String n : names) {
            members.add(n, Store.member(group && n.equals(names[0]) ? "admin" : "member"));
        }
        c.add("members", members);
        c.addProperty("channel", "conversation-" + c.get("id").getAsInt());
        c.addProperty("key", s.newKey());
        c.addProperty("created", Store.now());
        s.conversations.put(c.get("id").getAsInt(), changed(c));
        publishConversation(c);
        return c;
    }

    private JsonElement addMessage(JsonObject c, JsonObject b, Req r) {
        for (JsonObject m : s.messages.values()) {
            if (b.has("uuid") && b.get("uuid").equals(m.get("uuid")) && m.get("conversation").equals(c.get("id"))) {
                return message(m);
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("message"));
        m.add("conversation", c.get("id"));
        m.addProperty("by", r.me);
        m.addProperty("text", b.has("text") ? text(b.get("text")) : "");
        m.add("uuid", b.get("uuid"));
        JsonArray photos = new JsonArray();
        JsonArray files = new JsonArray();
        for (String kind : new String[]{"photos", "files"}) {
            if (b.has(kind) && b.get(kind).isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray(kind)) {
                    JsonObject f = photo(e.getAsJsonObject().get("id").getAsInt(), r.host);
                    (kind.equals("photos") ? photos : files).add(f);
                }
            }
        }
        if (m.get("text").getAsString().trim().isEmpty() && photos.size() + files.size() == 0) {
            throw new Fail(400, "A message needs text or an attachment");
        }
        m.add("photos", photos);
        m.add("files", files);
        long now = Store.now();
        m.addProperty("created", now);
        s.messages.put(m.get("id").getAsInt(), changed(m));
        c.addProperty("modified", now);
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("members").entrySet()) {
            JsonObject state = e.getValue().getAsJsonObject();
            state.addProperty("folder", "inbox");
            if (!e.getKey().equals(r.me)) {
                state.addProperty("unread", state.get("unread").getAsInt() + 1);
            }
        }
        JsonObject envelope = envelope("message", "create", message(m), m);
        s.pubsub.publish(c.get("channel").getAsString(), c.get("key").getAsString(), Store.clean(envelope).toString());
        publishConversation(changed(c));
        return message(m);
    }
}

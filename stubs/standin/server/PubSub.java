// Stand-in for PubNub's subscribe service (the protocol com.pubnub:pubnub:3.7.10 speaks), fed by the stand-in backend.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Messages are kept per channel with their timetoken. A subscribe long-poll with tt=0 gets the current
 * timetoken at once; with a timetoken it gets the newer messages of its channels, waiting up to
 * HOLD_MS for one. Payloads are encrypted as the app's Decrypter expects (AES/CBC/PKCS5, fixed IV,
 * base64) and sent as JSON strings.
 */
final class PubSub {

    private static final long HOLD_MS = 20_000;
    private static final int KEEP = 200;
    private static final byte[] IV = "0123456789012345".getBytes(StandardCharsets.US_ASCII);

    private static final class Item {
        final long tt;
        final String channel;
        final String payload;

        Item(long tt, String channel, String payload) {
            this.tt = tt;
            this.channel = channel;
            this.payload = payload;
        }
    }

    private final String subscribeKey;
    private final Map<String, Deque<Item>> log = new HashMap<>();
    private long lastTt;

    PubSub(String subscribeKey) {
        this.subscribeKey = subscribeKey;
    }

    boolean handles(String path) {
        return path.startsWith("/v2/subscribe/") || path.startsWith("/subscribe/") || path.startsWith("/time/")
                || path.startsWith("/v2/presence/");
    }

    /** Encrypts the JSON text with the channel's base64 key and queues it for the channel's subscribers. */
    synchronized void publish(String channel, String base64Key, String json) {
        String payload;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(base64Key), "AES"),
                    new IvParameterSpec(IV));
            payload = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Deque<Item> items = log.computeIfAbsent(channel, c -> new ArrayDeque<>());
        items.addLast(new Item(nextTt(), channel, payload));
        if (items.size() > KEEP) {
            items.removeFirst();
        }
        notifyAll();
    }

    /** PubNub timetokens: 1/10 microseconds since the epoch, here strictly increasing. */
    private long nextTt() {
        lastTt = Math.max(lastTt + 1, System.currentTimeMillis() * 10_000);
        return lastTt;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = StandInServer.parseQuery(ex.getRequestURI().getRawQuery());
        String[] seg = path.split("/");
        if (path.startsWith("/time/")) {
            JsonArray reply = new JsonArray();
            synchronized (this) {
                reply.add(new JsonPrimitive(nextTt()));
            }
            StandInServer.sendJson(ex, 200, reply);
        } else if (path.startsWith("/v2/presence/")) {
            // Every /v2/presence request gets this one fixed OK body, whatever its endpoint;
            // PubNub instead answers here-now and state queries with occupancy and state data.
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("message", "OK");
            reply.addProperty("service", "Presence");
            StandInServer.sendJson(ex, 200, reply);
        } else {
            // /v2/subscribe/<key>/<channels>/0?tt=<tt>  or  /subscribe/<key>/<channels>/0/<tt>
            boolean v2 = path.startsWith("/v2/");
            int base = v2 ? 3 : 2;
            if (seg.length <= base + 1 || !subscribeKey.equals(seg[base])) {
                JsonObject error = new JsonObject();
                error.addProperty("status", 400);
                error.addProperty("error", true);
                error.addProperty("message", "Invalid Subscribe Key");
                StandInServer.sendJson(ex, 400, error);
                return;
            }
            List<String> channels = new ArrayList<>();
            for (String c : URLDecoder.decode(seg[base + 1], StandardCharsets.UTF_8).split(",")) {
                // Presence channels (names ending in -pnpres) are dropped, so this stub never
                // sends presence events, unlike PubNub, which delivers join, leave and timeout
                // events on them.
                if (!c.isEmpty() && !c.endsWith("-pnpres")) {
                    channels.add(c);
                }
            }
            String ttText = v2 ? query.getOrDefault("tt", "0") : (seg.length > base + 3 ? seg[base + 3] : "0");
            long tt = Long.parseLong(ttText);
            List<Item> items = new ArrayList<>();
            long replyTt;
            synchronized (this) {
                if (tt == 0) {
                    replyTt = Math.max(lastTt, System.currentTimeMillis() * 10_000);
                } else {
                    long until = System.currentTimeMillis() + HOLD_MS;
                    collect(channels, tt, items);
                    for (long left = HOLD_MS; items.isEmpty() && left > 0; left = until - System.currentTimeMillis()) {
                        try {
                            wait(left);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                        collect(channels, tt, items);
                    }
                    replyTt = tt;
                    for (Item item : items) {
                        replyTt = Math.max(replyTt, item.tt);
                    }
                }
            }
            StandInServer.sendJson(ex, 200, v2 ? v2Reply(items, replyTt) : v1Reply(items, replyTt));
        }
    }

    private void collect(List<String> channels, long tt, List<Item> into) {
        for (String c : channels) {
            for (Item item : log.getOrDefault(c, new ArrayDeque<>())) {
                if (item.tt > tt) {
                    into.add(item);
                }
            }
        }
        into.sort((a, b) -> Long.compare(a.tt, b.tt));
    }

    private JsonObject v2Reply(List<Item> items, long tt) {
        JsonObject reply = new JsonObject();
        reply.add("t", timetoken(tt));
        JsonArray m = new JsonArray();
        for (Item item : items) {
            JsonObject msg = new JsonObject();
            msg.addProperty("a", "1");
            msg.addProperty("f", 0);
            msg.addProperty("i", "standin");
            msg.add("p", timetoken(item.tt));
            msg.addProperty("k", subscribeKey);
            msg.addProperty("c", item.channel);
            msg.addProperty("b", item.channel);
            msg.addProperty("d", item.payload);
            m.add(msg);
        }
        reply.add("m", m);
        return reply;
    }

    private static JsonObject timetoken(long tt) {
        JsonObject t = new JsonObject();
        t.addProperty("t", Long.toString(tt));
        t.addProperty("r", 1);
        return t;
    }

    private static JsonArray v1Reply(List<Item> items, long tt) {
        JsonArray payloads = new JsonArray();
        StringBuilder channels = new StringBuilder();
        for (Item item : items) {
            payloads.add(new JsonPrimitive(item.payload));
            channels.append(channels.length() == 0 ? "" : ",").append(item.channel);
        }
        JsonArray reply = new JsonArray();
        reply.add(payloads);
        reply.add(new JsonPrimitive(Long.toString(tt)));
        if (!items.isEmpty()) {
            reply.add(new JsonPrimitive(channels.toString()));
        }
        return reply;
    }
}

package ch.beekeeper.sdk.testing.alerts;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** Acts on the stand-in backend as a seeded user would from another device, through its sign-in page and REST API. */
public final class Server {

    /**
     * The last path segment of the sign-in redirect, sent as "Token <token>".
     */
    private final String token;

    private Server(String token) {
        this.token = token;
    }

    /** Signs in as a seeded user, e.g. ben / honey-ben-2. */
    public static Server as(String username, String password) {
        StandInServer.ensureStarted();
        try {
            HttpURLConnection login = (HttpURLConnection) new URL(StandInServer.LOGIN_URL).openConnection();
            // Not following the redirect keeps its Location header, which holds the token;
            // following it would lose that header.
            login.setInstanceFollowRedirects(false);
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            try (OutputStream out = login.getOutputStream()) {
                // A form body, e.g. "username=ben&password=honey-ben-2".
                out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            }
            String location = login.getHeaderField("Location");
            // Everything after the last slash: a Location ending in "/abc123" gives "abc123".
            return new Server(location.substring(location.lastIndexOf('/') + 1));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls /api/2/path and returns the answer as JSON; fails on an error status. */
    public JsonElement json(String method, String path, String json) {
        return new JsonParser().parse(call(method, path, json));
    }

    /** Calls /api/2/path and returns the answer's body; fails on an error status. */
    public String call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Token " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Fails the test with method, path and status, e.g. "POST conversations/1/messages:
            // 403".
            if (c.getResponseCode() >= 400) {
                throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

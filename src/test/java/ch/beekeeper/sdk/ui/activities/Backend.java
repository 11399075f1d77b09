/*
 * Lets a test act on the backend as a second client over plain HTTP. token() signs in through the
 * login form and takes the token from the redirect; the other calls send it as "Token <token>" in
 * the Authorization header. Requests go to the api/2 REST paths, or to any URL for raw bytes.
 * Every IOException becomes an AssertionError so the test fails. The private bytes() helper reads
 * the error stream for statuses of 400 and above, so error bodies are still returned.
 */
package ch.beekeeper.sdk.ui.activities;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** The stand-in server's REST API as another client (or the same user on another device) calls it. */
final class Backend {

    private Backend() {
    }

    /** Signs in on the sign-in page; the token, or null for a wrong password. */
    static String token(String user, String password) {
        StandInServer.ensureStarted();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.LOGIN_URL).openConnection();
            // Redirects are not followed, so the Location header that carries the token stays
            // readable.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The password is form-encoded so characters such as & or = cannot split the body.
                out.write(("username=" + user + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            String location = c.getHeaderField("Location");
            c.getResponseCode();
            // With no redirect there is no Location, and the result is null. Otherwise the token
            // is the text after the last slash, e.g. "/a/xyz" gives "xyz".
            return location == null ? null : location.substring(location.lastIndexOf('/') + 1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls /api/2/<path> with the token; the JSON answer. */
    static JsonElement call(String token, String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Token " + token);
            // A body and Content-Type are sent only when JSON is given.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses do not throw here; their body is parsed too, and a body that is not
            // JSON makes the parser throw.
            return new JsonParser().parse(new String(bytes(c), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Uploads a file as the app's file picker does (multipart field "file"); the stored file's id. */
    static int upload(String token, String name, String type, byte[] content) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/files").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Token " + token);
            // The boundary "part" must match the delimiters written below: "--part" opens the part
            // and "--part--" closes it.
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                        + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The answer must be a JSON object with a numeric "id"; otherwise this throws.
            return new JsonParser().parse(new String(bytes(c), StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The body at the URL (a file or page the server hosts), sent with the authorization header if not null. */
    static byte[] bytes(String url, String authorization) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // With no authorization, no header is sent, which suits files fetched without signing
            // in.
            if (authorization != null) {
                c.setRequestProperty("Authorization", authorization);
            }
            return bytes(c);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(HttpURLConnection c) throws IOException {
        // Statuses of 400 and above are read from the error stream; lower ones from the input
        // stream.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}

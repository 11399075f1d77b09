/*
 * Collects HTTP request headers. The constructor seeds device name, language, package name,
 * platform and SDK version. Chainable methods add the user agent, the JSON accept header and the
 * authorization token. Calling a method again overwrites its earlier value.
 */
package ch.beekeeper.sdk.core.network;

import android.content.Context;
import android.os.Build;

import ch.beekeeper.sdk.core.utils.SystemUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpHeaderBuilder {

    public static final String HEADER_KEY_AGENT = "User-Agent";
    public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    public static final String HEADER_KEY_ACCEPT = "Accept";
    public static final String HEADER_VALUE_ACCEPT = "application/json";
    public static final String HEADER_KEY_DEVICE_NAME = "Device-Name";
    /**
     * Computed once when the class loads. Characters above 127 are escaped by encodeAscii, so the
     * header value stays ASCII.
     */
    public static final String HEADER_VALUE_DEVICE_NAME = encodeAscii(Build.MANUFACTURER + " " + Build.MODEL);
    public static final String HEADER_KEY_LANGUAGE = "Accept-Language";
    /**
     * Taken from the default locale once, at class load, so later locale changes do not affect it.
     */
    public static final String HEADER_VALUE_LANGUAGE = Locale.getDefault().getLanguage();
    public static final String HEADER_KEY_SDK_BUNDLE_ID = "SDK-Bundle-Id";
    public static final String HEADER_KEY_SDK_PLATFORM = "SDK-Platform";
    public static final String HEADER_VALUE_SDK_PLATFORM = "android";
    public static final String HEADER_KEY_SDK_VERSION = "SDK-Version";

    private final Map<String, String> headers = new HashMap<>();

    public HttpHeaderBuilder(Context context) {
        headers.put(HEADER_KEY_DEVICE_NAME, HEADER_VALUE_DEVICE_NAME);
        headers.put(HEADER_KEY_LANGUAGE, HEADER_VALUE_LANGUAGE);
        headers.put(HEADER_KEY_SDK_BUNDLE_ID, context.getPackageName());
        headers.put(HEADER_KEY_SDK_PLATFORM, HEADER_VALUE_SDK_PLATFORM);
        headers.put(HEADER_KEY_SDK_VERSION, SystemUtils.getSdkVersion());
    }

    public HttpHeaderBuilder userAgent() {
        headers.put(HEADER_KEY_AGENT, SystemUtils.getUserAgent());
        return this;
    }

    public HttpHeaderBuilder acceptJson() {
        headers.put(HEADER_KEY_ACCEPT, HEADER_VALUE_ACCEPT);
        return this;
    }

    public HttpHeaderBuilder authorization(String authToken) {
        // The value is sent with the "Token " prefix. For example, "abc" becomes "Token abc".
        headers.put(HEADER_KEY_AUTHORIZATION, "Token " + authToken);
        return this;
    }

    public Map<String, String> build() {
        // Returns the builder's own map, not a copy, so later builder calls also change maps
        // already returned. It is a HashMap, so header order is not fixed.
        return headers;
    }

    private static String encodeAscii(String in) {

        final StringBuilder out = new StringBuilder();

        for (int i = 0, length = in.length(); i < length; i++) {
            char ch = in.charAt(i);
            if (ch <= 127) {
                out.append(ch);
            } else {
                out.append("\\u").append(String.format("%04x", (int) ch));
            }
        }

        return out.toString();
    }
}

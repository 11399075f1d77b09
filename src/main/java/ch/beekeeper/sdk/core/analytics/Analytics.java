// Plain stand-in for the analytics service (outside this app): events are written to the log.
package ch.beekeeper.sdk.core.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * Records screens and user actions. No analytics service is attached: events are written to the
 * log, tagged with the current domain, user and screen.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * userId and activeScreen have no default and print as "null" in log lines until they are set.
     */
    private String domainName = "";
    private String userId;
    private String activeScreen;

    public Analytics(Context context) {
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The screen is stored before logging, so the line's own tag already shows the new screen.
     */
    public void setActiveScreen(String screenName) {
        this.activeScreen = screenName;
        log("screen " + screenName);
    }

    public void logEvent(EventType eventType) {
        log("event " + name(eventType));
    }

    public void logEvent(EventType eventType, EventParams param, String value) {
        log("event " + name(eventType) + " " + name(param) + "=" + value);
    }

    /**
     * Locale.US keeps the result independent of the device language, e.g. TAB_NAME gives
     * "tab_name" even under a Turkish locale.
     */
    private static String name(Enum<?> value) {
        return value.name().toLowerCase(Locale.US);
    }

    private void log(String message) {
        Log.i(TAG, message + " [domain=" + domainName + ", user=" + userId + ", screen=" + activeScreen + "]");
    }

}

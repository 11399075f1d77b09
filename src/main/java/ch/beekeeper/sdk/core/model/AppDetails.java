/*
 * Records device, OS, locale, user and tenant details once, at construction. The snake_case field
 * names stay as written, and no getters or setters exist.
 */
package ch.beekeeper.sdk.core.model;

import android.os.Build;

import java.util.Locale;

public class AppDetails {
    private String os_family = "Android";
    private final String os = Build.VERSION.RELEASE;
    private final int android_sdk = Build.VERSION.SDK_INT;
    private final String hardware = Build.MANUFACTURER + " " + Build.MODEL;

    private final String username;
    private final String beekeeper_sdk;
    private final String language;
    private final long timestamp;
    private final String tenant;
    private final String name;

    public AppDetails(String username, String beekeeperSdkVersion, ConfigObject config) {
        this.username = username;
        beekeeper_sdk = beekeeperSdkVersion;
        language = Locale.getDefault().getLanguage();
        // Seconds since the epoch, with the milliseconds dropped; for example 1,700,000,123,456 ms
        // becomes 1,700,000,123.
        timestamp = System.currentTimeMillis() / 1000;
        // config and its general section must be non-null, or the constructor throws
        // NullPointerException.
        tenant = config.getGeneral().getUrl();
        name = config.getGeneral().getName();
    }
}

/*
 * Supplies the SDK version and a User-Agent built from it and the device's Android release.
 */
package ch.beekeeper.sdk.core.utils;

import android.os.Build;

import javax.inject.Inject;

/**
 * Version strings sent to the server.
 */
public class SystemUtils {

    private static final String SDK_VERSION = "4.9.0b69";

    /**
     * Lets a dependency injector create instances even though both methods are static.
     */
    @Inject
    public SystemUtils() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * E.g. "BeekeeperSDK/4.9.0b69 (Android 15)".
     */
    public static String getUserAgent() {
        return "BeekeeperSDK/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + ")";
    }

}

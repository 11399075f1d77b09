/*
 * Device is the body for PushNotificationService.register. Its constructor fills every field once,
 * taking the device id from BeekeeperPreferences, the SDK level from Build.VERSION and the app id
 * from the Context package name.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import android.content.Context;
import android.os.Build;

import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

public class Device {

    private final String id;
    private final String system;
    private final String version;
    private final String token;
    private final String app_id;
    private final String app_version;

    public Device(Context context, String token, BeekeeperPreferences beekeeperPreferences) {
        this.id = beekeeperPreferences.getUniqueDeviceId();
        this.system = "Android";
        // The numeric API level is turned into a string, for example 23 becomes "23".
        this.version = String.valueOf(Build.VERSION.SDK_INT);
        this.token = token;
        // The package name of the supplied Context becomes app_id.
        this.app_id = context.getPackageName();
        // app_version is a fixed string literal and is not read from the installed package.
        this.app_version = "4.9.0b69";
    }
}

// Stand-in for the Android support library's ActivityCompat (not served by a reachable registry): the framework
// Activity calls.
package android.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This calls the API 23 method directly; the library falls back to a callback on older
        // versions.
        activity.requestPermissions(permissions, requestCode);
    }
}

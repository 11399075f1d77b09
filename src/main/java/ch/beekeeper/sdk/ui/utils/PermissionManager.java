/*
 * Runs the runtime camera-permission flow and reports outcomes through the granted and denied
 * event sources. requestCamera fires granted at once if the permission is already held and
 * otherwise asks through the activity or the fragment. The host must then pass the system's result
 * to handle, which checks the request code and notifies exactly one of the two sources.
 */
package ch.beekeeper.sdk.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import ch.beekeeper.sdk.core.util.EventSource;

public class PermissionManager {

    /**
     * Request code sent with every request and matched in handle; results with any other code are
     * left to the caller.
     */
    private static final int REQUEST_CAMERA = 142;

    public final EventSource<String> granted = new EventSource<>();
    public final EventSource<String> denied = new EventSource<>();

    public void requestCamera(Activity activity) {
        request(activity, Manifest.permission.CAMERA);
    }

    public void requestCamera(Context context, Fragment fragment) {
        request(context, fragment, Manifest.permission.CAMERA);
    }

    private void request(Activity activity, String permission) {
        if (hasPermission(activity, permission)) {
            granted.notifyObservers(permission);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CAMERA);
        }
    }

    /**
     * The context performs the permission check while the fragment makes the request, so the
     * result arrives in that fragment's callback.
     */
    private void request(Context context, Fragment fragment, String permission) {
        if (hasPermission(context, permission)) {
            granted.notifyObservers(permission);
        } else {
            fragment.requestPermissions(new String[]{permission}, REQUEST_CAMERA);
        }
    }

    private boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when the code was ours. An empty or multiple result counts as denied; an
     * empty result is reported as the camera permission.
     */
    public boolean handle(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;
        if (requestCode == REQUEST_CAMERA) {
            // A grant counts only when exactly one permission was requested and it was granted.
            if (grantResults.length == 1 && permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted.notifyObservers(permissions[0]);
            } else {
                denied.notifyObservers(permissions.length > 0 ? permissions[0] : Manifest.permission.CAMERA);
            }

            result = true;
        }
        return result;
    }

}

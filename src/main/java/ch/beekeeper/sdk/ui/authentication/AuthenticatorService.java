/*
 * Bound service that gives the system the binder of a new BeekeeperAuthenticator, created on each
 * `onBind` call.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final BeekeeperAuthenticator accountAuthenticator = new BeekeeperAuthenticator(this);
        return accountAuthenticator.getIBinder();
    }
}

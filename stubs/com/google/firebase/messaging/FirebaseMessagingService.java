// Stand-in for Firebase Cloud Messaging's service base class (an outside push service): a plain Service; delivering a
// message, i.e. calling onMessageReceived, is the host's part.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

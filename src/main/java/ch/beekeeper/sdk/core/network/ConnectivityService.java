/*
 * Keeps a cached online flag for the device and reports changes to it. The constructor registers a
 * broadcast receiver for connectivity changes. Each broadcast calls updateConnection, which
 * re-reads the active network. Observers of the event source hear only about transitions.
 */
package ch.beekeeper.sdk.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ch.beekeeper.sdk.core.util.EventSource;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConnectivityService {
    private ConnectivityManager connectivityManager;
    private boolean online;

    /**
     * A non-static inner class, so each broadcast is forwarded to the updateConnection of the
     * service that registered it.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnection();
        }
    }

    private final EventSource<Boolean> connectivityChangeSource = new EventSource<>();

    @Inject
    public ConnectivityService(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new ConnectivityReceiver(), filter);

        // Sets the initial state. The event source was only just created, so no caller has had a
        // chance to subscribe before this first check.
        updateConnection();
    }

    public void updateConnection() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean wasOnline = online;
        // A missing active network counts as offline. A network that is still connecting already
        // counts as online.
        online = networkInfo != null && networkInfo.isConnectedOrConnecting();
        // Observers are notified only on a change. For example, going from false to true sends
        // true once, and repeated broadcasts while online send nothing.
        if (wasOnline != online) {
            connectivityChangeSource.notifyObservers(online);
        }
    }

    public boolean isOnline() {
        return online;
    }

    public EventSource<Boolean> getConnectivityChangeSource() {
        return connectivityChangeSource;
    }
}

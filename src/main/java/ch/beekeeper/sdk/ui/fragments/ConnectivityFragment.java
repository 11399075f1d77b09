/*
 * Headless fragment that shows the activity's offline_indicator view while the device is offline.
 * It injects its ConnectivityService in onCreate. onResume looks up the indicator and binds a
 * connectivity observer, and onPause destroys that binding through destroyer, so updates arrive
 * only while the fragment is resumed.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;

import javax.inject.Inject;

public class ConnectivityFragment extends Fragment {

    public static final String FRAGMENT_TAG = "ConnectivityFragment";

    @Inject ConnectivityService network;

    private View offlineIndicator;
    /**
     * Holds the connectivity binding for one resumed period. onPause clears it, and onResume adds
     * a fresh one.
     */
    private Destroyer destroyer = new Destroyer();

    private EventSource.Observer<Boolean> connectivityChangeObserver = new EventSource.Observer<Boolean>() {
        @Override
        public void on(Boolean online) {
            updateView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationGraphUtils.inject(getContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (offlineIndicator == null) {
            // The view is looked up once and then cached. If the activity has no such view,
            // updates do nothing.
            offlineIndicator = getActivity().findViewById(R.id.offline_indicator);
        }

        destroyer.own(network.getConnectivityChangeSource().bind(null, connectivityChangeObserver));
    }

    @Override
    public void onPause() {
        super.onPause();

        destroyer.destroy();
    }

    private void updateView() {
        if (offlineIndicator != null) {
            // Visible only when offline, and hidden again once the device is back online.
            offlineIndicator.setVisibility(!network.isOnline() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lets hosts create this fragment through the shared FragmentBuilder interface.
     */
    public static class Builder implements FragmentBuilder<ConnectivityFragment> {
        @Override
        public ConnectivityFragment build() {
            return new ConnectivityFragment();
        }
    }
}

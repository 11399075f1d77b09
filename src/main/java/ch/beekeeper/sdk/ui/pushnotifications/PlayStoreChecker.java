package ch.beekeeper.sdk.ui.pushnotifications;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.ui.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import javax.inject.Inject;

/**
 * Class to check if Google Play services are available, if not
 * it shows a dialog informing the user.
 */
public class PlayStoreChecker {
    @Inject
    BeekeeperPreferences preferences;
    private final Context context;

    /**
     * Injects before storing context, so preferences is ready for promptIfNecessary. The context
     * must be able to show a dialog, such as an Activity.
     */
    public PlayStoreChecker(final Context context) {
        ApplicationGraphUtils.inject(context, this);

        this.context = context;
    }

    public void promptIfNecessary() {
        // check for google play services installed
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(context);

       // user can suspend the checking once it has been displayed
        if (result != ConnectionResult.SUCCESS && !preferences.getAcceptedPlayServicesError()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.error_google_play_service_title)
                    .setMessage(R.string.error_google_play_service_message)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Only the OK button stores the opt-out. Closing the dialog another
                            // way shows it again on the next call.
                            preferences.setAcceptedPlayServicesError(true);
                        }
                    })
                    .show();
        }
    }

}

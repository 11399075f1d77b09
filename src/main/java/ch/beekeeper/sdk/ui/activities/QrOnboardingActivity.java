package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.QrOnboardingFragment;

/**
 * Shows the QR code with which a colleague signs in on their device, for the given profile.
 */
public class QrOnboardingActivity extends BaseFragmentActivity<QrOnboardingFragment> {

    private static final String EXTRA_PROFILE_NAME = "ch.beekeeper.sdk.ui.activities.QrOnboardingActivity.profile_name";

    @Override
    protected QrOnboardingFragment buildFragment(Bundle extras) {
        return QrOnboardingFragment.newInstance(extras.getString(EXTRA_PROFILE_NAME));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_qr_onboarding);
    }

    @Override
    protected int getHomeIconType() {
        return HOME_ICON_CROSS;
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_bottom;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_bottom;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final String profileName) {
            intent = new Intent(context, QrOnboardingActivity.class);
            intent.putExtra(EXTRA_PROFILE_NAME, profileName);
        }

        public Intent build() {
            return intent;
        }
    }
}

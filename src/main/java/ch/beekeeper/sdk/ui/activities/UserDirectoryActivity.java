/*
 * Hosts the user directory fragment without any intent extras. It sets the directory title once
 * the base class's onCreate has run. It slides in and out from the right instead of from the
 * bottom like the editor and picker screens.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.UserDirectoryFragment;

/**
 * The searchable list of all users; a tap opens the profile.
 */
public class UserDirectoryActivity extends BaseFragmentActivity<UserDirectoryFragment> {

    @Override
    protected UserDirectoryFragment buildFragment(Bundle extras) {
        // No arguments are read, so the extras bundle goes unused here.
        return UserDirectoryFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_user_directory);
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, UserDirectoryActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}

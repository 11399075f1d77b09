/*
 * Supplies the three home screen tabs to BaseTabAdapter: a streams tab at position 0, the
 * conversations inbox at 1 and notifications at 2. createFragment builds a new fragment for each
 * requested position, and getCount has to stay equal to the number of cases it handles.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.support.v4.app.FragmentManager;

import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationsFragment;
import ch.beekeeper.sdk.ui.fragments.NotificationsFragment;
import ch.beekeeper.sdk.ui.fragments.StreamsFragment;

public class HomeTabAdapter extends BaseTabAdapter {
    public HomeTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the cases in createFragment; any position it reports beyond them would throw
        // there.
        return 3;
    }

    @Override
    protected BaseTabFragment createFragment(int position) {
        BaseTabFragment fragment;
        switch (position) {
            case 0:
                fragment = new StreamsFragment();
                break;
            case 1:
                fragment = ConversationsFragment.newInboxInstance();
                break;
            case 2:
                fragment = new NotificationsFragment();
                break;
            default:
                // Positions outside 0 to 2 have no tab and fail fast instead of returning null.
                throw new IllegalArgumentException("No tab fragment for position " + position);
        }

        return fragment;
    }
}

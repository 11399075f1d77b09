/*
 * Supplies the two tabs of a share screen. Position 0 builds a ConversationsShareFragment and
 * position 1 builds a UsersShareFragment, each through newInstance.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.support.v4.app.FragmentManager;

import ch.beekeeper.sdk.ui.fragments.BaseListFragment;
import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationsShareFragment;
import ch.beekeeper.sdk.ui.fragments.UsersShareFragment;

public class ConversationShareTabAdapter extends BaseTabAdapter {

    public ConversationShareTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected BaseTabFragment createFragment(int position) {
        BaseListFragment fragment;
        switch(position) {
            case 0:
                fragment = ConversationsShareFragment.newInstance();
                break;
            case 1:
                fragment = UsersShareFragment.newInstance();
                break;
            default:
                throw new IllegalArgumentException("No tab fragment for position " + position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in createFragment, because any other position makes createFragment
        // throw IllegalArgumentException.
        return 2;
    }

}

package ch.beekeeper.sdk.ui.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;

/**
 * Pager adapter that keeps one fragment per tab. getItem always returns the same instance for a
 * position, and a fragment the pager restored from saved state replaces the one made here.
 */
public abstract class BaseTabAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by position. getItem fills it, and instantiateItem overwrites an entry with the
     * fragment the pager really uses.
     */
    private final SparseArray<BaseTabFragment> fragments = new SparseArray<>();

    public BaseTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public BaseTabFragment getItem(int position) {
        BaseTabFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager reuses a fragment the fragment manager still holds, which after a restore is
        // not the one getItem made.
        BaseTabFragment fragment = (BaseTabFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Position of the first tab whose fragment is an instance of the given class.
     */
    public int getTabIndexByClass(Class<? extends BaseTabFragment> fragmentClass) {
        for (int i = 0; i < getCount(); i++) {
            // getItem creates any tab fragment that is missing, so a search can build fragments
            // for tabs never shown.
            if (fragmentClass.isInstance(getItem(i))) {
                return i;
            }
        }
        // An unknown class is treated as a caller error rather than an absent tab.
        throw new IllegalArgumentException("No tab for " + fragmentClass.getName());
    }

    /**
     * Called only the first time getItem asks for a position; the result is then cached.
     */
    protected abstract BaseTabFragment createFragment(int position);
}

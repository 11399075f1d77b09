/*
 * Turns the fragment lifecycle and tab switches into a single visible/hidden signal. That signal
 * starts or stops tabRestarter, destroys tabDestroyer, calls onResumeTab or onPauseTab, and
 * updates analytics and crash reporting. The signal comes from onResume and onPause when this is
 * the current tab, or the fragment is not in a TabHost, and from the host calling onTabSelection.
 * wasVisible keeps a repeated state from firing twice.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;

import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.Restarter;
import ch.beekeeper.sdk.ui.activities.TabHost;

import com.crashlytics.android.Crashlytics;

public abstract class BaseTabFragment extends BaseFragment {

    private boolean wasVisible = false;

    protected final Destroyer tabDestroyer = new Destroyer();
    protected final Restarter tabRestarter = new Restarter();

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance lets fields built in onCreate survive configuration changes while
        // views are recreated.
        setRetainInstance(true);
    }

    public final void onTabSelection(boolean isVisibleToUser) {
        // Tab switches are ignored while not resumed; onResume and onPause cover those cases.
        if (isResumed()) {
            if (isVisibleToUser && !wasVisible) {
                onVisibilityChange(true);
            } else if (!isVisibleToUser && wasVisible) {
                onVisibilityChange(false);
            }
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        if (isActiveTabInActivity()) {
            onVisibilityChange(true);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        // The hide signal is sent before super.onPause, while the fragment still counts as
        // resumed.
        if (isActiveTabInActivity()) {
            onVisibilityChange(false);
        }

        super.onPause();
    }

    private void onVisibilityChange(boolean visible) {
        if (visible) {
            Crashlytics.setString("Active tab", getScreenName());

            tabRestarter.start();
            onResumeTab();
            updateAnalytics();
        } else {
            // Everything owned by tabDestroyer lives only for one visible period, and tabRestarter
            // is stopped until the next show.
            tabDestroyer.destroy();
            tabRestarter.stop();
            onPauseTab();
        }

        wasVisible = visible;
    }

    public void onResumeTab() {
    }

    public void onPauseTab() {
    }

    private void updateAnalytics() {
        analytics.setActiveScreen(getScreenName());
    }

    protected String getScreenName() {
        // For example, "BaseProfilesFragment" becomes "BaseProfiles", and a class named just
        // "Fragment" yields "".
        String name = getClass().getSimpleName();
        if (name.endsWith("Fragment")) {
            name = name.substring(0, name.length() - "Fragment".length());
        }
        return name;
    }

    private boolean isActiveTabInActivity() {
        // Outside a TabHost the fragment always counts as the active tab.
        return !(getActivity() instanceof TabHost)
            || this == ((TabHost) getActivity()).getCurrentTabFragment();
    }

    @Deprecated
    public void onToolbarVisibilityChanged(boolean visible) {
    }

    /**
     * Get the tab icon.
     *
     * @return the icon resource or 0 if there is no tab icon.
     */
    public int getTabIcon() {
        return 0;
    }
}

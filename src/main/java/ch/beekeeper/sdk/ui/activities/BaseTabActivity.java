/*
 * Base for screens that show fragments as swipeable tabs. A subclass supplies the layout and an
 * adapter. setupTabs connects the pager to the tab bar, gives each tab a ThemedTabView built from
 * its fragment's icon, and listens for page changes. On each selection it logs a tab-switch event
 * with the current tab name, refreshes which tab view looks active, calls onTabChanged, and tells
 * every fragment whether it is now the selected one. Subclasses react to scrolling and tab changes
 * by overriding the two empty hooks.
 */
package ch.beekeeper.sdk.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventParams;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.ui.adapters.BaseTabAdapter;
import ch.beekeeper.sdk.ui.customviews.ThemedTabView;
import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;

public abstract class BaseTabActivity extends BaseActivity implements TabHost {

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;

    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    protected BaseTabAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupTabs uses viewPager and tabLayout, so the layout has to be set before it runs.
        setContentView(getLayoutResource());
        setupTabs();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void setupTabs() {
        adapter = createTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop below
        // has a tab for every index up to getCount.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < adapter.getCount(); i++) {
            final BaseTabFragment fragment = adapter.getItem(i);
            final ThemedTabView tabView = new ThemedTabView(getContext(), fragment.getTabIcon());
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                BaseTabActivity.this.onTabScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Logged before the views and fragments are updated, using the name of the
                // fragment at the pager's current item.
                analytics.logEvent(EventType.SWITCH_TAB, EventParams.TAB_NAME, getCurrentTabName());

                updateTabViews();
                onTabChanged();

                // Every fragment is notified, not just the new one, so the previously selected tab
                // also learns it lost selection.
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getItem(i).onTabSelection(i == position);
                }
            }
        });
        // Run once up front so the starting tab is shown as active before any page change happens.
        updateTabViews();
    }

    private void updateTabViews() {
        final int currentTabPosition = viewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            getTabView(i).setActive(i == currentTabPosition);
        }
    }

    /**
     * The cast holds because setupTabs set a ThemedTabView as the custom view of every tab.
     */
    protected ThemedTabView getTabView(final int position) {
        return (ThemedTabView) tabLayout.getTabAt(position).getCustomView();
    }

    @Override
    public BaseTabFragment getCurrentTabFragment() {
        return adapter.getItem(viewPager.getCurrentItem());
    }

    protected String getCurrentTabName() {
        // Strips every occurrence of "Fragment" from the class's simple name, so a class named
        // ChatsFragment is logged as "Chats".
        return getCurrentTabFragment().getClass().getSimpleName().replace("Fragment", "");
    }

    public <T extends BaseTabFragment> T switchTab(final Class<T> fragmentClass) {
        // The index comes from the adapter's lookup by class; the pager moves there and the
        // fragment at that index is returned cast to the requested type.
        final int tabIndex = adapter.getTabIndexByClass(fragmentClass);
        viewPager.setCurrentItem(tabIndex);
        return (T) adapter.getItem(tabIndex);
    }

    protected void onTabScrolled(final int position, final float positionOffset) {
        // should be overridden in child classes
    }

    protected void onTabChanged() {
        // should be overridden in child classes
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();

        tabLayout.setSelectedTabIndicatorColor(colors.getMainContrast());
        // Only an exact Color.BLACK contrast selects the black tab bar drawable; any other value
        // gets the white one.
        tabLayout.setBackgroundResource(colors.getMainContrast() == Color.BLACK ? ch.beekeeper.sdk.ui.R.drawable.tab_bar_background_black : ch.beekeeper.sdk.ui.R.drawable.tab_bar_background_white);
    }

    @LayoutRes
    protected abstract int getLayoutResource();

    protected @NonNull
    abstract BaseTabAdapter createTabAdapter(final FragmentManager fragmentManager);
}

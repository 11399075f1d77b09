/*
 * Lists user profiles and, when a subclass enables it, filters them with a search field in the
 * options menu. The base hooks are filled with a ProfileController and a ProfileAdapter, and the
 * items are wrapped in a ListDataWrapper so that a new query swaps the underlying data without
 * replacing the adapter's item list. Typing restarts a 700 ms timer on the handler, and submitting
 * loads at once. Both paths end in loadProfiles, which swaps the data if the query changed and
 * then resets the base iterator. Subclasses switch on search and the exclusion of the current user
 * by overriding isSearchable and isCurrentUserExcluded.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.adapters.ListDataAdapter;
import ch.beekeeper.sdk.ui.adapters.ProfileAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.AbstractController;
import ch.beekeeper.sdk.ui.controllers.ProfileController;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.ListDataWrapper;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

public abstract class BaseProfilesFragment extends BaseListFragment<Profile> {

    /**
     * Debounce delay in milliseconds between the last keystroke and the automatic search.
     */
    private static final int SEARCH_DELAY = 700;

    private SearchView searchView;
    protected ProfileAdapter adapter;
    private ListDataWrapper<Profile> profiles;
    /**
     * queryString is null whenever the search text is empty. previousQueryString is the query
     * whose data is currently loaded, and both start as null.
     */
    private String queryString;
    private String previousQueryString;
    private UserController userController;
    protected ProfileController profileController;

    /**
     * The debounced search, run by the handler after SEARCH_DELAY or reposted after a query
     * switch.
     */
    private Runnable loadQuery = new Runnable() {
        @Override
        public void run() {
            analytics.logEvent(EventType.AUTO_SEARCH_USERS);
            loadProfiles();
        }
    };

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // isSearchable is already consulted here in onCreate, so overrides must not depend on
        // state set later. Connectivity changes show or hide the search bar.
        if (isSearchable()) {
            restarter.own(RestarterUtil.attach(network.getConnectivityChangeSource(), new EventSource.Observer<Boolean>() {
                @Override
                public void on(Boolean input) {
                    updateSearchbarVisibility();
                }
            }));
        }
    }

    @Override
    protected AbstractController createController() {
        // userController exists only when the current user is excluded. getProfiles checks the
        // same flag, so isCurrentUserExcluded must return the same value each time, or getProfiles
        // would read a null userController.
        if (isCurrentUserExcluded()) {
            userController = destroyer.own(new UserController(getContext()));
        }

        // Not passed to destroyer here, because BaseListFragment.onCreate owns the returned
        // controller.
        profileController = new ProfileController(getContext());
        return profileController;
    }

    @Override
    protected ListData<Profile> createItems() {
        // queryString is still null at this point, so the first list is built without a search
        // term.
        profiles = new ListDataWrapper<>(getProfiles(queryString));
        return profiles;
    }

    protected ListData<Profile> getProfiles(@Nullable String query) {
        if (isCurrentUserExcluded()) {
            // If the current user is not known yet, the code falls through to the query without
            // the name filter.
            SingleItemData<User> user = userController.getCurrentUser();

            if (user.hasItem()) {
                return profileController.getProfiles(query, user.getItem().getName());
            }
        }

        return profileController.getProfiles(query);
    }

    @Override
    protected ListDataAdapter<Profile> createAdapter() {
        adapter = new ProfileAdapter(getContext(), getGlide());
        return adapter;
    }

    @Override
    protected View createEmptyMarker(View parent) {
        // The layout's empty marker must be a TextView for this cast to succeed.
        TextView emptyMarker = (TextView) super.createEmptyMarker(parent);
        if (emptyMarker != null && isSearchable()) {
            emptyMarker.setText(R.string.status_no_results);
        }
        return emptyMarker;
    }

    @Override
    protected void setupClickListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener<Profile>() {
            @Override
            public void onItemClicked(Profile user) {
                onUserClicked(user);
            }
        });
    }

    private void onUserClicked(Profile user) {
        analytics.logEvent(EventType.OPEN_PROFILE);

        Intent intent = new ProfileActivity.IntentBuilder(getContext(), user.getProfile()).build();
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.base_profiles_fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        if (isSearchable()) {
            inflateMenu(menu, R.menu.user_search);
            initSearchView(menu);
        }
    }

    protected void initSearchView(Menu menu) {
        // Expects the user_search menu to contain action_search with a SearchView as its action
        // view.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideSoftKeyboard();
                // A pending debounced run is cancelled so that a submit loads once, not twice.
                handler.removeCallbacks(loadQuery);
                setSearchQuery(query);

                analytics.logEvent(EventType.SUBMIT_USER_SEARCH);
                loadProfiles();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke restarts the timer. Typing "anna" quickly loads once, 700 ms
                // after the final "a".
                handler.removeCallbacks(loadQuery);
                setSearchQuery(query);
                handler.postDelayed(loadQuery, SEARCH_DELAY);
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onSearchFocusChanged(hasFocus);
            }
        });

        updateSearchbarVisibility();
    }

    private void setSearchQuery(String query) {
        // Mapping "" to null keeps a cleared field equal to the initial null, because
        // TextUtils.equals("", null) is false and would force a needless data swap.
        queryString = TextUtils.isEmpty(query) ? null : query;
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = false;

        // While the search field is expanded, back collapses it and consumes the press.
        if (searchView != null && !searchView.isIconified()) {
            clearSearchQuery();
            handled = true;
        } else {
            handled = super.handleBackPressed();
        }

        return handled;
    }

    protected void clearSearchQuery() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery("", false);
        }
        searchView.setIconified(true);
    }

    private void loadProfiles() {
        boolean reloadAfter = false;
        // The data is swapped only for a changed query, but the iterator is reset either way, so
        // resubmitting the same text refreshes the results.
        if (!TextUtils.equals(previousQueryString, queryString)) {
            previousQueryString = queryString;
            profiles.setData(getProfiles(queryString));
            reloadAfter = loadingIndicator.isInProgress();
        }

        Promise promise = getIterator().reset();

        if (reloadAfter) {
            // If we were already searching while starting a new search we wait for the new
            // search to complete before starting loading new items again.
            promise.done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    // Any queued run is removed before posting so it is not doubled. The rerun
                    // finds the query unchanged and only resets the iterator, which also logs
                    // AUTO_SEARCH_USERS.
                    handler.removeCallbacks(loadQuery);
                    handler.post(loadQuery);
                }
            });
        }
    }

    protected void onSearchFocusChanged(boolean hasFocus) {
        // Losing focus collapses the field only when it holds no text.
        if (!hasFocus && searchView.getQuery().length() == 0) {
            searchView.setIconified(true);
        }
    }

    private void updateSearchbarVisibility() {
        if (searchView != null) {
            // The search bar is hidden while offline, and it is updated again on each connectivity
            // change registered in onCreate.
            searchView.setVisibility(network.isOnline() ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isCurrentUserExcluded() {
        return false;
    }

    protected boolean isSearchable() {
        return false;
    }
}

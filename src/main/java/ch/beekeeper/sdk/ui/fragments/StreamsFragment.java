/*
 * Shows one stream from a loaded stream list in a child container and keeps the toolbar title, the
 * unread badge on the stream picker and the floating action button in step with it. onCreate
 * builds the controller and list, wires list changes to the title and badge, and resolves the
 * starting stream id from saved state or preferences. onResumeTab loads the list, selects the
 * remembered stream and reloads whenever connectivity returns. Every selection, including the
 * picker activity's result from onActivityResult, goes through selectStream, which falls back to
 * the default stream, saves the choice to preferences and swaps the child StreamFragment by a
 * per-stream tag.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.HomeTabHost;
import ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity;
import ch.beekeeper.sdk.ui.activities.StreamSelectorActivity;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.customviews.StreamSelectorIcon;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmSingleItemData;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class StreamsFragment extends BaseTabFragment implements HomeActivity.HomeTab {

    /**
     * Request code for the stream picker activity; onActivityResult acts only on results carrying
     * it.
     */
    private final static int REQUEST_SELECT_STREAM = 5;
    /**
     * Bundle key read by determineSelectedStreamId when restoring the selected stream.
     */
    private static final String SELECTED_STREAM_ID = "selectedStreamId";
    /**
     * Sentinel for "no stream chosen", used as the default for both bundle and intent lookups.
     */
    private static final int ID_NO_STREAM = -1;

    /**
     * While the list is empty this holds the requested id; after a match it holds the id actually
     * shown, which getUnreadStreamsCount excludes.
     */
    private int selectedStreamId = ID_NO_STREAM;
    /**
     * Path requested through selectStream(String); matched case-insensitively and reset to null
     * once a stream is selected.
     */
    private String streamPath;
    /**
     * The stream on screen; the title, the floating action button icon and its click handler all
     * read it.
     */
    private final RealmSingleItemData<Stream> currentStream = new RealmSingleItemData<>();
    private StreamSelectorIcon streamSelectorIcon;
    private ListData<Stream> streams;
    private StreamFragment currentStreamFragment;
    private StreamController streamController;
    /**
     * Tracks the promise from loadStreams; its observer shows the spinner only while a load runs
     * and the list is still empty.
     */
    private final LoadingIndicator loadingIndicator = new LoadingIndicator();
    /**
     * Handed to the host only when there is more than one stream; a TextView click is logged as
     * opening via the title, any other view as via the button.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventType action = (v instanceof TextView)
                ? EventType.OPEN_STREAM_SELECTOR_THROUGH_TITLE
                : EventType.OPEN_STREAM_SELECTOR_THROUGH_BUTTON;
            analytics.logEvent(action);

            openStreamsSelector();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list comes from the controller so that later update(streams) calls refill this same
        // ListData instance.
        streamController = destroyer.own(new StreamController(getContext()));
        streams = streamController.getStreams();
        // Every change to the stream list refreshes the title and the unread badge, since both are
        // derived from the list.
        tabRestarter.own(RestarterUtil.attach(streams, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateTitle();
                updateUnreadBadge();
            }
        }));

        loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                // A refresh over a non-empty list keeps the existing content visible instead of
                // showing the spinner.
                if (loadingIndicator.isInProgress() && streams.isEmpty()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        // Must run before onResumeTab, which passes selectedStreamId to selectStream.
        determineSelectedStreamId(savedInstanceState);

        // Built here so onCreateOptionsMenu and updateUnreadBadge have an icon to use.
        setupStreamSelector();
    }

    private void setupStreamSelector() {
        streamSelectorIcon = new StreamSelectorIcon(getContext());
        streamSelectorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStreamsSelector();
            }
        });
    }

    private void openStreamsSelector() {
        Intent intent = new StreamSelectorActivity.IntentBuilder(getContext()).build();
        startActivityForResult(intent, REQUEST_SELECT_STREAM);
    }

    private void determineSelectedStreamId(Bundle savedInstanceState) {
        // Only fills in an id when none is set yet, so an id stored by an earlier selectStream
        // call survives; saved state wins over preferences, e.g. a bundle with 7 gives 7, while a
        // missing bundle or key reads the stored preference.
        if (selectedStreamId == ID_NO_STREAM) {
            if (savedInstanceState != null) {
                selectedStreamId = savedInstanceState.getInt(SELECTED_STREAM_ID, ID_NO_STREAM);
            }
            if (selectedStreamId == ID_NO_STREAM) {
                selectedStreamId = preferences.getStreamId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.streams_fragment, container, false);
    }

    @Override
    public void onResumeTab() {
        // Requires the hosting activity to implement HomeTabHost; the cast fails otherwise.
        HomeTabHost homeTabHost = (HomeTabHost) getActivity();
        homeTabHost.updateFloatingActionButton();
        homeTabHost.updateTitleClickAction();
        onToolbarVisibilityChanged(homeTabHost.isToolbarVisible());

        // Loading comes first: with an empty list, selectStream only stores the id and the load's
        // done callback selects it later.
        loadStreams();
        selectStream(selectedStreamId);
        // The observer is owned by tabDestroyer and reloads the list each time connectivity
        // reports online.
        registerNetworkListener();
    }

    private void registerNetworkListener() {
        tabDestroyer.own(network.getConnectivityChangeSource().add(new EventSource.Observer<Boolean>() {
            @Override
            public void on(Boolean online) {
                if (online) {
                    loadStreams();
                }
            }
        }));
    }

    private void loadStreams() {
        // Fetches only when the controller says the list needs updating; failures are reported
        // through errorHandler with the streams error message.
        if (streamController.shouldUpdate(streams)) {
            Promise<Boolean, BeekeeperServiceException, Void> promise = streamController.update(streams).fail(new FailCallback<BeekeeperServiceException>() {
                @Override
                public void onFail(BeekeeperServiceException error) {
                    errorHandler.handle(error, R.string.error_failed_to_load_streams);
                }
            });
            loadingIndicator.withPromise(promise);
            // The list was empty, so the earlier selectStream only stored the id; it is selected
            // again once the update completes.
            if (streams.isEmpty()) {
                promise.done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        selectStream(selectedStreamId);
                    }
                });
            }
        }
    }

    private void updateTitle() {
        setTitle(getTitle());
    }

    /**
     * Title precedence: current stream name, then the configured general name if config is present
     * and valid, else the default streams title.
     */
    private CharSequence getTitle() {
        return currentStream.hasItem()
                ? currentStream.getItem().getName()
                : config != null && config.isValid()
                ? config.getGeneral().getName()
                : getText(R.string.title_streams);
    }

    /**
     * Passes id 0 so the match in selectStream is made by path, unless some stream actually has id
     * 0.
     */
    public void selectStream(String streamPath) {
        this.streamPath = streamPath;
        selectStream(0);
    }

    /**
     * While the list is null or empty the id is only remembered; onResumeTab and the loadStreams
     * done callback retry it.
     */
    public void selectStream(int streamId) {
        if (streams == null || streams.isEmpty()) {
            // Remember the requested stream until the streams are available.
            selectedStreamId = streamId;
            return;
        }

        Stream selectedStream = null;
        // An id or path match wins and ends the loop; otherwise the last default stream seen is
        // the fallback, e.g. ids [3 default, 5, 9]: asking for 9 gives 9, asking for 4 gives 3.
        for (int i = 0; i < streams.getCount(); i++) {
            Stream stream = streams.getItem(i);
            if (stream.getId() == streamId || stream.getPath().equalsIgnoreCase(streamPath)) {
                selectedStream = stream;
                break;
            } else if (stream.isDefault()) {
                selectedStream = stream;
            }
        }
        // With no match and no default stream nothing changes; a match is persisted to preferences
        // so the next launch starts on it.
        if (selectedStream != null) {
            streamPath = null;
            selectedStreamId = selectedStream.getId();
            preferences.setStreamId(selectedStreamId);

            // The stream is only shown while the fragment is resumed.
            if (isResumed()) {
                showStream(selectedStream);
                // A child that is already resumed gets its data reloaded directly.
                if (currentStreamFragment != null && currentStreamFragment.isResumed()) {
                    currentStreamFragment.loadData();
                }

                ((HomeTabHost) getActivity()).updateFloatingActionButton();
            }
        }
    }

    private void showStream(Stream stream) {
        // A per-stream tag lets an existing child for the same stream be reused instead of
        // replaced.
        String tag = "stream" + stream.getId();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment previousFragment = fragmentManager.findFragmentByTag(tag);
        if (previousFragment == null) {
            currentStreamFragment = StreamFragment.newInstance(stream.getId());
            fragmentManager.beginTransaction()
                    .replace(R.id.stream_container, currentStreamFragment, tag)
                    .commit();
        } else {
            currentStreamFragment = (StreamFragment) previousFragment;
        }
        // Updating currentStream before the title and button refresh makes both reflect the new
        // stream.
        currentStream.setItem(stream);

        ((HomeTabHost) getActivity()).updateFloatingActionButton();

        updateTitle();
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_stream_24dp;
    }

    @Override
    public int getFloatingActionButtonIconResource() {
        // Shows the compose icon only when the user can write to the current stream, otherwise
        // returns 0.
        return (currentStream.hasItem() && currentStream.getItem().getSelf().canWrite())
                ? R.drawable.ic_create_black_24dp
                : 0;
    }

    private boolean hasMultipleStreams() {
        return streams != null && streams.getCount() > 1;
    }

    @Override
    public void onFloatingActionButtonClicked() {
        // Repeats the write check so a click cannot open the editor for a stream the user cannot
        // post to.
        if (currentStream.hasItem() && currentStream.getItem().getSelf().canWrite()) {
            analytics.logEvent(EventType.COMPOSE_POST_FAB);

            Intent intent = new StreamPostEditorActivity.IntentBuilder(getContext(), currentStream.getItem().getId()).build();
            startActivity(intent);
        }
    }

    @Override
    public boolean usesBackgroundImage() {
        return true;
    }

    @Override
    public View.OnClickListener getTitleClickListener() {
        // Returns null with one stream or none, so the title gets no picker action.
        return hasMultipleStreams() ? titleClickListener : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_STREAM && resultCode == Activity.RESULT_OK) {
            // A missing extra yields ID_NO_STREAM, which selectStream resolves to a path match or
            // the default stream.
            int streamId = data.getIntExtra(StreamSelectorActivity.RESULT_STREAM_ID, ID_NO_STREAM);
            selectStream(streamId);
        }
    }

    @Override
    public void onToolbarVisibilityChanged(boolean visible) {
        // Forwarded only when a child stream fragment exists.
        if (currentStreamFragment != null) {
            currentStreamFragment.onToolbarVisibilityChanged(visible);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu, R.menu.streams_fragment);

        MenuItem item = menu.findItem(R.id.menubtn_stream_picker);
        // The picker item is visible only with more than one stream; the icon becomes its action
        // view and its badge is refreshed right away.
        if (hasMultipleStreams()) {
            MenuItemCompat.setActionView(item, streamSelectorIcon);
            updateUnreadBadge();
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
    }

    private void updateUnreadBadge() {
        streamSelectorIcon.setBadgeCount(getUnreadStreamsCount());
    }

    /**
     * Sums unread counts of subscribed streams other than the selected one, e.g. subscribed A with
     * 2, selected B with 5 and unsubscribed C with 4 gives 2.
     */
    private int getUnreadStreamsCount() {
        int count = 0;
        for (int i = 0; i < streams.getCount(); i++) {
            Stream stream = streams.getItem(i);
            if (stream.getSelf().isSubscribed() && stream.getId() != selectedStreamId) {
                count += stream.getSelf().getUnread();
            }
        }
        return count;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The details item counts as handled even without a child fragment; other items go to the
        // superclass.
        boolean handled = false;
        if (item.getItemId() == R.id.menubtn_stream_details) {
            if (currentStreamFragment != null) {
                analytics.logEvent(EventType.STREAM_DETAILS_BUTTON);
                currentStreamFragment.showStreamDetails();
            }
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }
}

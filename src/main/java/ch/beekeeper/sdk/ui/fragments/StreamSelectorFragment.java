/*
 * Lets the user pick a stream and returns the chosen id to the calling activity as an OK result.
 * onCreate chooses all streams or only writable ones from the arguments, wires the selection
 * adapter, and registers a DataLoader whose load call refreshes the list through loadStreams. A
 * data listener closes the screen as soon as exactly one stream is available, and a
 * LoadingIndicator observer shows the full loading screen only while a request runs and the list
 * is still empty.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.activities.StreamSelectorActivity;
import ch.beekeeper.sdk.ui.adapters.StreamSelectionAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.utils.DataLoader;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.NPALinearLayoutManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class StreamSelectorFragment extends BaseFragment {
    private static final String ARG_SHOW_BADGES = "show_badges";
    private static final String ARG_EXCLUDE_READONLY = "exclude_readonly";
    private final LoadingIndicator loadingIndicator = new LoadingIndicator();

    private StreamController streamController;
    private StreamSelectionAdapter adapter;
    private ListData<Stream> streams;
    @BindView(R.id.streams_list) protected RecyclerView streamsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags read as false when absent from the arguments.
        boolean showBadges = getArguments().getBoolean(ARG_SHOW_BADGES);
        boolean excludeReadonly = getArguments().getBoolean(ARG_EXCLUDE_READONLY);

        streamController = destroyer.own(new StreamController(getContext()));
        streams = excludeReadonly ? streamController.getWritableStreams() : streamController.getStreams();
        adapter = restarter.own(new StreamSelectionAdapter(getContext(), getGlide(), showBadges));
        adapter.setItems(streams);
        // Marks the stream currently stored in preferences as the selected one.
        adapter.setCurrentStream(preferences.getStreamId());
        adapter.setOnStreamSelectedListener(new OnItemClickListener<Stream>() {
            @Override
            public void onItemClicked(Stream stream) {
                // Picking the already current stream is logged as its own event but still returns
                // a result and closes.
                analytics.logEvent(isCurrentStream(stream) ? EventType.SELECT_CURRENT_STREAM : EventType.CHANGE_STREAM);
                selectStreamAndClose(stream.getId());
            }
        });
        restarter.own(new DataLoader(getContext(), new DataLoader.Loadable() {
            @Nullable
            @Override
            public Promise load(int retryCount) {
                // Retries load silently: an error message appears only on the first attempt, where
                // retryCount is 0.
                return loadStreams(retryCount > 0);
            }
        }));
        restarter.own(RestarterUtil.attach(streams, new DataChangedListener() {
            @Override
            public void dataChanged() {
                // If there's only one stream, display that immediately.
                if (streams.getCount() == 1) {
                    selectStreamAndClose(streams.getItem(0).getId());
                }
            }
        }));

        loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                // With streams already listed, a running request shows no loading screen.
                if (loadingIndicator.isInProgress() && streams.isEmpty()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
    }

    private boolean isCurrentStream(Stream stream) {
        return preferences.getStreamId() == stream.getId();
    }

    private void selectStreamAndClose(int streamId) {
        // The id is stored under StreamSelectorActivity.RESULT_STREAM_ID and the result is set
        // before finish ends the screen.
        final Intent data = new Intent();
        data.putExtra(StreamSelectorActivity.RESULT_STREAM_ID, streamId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container, ch.beekeeper.sdk.ui.R.layout.stream_selector_fragment);
        LinearLayoutManager manager = new NPALinearLayoutManager(getContext());
        streamsList.setLayoutManager(manager);
        streamsList.setAdapter(adapter);
        return view;
    }

    /**
     * Returns null when the controller reports no update due, so DataLoader then gets no promise;
     * otherwise the request is also tracked by the loading indicator.
     */
    private Promise loadStreams(final boolean silent) {
        Promise promise = null;
        if (streamController.shouldUpdate(streams)) {
            promise = streamController.update(streams)
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        if (!silent) {
                            errorHandler.handle(error, ch.beekeeper.sdk.ui.R.string.error_failed_to_load_streams);
                        }
                    }
                });
            loadingIndicator.withPromise(promise);
        }
        return promise;
    }

    /**
     * Both flags have to be passed through this factory, since onCreate reads them only from the
     * arguments.
     */
    public static StreamSelectorFragment newInstance(boolean showBadges, boolean excludeReadonly) {
        StreamSelectorFragment fragment = new StreamSelectorFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_SHOW_BADGES, showBadges);
        arguments.putBoolean(ARG_EXCLUDE_READONLY, excludeReadonly);
        fragment.setArguments(arguments);
        return fragment;
    }
}

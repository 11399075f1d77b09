/*
 * Shows the details of one stream: whether the user is subscribed to its notifications and its
 * highlighted labels. onCreate gets the stream from a StreamController as single-item data,
 * redraws the views whenever that data changes, and sets up a DataLoader that refreshes the stream
 * through the controller when the controller says it is due. onCreateView wires the label adapter
 * with its spacing, the subscription button and the progress bar. Tapping the button flips the
 * current subscription state through the controller and reports failures through the error handler
 * with offline errors ignored.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.utils.RealmUtils;
import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.customviews.FlowLayout;
import ch.beekeeper.sdk.ui.customviews.IconButton;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.DataLoader;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import java.util.Collections;
import java.util.List;

import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class StreamDetailsFragment extends BaseFragment {

    private static final String ARG_STREAM_ID = "ch.beekeeper.sdk.ui.fragments.StreamDetailsFragment.stream_id";

    @BindView(R.id.stream_highlighted_labels_container) View highlightedLabelsContainer;
    @BindView(R.id.stream_highlighted_labels) FlowLayout highlightedLabelsView;
    @BindView(R.id.stream_highlighted_labels_title) TextView highlightedLabelsTitle;
    /**
     * Pixel sizes read from dimension resources, used as horizontal and vertical item padding in
     * the label flow layout.
     */
    @BindDimen(R.dimen.label_spacing_horizontal) int horizontalLabelSpacing;
    @BindDimen(R.dimen.label_spacing_vertical) int verticalLabelSpacing;

    @BindView(R.id.btn_stream_notification_settings) IconButton notificationsButton;
    @BindView(R.id.progress_bar) ThemedSmoothProgressBar progressBar;

    private StreamController streamController;
    private LabelAdapter labelAdapter;
    private SingleItemData<Stream> stream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        streamController = destroyer.own(new StreamController(getContext()));
        // The stream id comes from the arguments, so the fragment is expected to be created
        // through newInstance.
        stream = streamController.getStream(getStreamId());

        // Owned by restarter; each data change calls updateViews, which draws nothing until the
        // stream has an item.
        restarter.own(RestarterUtil.attach(stream, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateViews();
            }
        }));

        setupDataLoading();
    }

    private int getStreamId() {
        return getArguments().getInt(ARG_STREAM_ID);
    }

    private void setupDataLoading() {
        restarter.own(new DataLoader(getContext(),
            new DataLoader.Loadable() {

                @Nullable
                @Override
                public Promise load(final int retryCount) {
                    // An update starts only when shouldUpdate allows it, and load returns null in
                    // every case, so progress is shown only through loadingIndicator.
                    if (streamController.shouldUpdate(stream)) {
                        loadingIndicator.withPromise(streamController.update(stream)
                            .fail(new FailCallback<BeekeeperServiceException>() {
                                @Override
                                public void onFail(BeekeeperServiceException error) {
                                    // An error is reported only when retryCount is 0, so a failure
                                    // at retryCount 1 or 2 raises no message.
                                    if (retryCount == 0) {
                                        errorHandler.handle(error, ch.beekeeper.sdk.ui.R.string.error_failed_to_load_stream);
                                    }
                                }
                            }));
                    }
                    return null;
                }
            }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflateView(inflater, container, ch.beekeeper.sdk.ui.R.layout.stream_details_fragment);

        labelAdapter = new LabelAdapter(getContext(), colors);

        // Lets the fragment receive the intents produced by the label adapter.
        registerIntentSource(labelAdapter.getIntentSource());

        highlightedLabelsView.setAdapter(labelAdapter);
        highlightedLabelsView.childrenAsBubble(true);
        highlightedLabelsView.setItemPadding(horizontalLabelSpacing, verticalLabelSpacing);

        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSubscription();
            }
        });

        // The progress bar follows the same loadingIndicator that the refresh and the subscription
        // change use.
        destroyer.own(progressBar.attachLoadingIndicator(loadingIndicator));

        return parent;
    }

    private void changeSubscription() {
        // Nothing happens before the stream has loaded; the request asks for the opposite of the
        // current state, so a subscribed user sends false and logs UNSUBSCRIBE_STREAM.
        if (stream.hasItem()) {
            boolean subscribe = !stream.getItem().getSelf().isSubscribed();

            analytics.logEvent(subscribe ? EventType.SUBSCRIBE_STREAM : EventType.UNSUBSCRIBE_STREAM);

            loadingIndicator.withPromise(streamController.changeSubscription(getStreamId(), subscribe)
                    .fail(new FailCallback<BeekeeperServiceException>() {
                        @Override
                        public void onFail(BeekeeperServiceException error) {
                            // The builder form is used here so ignoreOffline can be set, unlike
                            // the load failure, which passes only a message.
                            errorHandler.handle(new ErrorHandler.Builder(error)
                                    .message(ch.beekeeper.sdk.ui.R.string.error_failed_to_change_stream_notification_settings)
                                    .ignoreOffline());
                        }
                    }));
        }
    }

    private void updateViews() {
        // Nothing is drawn until the stream has an item.
        if (stream.hasItem()) {
            boolean subscribed = stream.getItem().getSelf().isSubscribed();

            // Subtext and icon both follow isSubscribed: the on text with the bell icon, or the
            // off text with the off icon.
            notificationsButton.setSubtext(subscribed ? ch.beekeeper.sdk.ui.R.string.label_state_on : ch.beekeeper.sdk.ui.R.string.label_state_off);
            notificationsButton.setIcon(subscribed ? ch.beekeeper.sdk.ui.R.drawable.ic_notifications_black_24dp : ch.beekeeper.sdk.ui.R.drawable.ic_notifications_off_black_24dp);

            // A null label list is treated as empty and hides the container; a stream with two
            // labels shows the container with two entries.
            List<String> highlightedLabelsList = stream.getItem().getHighlightedLabels() == null ?
                    Collections.<String>emptyList() :
                    RealmUtils.toStringList(stream.getItem().getHighlightedLabels());
            labelAdapter.setLabels(getStreamId(), highlightedLabelsList);
            highlightedLabelsContainer.setVisibility(highlightedLabelsList.isEmpty() ? View.GONE : View.VISIBLE);
            // TextUtils.isEmpty covers both null and empty, and either one falls back to the
            // default highlighted-labels title.
            if (!TextUtils.isEmpty(stream.getItem().getHighlightedTitle())) {
                highlightedLabelsTitle.setText(stream.getItem().getHighlightedTitle());
            } else {
                highlightedLabelsTitle.setText(ch.beekeeper.sdk.ui.R.string.title_highlighted_labels);
            }
        }
    }

    /**
     * Use this instead of the constructor, because getStreamId reads the id from the arguments it
     * sets.
     */
    public static StreamDetailsFragment newInstance(int streamId) {
        Bundle args = new Bundle();
        args.putInt(ARG_STREAM_ID, streamId);

        StreamDetailsFragment fragment = new StreamDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

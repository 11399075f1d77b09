package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import org.jdeferred.FailCallback;

/**
 * Which streams notify the user of new posts: one switch per stream, on while subscribed, as the
 * stream details' notification button sets it.
 */
public class NotificationSettingsActivity extends BaseActivity {

    private StreamController streamController;
    private ListData<Stream> streams;
    private ViewGroup streamsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setTitle(R.string.title_notification_settings);

        streamsContainer = (ViewGroup) findViewById(R.id.notification_settings_streams);
        streamController = destroyer.own(new StreamController(this));
        streams = streamController.getStreams();
        restarter.own(RestarterUtil.attach(streams, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateViews();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (streamController.shouldUpdate(streams)) {
            streamController.update(streams).fail(new FailCallback<BeekeeperServiceException>() {
                @Override
                public void onFail(BeekeeperServiceException error) {
                    errorHandler.handle(error, R.string.error_failed_to_load_streams);
                }
            });
        }
    }

    private void updateViews() {
        streamsContainer.removeAllViews();
        for (int i = 0; i < streams.getCount(); i++) {
            final Stream stream = streams.getItem(i);
            final int streamId = stream.getId();

            Switch streamSwitch = new Switch(this);
            streamSwitch.setText(stream.getName());
            streamSwitch.setChecked(stream.getSelf().isSubscribed());
            streamSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean subscribe) {
                    // The stored flag changes at once, which rebuilds the rows; a failure restores it.
                    handleActionPromise(streamController.changeSubscription(streamId, subscribe),
                            R.string.error_failed_to_change_stream_notification_settings);
                }
            });
            streamsContainer.addView(streamSwitch, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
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
            intent = new Intent(context, NotificationSettingsActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}

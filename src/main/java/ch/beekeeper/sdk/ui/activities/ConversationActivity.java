/*
 * Opens a single conversation, identified either by a conversation id or by a profile, optionally
 * prefilled with text and file URIs that IntentBuilder packs into extras and buildFragment unpacks
 * into a ConversationFragment.Builder. Once created, the activity opens a real-time update
 * connection and forwards its events to the fragment: any incoming item marks everything as read,
 * and a RECONNECTED status resets the fragment's content. setChannel points the connection at a
 * channel or clears it, and a tap on the toolbar title is passed to the fragment.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.ChannelCredentials;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.ConversationFragment;
import ch.beekeeper.sdk.ui.services.realtime.Channel;
import ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateConnection;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends BaseFragmentActivity<ConversationFragment> {

    private static final String EXTRA_CONVERSATION_ID = "ch.beekeeper.sdk.ui.activities.ConversationActivity.conversationId";
    private static final String EXTRA_PROFILE = "ch.beekeeper.sdk.ui.activities.ConversationActivity.profile";
    private static final String EXTRA_TEXT = "ch.beekeeper.sdk.ui.activities.ConversationActivity.text";
    private static final String EXTRA_FILE_URIS = "ch.beekeeper.sdk.ui.activities.ConversationActivity.fileUris";

    private RealTimeUpdateConnection realTimeUpdateConnection;

    @Override
    protected ConversationFragment buildFragment(final Bundle extras) {
        ConversationFragment.Builder builder;

        // When both keys are present the conversation id wins; otherwise the profile is used, and
        // Bundle.getString yields null if it was never put.
        if (extras.containsKey(EXTRA_CONVERSATION_ID)) {
            builder = new ConversationFragment.Builder(extras.getInt(EXTRA_CONVERSATION_ID));
        } else {
            builder = new ConversationFragment.Builder(extras.getString(EXTRA_PROFILE));
        }

        if (extras.containsKey(EXTRA_TEXT)) {
            builder = builder.text(extras.getString(EXTRA_TEXT));
        }

        if (extras.containsKey(EXTRA_FILE_URIS)) {
            // IntentBuilder.build always writes this key, even with an empty list, so intents from
            // it always take this branch.
            builder = builder.files(extras.<Uri>getParcelableArrayList(EXTRA_FILE_URIS));
        }

        return builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarClickListener();

        // This runs after super.onCreate, so the fragment already exists by the time either
        // observer calls getFragment.
        realTimeUpdateConnection = restarter.own(new RealTimeUpdateConnection(this));
        restarter.own(RestarterUtil.attach(realTimeUpdateConnection.getItemSource(), new EventSource.Observer<Object>() {
            @Override
            public void on(final Object item) {
                // The item's content is ignored; any update at all marks the whole conversation as
                // read.
                getFragment().markAllAsRead();
            }
        }));
        restarter.own(RestarterUtil.attach(realTimeUpdateConnection.getStatusSource(), new EventSource.Observer<Channel.STATUS>() {
            @Override
            public void on(final Channel.STATUS data) {
                // Every other status is ignored; only a reconnect reloads the content, since
                // updates may have been missed while disconnected.
                if (data == Channel.STATUS.RECONNECTED) {
                    getFragment().resetContent();
                }
            }
        }));
    }

    private void setupToolbarClickListener() {
        final TextView titleView = getToolbarTitle();
        ViewUtils.setOnClickListener(titleView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragment().onTitleClicked();
            }
        }, getContext(), true);
    }

    public void setChannel(final ChannelCredentials channelCredentials) {
        // Non-null credentials set the channel name and key; null clears them.
        if (channelCredentials != null) {
            realTimeUpdateConnection.setChannelCredentials(channelCredentials.getChannelName(), channelCredentials.getKey());
        } else {
            realTimeUpdateConnection.unsetChannelCredentials();
        }
    }

    /**
     * Static, unlike getTransitionOut, so the enter animation can be read without an instance.
     */
    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    /**
     * Each constructor chooses which key identifies the conversation. URIs collect across files
     * calls and reach the intent only in build.
     */
    public static class IntentBuilder {

        private final Intent intent;

        private final ArrayList<Uri> uris;

        public IntentBuilder(final Context context, final String profile) {
            uris = new ArrayList<>();
            intent = new Intent(context, ConversationActivity.class);
            intent.putExtra(EXTRA_PROFILE, profile);
        }

        public IntentBuilder(final Context context, final int conversationId) {
            uris = new ArrayList<>();
            intent = new Intent(context, ConversationActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        }

        public IntentBuilder text(final String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public IntentBuilder files(final List<Uri> uris) {
            // Appends rather than replaces, so repeated calls keep duplicates; a null list throws
            // NullPointerException.
            this.uris.addAll(uris);
            return this;
        }

        public Intent build() {
            // Written on every build, so the extra is present even when no files were added.
            intent.putParcelableArrayListExtra(EXTRA_FILE_URIS, uris);
            return intent;
        }
    }
}

/*
 * Routes an incoming Intent to one of three paths, depending on login state and kind: push
 * notifications become activity Intents published through intentSource, share Intents become text
 * or file lists handed to the Performer, and other Intents carrying data go to LinkHandler. When
 * logged out, only login links are acted on. The Performer, supplied by the caller, does the UI
 * work such as switching tabs and picking a stream or conversation. beekeeperConfig is filled by
 * ApplicationGraphUtils.inject in the constructor, so it is set before handleIntent reads it.
 */
package ch.beekeeper.sdk.ui.utils.intent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.NotificationDataType;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.IntentUtils;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;
import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;
import ch.beekeeper.sdk.ui.fragments.ConversationsFragment;
import ch.beekeeper.sdk.ui.fragments.NotificationsFragment;
import ch.beekeeper.sdk.ui.utils.LinkHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class IntentHandler {

    /**
     * Notification targets are not started here; they are published to whoever observes this
     * source.
     */
    private final EventSource<Intent> intentSource = new EventSource<>();
    private final Context context;
    private final Performer performer;

    @Inject
    BeekeeperConfig beekeeperConfig;

    private enum ShareType {
        POST,
        CONVERSATION,
    }

    public interface Performer {

        <T extends BaseTabFragment> T switchTab(Class<T> fragmentClass);

        void setLoginUrl(String loginUrl);

        void selectStreamAndCreatePostWith(String post);

        void selectStreamAndCreatePostWith(List<Uri> files);

        void selectConversationAndSend(String message);

        void selectConversationAndSend(List<Uri> files);

    }

    public IntentHandler(Context context, Performer performer) {
        this.context = context;
        this.performer = performer;
        // Injection runs last, after context and performer are assigned, so beekeeperConfig is set
        // once construction finishes.
        ApplicationGraphUtils.inject(context, this);
    }

    public EventSource<Intent> getIntentSource() {
        return intentSource;
    }

    public void handleIntent(Intent intent, boolean userLoggedIn) {
        if (userLoggedIn) {

            // Checks run in order and stop at the first match, so a push notification that also
            // carries data never reaches LinkHandler.
            if (IntentUtils.isPushNotificationIntent(intent)) {
                handleNotificationIntent(intent);
            } else if (IntentUtils.isShareIntent(intent)) {
                handleShareIntent(intent);
            } else if (intent.getData() != null) {
                LinkHandler.handle(context, intent.getData(), performer);
            }
        } else {

            // Logged-out users get only login links handled; any other Intent is ignored.
            if (IntentUtils.isLoginLinkIntent(intent, beekeeperConfig)) {
                handleLoginLinkIntent(intent);
            }
        }
    }

    private void handleNotificationIntent(Intent intent) {
        NotificationDataType dataType = NotificationDataType.parse(intent.getStringExtra("data_type"));
        // Data types other than CONVERSATION, COMMENT and POST match no case and do nothing.
        switch (dataType) {
            case CONVERSATION:
                handleConversationIntent(intent);
                break;
            case COMMENT:
            case POST:
                handlePostIntent(intent);
                break;
        }
    }

    private void handleConversationIntent(Intent intent) {
        // The tab switches even when no conversation id is present, so the user still lands on the
        // list.
        performer.switchTab(ConversationsFragment.class);

        int conversationId = intent.getIntExtra("conversation_id", 0);
        // getIntExtra defaults to 0, so an id of 0 is treated as missing and no activity Intent is
        // published.
        if (conversationId != 0) {

            Intent conversationIntent = new ConversationActivity.IntentBuilder(context, conversationId)
                    .build();

            intentSource.notifyObservers(conversationIntent);
        }
    }

    private void handlePostIntent(Intent intent) {
        // Both POST and COMMENT notifications open the notifications tab first.
        performer.switchTab(NotificationsFragment.class);

        int postId = intent.getIntExtra("post_id", 0);
        if (postId != 0) {

            StreamPostActivity.IntentBuilder builder = new StreamPostActivity.IntentBuilder(context, postId);

            // For deep linking to comment
            int commentId = intent.getIntExtra("comment_id", 0);
            // A comment id is optional; with "comment_id" = 7 the post screen is built to jump to
            // that comment, and with 0 it opens the post alone.
            if (commentId != 0) {
                builder.commentId(commentId);
            }

            intentSource.notifyObservers(builder.build());
        }
    }

    private void handleShareIntent(Intent intent) {
        if (IntentUtils.isShareToPostIntent(intent)) {

            handleShareIntent(intent, ShareType.POST);

        } else if (IntentUtils.isShareToConversationIntent(intent)) {

            handleShareIntent(intent, ShareType.CONVERSATION);
        }
    }

    private void handleShareIntent(Intent intent, ShareType shareType) {
        // Plain text goes through only when EXTRA_TEXT is present; every other share is treated as
        // a stream of file Uris.
        if (intent.getType().equals("text/plain") &&
            intent.hasExtra(Intent.EXTRA_TEXT)) {

            String text = intent.getStringExtra(Intent.EXTRA_TEXT);

            switch (shareType) {
                case POST:
                    performer.selectStreamAndCreatePostWith(text);
                    break;

                case CONVERSATION:
                    performer.selectConversationAndSend(text);
                    break;
            }

        } else {

            ArrayList<Uri> files;

            // ACTION_SEND carries one Uri in EXTRA_STREAM, while the other share action carries a
            // list, so the two are read differently.
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                files = new ArrayList<>();
                // Files inside this app's own data directory are never forwarded, so a share
                // cannot make the app post its private files.
                if (!isPrivateFile(stream)) {
                    files.add(stream);
                }
            } else {
                files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (files != null) {
                    // An Iterator is used so that matching entries can be removed during the loop
                    // without a ConcurrentModificationException.
                    Iterator<Uri> iterator = files.iterator();
                    while (iterator.hasNext()) {
                        if (isPrivateFile(iterator.next())) {
                            iterator.remove();
                        }
                    }
                }
            }

            switch (shareType) {
                case POST:
                    performer.selectStreamAndCreatePostWith(files);
                    break;

                case CONVERSATION:
                    performer.selectConversationAndSend(files);
                    break;
            }
        }
    }

    private void handleLoginLinkIntent(Intent intent) {
        performer.setLoginUrl(intent.getData().toString());
    }

    private boolean isPrivateFile(Uri uri) {
        // Only file-scheme Uris with a path are checked; content Uris and null count as not
        // private.
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symlinks before the prefix test, so a path that
            // climbs back into dataDir is still caught.
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            // The separator is appended so that with dataDir "/data/data/app", the path
            // "/data/data/app2/x" does not match, while "/data/data/app/x" does.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved it is treated as private, so the file is dropped.
            return true;
        }
    }

}

/*
 * Opens a single post from a link whose path is exactly "post" followed by a numeric id.
 */
package ch.beekeeper.sdk.ui.utils.urls;

import android.content.Context;
import android.net.Uri;

import ch.beekeeper.sdk.ui.activities.StreamPostActivity;

import java.util.List;

public class PostUrl extends InternalUrl {

    public static final String PATH_PREFIX = "post";

    private final int postId;

    protected PostUrl(Uri uri) {
        super(uri);

        List<String> segments = uri.getPathSegments();

        // More or fewer segments are rejected, so a path such as "post/42/extra" fails.
        if ((segments.size() != 2) ||
            (!segments.get(0).equals(PATH_PREFIX))) {

            throw new InvalidInternalUrlException();
        }

        try {
            // A non-numeric or out-of-range id such as "abc" becomes InvalidInternalUrlException
            // instead of NumberFormatException.
            this.postId = Integer.parseInt(segments.get(1));
        } catch (NumberFormatException e) {
            throw new InvalidInternalUrlException();
        }
    }

    @Override
    public void execute(Context context) {
        // forceUpdate(true) is always set for posts opened from a link.
        context.startActivity(new StreamPostActivity.IntentBuilder(context, postId)
                .forceUpdate(true)
                .build());
    }

}

/*
 * Opens a user profile from a link whose path is exactly "profile" followed by one segment.
 */
package ch.beekeeper.sdk.ui.utils.urls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.beekeeper.sdk.ui.activities.ProfileActivity;

import java.util.List;

public class ProfileUrl extends InternalUrl {

    public static final String PATH_PREFIX = "profile";

    private final String profile;

    protected ProfileUrl(Uri uri) {
        super(uri);

        List<String> segments = uri.getPathSegments();

        if ((segments.size() != 2) ||
            (!segments.get(0).equals(PATH_PREFIX))) {

            throw new InvalidInternalUrlException();
        }

        // The second segment is passed on as it is, without any check that it is numeric.
        this.profile = segments.get(1);
    }

    @Override
    public void execute(Context context) {
        Intent intent = new ProfileActivity.IntentBuilder(context, profile).build();

        context.startActivity(intent);
    }
}

/*
 * Turns a Uri into the matching InternalUrl subclass by its first path segment; each subclass then
 * checks the rest of the path.
 */
package ch.beekeeper.sdk.ui.utils.urls;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public class InternalUrlFactory {

    public static InternalUrl parse(Uri uri, String baseInternalUrl, Map<String, Integer> streams) throws InvalidInternalUrlException {

        // The base check is a plain string prefix test on the whole Uri, and a Uri with no path
        // segments is rejected before segment 0 is read.
        if (!uri.toString().startsWith(baseInternalUrl) || uri.getPathSegments().isEmpty()) {
            throw new InvalidInternalUrlException();
        }

        InternalUrl internalUrl;

        List<String> segments = uri.getPathSegments();
        String pathPrefix = segments.get(0);

        // For example, segments "post" and "42" give a PostUrl; an unknown first segment throws
        // InvalidInternalUrlException.
        switch (pathPrefix) {
            case StreamUrl.PATH_PREFIX:
                internalUrl = new StreamUrl(uri, streams);
                break;
            case PostUrl.PATH_PREFIX:
                internalUrl = new PostUrl(uri);
                break;
            case ProfileUrl.PATH_PREFIX:
                internalUrl = new ProfileUrl(uri);
                break;
            default:
                throw new InvalidInternalUrlException();
        }

        return internalUrl;
    }

}

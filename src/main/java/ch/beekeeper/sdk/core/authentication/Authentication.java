/*
 * Reads a login Uri as two path segments: the first is the Beekeeper id and the second is the
 * token.
 */
package ch.beekeeper.sdk.core.authentication;

import android.net.Uri;

public class Authentication {

    private final Uri url;

    protected Authentication(Uri url) {
        this.url = url;
    }

    public String getBeekeeperId() {
        return url.getPathSegments().get(0);
    }

    public String getAuthenticationToken() {
        return url.getPathSegments().get(1);
    }

    public boolean isValid() {
        // Both getters need at least two path segments, or List.get throws
        // IndexOutOfBoundsException before any length is checked.
        return getBeekeeperId().length() > 0 && getAuthenticationToken().length() > 0;
    }
}

package ch.beekeeper.sdk.core.authentication;

import android.content.Context;
import android.net.Uri;

import ch.beekeeper.sdk.core.R;

public class BeekeeperAuthentication {

    public static final String BEEKEEPER_URL_SCHEME = "beekeeper";
    public static final String LOGIN_URL_HOST = "login";
    public static final String QR_SCANNER_URL_HOST = "qr-scanner";
    public static final String QR_LOGIN_PATH = "quick-login";

    public static final String LOGIN_TOKEN = "ch.beekeeper.auth.token";

    public static boolean isAuthenticationUri(Uri uri) {
        return BEEKEEPER_URL_SCHEME.equals(uri.getScheme()) && LOGIN_URL_HOST.equals(uri.getHost()) && uri.getPathSegments().size() >= 2;
    }

    public static boolean isQRScannerUri(Uri uri) {
        return BEEKEEPER_URL_SCHEME.equals(uri.getScheme()) && QR_SCANNER_URL_HOST.equals(uri.getHost()) && uri.getPathSegments().size() == 0;
    }

    public static boolean isQuickLoginUri(Uri url) {
        // Checks neither scheme nor host, only that there are exactly two segments and that the
        // first is quick-login.
        return url.getPathSegments().size() == 2
                && BeekeeperAuthentication.QR_LOGIN_PATH.equals(url.getPathSegments().get(0));
    }

    public static Authentication extractAuthentication(Uri uri) {
        // The Uri is not checked here; isAuthenticationUri can be used first so the getters find
        // two segments.
        return new Authentication(uri);
    }

    public static String getBeekeeperAccountType(Context context) {
        return context.getString(R.string.beekeeper_account_type);
    }
}

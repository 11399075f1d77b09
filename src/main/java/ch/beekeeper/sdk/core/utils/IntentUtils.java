package ch.beekeeper.sdk.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.authentication.BeekeeperAuthentication;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;

public class IntentUtils {

    public static final String ACTION_PUSH_NOTIFICATION = "ch.beekeeper.action.push_notification";

    public static final String SHARE_TO_POST_COMPONENT = "ch.beekeeper.app.MainActivity.CreatePost";
    public static final String SHARE_TO_CONVERSATION_COMPONENT = "ch.beekeeper.app.MainActivity.SendToConversation";

    /**
     * Checks if the specified intent originates from a push notification.
     *
     * @param intent contains an action (one of {@link #ACTION_PUSH_NOTIFICATION} intents only) and various other additional parameters.
     * @return true if so, false otherwise.
     */
    public static boolean isPushNotificationIntent(Intent intent) {
        return ACTION_PUSH_NOTIFICATION.equals(intent.getAction());
    }

    /**
     * Checks if the specified intent originates from a share action.
     *
     * @param intent should contain the action and the mime type.
     * @return true if so, false otherwise.
     */
    public static boolean isShareIntent(Intent intent) {
        boolean result = false;
        String type = intent.getType();
        if (type != null) {
            String action = intent.getAction();
            // A null action throws here, since switching on a null String raises
            // NullPointerException.
            switch (action) {
                case Intent.ACTION_SEND:
                    // Single shares accept any image or plain text; multiple shares accept only
                    // images.
                    result = type.startsWith("image/") || type.equals("text/plain");
                    break;
                case Intent.ACTION_SEND_MULTIPLE:
                    result = type.startsWith("image/");
                    break;
            }
        }
        return result;
    }

    /**
     * Checks if the provided intent's component is equal to {@link #SHARE_TO_POST_COMPONENT}.
     *
     * @param intent uses the component's class name in order to determine component type.
     * @return true if the component is a share to post component, false otherwise.
     */
    public static boolean isShareToPostIntent(Intent intent) {
        // Throws if the intent has no explicit component.
        return SHARE_TO_POST_COMPONENT.equals(intent.getComponent().getClassName());
    }

    /**
     * Checks if the provided intent's component is equal to {@link #SHARE_TO_CONVERSATION_COMPONENT}.
     *
     * @param intent uses the component's class name in order to determine component type.
     * @return true if the component is a share to conversation component, false otherwise.
     */
    public static boolean isShareToConversationIntent(Intent intent) {
        return SHARE_TO_CONVERSATION_COMPONENT.equals(intent.getComponent().getClassName());
    }

    /**
     * Indicates whether the specified URI uses http or https and has the
     * same host as the configured tenant URL.
     *
     * @param uri the URI to check.
     * @return true if so, false otherwise.
     */
    private static boolean isTenantUri(@Nullable Uri uri, BeekeeperConfig beekeeperConfig) {
        boolean result = false;
        if (uri != null) {
            // The tenant URL is parsed on every call; only hosts are compared, so ports and paths
            // are ignored.
            Uri tenantUri = Uri.parse(beekeeperConfig.getUrl());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            boolean schemeValidity = "https".equals(scheme) || "http".equals(scheme);
            // TextUtils.equals treats two null hosts as equal.
            boolean hostValidity = TextUtils.equals(host, tenantUri.getHost());
            result = schemeValidity && hostValidity;
        }
        return result;
    }

    /**
     * Indicates whether the specified intent corresponds to a "login link".
     * A "login link" is one of the:
     * - password reset URL
     * - login URL
     * - quick login URL
     * format pointing to the tenant.
     *
     * @param intent the intent to analyse.
     * @return true if so, false otherwise.
     */
    public static boolean isLoginLinkIntent(Intent intent, BeekeeperConfig beekeeperConfig) {
        Uri intentUri = intent.getData();
        boolean result = false;
        if (isTenantUri(intentUri, beekeeperConfig)) {
            if (BeekeeperAuthentication.isQuickLoginUri(intentUri)) {
                result = true;
            } else {
                // Only a single path segment pointing to the reset-password or login page qualifies.
                String firstSegment = intentUri.getPathSegments().size() == 1 ?
                        intentUri.getPathSegments().get(0) :
                        "";

                result = firstSegment.equals(PATH_RESET_PASSWORD) ||
                        firstSegment.equals(PATH_LOGIN);
            }
        }
        return result;
    }

    public static final String PATH_RESET_PASSWORD = "reset-password";
    public static final String PATH_LOGIN     = "login";

}

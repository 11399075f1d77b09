/*
 * Runs the account-manager login screen inside a web view. On create it injects its fields, clears
 * cookies, wires the web view, then tries to migrate an existing login token. If there is nothing
 * to migrate, it loads the custom URL from the intent, or the configured default. A URL
 * interceptor reacts to what the page navigates to: authentication URIs finish the login, QR
 * scanner URIs open the scanner, http/https loads normally, and anything else goes to LinkHandler.
 * A successful login stores the account and token in AccountManager and returns them to the
 * caller. Web view observers are owned by the restarter, and the pending migration promise by the
 * destroyer.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.authentication.Authentication;
import ch.beekeeper.sdk.core.authentication.BeekeeperAuthentication;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.network.HttpHeaderBuilder;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restarter;
import ch.beekeeper.sdk.core.utils.SystemUtils;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.QrReaderActivity;
import ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration;
import ch.beekeeper.sdk.ui.customviews.WebView;
import ch.beekeeper.sdk.ui.utils.LinkHandler;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.SnackbarUtil;
import ch.beekeeper.sdk.ui.utils.dialog.DialogBuilder;

import java.util.Map;

import javax.inject.Inject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String EXTRA_URL = "ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity.url";

    /**
     * Request code that lets `onActivityResult` tell QR scanner results apart from other results.
     */
    private static final int REQUEST_QR_READER = 0x11;

    @Inject
    BeekeeperConfig beekeeperConfig;

    @Inject
    SystemUtils systemUtils;

    @Inject
    BeekeeperColors colors;

    @Inject
    AuthenticationMigration migration;

    @Inject
    Analytics analytics;

    private WebView webView;

    /**
     * Holds the URL from the `EXTRA_URL` intent extra, which is null when the extra is absent; the
     * default URL is then used instead.
     */
    private String customLoginUrl;

    private String defaultLoginUrl;

    private ProgressDialog progressDialog;

    /**
     * Owns the web view observers; `onResume` starts it and `onPause` stops it.
     */
    private final Restarter restarter = new Restarter();

    /**
     * Owns the migration promise; callbacks check `isDestroyed` so they don't touch the UI after
     * `onDestroy`.
     */
    private final Destroyer destroyer = new Destroyer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is read, since the next lines use `beekeeperConfig`,
        // and would fail on a null field otherwise.
        ApplicationGraphUtils.buildActivityGraph(this, null);
        setContentView(R.layout.authenticator_activity);

        defaultLoginUrl = beekeeperConfig.getLoginUrl();
        customLoginUrl = getIntent().getStringExtra(EXTRA_URL);

        // Cookies are cleared before the first page loads, so the login page never sees a leftover
        // web session.
        clearCookies();
        setupWebView();
        acquireLoginToken();

        setupTracker();
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.requestFocus(View.FOCUS_DOWN);

        // The progress dialog follows the web view's loading state: `true` shows it and `false`
        // hides it.
        restarter.own(RestarterUtil.attach(webView.loadingStateSource, new EventSource.Observer<Boolean>() {

            @Override
            public void on(Boolean loading) {
                if (loading) {
                    showProgressDialog();
                } else {
                    hideProgressDialog();
                }
            }

        }));

        restarter.own(RestarterUtil.attach(webView.urlSource, new EventSource.Observer<String>() {

            @Override
            public void on(String value) {
                // A null URL is treated as a load failure. A URL starting with the default login
                // URL clears history, so Back from the login page cancels instead of returning to
                // earlier pages.
                if (value != null) {
                    if (value.startsWith(defaultLoginUrl)) {
                        webView.clearHistory();
                    }
                } else {
                    if (!isFinishing()) {
                        showError();
                    }
                }
            }

        }));

        webView.setInterceptor(new WebView.WebViewInterceptor() {

            // Returns true when the URL is handled here and false to let the web view load it. The
            // checks run in order, so a URI matching the authentication test is never loaded, even
            // if it uses http or https.
            @Override
            public boolean interceptUrl(String url) {
                Uri uri = Uri.parse(url);
                if (BeekeeperAuthentication.isAuthenticationUri(uri)) {
                    Authentication authentication = BeekeeperAuthentication.extractAuthentication(uri);
                    // An invalid authentication reloads the default login URL, not the custom one.
                    if (authentication.isValid()) {
                        finishLogin(authentication.getAuthenticationToken(), authentication.getBeekeeperId());
                    } else {
                        loadWebLogin(defaultLoginUrl);
                    }

                } else if (BeekeeperAuthentication.isQRScannerUri(uri)) {
                    startQRScanner();

                } else if (isSchemeSupportedByWebView(uri)) {
                    return false;

                } else {
                    LinkHandler.handle(AuthenticatorActivity.this, url);
                }

                return true;
            }

        });

    }

    private void startQRScanner() {
        analytics.logEvent(EventType.OPEN_LOGIN_QR_SCANNER);
        QrReaderActivity.IntentBuilder builder = new QrReaderActivity.IntentBuilder(this);
        startActivityForResult(builder.build(), REQUEST_QR_READER);
    }

    /**
     * Only successful QR results are handled. A quick-login URI is loaded in the web view with the
     * SDK's headers; any other scanned text shows a snackbar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_QR_READER) {
            String text = data.getStringExtra("ch.beekeeper.sdk.ui.activities.QrReaderActivity.scanned_text");
            Uri scanned = Uri.parse(text);
            if (BeekeeperAuthentication.isQuickLoginUri(scanned)) {
                analytics.logEvent(EventType.SCAN_LOGIN_CODE);
                loadWebLogin(text);
            } else {
                analytics.logEvent(EventType.SCAN_INVALID_LOGIN_CODE);
                SnackbarUtil.show(webView, R.string.message_invalid_login_qr_code);
            }
        }
    }

    /**
     * The comparison is exact. A URI without a scheme yields null here, returns false, and is
     * passed to LinkHandler.
     */
    private boolean isSchemeSupportedByWebView(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * A null settings result means there is no stored token to migrate, so web login starts. A
     * failure shows the error dialog, whose Retry button calls this method again.
     */
    private void acquireLoginToken() {
        showProgressDialog();

        destroyer.own(migration.migrateLoginToken(this)).then(new DoneCallback<AuthenticationMigration.MigratedAuthenticationSettings>() {
            @Override
            public void onDone(AuthenticationMigration.MigratedAuthenticationSettings settings) {
                if (!destroyer.isDestroyed()) {
                    hideProgressDialog();

                    if (settings != null) {
                        analytics.logEvent(EventType.LOGIN_SUCCESSFUL);
                        finishLogin(settings.getAuthenticationToken(), settings.getBeekeeperId());
                    } else {
                        loadWebLogin(customLoginUrl != null ? customLoginUrl : defaultLoginUrl);
                    }
                }
            }
        }, new FailCallback<Void>() {
            @Override
            public void onFail(Void result) {
                if (!destroyer.isDestroyed()) {
                    hideProgressDialog();
                    showError();
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so Back and outside touches don't close it; only Retry or
     * Cancel do.
     */
    private void showError() {
        if (!isFinishing()) {
            analytics.logEvent(EventType.LOGIN_VIEW_LOADING_FAILED);

            new AlertDialog.Builder(this)
                    .setTitle(R.string.error_connection_generic)
                    .setMessage(R.string.error_connection_message)
                    .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.logEvent(EventType.RETRY_LOADING_LOGIN_VIEW);
                            acquireLoginToken();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.logEvent(EventType.CANCEL_LOADING_LOGIN_VIEW);
                            cancelLogin();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            analytics.logEvent(EventType.CANCEL_LOADING_LOGIN_VIEW);
                            cancelLogin();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void setupTracker() {
        analytics.setActiveScreen("Login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        restarter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        restarter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        destroyer.destroy();
    }

    /**
     * Back steps through web history first, and cancels the login once there is nothing left to go
     * back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancelLogin();
        }
    }

    /**
     * A null authenticator result makes AccountAuthenticatorActivity report a cancellation to the
     * AccountManager caller. The activity result itself is RESULT_OK with an empty bundle.
     */
    private void cancelLogin() {
        setAccountAuthenticatorResult(null);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        // Before Lollipop the synchronous removal API is used. The newer call removes cookies
        // asynchronously and passes no callback.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            cm.removeAllCookie();
        } else {
            cm.removeAllCookies(null);
        }
    }

    /**
     * The headers are rebuilt on every load, so each request gets the current values from
     * HttpHeaderBuilder.
     */
    private void loadWebLogin(String url) {
        Map<String, String> httpHeaders = new HttpHeaderBuilder(this).build();
        webView.loadUrl(url, httpHeaders);
    }

    /**
     * At most one dialog exists at a time, and none is created while finishing.
     * `hideProgressDialog` nulls the field so the next call builds a new one.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            if (!isFinishing()) {
                progressDialog = DialogBuilder.showProgressDialog(this);
            }
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }
    }

    /**
     * The account is named after the second argument, which callers pass as the Beekeeper id.
     * `addAccountExplicitly` adds no password or user data and returns false if the account
     * already exists, but `setAuthToken` still stores the new token. The token type matches the
     * one CredentialsHelper reads, and cookies are cleared so the web session does not outlive the
     * login.
     */
    private void finishLogin(String authToken, String domainName) {
        clearCookies();
        Account account = new Account(domainName, getString(R.string.beekeeper_account_type));
        AccountManager am = AccountManager.get(getApplicationContext());
        am.addAccountExplicitly(account, null, null);
        am.setAuthToken(account, "ch.beekeeper.auth.token", authToken);

        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, domainName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.beekeeper_account_type));
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

}

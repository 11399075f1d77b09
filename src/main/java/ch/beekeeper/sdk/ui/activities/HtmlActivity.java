package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.WebView;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

/**
 * Shows a web page inside the app, under a title.
 */
public class HtmlActivity extends BaseActivity {

    private static final String EXTRA_URL = "ch.beekeeper.sdk.ui.activities.HtmlActivity.url";
    private static final String EXTRA_TITLE = "ch.beekeeper.sdk.ui.activities.HtmlActivity.title";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        webView = (WebView) findViewById(R.id.html_web_view);
        restarter.own(RestarterUtil.attach(webView.loadingStateSource, new EventSource.Observer<Boolean>() {
            @Override
            public void on(Boolean loading) {
                if (loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        }));
        restarter.own(RestarterUtil.attach(webView.urlSource, new EventSource.Observer<String>() {
            @Override
            public void on(String url) {
                // A null URL is the web view's signal that loading failed.
                if (url == null) {
                    showError();
                }
            }
        }));

        loadPage();
    }

    private void loadPage() {
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private void showError() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.error_connection_generic)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPage();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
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

        public IntentBuilder(final Context context, final String url) {
            intent = new Intent(context, HtmlActivity.class);
            intent.putExtra(EXTRA_URL, url);
        }

        public IntentBuilder title(final String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}

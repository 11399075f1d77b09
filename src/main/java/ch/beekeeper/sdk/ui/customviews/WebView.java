/*
 * Wraps the platform web view so that callers see load progress and outcomes as events. The client
 * set in init publishes true to loadingStateSource when a page starts and false when it finishes,
 * sends the finished URL to urlSource, and sends null there when an error is reported. Each
 * loadUrl call hides the view through reset, and onPageFinished shows it again only if no error
 * was recorded since then. Link navigation is first offered to the current interceptor.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import ch.beekeeper.sdk.core.util.EventSource;

import java.util.Map;

public class WebView extends android.webkit.WebView {

    /**
     * Observers receive the URL of each finished page, or null when a load error is reported.
     */
    public final EventSource<String> urlSource = new EventSource<>();
    public final EventSource<Boolean> loadingStateSource = new EventSource<>();

    /**
     * The default interceptor claims no URL, so the view loads every link itself until
     * setInterceptor replaces it.
     */
    private WebViewInterceptor interceptor = new WebViewInterceptor() {

        @Override
        public boolean interceptUrl(String url) {
            return false;
        }
    };

    /**
     * Cleared by reset and set by onReceivedError; onPageFinished reads it to choose between GONE
     * and VISIBLE.
     */
    private boolean failed = false;

    public WebView(Context context) {

        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {

                loadingStateSource.notifyObservers(true);
            }

            @Override
            public void onPageFinished(android.webkit.WebView webView, String url) {

                loadingStateSource.notifyObservers(false);
                // If an error was reported before the page finished, the view stays hidden, so
                // failed content is never shown.
                setVisibility(failed ? GONE : VISIBLE);
                urlSource.notifyObservers(url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {

                urlSource.notifyObservers(null);
                failed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

                // Returning true stops the web view from loading the URL and leaves handling to
                // the interceptor.
                return interceptor.interceptUrl(url);
            }
        });
        // A colour value of 0 is fully transparent, so the parent shows through until the page
        // draws.
        setBackgroundColor(0);
        requestFocus(View.FOCUS_DOWN);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSaveFormData(false);
        // Starts hidden, like after every loadUrl, until a page finishes without error.
        reset();
    }

    public void setInterceptor(@NonNull WebViewInterceptor interceptor) {

        this.interceptor = interceptor;
    }

    @Override
    public void loadUrl(String url) {

        super.loadUrl(url);
        // Runs after the load is requested, so the view is hidden and the error flag cleared for
        // the new page.
        reset();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {

        super.loadUrl(url, additionalHttpHeaders);
        reset();
    }

    public void reset() {

        failed = false;
        setVisibility(GONE);
    }

    public interface WebViewInterceptor {

        boolean interceptUrl(String url);
    }
}

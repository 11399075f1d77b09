/*
 * Shows a web page holding a QR code for onboarding one profile. newInstance stores the profile
 * name in the arguments, onCreate reads it back, and each onStart loads the configured base URL
 * extended by the qr-onboarding path and the profile name, with the current token sent as
 * authorization header. While the web view reports loading, the host activity's progress dialog is
 * shown. A null URL from the view's URL source opens a dialog whose retry loads the page again and
 * whose cancel finishes.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.network.HttpHeaderBuilder;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.activities.BaseActivity;
import ch.beekeeper.sdk.ui.customviews.WebView;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import java.util.Map;

import javax.inject.Inject;

/**
 * This fragment is used to display the QR key for onboarding users.
 * It uses a profile name for generating the URL to the web.
 */
public class QrOnboardingFragment extends BaseFragment {

    private static final String URL_PATH = "qr-onboarding";
    private static final String ARG_PROFILE_NAME = "profile_name";

    @Inject BeekeeperConfig beekeeperConfig;
    @Inject BeekeeperCredentials credentials;

    @BindView(R.id.web_view) WebView webView;

    private String profileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        profileName = getArguments().getString(ARG_PROFILE_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflateView(inflater, container, ch.beekeeper.sdk.ui.R.layout.qr_onboarding_fragment);

        // isAdded guards against loading events that arrive after the fragment is detached; the
        // cast assumes the host activity is a BaseActivity.
        restarter.own(RestarterUtil.attach(webView.loadingStateSource, new EventSource.Observer<Boolean>() {
            @Override
            public void on(Boolean loading) {
                if (isAdded()) {
                    if (loading) {
                        ((BaseActivity) getActivity()).showProgressDialog();
                    } else {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                }
            }
        }));

        // Owned by restarter like the loading observer above; only a null URL counts as failure
        // and any other URL is ignored.
        restarter.own(RestarterUtil.attach(webView.urlSource, new EventSource.Observer<String>() {
            @Override
            public void on(String url) {
                if (url == null) {
                    showError();
                }
            }
        }));

        return parent;
    }

    private void showError() {
        // No dialog is shown for a detached fragment or a finishing activity.
        if (isAdded() && !getActivity().isFinishing())
        new AlertDialog.Builder(getContext())
            .setMessage(ch.beekeeper.sdk.ui.R.string.error_failed_to_generate_qr_code)
            .setPositiveButton(ch.beekeeper.sdk.ui.R.string.btn_retry, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadUrl();
                }
            })
            .setNegativeButton(ch.beekeeper.sdk.ui.R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart requests the page again each time the fragment starts, not only the
        // first time.
        loadUrl();
    }

    private void loadUrl() {
        // The path segment is appended already encoded, while appendPath encodes the profile name;
        // for a base path /app and profile name a b the path becomes /app/qr-onboarding/a%20b.
        Uri.Builder builder = Uri.parse(beekeeperConfig.getUrl()).buildUpon()
                .appendEncodedPath(URL_PATH)
                .appendPath(profileName);

        // The headers carry the stored token as authorization and are sent with this one page
        // load.
        Map<String, String> headers = new HttpHeaderBuilder(getContext())
                .authorization(credentials.getToken())
                .build();

        webView.loadUrl(builder.build().toString(), headers);
    }

    /**
     * Use this instead of the constructor, because onCreate reads the profile name from the
     * arguments it sets.
     */
    public static QrOnboardingFragment newInstance(String profileName) {
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE_NAME, profileName);

        QrOnboardingFragment fragment = new QrOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

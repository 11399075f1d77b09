package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.core.util.DestroyableHandler;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restarter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.BaseActivity;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import javax.inject.Inject;

import org.jdeferred.Promise;

/**
 * Base for SDK fragments. It requires a BaseActivity host, injects dependencies once, and forwards
 * UI helpers to the activity only while attached.
 */
public abstract class BaseFragment extends Fragment {

	@Inject BeekeeperColors colors;
	@Inject BeekeeperPreferences preferences;
	@Inject ConnectivityService network;
	@Inject ConfigObject config;
	@Inject ErrorHandler errorHandler;
	@Inject Analytics analytics;

	/**
	 * Injection happens only on the first attach. Re-attaching the same instance keeps the
	 * injected fields.
	 */
	private boolean injected = false;
	private BaseActivity activity;

	protected final Destroyer destroyer = new Destroyer();
	protected final Restarter restarter = new Restarter();
	/**
	 * The handler is owned by the destroyer, so it is destroyed together with the fragment in
	 * onDestroy().
	 */
	protected final Handler handler = destroyer.own(new DestroyableHandler());
	protected final LoadingIndicator loadingIndicator = new LoadingIndicator();

	private View loadingView = null;
	private RequestManager glide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always enabled, so subclasses only need to override onCreateOptionsMenu(Menu).
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host fails right away, since all helpers below rely on BaseActivity methods.
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		} else {
			throw new ClassCastException("A BaseFragment can only be attached to a BaseActivity");
		}

		if (!injected) {
			// Injection needs the activity, so it cannot happen before the first onAttach().
			ApplicationGraphUtils.inject(activity, this);
			injected = true;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference makes the null-guarded helpers become no-ops after detach instead
		// of touching a stale activity.
		activity = null;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		onCreateOptionsMenu(menu);
	}

	public void onCreateOptionsMenu(Menu menu) {
		// implement this method instead of onCreateOptionsMenu(Menu menu, MenuInflater inflater) to add menu items
	}

	protected void inflateMenu(Menu menu, int menuResource) {
		if (activity != null) {
			activity.inflateMenu(menu, menuResource);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Optional view. When the layout lacks it, showLoading() and hideLoading() fall back to
		// the activity's indicator.
		loadingView = view.findViewById(R.id.beekeeper_loading);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only an already created RequestManager is resumed. No Glide instance is created here.
		if (glide != null) {
			glide.resumeRequests();
		}

		// Restartable work runs only while the fragment is resumed and is stopped again in
		// onPause().
		restarter.start();
	}

	@Override
	public void onPause() {
		super.onPause();

		restarter.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyer.destroy();
	}

	/**
	 * There are 3 reasons to override this method:
	 * <ol>
	 * <li>handle previously suppressed BackButtonPressed times, like closing a Dialog</li>
	 * <li>close the app gracefully, like stopping Timers, etc.</li>
	 * <li>suppress the default back button handling entirely, like when a child fragment is shown</li>
	 * </ol>
	 *
	 * @return <p>true if this implementation already handled the back button, false otherwise. When
	 * in doubt, return "false" to make sure that the default back button logic is performed.</p>
	 */
	public boolean handleBackPressed() {
		return false;
	}

	protected RequestManager getGlide() {
		if (glide == null) {
			// Created lazily and bound to this fragment, so Glide follows the fragment lifecycle.
			glide = Glide.with(this);
		}
		return glide;
	}

	protected final View inflateView(LayoutInflater inflater, ViewGroup container, @LayoutRes int layout) {
		// The view is not attached to the container, because the fragment manager adds it itself.
		View view = inflater.inflate(layout, container, false);
		// Binding happens after inflation so ButterKnife can find the annotated views in this
		// layout.
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Helpers
	 */

	@Nullable
	@Override
	public final Context getContext() {
		// Returns the attached BaseActivity, and null after onDetach(). Callers must handle null.
		return activity;
	}

	protected final void setTitle(int resourceId) {
		if (activity != null) {
			activity.setTitle(resourceId);
		}
	}

	protected final void setTitle(CharSequence title) {
		if (activity != null) {
			activity.setTitle(title);
		}
	}

	protected final void setSubtitle(CharSequence subtitle) {
		if (activity != null) {
			activity.setSubtitle(subtitle);
		}
	}

	protected final void invalidateOptionsMenu() {
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	protected final void finish() {
		if (activity != null) {
			activity.finish();
		}
	}

	protected final void setResult(int resultCode) {
		if (activity != null) {
			activity.setResult(resultCode);
		}
	}

	protected final void setResult(int resultCode, Intent data) {
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	/**
	 * Shows a loading view on top of the fragment View. The loading indicator is removed when
	 * {@link #hideLoading()} is called.
	 *
	 * @see BaseActivity#showLoading()
	 */
	protected final void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		} else if (activity != null) {
			activity.showLoading();
		}
	}

	/**
	 * Hides loading view which was previously shown with {@link #showLoading()}.
	 *
	 * @see BaseActivity#hideLoading()
	 */
	protected final void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		} else if (activity != null) {
			activity.hideLoading();
		}
	}

	/**
	 * Shows an error message as snackbar.
	 *
	 * @see BaseActivity#showSnackbar(CharSequence)
	 */
	protected final void showSnackbar(int errorStringId) {
		// getString() needs the fragment to be attached, or it throws.
		showSnackbar(getString(errorStringId));
	}

	/**
	 * Shows an error message as snackbar.
	 *
	 * @see BaseActivity#showSnackbar(CharSequence)
	 */
	protected final void showSnackbar(CharSequence errorMessage) {
		if (activity != null) {
			activity.showSnackbar(errorMessage);
		}
	}

	/**
	 * For information see {@link BaseActivity#showSoftKeyboard(View)}
	 */
	protected void showSoftKeyboard(View view) {
		if (activity != null) {
			activity.showSoftKeyboard(view);
		}
	}

	/**
	 * For information see {@link BaseActivity#hideSoftKeyboard()}
	 */
	protected void hideSoftKeyboard() {
		if (activity != null) {
			activity.hideSoftKeyboard();
		}
	}

	/*
	* For information see {@link BaseActivity#handleBlockingAction(Promise<?, ?, ?>)}
	 */
	protected void handleBlockingAction(Promise<?, ?, ?> action) {
		if (activity != null) {
			activity.handleBlockingAction(action);
		}
	}

	/*
	* For information see {@link BaseActivity#handleActionPromise(Promise<?, BeekeeperServiceException, Void>)}
	 */
	protected void handleActionPromise(Promise<?, BeekeeperServiceException, Void> action) {
		if (activity != null) {
			activity.handleActionPromise(action);
		}
	}

	/*
	* For information see {@link BaseActivity#isBlockingActionInProgress()}
	 */
	protected boolean isBlockingActionInProgress() {
		// A detached fragment reports no blocking action.
		return activity != null ? activity.isBlockingActionInProgress() : false;
	}


	protected final void registerIntentSource(EventSource<Intent> source) {
		// Not null-guarded, so it may only be called while attached.
		activity.registerIntentSource(source);
	}
}

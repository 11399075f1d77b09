/*
 * Base activity shared by the SDK's screens, tying each screen to injection, login state,
 * real-time sync, theming, analytics and transition animations. onCreate builds the activity
 * graph, which fills the @Inject fields, then attaches headless authentication and connectivity
 * fragments and wires colour changes, the error handler, sync and the blocking progress dialog.
 * Three owners scope these resources: destroyer releases its items in onDestroy, onPauseDestroyer
 * at every onPause, and restarter starts its Restartables in onResume and stops them in onPause.
 * Subclasses must call setContentView so the toolbar, loading view and up icon are found before
 * onStart applies theme colours. finish and startActivityForResult add fade animations, which the
 * login-restart and stack-reset paths cancel explicitly.
 */
package ch.beekeeper.sdk.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.analytics.EventParams;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.ChannelCredentials;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.model.Status;
import ch.beekeeper.sdk.core.model.Sync;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.util.DestroyableHandler;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restartable;
import ch.beekeeper.sdk.core.util.Restarter;
import ch.beekeeper.sdk.core.utils.ColorUtils;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.authentication.AuthenticationFragment;
import ch.beekeeper.sdk.ui.controllers.SyncController;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.fragments.ConnectivityFragment;
import ch.beekeeper.sdk.ui.fragments.FragmentBuilder;
import ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateConnection;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.SnackbarUtil;
import ch.beekeeper.sdk.ui.utils.SoftKeyboard;
import ch.beekeeper.sdk.ui.utils.dialog.DialogBuilder;
import ch.beekeeper.sdk.ui.utils.emoji.EmojiUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;

import javax.inject.Inject;

import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Tracks promises passed to handleBlockingAction, and its change events show or hide the modal
     * progress dialog.
     */
    private final LoadingIndicator blockingLoadingIndicator = new LoadingIndicator();

    private View loadingView;
    /**
     * Non-null exactly while a dialog from showProgressDialog is owned; onBackPressed also reads
     * it to swallow back presses during blocking work.
     */
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private ActionBar actionBar;
    private RequestManager glide;

    private RealTimeUpdateConnection syncServiceConnection;
    private SyncController syncController;
    private SingleItemData<Sync> sync;

    protected AuthenticationFragment authenticationFragment;
    protected ConnectivityFragment connectivityFragment;

    /**
     * Set from whether config was injected (validateLogin), and cleared by the authentication
     * error listener so that a logout is triggered only once.
     */
    private boolean loginValid;
    /**
     * True when onCreate received saved state, meaning the activity was restored rather than
     * freshly started; it is reported to Crashlytics.
     */
    private boolean recreated = false;

    protected final Destroyer destroyer = new Destroyer();
    protected final Destroyer onPauseDestroyer = new Destroyer();
    /**
     * Owns Restartables that should run only while the activity is resumed: the error-handler
     * binding and the two sync observers.
     */
    protected final Restarter restarter = new Restarter();

    /**
     * Owned by destroyer, so it is destroyed together with the other activity-lifetime resources
     * in onDestroy.
     */
    protected final Handler handler = destroyer.own(new DestroyableHandler());

    @Inject
    BeekeeperColors colors;

    @Inject
    BeekeeperConfig beekeeperConfig;

    @Inject
    ConfigObject config;

    @Inject
    ErrorHandler errorHandler;

    @Inject
    ConnectivityService network;

    @Inject
    BeekeeperCredentials credentials;

    @Inject
    Analytics analytics;

    /**
     * Values returned by getHomeIconType; setContentView shows the default up arrow for ARROW, a
     * close icon for CROSS, and leaves the up button disabled for NONE.
     */
    public static final int HOME_ICON_ARROW = 0;
    public static final int HOME_ICON_NONE = 1;
    public static final int HOME_ICON_CROSS = 2;

    /**
     * Starts every intent emitted by a source passed to registerIntentSource.
     */
    private final EventSource.Observer<Intent> intentObserver = new EventSource.Observer<Intent>() {
        @Override
        public void on(Intent intent) {
            startActivity(intent);
        }
    };

    /**
     * On a colour change, re-tints the status bar and toolbar and invalidates the options menu so
     * it is rebuilt with the new colours.
     */
    private final EventSource.Observer<BeekeeperColors> colorsObserver = new EventSource.Observer<BeekeeperColors>() {
        @Override
        public void on(BeekeeperColors object) {
            applyThemeColors();
            supportInvalidateOptionsMenu();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before logActivityState so the crash key reflects this creation.
        recreated = savedInstanceState != null;
        logActivityState();
        // Must run before the injected fields below (beekeeperConfig, colors, errorHandler and so
        // on) are read, because building the graph is what fills them.
        ApplicationGraphUtils.buildActivityGraph(this, null);
        // Tag-based, container-less fragments: after recreation the FragmentManager has restored
        // them, so the lookup returns the existing instance instead of adding a second one.
        authenticationFragment = attachOrRestoreFragment("AuthenticationFragment", new AuthenticationFragment.Builder());
        connectivityFragment = attachOrRestoreFragment("ConnectivityFragment", new ConnectivityFragment.Builder());
        if (!beekeeperConfig.areScreenshotsAllowed()) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
            // when the config disallows screenshots.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // add returns a subscription that destroyer owns, so the colour observer is removed in
        // onDestroy.
        destroyer.own(colors.onChanged.add(colorsObserver));
        setupErrorHandler();
        setupSync();
        setupBlockingLoadingIndicator();
        // If no layout is set yet, getBaseView returns null and only loginValid is updated;
        // onStart runs the check again.
        validateLogin();
    }

    private void logActivityState() {
        Crashlytics.setString("Active activity", getLocalClassName());
        Crashlytics.setBool("Activity recreated", recreated);
    }

    /**
     * Reuses a fragment already in container id, otherwise builds one and adds it; the new
     * instance is returned at once even though the commit runs asynchronously.
     */
    protected <T extends Fragment> T attachOrRestoreFragment(@IdRes int id, FragmentBuilder<T> builder) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(id);

        if (fragment == null) {
            T f = builder.build();
            fm.beginTransaction()
                    .add(id, f)
                    .commit();
            fragment = f;
        }

        // Unchecked cast: the caller's type T is assumed for whatever fragment occupies the slot.
        return (T) fragment;
    }

    /**
     * Same as the id variant, but for fragments without a view, found by tag.
     */
    protected <T extends Fragment> T attachOrRestoreFragment(String tag, FragmentBuilder<T> builder) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null) {
            T f = builder.build();
            fm.beginTransaction()
                    .add(f, tag)
                    .commit();
            fragment = f;
        }

        return (T) fragment;
    }

    /**
     * The handler holds this activity's base view and forwards its authentication errors only
     * while resumed; stop clears the view so a paused activity's views are no longer used for
     * error display.
     */
    private void setupErrorHandler() {
        restarter.own(new Restartable() {
            @Override
            public void start() {
                errorHandler.setBaseView(getBaseView());
                errorHandler.registerAuthenticationErrorListener(authenticationErrorListener);
            }

            @Override
            public void stop() {
                errorHandler.setBaseView(null);
                errorHandler.unregisterAuthenticationErrorListener(authenticationErrorListener);
            }
        });
    }

    private void setupSync() {
        // Started here and stopped in onDestroy, so it spans the whole activity lifetime, while
        // the observers below only listen between onResume and onPause.
        syncServiceConnection = new RealTimeUpdateConnection(this);
        syncServiceConnection.start();

        // Owned by destroyer, so the controller is destroyed with the activity.
        syncController = destroyer.own(new SyncController(getContext()));
        sync = syncController.getSync();
        // Any Status event from the real-time connection forces a sync regardless of shouldUpdate;
        // other event types are ignored.
        restarter.own(RestarterUtil.attach(syncServiceConnection.getItemSource(), new EventSource.Observer<Object>() {
            @Override
            public void on(Object event) {
                if (event instanceof Status) {
                    syncWithServer(true);
                }
            }
        }));
        // Each change to the sync data pushes its channel credentials to the connection, or unsets
        // them when no sync item is present.
        restarter.own(RestarterUtil.attach(sync, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateSyncChannel();
            }
        }));
    }

    private void updateSyncChannel() {
        if (sync.hasItem()) {
            ChannelCredentials channelCredentials = sync.getItem().getChannelCredentials();

            syncServiceConnection.setChannelCredentials(channelCredentials.getChannelName(), channelCredentials.getKey());
        } else {
            syncServiceConnection.unsetChannelCredentials();
        }
    }

    /**
     * force is true for real-time Status events; onStart passes false, so it only updates when the
     * controller reports the data as due through shouldUpdate.
     */
    private void syncWithServer(boolean force) {
        if (force || syncController.shouldUpdate(sync)) {
            syncController.update(sync);
        }
    }

    /**
     * Each indicator change toggles the dialog; showProgressDialog ignores repeated calls, so
     * overlapping promises keep a single dialog.
     */
    private void setupBlockingLoadingIndicator() {
        blockingLoadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator blockingLoadingIndicator) {
                if (blockingLoadingIndicator.isInProgress()) {
                    showProgressDialog();
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * While the promise is pending, the modal dialog shows and hardware back is ignored, because
     * onBackPressed checks progressDialog.
     */
    public void handleBlockingAction(Promise<?, ?, ?> promise) {
        blockingLoadingIndicator.withPromise(promise);
    }

    public boolean isBlockingActionInProgress() {
        return blockingLoadingIndicator.isInProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logActivityState();
        // Runs after setContentView, so the toolbar found there gets coloured; then it refreshes
        // connectivity, re-acquires the token, revalidates login and finally syncs only if due.
        applyThemeColors();
        network.updateConnection();
        acquireLoginToken();
        validateLogin();

        syncWithServer(false);
    }

    protected void acquireLoginToken() {
        authenticationFragment.acquireLoginToken();
    }

    private void validateLogin() {
        // Login counts as valid exactly when an injected ConfigObject exists; otherwise the
        // content stays INVISIBLE (still laid out) until onLoginValidated restarts the activity.
        loginValid = config != null;

        if (!loginValid) {
            View baseView = getBaseView();

            if (baseView != null) {
                getBaseView().setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isLoginValid() {
        return loginValid;
    }

    /**
     * Acts only if this instance was shown without a valid login: it relaunches itself with the
     * same intent so that onCreate and injection run afresh. The first
     * overridePendingTransition(0, 0) and NO_ANIMATION suppress the entry animation. The second
     * overridePendingTransition(0, 0) after finish replaces the fade-out that finish() itself
     * sets.
     */
    public final void onLoginValidated() {
        if (!loginValid) {
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }

    /**
     * A forced logout shows a non-cancelable session-expired dialog and resets the stack only
     * after OK; a voluntary logout resets at once.
     */
    public final void onLogout(boolean forced) {
        if (forced) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.error_session_expired)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetActivityStack();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            resetActivityStack();
        }
    }

    /**
     * The loginValid guard clears itself before logging out, so a burst of authentication errors
     * triggers a single logout(true).
     */
    private final ErrorHandler.AuthenticationErrorListener authenticationErrorListener = new ErrorHandler.AuthenticationErrorListener() {
        @Override
        public void onAuthenticationError() {
            if (loginValid) {
                loginValid = false;
                authenticationFragment.logout(true);
            }
        }
    };

    /**
     * NEW_TASK with CLEAR_TASK empties the task, so HomeActivity becomes its only activity. The
     * trailing overridePendingTransition(0, 0) cancels the fade-out that finish() applies.
     */
    private void resetActivityStack() {
        Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the keyboard and dialog before teardown, then stops the real-time connection and
     * releases everything destroyer owns: the colour subscription, the sync controller, the
     * handler and intent subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
        hideProgressDialog();
        syncServiceConnection.stop();
        destroyer.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAnalytics();
        // Paired with restarter.stop in onPause, so error handling and the sync observers are
        // active only while resumed.
        restarter.start();
    }

    private void updateAnalytics() {
        String screenName = getScreenName();

        if (screenName != null) {
            analytics.setActiveScreen(screenName);
        }
    }

    /**
     * Strips one trailing "Activity": "ChatActivity" gives "Chat", "Home" stays "Home". Subclasses
     * may return null, and updateAnalytics then skips setting an active screen.
     */
    @Nullable
    protected String getScreenName() {
        String name = this.getClass().getSimpleName();

        if (name.endsWith("Activity")) {
            name = name.substring(0, name.length() - "Activity".length());
        }

        return name;
    }

    @Override
    public void onPause() {
        super.onPause();
        restarter.stop();
        // Releases resources that subclasses scoped to a single resumed period.
        onPauseDestroyer.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar up button logs BACK_BUTTON and shares onBackButton with hardware back; the
        // default is finish().
        if (item.getItemId() == android.R.id.home) {
            analytics.logEvent(EventType.BACK_BUTTON);
            onBackButton();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onBackButton() {
        finish();
    }

    /**
     * Final so the blocking rule can't be bypassed: while progressDialog is non-null, hardware
     * back is neither logged nor handled. Subclasses customise the behaviour through onBackButton
     * instead.
     */
    @Override
    public final void onBackPressed() {
        if (progressDialog == null) {
            analytics.logEvent(EventType.HARDWARE_BACK_BUTTON);
            onBackButton();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            analytics.logEvent(EventType.HARDWARE_MENU_BUTTON);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Logs before super, using the new configuration's orientation.
        analytics.logEvent(EventType.ORIENTATION_CHANGE, EventParams.ORIENTATION, getOrientation(newConfig));

        super.onConfigurationChanged(newConfig);
    }

    /**
     * ORIENTATION_PORTRAIT maps to "portrait", ORIENTATION_LANDSCAPE to "landscape", and any other
     * value, such as undefined, to "unknown".
     */
    private String getOrientation(Configuration config) {
        String orientation;

        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;
            default:
                orientation = "unknown";
                break;
        }
        return orientation;
    }

    @CallSuper
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // ButterKnife binds after inflation, because the annotated views only exist once the
        // layout is set.
        ButterKnife.bind(this);

        // Only on Lollipop and later, when the subclass's status-bar colour equals
        // ColorUtils.TRANSPARENT_STATUSBAR_COLOR, content is laid out beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getStatusBarColor() == ColorUtils.TRANSPARENT_STATUSBAR_COLOR) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // May be absent from the layout; showLoading and hideLoading then do nothing.
        loadingView = findViewById(R.id.beekeeper_loading);

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();

            // NONE leaves the up button disabled; ARROW keeps the default indicator; CROSS swaps
            // in the close drawable.
            if (actionBar != null && getHomeIconType() != HOME_ICON_NONE) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (getHomeIconType() == HOME_ICON_CROSS) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
                }
            }
        }
    }

    /**
     * Does nothing until setContentView has found a toolbar; emoji in the subtitle are wrapped
     * through EmojiUtils before display.
     */
    public void setSubtitle(CharSequence subtitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(EmojiUtils.wrapEmojis(subtitle, this));
        }
    }

    /**
     * Called from onStart and on every colour change; it reads the three overridable colour hooks,
     * so subclass overrides take effect here.
     */
    protected void applyThemeColors() {
        int actionbarForegroundColor = getActionBarForegroundColor();
        int actionbarBackgroundColor = getActionBarBackgroundColor();
        int statusbarColor = getStatusBarColor();

        setStatusBarColor(statusbarColor);
        colorizeToolbar(actionbarForegroundColor, actionbarBackgroundColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status must be cleared and system-bar backgrounds enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Only direct ImageView children of the toolbar are tinted, and SRC_ATOP keeps each icon's
     * shape while painting it in the foreground colour.
     */
    private void colorizeToolbar(final int foregroundColor, int backgroundColor) {
        if (toolbar != null) {
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);

            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View v = toolbar.getChildAt(i);

                if (v instanceof ImageView) {
                    ((ImageView) v).getDrawable().setColorFilter(colorFilter);
                }
            }

            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(foregroundColor);
            toolbar.setSubtitleTextColor(foregroundColor);
        }
    }

    /**
     * Icons take getActionBarForegroundColor, but the overflow icon always takes
     * colors.getMainContrast(), even when a subclass overrides the foreground colour.
     */
    public void inflateMenu(final Menu menu, int menuResource) {
        int actionbarForegroundColor = getActionBarForegroundColor();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuResource, menu);

        for (int i = 0; i < menu.size(); ++i) {
            final MenuItem item = menu.getItem(i);

            if (item.getIcon() != null) {
                item.getIcon().setColorFilter(actionbarForegroundColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        setOverflowButtonColor(colors.getMainContrast());
    }

    private void setOverflowButtonColor(int color) {
        // Looks the toolbar up by id rather than using the field, so it works whether or not
        // setContentView stored one.
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            Drawable drawable = toolbar.getOverflowIcon();

            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Idempotent, and skipped once finishing; the keyboard is hidden first so it doesn't sit over
     * the modal dialog.
     */
    public void showProgressDialog() {
        if (progressDialog == null && !isFinishing()) {
            hideSoftKeyboard();
            progressDialog = DialogBuilder.showProgressDialog(this);
        }
    }

    /**
     * Always drops the reference, even if the dialog was already dismissed, so the next show
     * creates a new dialog and back presses work again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }
    }

    public void handleActionPromise(Promise<?, BeekeeperServiceException, Void> promise) {
        handleActionPromise(promise, R.string.error_action_failed);
    }

    /**
     * Handles failures only: each error goes to errorHandler with the given message and
     * ignoreOffline, and the promise's success path is left to the caller.
     */
    protected void handleActionPromise(Promise<?, BeekeeperServiceException, Void> promise, @StringRes final int errorMessageId) {
        promise.fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                errorHandler.handle(new ErrorHandler.Builder(error).message(errorMessageId).ignoreOffline());
            }
        });
    }

    public void showSnackbar(@StringRes int errorStringId) {
        SnackbarUtil.show(getBaseView(), errorStringId);
    }

    public void showSnackbar(CharSequence errorMessage) {
        SnackbarUtil.show(getBaseView(), errorMessage);
    }

    /**
     * The first child of the content frame, which is the root of the layout passed to
     * setContentView; null before a layout is set.
     */
    public ViewGroup getBaseView() {
        return (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public void hideSoftKeyboard() {
        SoftKeyboard.hide(getContext(), getCurrentFocus());
    }

    public void showSoftKeyboard(@NonNull View view) {
        SoftKeyboard.show(getContext(), view);
    }

    /**
     * Looked up reflectively by startActivityForResult on the target class; getMethod also finds
     * inherited public statics, so a subclass without its own version still resolves to this one
     * and gets fade_in.
     */
    public static int getTransitionIn() {
        return R.anim.fade_in;
    }

    @CallSuper
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        // Target activity may declare its own static getTransitionIn(); looked up by reflection
        int animId = 0;
        // If anything fails, such as an implicit intent with a null component, an unknown class, a
        // missing method or a non-Integer result, animId stays 0 and no transition is set.
        try {
            //noinspection unchecked
            Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());

            //noinspection JavaReflectionMemberAccess
            Method method = activityClass.getMethod("getTransitionIn");
            animId = (Integer) method.invoke(null);
        } catch (Exception e) {
        }
        if (animId != 0) {
            // The target's enter animation plays while this activity holds still using fade_delay.
            overridePendingTransition(animId, R.anim.fade_delay);
        }
    }

    @CallSuper
    @Override
    public void finish() {
        super.finish();

        // Subclasses return 0 from getTransitionOut to keep the system's default exit animation.
        if (getTransitionOut() != 0) {
            overridePendingTransition(0, getTransitionOut());
        }
    }

    public int getTransitionOut() {
        return R.anim.fade_out;
    }

    protected int getHomeIconType() {
        return HOME_ICON_ARROW;
    }

    /**
     * Created lazily once, and tied to this activity's lifecycle through Glide.with(this).
     */
    protected RequestManager getGlide() {
        if (glide == null) {
            glide = Glide.with(this);
        }

        return glide;
    }

    public final Context getContext() {
        return this;
    }

    /**
     * Intents from rootSource are started from this activity until onDestroy removes the
     * subscription.
     */
    public final void registerIntentSource(EventSource<Intent> rootSource) {
        destroyer.own(rootSource.add(intentObserver));
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected TextView getToolbarTitle() {
        // Relies on the title TextView being the toolbar's first child, and on setContentView
        // having found a toolbar.
        return (TextView) getToolbar().getChildAt(0);
    }

    protected int getActionBarBackgroundColor() {
        return colors.getMain();
    }

    protected int getActionBarForegroundColor() {
        return colors.getMainContrast();
    }

    /**
     * Hook for subclasses; returning ColorUtils.TRANSPARENT_STATUSBAR_COLOR also makes
     * setContentView lay content under the status bar.
     */
    protected int getStatusBarColor() {
        return getOriginalStatusBarColor();
    }

    protected final int getOriginalStatusBarColor() {
        // Derived from getActionBarBackgroundColor, so a subclass that overrides only the
        // background still gets a matching darker status bar.
        return ColorUtils.adjustAlpha(ColorUtils.darken(getActionBarBackgroundColor(), 0.2f), 1);
    }

}

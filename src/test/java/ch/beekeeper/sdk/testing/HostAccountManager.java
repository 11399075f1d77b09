/*
 * Stands in for AccountManager.getAuthTokenByFeatures in Robolectric tests by talking directly to
 * the app's own authenticator service. The call finds that service, builds it with Robolectric and
 * uses the binder it returns. If the account type has no account, it asks the authenticator to add
 * one; otherwise it asks for a token for the first account. The authenticator answers on a
 * Response. That Response either starts the login intent it was given on the caller's activity or
 * completes the HostFuture. Completing the HostFuture posts the caller's callback to the given
 * handler, or to the main looper when no handler was given.
 */
package ch.beekeeper.sdk.testing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

/**
 * The host's account service, for what Robolectric's AccountManager leaves out: getAuthTokenByFeatures
 * binds the authenticator the manifest declares, asks it for a token (or to add the account), starts
 * the login screen it answers with, and completes the caller's future when that screen hands back
 * its result.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Context context = RuntimeEnvironment.getApplication();
        HostFuture future = new HostFuture(callback, handler);
        // The number of accounts picks the call. With zero accounts it calls addAccount. With two
        // or more, only accounts[0] is asked for a token.
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        try {
            IAccountAuthenticator authenticator = bindAuthenticator(context);
            Response response = new Response(future, activity);
            if (accounts.length == 0) {
                authenticator.addAccount(response, accountType, authTokenType, features, addAccountOptions);
            } else {
                authenticator.getAuthToken(response, accounts[0], authTokenType, getAuthTokenOptions);
            }
        } catch (RemoteException | ReflectiveOperationException e) {
            // The overridden method declares no checked exceptions, so a binding or reflection
            // failure is wrapped as unchecked and fails the test at this call.
            throw new IllegalStateException(e);
        }
        return future;
    }

    /**
     * Resolves the service that answers ACTION_AUTHENTICATOR_INTENT in this package and loads its
     * class by name. get(0) throws if the manifest declares no such service, and takes the first
     * one if it declares several.
     */
    private static IAccountAuthenticator bindAuthenticator(Context context) throws ReflectiveOperationException {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentServices(intent, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
        // The authenticator only answers the system's account service, which holds this permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // setupService runs the service's creation, and onBind is given the same authenticator
        // intent so that it hands back its authenticator binder.
        IBinder binder = Robolectric.setupService(service).onBind(intent);
        return IAccountAuthenticator.Stub.asInterface(binder);
    }

    /** The authenticator's answers: a login intent is started, a result completes the future. */
    private static class Response extends IAccountAuthenticatorResponse.Stub {
        private final HostFuture future;
        private final Activity activity;

        Response(HostFuture future, Activity activity) {
            this.future = future;
            this.activity = activity;
        }

        @Override
        public void onResult(Bundle result) {
            // A null result counts as a result without a login intent, so the future completes
            // with null.
            Intent intent = result == null ? null : result.<Intent>getParcelable(AccountManager.KEY_INTENT);
            if (intent != null) {
                // After the login screen is started, this code leaves the future not done.
                activity.startActivity(intent);
            } else {
                future.complete(result, false);
            }
        }

        /**
         * Continued requests are ignored, so no timeout is tracked.
         */
        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Every error completes the future as cancelled with a null result; the code and
            // message are dropped.
            future.complete(null, true);
        }
    }

    /**
     * Holds a single outcome that complete() sets. Each further call overwrites it and posts the
     * callback again.
     */
    private static class HostFuture implements AccountManagerFuture<Bundle> {
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private Bundle result;
        private boolean done;
        private boolean cancelled;

        HostFuture(AccountManagerCallback<Bundle> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        void complete(Bundle result, boolean cancelled) {
            this.result = result;
            this.cancelled = cancelled;
            // The fields are set before the post, so the callback sees the future as done with its
            // result.
            this.done = true;
            if (callback != null) {
                handler.post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling goes through complete(), so the callback also runs, with a null result.
            // The method always returns true.
            complete(null, true);
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public Bundle getResult() {
            // Returns the stored result without waiting; it is null until complete() runs.
            return result;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) {
            // The timeout is ignored, just as in the no-argument form.
            return result;
        }
    }
}

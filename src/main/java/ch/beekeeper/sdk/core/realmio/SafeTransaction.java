package ch.beekeeper.sdk.core.realmio;

import android.util.Log;

import io.realm.Realm;

/**
 * A transaction whose failure is logged instead of thrown, so a write that fails, e.g. on an
 * object deleted meanwhile, does not crash the caller. What was written before the failure is
 * still committed.
 */
public abstract class SafeTransaction implements Realm.Transaction {

    private static final String TAG = "SafeTransaction";

    @Override
    public final void execute(Realm realm) {
        // Only RuntimeExceptions are caught; Errors still reach the caller.
        try {
            executeSafely(realm);
        } catch (RuntimeException e) {
            Log.e(TAG, "Realm transaction failed", e);
        }
    }

    /**
     * Subclasses put their writes here; execute is final so every write goes through the catch.
     */
    public abstract void executeSafely(Realm realm);

}

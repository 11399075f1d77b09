/*
 * Tracks how many promises are still pending and fires onChanged only when the overall in-progress
 * flag flips. withPromise registers each unresolved promise under a random UUID and removes that
 * UUID in an always callback, so the flag stays true until every tracked promise has settled.
 */
package ch.beekeeper.sdk.ui.utils;

import ch.beekeeper.sdk.core.util.EventSource;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

public class LoadingIndicator {

    public final EventSource<LoadingIndicator> onChanged = new EventSource<>();

    private boolean inProgress = false;
    private Set<String> inProgressQueue = new HashSet<>();

    public <T, U, V> Promise<T, U, V> withPromise(Promise<T, U, V> promise) {
        if (!promise.isResolved()) {
            final String uuid = UUID.randomUUID().toString();
            this.inProgressQueue.add(uuid);
            promise.always(new AlwaysCallback<T, U>() {
                @Override
                public void onAlways(Promise.State state, T resolved, U rejected) {
                    LoadingIndicator.this.inProgressQueue.remove(uuid);
                    LoadingIndicator.this.setInProgress(LoadingIndicator.this.inProgressQueue.size() > 0);
                }
            });
        }
        // Recomputed after registering; a promise that is already resolved adds nothing, so
        // passing only resolved promises leaves the flag false.
        this.setInProgress(this.inProgressQueue.size() > 0);
        return promise;
    }

    private void setInProgress(boolean inProgress) {
        if (this.inProgress != inProgress) {
            this.inProgress = inProgress;
            this.onChanged.notifyObservers(this);
        }
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

}

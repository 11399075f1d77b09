/*
 * Keeps the current domain name and token in memory, both starting as empty strings. When the
 * token changes, it tells observers through onTokenChange.
 */
package ch.beekeeper.sdk.core.authentication;

import android.support.annotation.NonNull;

import ch.beekeeper.sdk.core.util.EventSource;

import javax.inject.Singleton;

@Singleton
public class BeekeeperCredentials {

    private String domainName = "";
    private String token = "";

    public final EventSource<String> onTokenChange = new EventSource<>();

    @NonNull
    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return !token.isEmpty();
    }

    @NonNull
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(@NonNull String domainName) {
        this.domainName = domainName;
    }

    public void setToken(@NonNull String token) {
        // Observers are called only when the value differs, so setting the same token twice
        // notifies them once.
        boolean tokenChanged = !token.equals(this.token);
        this.token = token;
        if (tokenChanged) {
            onTokenChange.notifyObservers(token);
        }
    }

    public void clear() {
        // Clearing a non-empty token notifies observers with an empty string; clearing an empty
        // one notifies nobody.
        setToken("");
        setDomainName("");
    }
}

package ch.beekeeper.sdk.core.model;

/**
 * The API token returned by login.
 */
public class LoginToken {

    /**
     * There is no setter; only JSON parsing or reflection fills the token.
     */
    private String token;

    public String getToken() {
        return token;
    }

}

/*
 * Holds process-wide settings: the server base URL, self-service mode, the debug flag, screenshot
 * permission and the launcher icon resource. getLoginUrl builds the login address from the base
 * URL, or from the shared self-service host when self-service mode is on.
 */
package ch.beekeeper.sdk.core.config;

import com.google.common.annotations.VisibleForTesting;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BeekeeperConfig {

    /**
     * Also the base URL until setUrl or setDomainName is called.
     */
    public static final String SELF_SERVICE_LOGIN_URL = "https://start.example";

    @VisibleForTesting
	public boolean isSelfService = false;

	private String url = SELF_SERVICE_LOGIN_URL;
    private boolean isDebug = false;
    private boolean screenshotsAllowed = true;
    private int launcherIconResId = 0;

    @Inject
    public BeekeeperConfig() {
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Always returns a path ending in "/login"; for example, a base of "h" or "h/" both give
     * "h/login". The slash check matters for the constant, because setUrl already guarantees a
     * trailing slash.
     */
    public String getLoginUrl() {
        String url = this.url;
        // self-service logins always go through the shared login host
        if(isSelfService) url = SELF_SERVICE_LOGIN_URL;
        if(!url.endsWith("/")) url += "/";

        // add login url
        url += "login";

        return url;
    }

    public void setUrl(final String url) {
        // Adds a trailing slash only when one is missing; a null url throws NullPointerException.
        this.url = url + (url.endsWith("/") ? "" : "/");
    }

    public void setDomainName(final String domainName) {
        // The argument already ends with a slash, so setUrl adds no second one.
        setUrl("https://" + domainName + "/");
    }

	public boolean isSelfService() {
		return this.isSelfService;
	}

	public void setSelfService(boolean isSelfService) {
		this.isSelfService = isSelfService;
	}

    public boolean isDebug() {
        return this.isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAllowScreenshots(final boolean isAllowed) {
        this.screenshotsAllowed = isAllowed;
    }

    public boolean areScreenshotsAllowed() {
        return this.screenshotsAllowed;
    }

    public int getLauncherIconResId() {
        return launcherIconResId;
    }

    public void setLauncherIcon(int launcherIconResId) {
        this.launcherIconResId = launcherIconResId;
    }
}

/*
 * Constant key labels for crash-report context values: tenant URL, domain name, active tab, active
 * activity and activity recreation.
 */
package ch.beekeeper.sdk.core.logging;

public class CrashlyticsKeys {
    public static final String TENANT_URL = "Tenant Url";
    public static final String DOMAIN_NAME = "Domain Name";
    public static final String ACTIVE_TAB = "Active tab";
    public static final String ACTIVE_ACTIVITY = "Active activity";
    public static final String ACTIVITY_RECREATED = "Activity recreated";
}

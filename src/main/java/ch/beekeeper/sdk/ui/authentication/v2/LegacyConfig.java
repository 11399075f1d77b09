/*
 * Holds the tenant id that Gson reads from the stored legacy settings JSON.
 */
package ch.beekeeper.sdk.ui.authentication.v2;

public class LegacyConfig {
    private String beekeeperId;

    public String getBeekeeperId() {
        return beekeeperId;
    }
}

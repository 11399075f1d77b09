package ch.beekeeper.sdk.core.model;

/**
 * What a notification reports; the wire value is the lower-case name, e.g. "liked_your_post".
 */
public enum NotificationType {
    LIKED_YOUR_POST,
    LIKED_YOUR_COMMENT,
    COMMENTED_ON_YOUR_POST,
    ALSO_COMMENTED_ON_POST,
    UNKNOWN;

    /**
     * Never returns null: null or unknown values give UNKNOWN.
     */
    public static NotificationType parse(String value) {
        for (NotificationType type : values()) {
            // Case-insensitive: "liked_your_post" and "LIKED_YOUR_POST" both match;
            // equalsIgnoreCase gives false for null.
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

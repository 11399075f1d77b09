package ch.beekeeper.sdk.core.model;

/**
 * Kind of object a notification or push message is about; getName gives the wire value.
 */
public enum NotificationDataType {
    POST("post"),
    COMMENT("comment"),
    CONVERSATION("conversation"),
    UNKNOWN("unknown");

    private final String name;

    NotificationDataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: null or unknown values give UNKNOWN.
     */
    public static NotificationDataType parse(String value) {
        for (NotificationDataType type : values()) {
            // type.name is the receiver, so a null value simply matches nothing; unlike
            // NotificationType.parse the match is case-sensitive.
            if (type.name.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

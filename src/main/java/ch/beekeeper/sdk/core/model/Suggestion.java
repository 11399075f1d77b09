package ch.beekeeper.sdk.core.model;

/**
 * An autocomplete suggestion for a mention or label: key is inserted, value is shown.
 */
public class Suggestion {

    /**
     * There are no setters; only JSON parsing or reflection fills these fields.
     */
    private String key;
    private String value;
    private String extension;
    private String avatar;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getExtension() {
        return extension;
    }

    public String getAvatar() {
        return avatar;
    }

}

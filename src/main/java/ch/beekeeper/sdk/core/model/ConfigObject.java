/*
 * Holds tenant configuration read from JSON by Gson. Its nested sections cover general tenant
 * data, colours, feature switches and integration settings. Java field names match JSON keys by
 * name, except where SerializedName renames them, so renaming a snake_case field changes which key
 * is parsed. isValid checks that the four sections exposed by getters are present. The Updatable
 * timestamp lets callers record when the object was stored.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

public class ConfigObject implements Updatable {
    private Integrations integrations;
    /**
     * The snake_case name is the JSON key itself, because no SerializedName annotation is present.
     */
    private FeatureFlags feature_flags;
    private Styling styling;
    private General general;
    private Pubnub pubnub;
    private long timestamp;

    public FeatureFlags getFeatureFlags() {
        return feature_flags;
    }

    public Integrations getIntegrations() {
        return integrations;
    }

    public Styling getStyling() {
        return styling;
    }

    public General getGeneral() {
        return general;
    }

    /**
     * general is read directly and the other three sections through their getters, and pubnub is
     * not checked. Any section missing from the payload stays null and makes this false; for
     * example, a payload without styling fails the check.
     */
    public boolean isValid() {
        return general != null && getStyling() != null && getIntegrations() != null && getFeatureFlags() != null;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Wraps the pubnub settings nested under the integrations key.
     */
    public static class Integrations {
        private Pubnub pubnub;

        public Pubnub getPubnub() {
            return pubnub;
        }
    }

    public static class Pubnub {
        /**
         * Read from the JSON key subscribe_key.
         */
        @SerializedName("subscribe_key")
        private String subscribeKey;

        public String getSubscribeKey() {
            return subscribeKey;
        }
    }

    /**
     * Colour values are kept as raw strings; nothing here parses or checks their format.
     */
    public static class Styling {
        private String color;
        private String color_contrast;
        private String color_background;
        private String color_background_contrast;
        private String color_link;
        private String color_link_contrast;

        public String getColor() {
            return color;
        }

        public String getColorContrast() {
            return color_contrast;
        }

        public String getColorBackground() {
            return color_background;
        }

        public String getColorBackgroundContrast() {
            return color_background_contrast;
        }

        public String getColorLink() {
            return color_link;
        }

        public String getColorLinkContrast() {
            return color_link_contrast;
        }
    }

    /**
     * Tenant identity; the AppDetails constructor reads url and name from here with no null check.
     */
    public static class General {
        private String url;
        private String name;
        @SerializedName("support_email")
        private String supportEmail;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSupportEmail() {
            return supportEmail;
        }
    }

    /**
     * Each flag is a primitive, so it defaults to false when its key is absent from the JSON.
     */
    public static class FeatureFlags {
        private boolean employee_badge;
        private boolean photo_upload;

        private boolean edit_name;
        private boolean edit_email;
        private boolean edit_password;
        private boolean edit_mobile;

        private boolean post_polls;
        private boolean group_chat;
        private boolean zendesk_on_mobile;

        public boolean showEmployeeBagde() {
            return employee_badge;
        }

        public boolean allowsPhotoUpload() {
            return photo_upload;
        }

        public boolean canEditName() {
            return edit_name;
        }

        public boolean canEditEmail() {
            return edit_email;
        }


        public boolean canEditPassword() {
            return edit_password;
        }

        public boolean canEditMobile() {
            return edit_mobile;
        }

        public boolean canPostPolls() {
            return post_polls;
        }

        public boolean canCreateGroupChat() {
            return group_chat;
        }

        public boolean isZendeskEnabled() {
            return zendesk_on_mobile;
        }
    }
}

/*
 * Parses a user from JSON and exposes it together with an editable list of profile fields for a
 * form. Depending on feature flags, built-in fields for name, email and mobile are placed at the
 * front of the list. Each of these reads from and writes straight into the wrapped User, so edits
 * made through the fields change the object returned by getUser. The user's own custom fields
 * follow them.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;

import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.network.GsonUtil;
import ch.beekeeper.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UserWrapper {

    /**
     * Parsed once in the constructor; the built-in fields and all accessors act on this same
     * instance.
     */
    private final User user;

    /**
     * Built-in fields come first, in name, email, mobile order for those that are present, then
     * the user's custom fields.
     */
    private List<Field> customFields;

    public UserWrapper(String userJson, ConfigObject.FeatureFlags featureFlags, final Context context) {
        user = GsonUtil.createDefaultSerializer().fromJson(userJson, User.class);
        customFields = new ArrayList<>();

        // The name field overrides isRequired to return true; the email and mobile fields keep
        // FakeField's default of not required.
        if (featureFlags.canEditName()) {
            customFields.add(new FakeField() {
                @Override
                public boolean isRequired() {
                    return true;
                }

                @Override
                public String getLabel() {
                    return context.getString(R.string.label_username);
                }

                @Override
                public String getType() {
                    return "text";
                }

                @Override
                public String getKey() {
                    return "";
                }

                @Override
                public String getValue() {
                    return user.getName();
                }

                @Override
                public void setValue(String value) {
                    user.setName(value);
                }
            });
        }

        if (featureFlags.canEditEmail()) {
            customFields.add(new FakeField() {
                @Override
                public String getLabel() {
                    return context.getString(R.string.label_email);
                }

                @Override
                public String getKey() {
                    return "email";
                }

                @Override
                public String getType() {
                    return "email";
                }

                @Override
                public String getValue() {
                    return user.getEmail();
                }

                @Override
                public void setValue(String value) {
                    user.setEmail(value);
                }
            });
        }

        if (featureFlags.canEditEmail()) {
            customFields.add(new FakeField() {
                @Override
                public String getLabel() {
                    return context.getString(R.string.label_mobile);
                }

                @Override
                public String getKey() {
                    return "mobile";
                }

                @Override
                public String getType() {
                    return "phone";
                }

                @Override
                public String getValue() {
                    return user.getMobile();
                }

                @Override
                public void setValue(String value) {
                    user.setMobile(value);
                }
            });
        }

        // The user's custom fields are appended after the built-in ones; getCustomFields returns
        // this same mutable list, not a copy.
        customFields.addAll(user.getCustomFields());
    }

    public String getAvatar() {
        return user.getAvatar();
    }

    public void setAvatar(String avatarUrl) {
        user.setAvatar(avatarUrl);
    }

    public List<Field> getCustomFields() {
        return customFields;
    }

    public User getUser() {
        return user;
    }

    /**
     * Base for the built-in fields: always editable, and not required unless a subclass overrides
     * it.
     */
    private static class FakeField extends Field {
        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public boolean isEditable() {
            return true;
        }
    }
}

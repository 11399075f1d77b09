/*
 * Collects device and account details into a key-value map and then opens a help-center screen
 * whose contact form attaches them as text. The user, userId and config methods fill in state and
 * return this, so calls can be chained. show must come last: it sets the identity from the stored
 * user, and the map is read only when the form asks for additional info.
 */
package ch.beekeeper.sdk.ui.zendesk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.model.User;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZendeskBuilder {

    /**
     * Putting an existing key again replaces its value, and HashMap iteration order leaves the
     * line order of the attached text unspecified.
     */
    private Map<String, String> data = new HashMap<>();

    private User user;

    /**
     * Device and locale facts are read once, at construction time.
     */
    public ZendeskBuilder() {
        data.put("os", Build.VERSION.RELEASE);
        data.put("android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        data.put("hardware", Build.MANUFACTURER + " " + Build.MODEL);
        data.put("beekeeper_sdk", "4.9.0b69");
        data.put("language", Locale.getDefault().getLanguage());
    }

    public ZendeskBuilder user(@Nullable User user) {
        this.user = user;
        return this;
    }

    /**
     * A null id is ignored, so any earlier user entry is kept.
     */
    public ZendeskBuilder userId(@Nullable String userId) {
        if (userId != null) {
            data.put("user", userId);
        }
        return this;
    }

    /**
     * Expects getGeneral() to be non-null whenever a config is passed.
     */
    public ZendeskBuilder config(@Nullable ConfigObject config) {
        if (config != null) {
            data.put("tenant", config.getGeneral().getUrl());
            data.put("name", config.getGeneral().getName());
        }
        return this;
    }

    public void show(Context context) {
        // Without a user, no identity is set here and the shared config keeps whatever identity it
        // already had.
        if (user != null) {
            setIdentity(user);
        }

        new SupportActivity.Builder().withContactConfiguration(new ZendeskFeedbackConfiguration() {
            @Override
            public List<String> getTags() {
                return Collections.singletonList("android");
            }

            @Override
            public String getAdditionalInfo() {
                StringBuilder builder = new StringBuilder();
                // Each entry becomes a "key: value" line, for example "os: 9\n"; a null value is
                // written as "null".
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append(": ");
                    builder.append(entry.getValue());
                    builder.append("\n");
                }

                return builder.toString();
            }

            @Override
            public String getRequestSubject() {
                return "Android Ticket";
            }
        }).listCategories().show(context);
    }

    /**
     * Writes to the process-wide singleton, so the identity outlives this builder.
     */
    private static void setIdentity(User user) {
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                .withNameIdentifier(user.getDisplayName())
                .withEmailIdentifier(user.getEmail())
                .build());
    }
}

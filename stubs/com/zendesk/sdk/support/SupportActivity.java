// Stand-in for the Zendesk support SDK's support screen (an outside support service): a plain screen that shows, as
// text, what it was handed (the categories request, the contact configuration and the identity).
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class SupportActivity extends Activity {

    private static final String EXTRA_DETAILS = "com.zendesk.sdk.support.details";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Support");
        TextView text = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getIntent().getStringExtra(EXTRA_DETAILS));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    public static class Builder {

        private boolean listCategories;
        private ZendeskFeedbackConfiguration contactConfiguration;

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration configuration) {
            contactConfiguration = configuration;
            return this;
        }

        public Builder listCategories() {
            listCategories = true;
            return this;
        }

        public void show(Context context) {
            // This screen shows only a plain text summary of these settings, whereas Zendesk's SDK
            // opens its help center with content loaded from the service.
            StringBuilder details = new StringBuilder("Help center");
            if (listCategories) {
                details.append(": categories");
            }
            AnonymousIdentity identity = ZendeskConfig.INSTANCE.getIdentity();
            if (identity != null) {
                details.append("\nIdentity: ").append(identity.getName()).append(" <").append(identity.getEmail()).append('>');
            }
            if (contactConfiguration != null) {
                details.append("\nSubject: ").append(contactConfiguration.getRequestSubject())
                        .append("\nTags: ").append(contactConfiguration.getTags())
                        .append("\n\n").append(contactConfiguration.getAdditionalInfo());
            }
            Intent intent = new Intent(context, SupportActivity.class).putExtra(EXTRA_DETAILS, details.toString());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}

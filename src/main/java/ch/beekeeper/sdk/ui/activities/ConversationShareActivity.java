/*
 * A tab screen whose pages come from ConversationShareTabAdapter, laid out by
 * conversation_share_activity. On top of the base tab-bar theming, it tints the app bar in the
 * theme's main color.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.ui.adapters.BaseTabAdapter;
import ch.beekeeper.sdk.ui.adapters.ConversationShareTabAdapter;

public class ConversationShareActivity extends BaseTabActivity {

    public static final String EXTRA_PROFILE = "ch.beekeeper.sdk.ui.activities.ConversationShareActivity.profile";
    public static final String EXTRA_CONVERSATION_ID = "ch.beekeeper.sdk.ui.activities.ConversationShareActivity.conversation_id";

    /**
     * Filled by ConversationShareActivity_ViewBinding as a required view, so the layout must
     * contain app_bar.
     */
    @BindView(R.id.app_bar)
    protected AppBarLayout appBar;

    @Override
    protected int getLayoutResource() {
        return ch.beekeeper.sdk.ui.R.layout.conversation_share_activity;
    }

    @NonNull
    @Override
    protected BaseTabAdapter createTabAdapter(final FragmentManager fragmentManager) {
        return new ConversationShareTabAdapter(fragmentManager);
    }

    @Override
    protected void applyThemeColors() {
        // Calling super first applies the base tab indicator and tab bar background before the app
        // bar is tinted.
        super.applyThemeColors();
        appBar.setBackgroundColor(colors.getMain());
    }

    @Override
    protected int getHomeIconType() {
        return 2;
    }

    /**
     * Produces an intent aimed at this activity with no extras attached.
     */
    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, ConversationShareActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}

/*
 * Lets the user pick a profile, other than the current user, from a searchable alphabetical list
 * for sharing; a click returns that profile's identifier to the calling activity and closes it.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;

public class UsersShareFragment extends BaseProfilesFragment {

    @Override
    protected boolean isCurrentUserExcluded() {
        return true;
    }

    @Override
    protected void setupAdapter() {
        adapter.showAlphabet(true);
    }

    @Override
    protected void setupClickListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener<Profile>() {
            @Override
            public void onItemClicked(Profile profile) {
                // Passes the profile's string identifier, not the Profile object, as the result.
                selectProfileAndClose(profile.getProfile());
            }
        });
    }

    private void selectProfileAndClose(String profile) {
        Intent intent = new Intent();
        // The extra key is a literal string, so the receiving activity must read exactly this key.
        intent.putExtra("ch.beekeeper.sdk.ui.activities.ConversationShareActivity.profile", profile);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_add_message_black_24dp;
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }

    @Override
    public void onResumeTab() {
        super.onResumeTab();

        // Set after super.onResumeTab so this sharing title is the last one applied.
        setTitle(R.string.title_select_user_for_sharing);
    }

    public static UsersShareFragment newInstance() {
        return new UsersShareFragment();
    }
}

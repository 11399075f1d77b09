/*
 * Shows a searchable, alphabetised list of profiles, excluding the current user, from which a chat
 * can be started, and returns the choice to the hosting activity as a result. Tapping a profile
 * ends the screen at once with that profile's string under the profile extra. The optional "create
 * group" header starts a group-creation activity, and its returned group id is passed on under
 * this screen's own groupId extra. The header is shown only while the group-chat feature flag
 * allows it, and it is removed while the search field has focus.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.IconButton;

public class ConversationCreateFragment extends BaseProfilesFragment
{
    /**
     * Request code that ties the group-creation activity's result back to onActivityResult below.
     */
    private static final int RESULT_CREATE_GROUP = 4;

    private View header;
    private IconButton createGroupButton;
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup baseView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        baseView.setBackgroundColor(getResources().getColor(R.color.cell_background));
        // Inflated against baseView for layout params but not attached to it, because the adapter,
        // not the view tree, decides whether the header is shown.
        header = getLayoutInflater(savedInstanceState).inflate(R.layout.conversation_create_header, baseView, false);

        createGroupButton = (IconButton) header.findViewById(R.id.create_group_button);
        createGroupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                analytics.logEvent(EventType.START_GROUP_CHAT_CREATION);
                startGroupCreationActivity();
            }
        });
        createGroupButton.setIconColor(colors.getLink());

        attachCreateGroupButton();
        return baseView;
    }

    /**
     * Shows the header only when config is present and its feature flags allow group chats;
     * otherwise the adapter's header is left as it was.
     */
    private void attachCreateGroupButton()
    {
        if (config != null && config.getFeatureFlags().canCreateGroupChat())
        {
            adapter.setHeaderView(header);
        }
    }

    private void startGroupCreationActivity()
    {
        GroupConversationCreateActivity.IntentBuilder intentBuilder = new GroupConversationCreateActivity.IntentBuilder(getContext());
        Intent intent = intentBuilder.build();
        // Uses a result request so the new group's id comes back through onActivityResult.
        startActivityForResult(intent, RESULT_CREATE_GROUP);
    }

    /**
     * Other request codes, and cancelled results, are ignored and leave this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RESULT_CREATE_GROUP && resultCode == Activity.RESULT_OK)
        {
            Intent intent = new Intent();

            // Re-keys the group id from the group-creation activity's extra to this screen's
            // groupId extra, which ConversationsFragment reads under REQUEST_CREATE_CONVERSATION
            // to open the group.
            intent.putExtra("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.groupId",
                    data.getExtras().getInt("ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity.groupId"));

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @NonNull
    @Override
    protected RecyclerView createList(final View parent)
    {
        // Keeps the list so onSearchFocusChanged can read its scroll offset.
        list = super.createList(parent);
        return list;
    }

    @Override
    protected void setupClickListeners()
    {
        adapter.setOnItemClickListener(new OnItemClickListener<Profile>()
        {
            @Override
            public void onItemClicked(Profile user)
            {
                onUserClicked(user);
            }
        });
    }

    /**
     * Ends the screen straight away; ConversationsFragment reads the profile extra as a String and
     * opens a one-on-one chat with it.
     */
    protected void onUserClicked(Profile user)
    {
        analytics.logEvent(EventType.CREATE_1_ON_1_CHAT);

        Intent intent = new Intent();
        intent.putExtra("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.profile", user.getProfile());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSearchFocusChanged(boolean hasFocus)
    {
        super.onSearchFocusChanged(hasFocus);

        // The header is dropped while searching so that only matching profiles appear.
        if (hasFocus)
        {
            adapter.setHeaderView(null);
        }
        else
        {
            attachCreateGroupButton();
            // Scrolls back to position 0 only when the list already sits at its top offset, so a
            // list the user had scrolled is left where it was.
            if ((list.computeVerticalScrollOffset() == 0))
            {
                list.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void setupAdapter()
    {
        adapter.showAlphabet(true);
    }

    @Override
    protected boolean isSearchable()
    {
        return true;
    }

    @Override
    protected boolean isCurrentUserExcluded()
    {
        return true;
    }

    public static ConversationCreateFragment newInstance()
    {
        return new ConversationCreateFragment();
    }
}

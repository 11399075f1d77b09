/*
 * Binds the fragment after its base list binding, reading maxMembers from the per-group-chat
 * member limit integer resource that the fragment's @BindInt field names.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;

import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

public class GroupConversationCreateFragment_ViewBinding<T extends GroupConversationCreateFragment>
        extends BaseListFragment_ViewBinding<T> {

    public GroupConversationCreateFragment_ViewBinding(T target, Finder finder, Object object, Resources res, Resources.Theme theme) {
        super(target, finder, object, res, theme);

        target.maxMembers = res.getInteger(R.integer.max_members_per_group_chat);
    }
}

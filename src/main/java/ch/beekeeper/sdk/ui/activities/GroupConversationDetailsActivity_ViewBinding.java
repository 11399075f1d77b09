/*
 * Assigns the group details screen's seven views from the source by ID and clears them again on
 * unbind. Butter Knife's required lookups fail if a view is absent or of the wrong type. A second
 * unbind throws, because target is already null by then.
 */
package ch.beekeeper.sdk.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.AvatarView;

/**
 * Binds the header views and the member list of a GroupConversationDetailsActivity.
 */
@SuppressWarnings("ALL")
public class GroupConversationDetailsActivity_ViewBinding<T extends GroupConversationDetailsActivity> implements Unbinder {
  protected T target;

  public GroupConversationDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatar = finder.findRequiredViewAsType(source, R.id.group_details_avatar, "field 'avatar'", AvatarView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.group_details_name, "field 'name'", TextView.class);
    // The rename, add-member and leave fields are plain View, so these use the untyped lookup
    // without a class check.
    target.renameButton = finder.findRequiredView(source, R.id.group_details_rename, "field 'renameButton'");
    target.muteButton = finder.findRequiredViewAsType(source, R.id.group_details_mute, "field 'muteButton'", TextView.class);
    target.addMemberButton = finder.findRequiredView(source, R.id.group_details_add_member, "field 'addMemberButton'");
    target.leaveButton = finder.findRequiredView(source, R.id.group_details_leave, "field 'leaveButton'");
    target.membersList = finder.findRequiredViewAsType(source, R.id.group_details_members, "field 'membersList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target last makes any further unbind throw here instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.renameButton = null;
    target.muteButton = null;
    target.addMemberButton = null;
    target.leaveButton = null;
    target.membersList = null;

    this.target = null;
  }
}

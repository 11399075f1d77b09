/*
 * Shows the members of a group as rows of a RecyclerView, on top of the header and footer handling
 * in the base adapter. The base class asks for row holders through getItemViewHolder and binds
 * them through onBindItemViewHolder, passing a position that already excludes any header. Each row
 * shows the member's avatar, display name, name extension, an admin tag and a bottom divider that
 * is hidden on the last row. Row ids come from the user id, and row taps go to the listener given
 * to setOnItemClickListener, which is called without a null check and so has to be set before rows
 * can be tapped.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.GroupMember;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.AvatarView;

import com.bumptech.glide.RequestManager;

public class GroupMemberAdapter extends ListDataAdapter<GroupMember> {

    private final RequestManager glide;
    private OnItemClickListener<GroupMember> onItemClickListener;

    public GroupMemberAdapter(RequestManager glide) {
        this.glide = glide;

        // Stable ids make RecyclerView use getItemId, which the base class builds from getItemIdAt
        // below, so rows keep their identity across notifyDataSetChanged calls.
        setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener<GroupMember> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached to the parent here because RecyclerView attaches row views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_conversation_members_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;

        GroupMember groupMember = getItemAt(position);
        // getCount is the member count without header or footer, so with 5 members only position 4
        // is treated as last and loses its divider.
        holder.setGroupMember(groupMember, position == getCount() - 1);
    }

    @Override
    protected long getItemIdAt(int position) {
        // The base class adds 3 to this value so that item ids sit above its fixed header id 1 and
        // footer id 2; for example, a hash of 10 becomes id 13.
        return getItemAt(position).getUser().getId().hashCode();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final AvatarView avatar;
        private final TextView displayName;
        private final TextView displayNameExtension;
        private final TextView admin;
        private final View bottomDivider;

        GroupMember groupMember;

        public ViewHolder(View view) {
            super(view);

            avatar = (AvatarView) view.findViewById(R.id.beekeeper_group_member_avatar);
            displayName = (TextView) view.findViewById(R.id.beekeeper_group_member_display_name);
            displayNameExtension = (TextView) view.findViewById(R.id.beekeeper_group_member_display_name_extension);
            admin = (TextView) view.findViewById(R.id.beekeeper_group_member_admin);
            bottomDivider = view.findViewById(R.id.beekeeper_avatar_list_divider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position counts the header row and is NO_POSITION while the row
                    // is being removed, so it goes through getItem, which strips the header offset
                    // and returns null for header and footer rows.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        GroupMember member = getItem(position);
                        // Null entries and members whose isValid returns false are ignored rather
                        // than reported.
                        if (member != null && member.isValid()) {
                            onItemClickListener.onItemClicked(member);
                        }
                    }
                }
            });
        }

        public void setGroupMember(GroupMember groupMember, boolean isLast) {
            this.groupMember = groupMember;

            avatar.setAvatarUrl(groupMember.getUser().getAvatar(), glide);
            displayName.setText(groupMember.getUser().getDisplayName());
            displayNameExtension.setText(groupMember.getUser().getDisplayNameExtension());
            // The tag shows only for a role exactly equal to "admin", and GONE also frees the
            // space the tag would take.
            admin.setVisibility(groupMember.getRole().equals("admin") ? View.VISIBLE : View.GONE);
            bottomDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }
}

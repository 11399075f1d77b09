/*
 * Binds conversations to rows of the conversation_item layout and keeps a selection set and an
 * unread-badge switch that decide how each row is drawn. Row taps, avatar taps and long presses go
 * to listeners set by the caller, using the conversation last bound to the holder. Every change to
 * the selection or to badge display calls notifyDataSetChanged, so all visible rows rebind and
 * setConversation redraws them from the current state.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.utils.DateUtils;

import com.bumptech.glide.RequestManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ConversationAdapter extends ListDataAdapter<Conversation> {

    private final Context context;
    private final RequestManager glide;
    private OnItemClickListener<Conversation> onClickListener;
    private OnItemClickListener<Conversation> onAvatarClickListener;
    private OnItemClickListener<Conversation> onLongClickListener;
    /**
     * When false, setConversation hides every unread badge and draws every snippet in the inactive
     * color, whatever the unread count.
     */
    private boolean showUnreadBadges = true;
    /**
     * Membership relies on the equals and hashCode of Conversation, so a conversation counts as
     * selected only if an equal object was added.
     */
    private Set<Conversation> selectedConversations = new HashSet<>();
    /**
     * Both colors are read once in the constructor, and getBackgroundColor picks one for each row.
     */
    private final int defaultBackgroundColor;
    private final int selectedBackgroundColor;

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View conversationView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false);
        return new ViewHolder(conversationView);
    }

    @Override
    protected long getItemIdAt(int position) {
        // Goes with the setHasStableIds(true) call in the constructor.
        return getItemAt(position).getId();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;
        Conversation currentConversation = getItemAt(position);
        holder.setConversation(currentConversation);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mutedIndicator;
        AvatarView avatar;
        TextView name;
        TextView snipped;
        TextView time;
        View badge;
        View divider;
        View avatarOverlay;

        /**
         * Set by setConversation. The listeners made once in the constructor read this field, so
         * recycled rows act on the conversation now shown.
         */
        Conversation conversation;

        public ViewHolder(View view) {
            super(view);
            this.avatar = (AvatarView) view.findViewById(R.id.beekeeper_conversation_avatar);
            this.avatarOverlay = view.findViewById(R.id.avatar_selection_overlay);
            this.mutedIndicator = (ImageView) view.findViewById(R.id.beekeeper_conversation_muted_indicator);
            this.name = (TextView) view.findViewById(R.id.beekeeper_conversation_title);
            this.snipped = (TextView) view.findViewById(R.id.beekeeper_conversation_snippet);
            this.time = (TextView) view.findViewById(R.id.beekeeper_conversation_time);
            this.badge = view.findViewById(R.id.beekeeper_conversation_unread_badge);
            this.divider = view.findViewById(R.id.beekeeper_avatar_list_divider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null && conversation.isValid()) {
                        onClickListener.onItemClicked(conversation);
                    }
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap goes to the avatar listener when one is set and otherwise
                    // falls back to the row listener. It does nothing if neither is set or the
                    // conversation is not valid.
                    if (conversation.isValid()) {
                        if (onAvatarClickListener != null) {
                            onAvatarClickListener.onItemClicked(conversation);
                        } else if (onClickListener != null) {
                            onClickListener.onItemClicked(conversation);
                        }
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongClickListener != null && conversation.isValid()) {
                        onLongClickListener.onItemClicked(conversation);
                        // The long press is consumed only when a listener handled it; otherwise
                        // false leaves the event unconsumed.
                        return true;
                    }
                    return false;
                }
            });

        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
            mutedIndicator.setVisibility(conversation.isMuted() ? View.VISIBLE : View.GONE);
            mutedIndicator.setColorFilter(context.getResources().getColor(R.color.list_secondary_text), PorterDuff.Mode.SRC_ATOP);
            this.avatar.setAvatarUrl(conversation.getAvatar(), glide);
            this.name.setText(conversation.getName());
            // Line breaks are removed from the snippet before it is shown.
            this.snipped.setText(StringFormatter.removeNewLines(conversation.getSnippet()));
            this.time.setText(DateUtils.getFormattedTimestamp(conversation.getModified(), context));
            // For example, 2 unread with badges on shows the badge and draws the snippet in the
            // default text color. With badges off, or with 0 unread, the badge is hidden and the
            // snippet uses the inactive color.
            this.badge.setVisibility(showUnreadBadges && conversation.getUnread() > 0 ? View.VISIBLE : View.GONE);
            this.snipped.setTextColor(context.getResources().getColor(
                    showUnreadBadges && conversation.getUnread() > 0 ? R.color.default_text : R.color.default_text_inactive));
            // A selected row shows the inactive badge drawable, the avatar overlay and the
            // selection background. An unselected row gets the normal versions back, which clears
            // any state left from recycling.
            this.badge.setBackgroundResource(isConversationSelected(conversation) ? R.drawable.new_message_badge_inactive : R.drawable.new_message_badge);
            this.avatarOverlay.setVisibility(isConversationSelected(conversation) ? View.VISIBLE : View.GONE);
            this.itemView.setBackgroundColor(getBackgroundColor(isConversationSelected(conversation)));
        }

        private int getBackgroundColor(boolean isSelected) {
            return isSelected ? selectedBackgroundColor : defaultBackgroundColor;
        }
    }

    public ConversationAdapter(Context context, RequestManager glide) {
        this.context = context;
        this.glide = glide;
        setHasStableIds(true);
        defaultBackgroundColor = context.getResources().getColor(R.color.cell_background);
        selectedBackgroundColor = context.getResources().getColor(R.color.selection_background);
    }

    public void setOnConversationClickListener(OnItemClickListener<Conversation> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnAvatarConversationClickListener(OnItemClickListener<Conversation> onClickListener) {
        this.onAvatarClickListener = onClickListener;
    }

    public void setOnConversationLongClickListener(OnItemClickListener<Conversation> onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Empties the selection and rebinds every row so that overlays and selection backgrounds are
     * removed.
     */
    public void clearSelection() {
        selectedConversations.clear();
        notifyDataSetChanged();
    }

    public void setShowUnreadBadges(boolean showUnreadBadges) {
        this.showUnreadBadges = showUnreadBadges;
        notifyDataSetChanged();
    }

    /**
     * Adding a conversation that is already selected, or removing one that is not, leaves the set
     * unchanged, but every row is still rebound.
     */
    public void setSelectedConversation(final Conversation conversation, boolean isSelected) {
        if (isSelected) {
            selectedConversations.add(conversation);
        } else {
            selectedConversations.remove(conversation);
        }
        notifyDataSetChanged();
    }

    public boolean isConversationSelected(Conversation conversation) {
        return selectedConversations.contains(conversation);
    }

    public Collection<Conversation> getSelectedConversations() {
        // Returns the adapter's own set, not a copy, so it reflects later selection changes.
        return selectedConversations;
    }

    public int getSelectedConversationCount() {
        return selectedConversations.size();
    }
}

/*
 * Shows Profile items in a RecyclerView with optional alphabet headers, checkboxes and greyed-out
 * disabled rows, and reports row clicks to a listener. Selection and disabled state are sets of
 * user names, independent of positions, and each change to them calls notifyDataSetChanged so rows
 * are rebound. onBindItemViewHolder reads those sets and the two flags. getTextToShowInBubble
 * gives the first letter both for the fast-scroll bubble and for placing headers. Injection in the
 * constructor must finish before any ViewHolder is built, because ViewHolder reads colors.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.customviews.FastScroller;
import ch.beekeeper.sdk.ui.customviews.TintableCheckBox;

import com.bumptech.glide.RequestManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class ProfileAdapter extends ListDataAdapter<Profile> implements FastScroller.BubbleTextGetter, FastScroller.Alphabetical {

    /**
     * Alpha for the name, extension, avatar and checkbox of a disabled row; enabled rows get 1.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    private final RequestManager glide;

    @Inject
    BeekeeperColors colors;

    private OnItemClickListener<Profile> onItemClickListener;
    private boolean showAlphabet;
    private boolean showCheckboxes;
    /**
     * Keyed by Profile.getName(), not the display name; binding looks up the same key.
     */
    private final Set<String> selectedUsers = new HashSet<>();
    private final Set<String> disabledUsers = new HashSet<>();

    public ProfileAdapter(Context context, RequestManager glide) {
        // Fills the injected colors field, which every ViewHolder constructor reads, so it must
        // come before any row is created.
        ApplicationGraphUtils.inject(context, this);
        this.glide = glide;
    }

    public void setOnItemClickListener(OnItemClickListener<Profile> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void showAlphabet(boolean show) {
        showAlphabet = show;
    }

    @Override
    public boolean isAlphabetShown() {
        return showAlphabet;
    }

    /**
     * Only rows bound afterwards see the change; no notify is issued here, unlike the selection
     * setters.
     */
    public void showCheckboxes(boolean show) {
        showCheckboxes = show;
    }

    public String[] getSelectedUsers() {
        // The array follows the HashSet's iteration order, not the list order.
        return selectedUsers.toArray(new String[selectedUsers.size()]);
    }

    public void setSelectedUsers(String[] usernames) {
        selectedUsers.clear();
        selectedUsers.addAll(Arrays.asList(usernames));
        notifyDataSetChanged();
    }

    public boolean isUserSelected(String username) {
        return selectedUsers.contains(username);
    }

    public void setUserSelected(String username, boolean selected) {
        if (selected) {
            selectedUsers.add(username);
        } else {
            selectedUsers.remove(username);
        }
        notifyDataSetChanged();
    }

    public void setUserEnabled(String username, boolean enabled) {
        if (enabled) {
            disabledUsers.remove(username);
        } else {
            disabledUsers.add(username);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;

        Profile user = getItemAt(position);

        // A header shows on row 0 and wherever the first letter differs from the previous row's,
        // e.g. Anna, Alex, Ben puts 'A' on row 0 and 'B' on row 2.
        if (showAlphabet && (position == 0 || !getTextToShowInBubble(position).equals(getTextToShowInBubble(position - 1)))) {
            holder.alphabet.setText(getTextToShowInBubble(position));
            holder.alphabet.setVisibility(View.VISIBLE);
            holder.alphabetDivider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the header's space while headers are on; GONE removes it when they
            // are off.
            holder.alphabet.setVisibility(showAlphabet ? View.INVISIBLE : View.GONE);
            holder.alphabetDivider.setVisibility(View.GONE);
        }

        if (showCheckboxes) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.displayName.setText(user.getDisplayName());
        holder.displayNameExtension.setText(user.getDisplayNameExtension());
        holder.avatar.setAvatarUrl(user.getAvatar(), glide);
        // The checked state comes only from selectedUsers and overwrites whatever the recycled
        // holder showed.
        holder.checkBox.setChecked(selectedUsers.contains(user.getName()));


        // Both branches set clickability and every alpha, so a recycled holder never keeps another
        // row's disabled look.
        if (disabledUsers.contains(user.getName())) {
            // if user is in disabledUsers list
            holder.itemView.setClickable(false);
            holder.displayName.setAlpha(DISABLED_ALPHA);
            holder.displayNameExtension.setAlpha(DISABLED_ALPHA);
            holder.avatar.setAlpha(DISABLED_ALPHA);
            holder.checkBox.setAlpha(DISABLED_ALPHA);
        } else {
            holder.itemView.setClickable(true);
            holder.displayName.setAlpha(1);
            holder.displayNameExtension.setAlpha(1);
            holder.avatar.setAlpha(1);
            holder.checkBox.setAlpha(1);
        }
    }

    @Override
    public String getTextToShowInBubble(int positionWithoutHeader) {
        // Positions are clamped into range, e.g. with 3 items 5 becomes 2 and -1 becomes 0; an
        // empty list, an invalid profile or an empty display name yields an empty string.
        if (getCount() == 0) {
            return "";
        }

        if (positionWithoutHeader < 0) {
            positionWithoutHeader = 0;
        } else if (positionWithoutHeader >= getCount()) {
            positionWithoutHeader = getCount() - 1;
        }

        Profile user = getItemAt(positionWithoutHeader);
        if (user != null && user.isValid() && !user.getDisplayName().isEmpty()) {
            return Character.toString(user.getDisplayName().charAt(0)).toUpperCase();
        } else {
            return "";
        }
    }

    protected class ViewHolder extends BaseViewHolder {
        @BindView(R.id.beekeeper_user_display_name)
        TextView displayName;

        @BindView(R.id.beekeeper_user_display_name_extension)
        TextView displayNameExtension;

        @BindView(R.id.beekeeper_user_avatar)
        AvatarView avatar;

        @BindView(R.id.beekeeper_user_alphabet)
        TextView alphabet;

        @BindView(R.id.beekeeper_user_alphabet_divider)
        View alphabetDivider;

        @BindView(R.id.beekeeper_user_checkbox)
        TintableCheckBox checkBox;

        /**
         * Uses the bound views right after super returns and tints header text and checkbox with
         * the link color; the checked state set here is replaced on every bind.
         */
        public ViewHolder(ViewGroup parent) {
            super(ch.beekeeper.sdk.ui.R.layout.user_item, parent);

            alphabet.setTextColor(colors.getLink());
            checkBox.setTintColor(colors.getLink());
            checkBox.setChecked(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has no current adapter position, e.g. after its
                    // item was removed; such clicks are ignored, as are invalid profiles and a
                    // missing listener.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        Profile user = ProfileAdapter.this.getItem(position);
                        if (user != null && user.isValid() && onItemClickListener != null) {
                            onItemClickListener.onItemClicked(user);
                        }
                    }
                }
            });
        }
    }
}

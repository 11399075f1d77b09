/*
 * Binds comments to recycled rows of the stream_comment layout and sends taps on the action icon,
 * like area, like counter and avatar to listeners set by the caller. The constructor first has the
 * application graph inject beekeeperConfig and colors, then builds the two like icons once. Each
 * ViewHolder reads those injected values when it is created, so injection must finish before any
 * holder exists. On each bind, setComment stores the comment in the holder and fills the text,
 * time, highlight marker and like state; the click handlers read that stored comment. Mention text
 * is built with intentPipe, which callers observe through getIntentSource.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnAvatarClickListener;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.customviews.LinkifyTextView;
import ch.beekeeper.sdk.ui.utils.DateUtils;
import ch.beekeeper.sdk.ui.utils.IconFilter;
import ch.beekeeper.sdk.ui.utils.MentionUtils;

import com.bumptech.glide.RequestManager;

import java.util.Date;

import javax.inject.Inject;

public class CommentAdapter extends ListDataAdapter<Comment> {

    /**
     * Filled by ApplicationGraphUtils.inject in the constructor. The ViewHolder constructor reads
     * the link base URL from this field and the link color from colors, so both must be set before
     * any holder is built.
     */
    @Inject BeekeeperConfig beekeeperConfig;
    @Inject BeekeeperColors colors;

    /**
     * Passed to MentionUtils.addMentions on every bind, and returned to callers as a read-only
     * EventSource by getIntentSource.
     */
    private final EventPipe<Intent> intentPipe = new EventPipe<>();

    private final Context context;
    private final RequestManager glide;

    private OnAvatarClickListener avatarListener;
    /**
     * Null until setHighlighted is called, and while it is null no comment gets the highlight
     * marker.
     */
    private Integer highlightedCommentId;
    private OnItemClickListener<Comment> actionButtonClickListener;
    private OnItemClickListener<Comment> likeButtonClickListener;
    private OnItemClickListener<Comment> likeCounterClickListener;
    /**
     * Both like icons are built once in the constructor with fixed bounds and shared by every
     * row's like counter.
     */
    private Drawable likedDrawable;
    private Drawable likeDrawable;

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        avatarListener = listener;
    }

    @Override
    public long getItemIdAt(int position) {
        // Returns the comment's id, which goes with the setHasStableIds(true) call in the
        // constructor.
        return getItemAt(position).getId();
    }

    public CommentAdapter(Context context, RequestManager glide) {
        // This must come first, because every ViewHolder built later uses the fields it fills.
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
        this.glide = glide;

        setHasStableIds(true);

        // updateLikes uses setCompoundDrawables, which draws a drawable at the bounds it already
        // has. Both icons therefore get iconSize by iconSize bounds here; without bounds they
        // would draw at zero size.
        int iconSize = (int) context.getResources().getDimension(R.dimen.post_time_size);
        int likeColor = context.getResources().getColor(R.color.like);
        int defaultButtonColor = context.getResources().getColor(R.color.default_button);
        likedDrawable = IconFilter.applyFilter(context.getResources(), R.drawable.ic_favorite_black_24dp, likeColor);
        likedDrawable.setBounds(0, 0, iconSize, iconSize);
        likeDrawable = IconFilter.applyFilter(context.getResources(), R.drawable.ic_favorite_border_black_24dp, defaultButtonColor);
        likeDrawable.setBounds(0, 0, iconSize, iconSize);
    }

    public void setOnActionButtonClickListener(OnItemClickListener<Comment> listener) {
        this.actionButtonClickListener = listener;
    }

    public void setOnLikeCounterClickListener(OnItemClickListener<Comment> listener) {
        this.likeCounterClickListener = listener;
    }

    public void setOnLikeButtonClickListener(OnItemClickListener<Comment> listener) {
        this.likeButtonClickListener = listener;
    }

    public EventSource<Intent> getIntentSource() {
        return intentPipe;
    }

    /**
     * Only stores the id, so a row shows the change the next time it is bound.
     */
    public void setHighlighted(int commentId) {
        this.highlightedCommentId = commentId;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;
        Comment comment = getItemAt(position);
        // The null check runs first, so no comment is marked before setHighlighted has been
        // called.
        holder.setComment(comment, highlightedCommentId != null && highlightedCommentId == comment.getId());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView actionIcon;
        private AvatarView avatar;
        private TextView displayName;
        private LinkifyTextView text;
        private TextView timeView;
        private View marker;

        private View likeView;
        private TextView likeCounter;
        private TextView likeButton;

        /**
         * Holds the comment from the latest setComment call. The click handlers are made once in
         * the constructor and read this field, so after recycling they act on the comment now
         * bound.
         */
        private Comment comment;

        public ViewHolder(View view) {
            super(view);
            actionIcon = (ImageView) view.findViewById(R.id.beekeeper_stream_post_actions);

            likeView = view.findViewById(R.id.beekeeper_stream_comment_footer);
            likeCounter = (TextView) view.findViewById(R.id.beekeeper_stream_comment_like_counter);
            likeButton = (TextView) likeView.findViewById(R.id.beekeeper_stream_comment_like_text);

            avatar = (AvatarView) view.findViewById(R.id.beekeeper_stream_post_avatar);
            displayName = (TextView) view.findViewById(R.id.comment_display_name);
            text = (LinkifyTextView) view.findViewById(R.id.comment_text);
            timeView = (TextView) view.findViewById(R.id.beekeeper_stream_post_time);
            marker = view.findViewById(R.id.beekeeper_stream_comment_marker);

            actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called only when it is set and the bound comment reports
                    // isValid().
                    if (actionButtonClickListener != null && comment.isValid()) {
                        actionButtonClickListener.onItemClicked(comment);
                    }
                }
            });

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likeButtonClickListener != null && comment.isValid()) {
                        likeButtonClickListener.onItemClicked(comment);
                    }
                }
            });

            likeCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the counter does nothing while the comment has no likes, which
                    // matches the blank counter that updateLikes shows for zero.
                    if (comment.getLikeCount() > 0 &&
                            likeCounterClickListener != null && comment.isValid()) {
                        likeCounterClickListener.onItemClicked(comment);
                    }
                }
            });

            // Done once per holder because the base URL, movement method and link color are the
            // same for every comment. LinkMovementMethod makes the link spans respond to taps.
            text.setBaseUrl(beekeeperConfig.getUrl());
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setLinkTextColor(colors.getLink());

            likeButton.setTextColor(colors.getLink());
        }

        public void setComment(final Comment comment, boolean highlighted) {
            this.comment = comment;

            avatar.setAvatarUrl(comment.getAvatar(), glide);
            displayName.setText(comment.getDisplayName());
            text.setText(MentionUtils.addMentions(comment.getText(), comment.getMentionDetails(), context, intentPipe));

            // The listener and clickable state are set on every bind because holders are recycled.
            // Without this, a row that last showed a comment with a profile would keep its old
            // avatar listener.
            if (!TextUtils.isEmpty(comment.getProfile())) {
                avatar.setClickable(true);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (avatarListener != null) {
                            avatarListener.onAvatarClicked(comment.getAvatar(), comment.getProfile());
                        }
                    }
                });
            } else {
                // setOnClickListener marks the view clickable even when given null, so
                // setClickable(false) has to come after it.
                avatar.setOnClickListener(null);
                avatar.setClickable(false);
            }

            CharSequence time;
            // An edited comment shows its creation time placed into the label_edited_placeholders
            // format together with the label_edited text. The time of the edit itself is not
            // shown.
            if (comment.getEdited() != null) {
                String format = context.getString(R.string.label_edited_placeholders);
                String edited = context.getString(R.string.label_edited);
                CharSequence timeStamp = getTime(comment.getCreated());
                time = StringFormatter.format(format, timeStamp, edited);
                timeView.setText(time);
            } else {
                timeView.setText(getTime(comment.getCreated()));
            }

            // Reset on every bind so a recycled row does not keep another comment's marker.
            marker.setBackgroundResource(highlighted ? R.drawable.cell_marker_comment : android.R.color.transparent);
            updateLikes();
        }

        private CharSequence getTime(Date date) {
            return DateUtils.getFormattedTimestamp(date, context);
        }

        private void updateLikes() {
            // For example, 3 likes show "3" and 0 likes show an empty counter.
            String likeCount = comment.getLikeCount() > 0 ? Integer.toString(comment.getLikeCount()) : "";
            likeCounter.setText(likeCount);

            // A liked comment gets the filled icon, the like color and the unlike text. Any other
            // comment gets the outline icon, the default button color and the like text.
            if (comment.isLikedByUser()) {
                int likeColor = context.getResources().getColor(R.color.like);
                likeCounter.setCompoundDrawables(likedDrawable, null, null, null);
                likeCounter.setTextColor(likeColor);
                likeButton.setText(R.string.btn_unlike);
            } else {
                int defaultButtonColor = context.getResources().getColor(R.color.default_button);
                likeCounter.setCompoundDrawables(likeDrawable, null, null, null);
                likeCounter.setTextColor(defaultButtonColor);
                likeButton.setText(R.string.btn_like);
            }
        }
    }
}

/*
 * Renders one stream post inside a card: the constructor injects colors, config and analytics,
 * inflates the layout, caches the child views and connects the label and gallery adapters to a
 * shared intent pipe. setPost stores the post and updateViews refreshes each section from it,
 * hiding the whole view when there is no post. Taps on the avatar and the likes counter, and
 * intents from the label adapter, mention text and the gallery adapter, are sent as Intents
 * through intentPipe, which hosts read via getIntentSource. The host supplies like, comment and
 * action click listeners and a PollListener. onMeasure and onLayout size the gallery images and
 * place the gallery over a spacer view.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.RealmUtils;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostLikesActivity;
import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.attachments.AttachmentType;
import ch.beekeeper.sdk.ui.data.RealmSingleItemData;
import ch.beekeeper.sdk.ui.utils.DateUtils;
import ch.beekeeper.sdk.ui.utils.MentionUtils;
import ch.beekeeper.sdk.ui.utils.QuantityStrings;

import com.bumptech.glide.RequestManager;

import io.realm.RealmObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

/**
 * Card view for a single post; most update methods are protected so subclasses can change how one
 * section is drawn.
 */
public class PostView extends FrameLayout {

    /**
     * Holds the displayed post. The update methods call getItem() without checking, so they are
     * only meant to run once hasItem() is true, as updateViews does.
     */
    protected final RealmSingleItemData<Post> post = new RealmSingleItemData<>();

    /**
     * Set by ApplicationGraphUtils.inject in the constructor; package-private so the inject
     * adapter can assign it directly.
     */
    @Inject
    BeekeeperColors colors;

    @Inject
    BeekeeperConfig beekeeperConfig;

    @Inject
    Analytics analytics;

    /**
     * Shared sink for navigation intents; it is passed to the label adapter, the mention spans and
     * the gallery adapter, and the click listeners below post to it as well.
     */
    protected EventPipe<Intent> intentPipe = new EventPipe<>();

    /**
     * Shared image loader, handed to the avatar, the gallery adapter and each attachment view.
     */
    @NonNull
    private final RequestManager glide;

    /**
     * May stay null; a vote click then does nothing at all.
     */
    private PollListener pollListener;
    private PostGalleryAdapter photoAdapter;
    private LabelAdapter labelAdapter;

    protected View likeButton;
    protected View commentButton;
    protected View stickyView;
    protected View lockedView;
    protected ImageView actionIcon;
    protected View twitterIcon;
    protected View facebookIcon;
    protected TextView displayName;
    protected TextView nameExtension;
    protected TextView title;
    protected LinkifyTextView text;
    protected View likesStatus;
    protected TextView timeView;
    protected AvatarView avatarView;
    protected PollView pollView;
    protected LoadingButton pollButton;
    protected FlowLayout labelView;
    protected View pollOverlay;
    protected GalleryView galleryView;
    protected Space gallerySpace;
    protected CardView card;
    protected LinearLayout fileListView;
    protected LinearLayout linkListView;

    protected TextView likesStatusText;
    protected TextView likeButtonLabel;
    protected ImageView likeButtonIcon;

    protected ImageView commentButtonIcon;
    protected TextView commentButtonLabel;

    /**
     * The order matters: injection must come before colors is first used, and the layout must be
     * inflated before any findViewById lookup.
     */
    public PostView(@NonNull Context context, @NonNull RequestManager glide) {
        super(context);

        this.glide = glide;

        // Must run before the label adapter and text colors below read colors, or they would get
        // null.
        ApplicationGraphUtils.inject(getContext(), this);

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.post_view, this);

        // Starts hidden; only updateViews with a post makes it visible.
        setVisibility(GONE);

        likeButton = findViewById(R.id.stream_post_like_button);
        commentButton = findViewById(R.id.stream_post_comment_button);
        stickyView = findViewById(R.id.post_status_sticky);
        lockedView = findViewById(R.id.post_status_locked);
        actionIcon = (ImageView) findViewById(R.id.stream_post_action_icon);
        twitterIcon = findViewById(R.id.twitter_stream_post_icon);
        facebookIcon = findViewById(R.id.facebook_stream_post_icon);
        displayName = (TextView) findViewById(R.id.beekeeper_stream_post_display_name);
        nameExtension = (TextView) findViewById(R.id.beekeeper_stream_post_display_name_extension);
        title = (TextView) findViewById(R.id.beekeeper_stream_post_title);
        text = (LinkifyTextView) findViewById(R.id.stream_post_text);
        likesStatus = findViewById(R.id.beekeeper_stream_post_likes);
        timeView = (TextView) findViewById(R.id.beekeeper_stream_post_time);
        avatarView = (AvatarView) findViewById(R.id.beekeeper_stream_post_avatar);
        pollView = (PollView) findViewById(R.id.beekeeper_stream_post_options);
        pollButton = (LoadingButton) findViewById(R.id.beekeeper_stream_post_poll_button);
        labelView = (FlowLayout) findViewById(R.id.stream_post_labels);
        pollOverlay = findViewById(R.id.beekeeper_stream_post_options_overlay);
        galleryView = (GalleryView) findViewById(R.id.beekeeper_stream_post_photos);
        gallerySpace = (Space) findViewById(R.id.beekeeper_stream_post_photos_space);
        card = (CardView) findViewById(R.id.beekeeper_stream_post);
        fileListView = (LinearLayout) findViewById(R.id.beekeeper_stream_post_file_list);
        linkListView = (LinearLayout) findViewById(R.id.beekeeper_stream_post_link_list);

        // These three are looked up inside their parent sub-views rather than in the whole layout.
        likesStatusText = (TextView) likesStatus.findViewById(R.id.beekeeper_stream_post_likes_text);
        likeButtonLabel = (TextView) likeButton.findViewById(R.id.stream_post_like_button_label);
        likeButtonIcon = (ImageView) likeButton.findViewById(R.id.stream_post_like_button_icon);

        commentButtonIcon = (ImageView) findViewById(R.id.stream_post_comment_button_icon);
        commentButtonLabel = (TextView) findViewById(R.id.stream_post_comment_button_label);

        labelAdapter = new LabelAdapter(getContext(), colors);
        // Registers intentPipe with the label adapter's intent source, so label intents come out
        // of this view's getIntentSource.
        labelAdapter.getIntentSource().add(intentPipe);
        labelView.setAdapter(labelAdapter);
        labelView.childrenAsBubble(true);
        labelView.setItemPadding(
                getResources().getDimensionPixelSize(R.dimen.label_spacing_horizontal),
                getResources().getDimensionPixelSize(R.dimen.label_spacing_vertical)
        );

        likeButtonLabel.setTextColor(colors.getLink());
        commentButtonLabel.setTextColor(colors.getLink());
        commentButtonIcon.setColorFilter(colors.getLink());

        // The gallery adapter gets twice the card's elevation and the same intent pipe that the
        // host observes.
        photoAdapter = new PostGalleryAdapter(getContext(), glide, 2 * card.getCardElevation(), intentPipe);

        setupClickListeners();
    }

    /**
     * A null post first clears the gallery bitmaps; updateViews then hides the view.
     */
    public void setPost(@Nullable Post post) {
        if (post == null) {
            galleryView.clearBitmaps();
        }
        this.post.setItem(post);
        updateViews();
    }

    /**
     * Hands the map to the photo adapter and redraws the photos only when a post is present;
     * without one the map is just stored for the next setPost.
     */
    public void setCurrentImageMap(Map<Integer, Integer> currentImageMap) {
        photoAdapter.setCurrentImageMap(currentImageMap);

        if ( this.post.hasItem() ) {
            updatePhotos();
        }
    }

    public void setMarkedLabel(String markedLabel) {
        labelAdapter.setMarkedLabel(markedLabel);
    }

    public void setPollListener(PollListener pollListener) {
        this.pollListener = pollListener;
    }

    /**
     * Either hides the view or rebuilds every section in turn from the current post; call it again
     * after changing the post in place.
     */
    public void updateViews() {
        if (!post.hasItem()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            updateTitle();
            updateSourceIcons();
            updateAuthorDetails();
            updateText();
            updateTime();
            updateLikesStatus();
            updatePoll();
            updatePhotos();
            updateStickyIcon();
            updateLockedIcon();
            updateLikeButton();

            applyAttachmentsToContainer(AttachmentType.FILE, fileListView, post.getItem().getFiles());
            applyAttachmentsToContainer(AttachmentType.LINK, linkListView, post.getItem().getLinks());

            // Labels are handed over as plain strings together with the post's stream id.
            labelAdapter.setLabels(post.getItem().getStreamId(), RealmUtils.toStringList(post.getItem().getLabels()));

            // Locked posts get no comment button; updateLockedIcon shows the lock marker instead.
            commentButton.setVisibility(post.getItem().isLocked() ? GONE : VISIBLE);
        }
    }

    /**
     * A null or empty list only hides the container and leaves any old child views in it.
     * Otherwise the children are rebuilt from scratch, one view per attachment, created by the
     * given AttachmentType.
     */
    protected <T extends RealmObject> void applyAttachmentsToContainer(AttachmentType attachmentType, ViewGroup container, List<T> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            container.setVisibility(GONE);
        } else {
            container.removeAllViews();
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentView<T> view = attachmentType.createView(getContext(), glide);
                T file = attachments.get(i);
                view.setAttachment(file);
                container.addView(view);
            }
            container.setVisibility(VISIBLE);
        }
    }

    /**
     * The avatar and name are always set; the name extension row appears only when its text is
     * non-empty.
     */
    protected void updateAuthorDetails() {
        avatarView.setAvatarUrl(post.getItem().getAvatar(), glide);
        displayName.setText(post.getItem().getDisplayName());
        if (!TextUtils.isEmpty(post.getItem().getDisplayNameExtension())) {
            nameExtension.setVisibility(VISIBLE);
            nameExtension.setText(post.getItem().getDisplayNameExtension());
        } else {
            nameExtension.setVisibility(GONE);
        }
    }

    /**
     * Mention spans are built with intentPipe so that tapping a mention posts an intent;
     * LinkMovementMethod is what makes those spans clickable.
     */
    protected void updateTitle() {
        if (!TextUtils.isEmpty(post.getItem().getTitle())) {
            title.setVisibility(VISIBLE);
            title.setText(
                    MentionUtils.addMentions(post.getItem().getTitle(), post.getItem().getMentionDetails(), getContext(), intentPipe)
            );
            title.setMovementMethod(LinkMovementMethod.getInstance());
            title.setLinkTextColor(colors.getLink());
        } else {
            title.setVisibility(GONE);
        }
    }

    protected void updateText() {
        if (TextUtils.isEmpty(post.getItem().getText())) {
            text.setVisibility(GONE);
        } else {
            text.setVisibility(VISIBLE);
            // The base URL is set before the text so that LinkifyTextView has it when the text is
            // assigned.
            text.setBaseUrl(beekeeperConfig.getUrl());
            text.setText(
                    MentionUtils.addMentions(
                            post.getItem().getText(),
                            post.getItem().getMentionDetails(),
                            getContext(),
                            intentPipe
                    )
            );
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setLinkTextColor(colors.getLink());
        }
    }

    /**
     * The shown time is always the creation date. When the post has an edited date, the creation
     * time and the "edited" label are merged through the placeholder format string.
     */
    protected void updateTime() {
        if (post.getItem().getEdited() != null) {
            String edited = getContext().getString(R.string.label_edited_placeholders);
            String editedText = getContext().getString(R.string.label_edited);
            CharSequence timestamp = getTime(post.getItem().getCreated());

            CharSequence out = StringFormatter.format(edited,
                    timestamp, editedText);
            timeView.setText(out);
        } else {
            timeView.setText(getTime(post.getItem().getCreated()));
        }
    }

    private CharSequence getTime(Date date) {
        return DateUtils.getFormattedTimestamp(date, getContext());
    }

    /**
     * Shown only for a positive count; for example, 3 likes picks the plural form for 3 from
     * label_people_like_this.
     */
    protected void updateLikesStatus() {
        if (post.getItem().getLikeCount() > 0) {
            likesStatus.setVisibility(VISIBLE);
            likesStatusText.setText(QuantityStrings.get(getContext(), R.plurals.label_people_like_this, post.getItem().getLikeCount()));
        } else {
            likesStatus.setVisibility(GONE);
        }
    }

    /**
     * Expects a non-null source; any value other than "facebook" or "twitter" shows neither icon.
     */
    protected void updateSourceIcons() {
        String source = post.getItem().getSource();
        facebookIcon.setVisibility(source.equals("facebook") ? VISIBLE : GONE);
        twitterIcon.setVisibility(source.equals("twitter") ? VISIBLE : GONE);
    }

    /**
     * Options are always bound, even when the user has already voted or the poll has no options.
     */
    protected void updatePoll() {
        pollView.setOptions(post.getItem().getOptions(), post.getItem().hasVoted(), post.getItem().getVoteCount(), colors.getLink(), true);

        //no option checked yet
        pollView.setTag(false);

        // The vote button appears only when the user has not voted and there is at least one
        // option to vote for.
        if (!post.getItem().hasVoted() && !post.getItem().getOptions().isEmpty()) {
            pollButton.setVisibility(VISIBLE);

            pollButton.setBackgroundImage(getPollButtonBackground());
            pollButton.setContentColor(colors.getLink());
            pollButton.setText(R.string.btn_vote);
            pollButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pollListener != null) {
                        analytics.logEvent(EventType.VOTE_ON_POLL);
                        // Reads the Option stored in the tag of the checked radio button. The
                        // button only becomes clickable after a check, so a checked button is
                        // expected here.
                        int checkedId = ((Option) pollView.findViewById(pollView.getCheckedRadioButtonId()).getTag()).getId();
                        // A null promise means the listener gives no progress, so no loading state
                        // is shown.
                        Promise<?, ?, ?> poll = pollListener.onVoted(checkedId);
                        if (poll != null) {
                            pollButton.setLoading(true);
                            // The button leaves its loading state whether the promise resolves or
                            // rejects.
                            poll.always(new AlwaysCallback() {
                                @Override
                                public void onAlways(Promise.State state, Object o, Object o2) {
                                    pollButton.setLoading(false);
                                }
                            });
                        }
                    }
                }
            });
            // -1 means no radio button is checked, so the button starts disabled at 0.3 alpha; a
            // restored check enables it at once.
            updatePollButton(pollView.getCheckedRadioButtonId() != -1);

            // The false/true tag ensures that only the first check enables the button and fades it
            // from 0.3 to full alpha over 200 ms; later checks change nothing.
            pollView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    //animate only on first check
                    if (!(Boolean) pollView.getTag()) {
                        pollView.setTag(true);
                        pollButton.setClickable(true);
                        pollButton.setAlpha(1f);
                        AlphaAnimation animation = new AlphaAnimation(0.3f, 1f);
                        animation.setFillAfter(true);
                        animation.setDuration(200);
                        pollButton.startAnimation(animation);
                    }
                }
            });
        } else {
            // Clearing the background and the listener stops a recycled view from keeping the vote
            // behavior of an earlier post.
            pollButton.setBackgroundImage(null);
            pollButton.setOnClickListener(null);
            pollButton.setVisibility(GONE);
        }
        // The overlay is hidden after every poll update, whichever branch ran.
        pollOverlay.setVisibility(GONE);
    }

    /**
     * A disabled button stays visible but dimmed to 0.3 alpha and cannot be clicked.
     */
    private void updatePollButton(boolean activating) {
        pollButton.setClickable(activating);
        pollButton.setAlpha(activating ? 1f : 0.3f);
    }

    /**
     * Tints the stroke of the poll_button shape, which must be a GradientDrawable for the cast to
     * work, with the link color at cell_stroke_width.
     */
    protected Drawable getPollButtonBackground() {
        GradientDrawable pollBackground = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.poll_button);
        pollBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.cell_stroke_width), colors.getLink());
        return pollBackground;
    }

    /**
     * The gallery and its spacer are shown or hidden together, since onLayout positions the
     * gallery over the spacer.
     */
    protected void updatePhotos() {
        if (hasGallery()) {
            galleryView.setVisibility(VISIBLE);
            gallerySpace.setVisibility(VISIBLE);
            int padding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
            galleryView.setPadding(0, padding, 0, padding);
            galleryView.setOverScrollMode(OVER_SCROLL_NEVER);
            galleryView.setVerticalScrollBarEnabled(false);
            galleryView.setHorizontalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setElevation exists only from Lollipop on; older devices keep the default.
                galleryView.setElevation(1.5f * card.getCardElevation());
            }
            // The adapter gets the current post and is reassigned each time, so the gallery
            // rebuilds its images.
            photoAdapter.setPost(post.getItem());
            galleryView.setAdapter(photoAdapter);
        } else {
            galleryView.setVisibility(GONE);
            gallerySpace.setVisibility(GONE);
        }
    }

    protected void updateStickyIcon() {
        stickyView.setVisibility(post.getItem().isSticky() ? VISIBLE : GONE);
    }

    protected void updateLockedIcon() {
        lockedView.setVisibility(post.getItem().isLocked() ? VISIBLE : GONE);
    }

    /**
     * Liked posts show a filled icon in R.color.like with the unlike label; otherwise an outline
     * icon in the link color with the like label.
     */
    protected void updateLikeButton() {
        if (post.getItem().isLikedByUser()) {
            int colorLiked = getResources().getColor(R.color.like);
            likeButtonIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            likeButtonIcon.setColorFilter(colorLiked);
            likeButtonLabel.setText(R.string.btn_unlike);
        } else {
            likeButtonIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            likeButtonIcon.setColorFilter(colors.getLink());
            likeButtonLabel.setText(R.string.btn_like);
        }
    }

    /**
     * Both listeners recheck hasItem because a click can arrive after the post has been cleared.
     */
    private void setupClickListeners() {
        likesStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.hasItem()) {
                    analytics.logEvent(EventType.POST_LIKE_COUNTER);
                    Intent intent = new StreamPostLikesActivity.IntentBuilder(getContext(), post.getItem().getId()).build();
                    intentPipe.notifyObservers(intent);
                }
            }
        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or whitespace-only profile means there is nothing to open, so the
                // tap is ignored.
                if (post.hasItem() && post.getItem().getProfile() != null && !post.getItem().getProfile().trim().isEmpty()) {
                    analytics.logEvent(EventType.OPEN_USER_PROFILE_FROM_POST);
                    Intent intent = new ProfileActivity.IntentBuilder(getContext(), post.getItem().getProfile()).build();
                    intentPipe.notifyObservers(intent);
                }
            }
        });
    }

    /**
     * Sets the listener on the poll overlay as well, so taps on the overlay reach the same handler
     * as taps on the card.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        pollOverlay.setOnClickListener(onClickListener);
    }

    public void setOnLikeButtonClickListener(@Nullable View.OnClickListener onClickListener) {
        likeButton.setOnClickListener(onClickListener);
    }

    public void setOnCommentButtonClickListener(@Nullable View.OnClickListener onClickListener) {
        commentButton.setOnClickListener(onClickListener);
    }

    public void setActionButtonClickListener(@Nullable View.OnClickListener onClickListener) {
        actionIcon.setOnClickListener(onClickListener);
    }


    /**
     * Read-only view of intentPipe; observers receive every navigation intent this post view
     * produces.
     */
    public EventSource<Intent> getIntentSource() {
        return intentPipe;
    }

    /**
     * A single image takes the full gallery width with no margin. Several images each take the
     * width minus four cell paddings so the next one peeks in; the height is always 3:4 of the
     * width. With width 1000 and padding 16: one image gives 1000×750, several give 936×702 with
     * an item width of 952. The last image has no right margin.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasGallery()) {
            int margin;
            int itemSize;
            if (galleryView.getImageCount() == 1) {
                margin = 0;
                itemSize = galleryView.getMeasuredWidth();
            } else {
                margin = getContext().getResources().getDimensionPixelSize(R.dimen.cell_padding);
                itemSize = galleryView.getMeasuredWidth() - 4 * margin;
            }
            int height = Math.round(0.75f * itemSize);
            // Assumes the gallery's first child is the LinearLayout that holds the image views.
            LinearLayout galleryContainer = (LinearLayout) galleryView.getChildAt(0);
            int childCount = galleryContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View galleryImage = galleryContainer.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) galleryImage.getLayoutParams();
                params.width = itemSize;
                params.height = height;
                params.setMargins(0, 0, i == childCount - 1 ? 0 : margin, 0);
                galleryImage.setLayoutParams(params);
            }
            galleryView.setItemWidth(itemSize + margin);
            // The spacer gets the image height so the rest of the card is laid out below the
            // gallery.
            if (gallerySpace.getVisibility() == VISIBLE) {
                ViewGroup.LayoutParams layoutParams = gallerySpace.getLayoutParams();
                layoutParams.height = height;
                gallerySpace.setLayoutParams(layoutParams);
            }
            // The second measure pass is needed so the changed layout params take effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * True only for a present post with at least one photo; a null photo list counts as none.
     */
    private boolean hasGallery() {
        return post.hasItem() && post.getItem().getPhotos() != null && post.getItem().getPhotos().size() > 0;
    }

    /**
     * After normal layout, the gallery is moved to the spacer's top and stretched across the given
     * left-to-right bounds, keeping its own height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasGallery()) {
            galleryView.layout(left, gallerySpace.getTop(), right, gallerySpace.getTop() + galleryView.getHeight());
        }
    }


    /**
     * Returns a promise to show the vote button as loading until it settles, or null to skip the
     * loading state.
     */
    public interface PollListener {
        @Nullable
        Promise<?, ?, ?> onVoted(int optionId);
    }
}

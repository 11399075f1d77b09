/*
 * Compact stream preview of a post built on PostView. The constructor hides the full text, likes
 * status and action icon. It shows a truncated text view capped at three lines, plus a footer with
 * like and comment counters. updateViews runs the base update and then refreshes the footer when
 * the post has an item. The text, likes status and poll updates are overridden for the preview,
 * and a click listener is also set on the truncated text so taps there reach the same handler as
 * the rest of the card.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.MentionUtils;
import ch.beekeeper.sdk.ui.utils.QuantityStrings;

import com.bumptech.glide.RequestManager;

public class PostPreviewView extends PostView {

    /**
     * Passed to pollView.setOptions in updatePoll as the option limit for the preview.
     */
    private static final int POLL_OPTION_LIMIT = 3;
    /**
     * Applied with setMaxLines, so a long post shows at most three lines.
     */
    private static final int MAX_TEXT_LINES_PREVIEW = 3;

    protected View statusView, footerInfos;
    protected TextView commentCounter, likeCounter;
    protected TruncatingTextView truncatedText;

    public PostPreviewView(@NonNull Context context, @NonNull RequestManager requestManager) {
        super(context, requestManager);

        statusView = findViewById(R.id.post_status_panel);
        statusView.setPadding(0, 0, 0, 0);

        truncatedText = (TruncatingTextView) findViewById(R.id.stream_post_text_truncated);
        // The preview shows truncatedText and the footer counters in place of these base views.
        text.setVisibility(GONE);
        likesStatus.setVisibility(GONE);
        actionIcon.setVisibility(GONE);

        footerInfos = findViewById(R.id.stream_post_footer_infos);
        // Shown here, but updateFooterInfos hides it again when both counts are zero.
        footerInfos.setVisibility(VISIBLE);

        commentCounter = (TextView) footerInfos.findViewById(R.id.stream_post_counter_comments);
        // Unlike the comment counter, this one is searched for in the whole view, not only inside
        // the footer.
        likeCounter = (TextView) findViewById(R.id.stream_post_counter_likes);

        labelView.setSingleLine(true);
    }

    @Override
    public void updateViews() {
        super.updateViews();

        // Guarded because updateFooterInfos reads getItem() without a check.
        if (post.hasItem()) {
            updateFooterInfos();
        }
    }

    @Override
    protected void updateText() {
        // Null or empty text hides the truncated view; the plain text view stays hidden from the
        // constructor.
        if (TextUtils.isEmpty(post.getItem().getText())) {
            truncatedText.setVisibility(GONE);
        } else {
            truncatedText.setVisibility(VISIBLE);

            // Mentions become spans that send their intents through intentPipe. LinkMovementMethod
            // is what lets those spans and links react to taps.
            truncatedText.setText(MentionUtils.addMentions(
                    post.getItem().getText(),
                    post.getItem().getMentionDetails(),
                    getContext(),
                    intentPipe));
            truncatedText.setBaseUrl(beekeeperConfig.getUrl());
            truncatedText.setLinkTextColor(colors.getLink());
            truncatedText.setMovementMethod(LinkMovementMethod.getInstance());
            truncatedText.setMaxLines(MAX_TEXT_LINES_PREVIEW);
        }
    }

    /**
     * Empty, so the likes status hidden in the constructor is never filled; likes appear as a
     * count in the footer instead.
     */
    @Override
    protected void updateLikesStatus() {

    }

    @Override
    protected void updatePoll() {
        pollView.setOptions(post.getItem().getOptions(), post.getItem().hasVoted(), post.getItem().getVoteCount(), colors.getLink(), false, POLL_OPTION_LIMIT);
        pollView.setTag(false);
        // With no options, the button is hidden and loses its background, and the overlay is left
        // as it was.
        if (post.getItem().getOptions().isEmpty()) {
            pollButton.setBackgroundImage(null);
            pollButton.setVisibility(GONE);

        } else {
            pollOverlay.setVisibility(VISIBLE);
            pollButton.setVisibility(VISIBLE);
            pollButton.setBackgroundImage(getPollButtonBackground());
            pollButton.setContentColor(colors.getLink());
            pollButton.setText(R.string.btn_view_poll);
        }
    }

    protected void updateFooterInfos() {
        final int likeCount = post.getItem().getLikeCount();
        // QuantityStrings chooses the plural form from the count, such as one like versus 5 likes.
        likeCounter.setText(QuantityStrings.get(getContext(), R.plurals.label_likes_count, likeCount));
        likeCounter.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);

        final int commentsCount = post.getItem().getCommentCount();
        commentCounter.setText(QuantityStrings.get(getContext(), R.plurals.label_comments_count, commentsCount));
        commentCounter.setVisibility(commentsCount > 0 ? View.VISIBLE : View.GONE);

        // Example: 0 likes and 2 comments leave the like counter gone, and the comment counter and
        // footer visible.
        footerInfos.setVisibility(likeCount > 0 || commentsCount > 0
                ? View.VISIBLE
                : View.GONE);

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // A TextView with a movement method handles its own touches, so it gets the same listener
        // as the card.
        truncatedText.setOnClickListener(listener);
    }
}

/*
 * A radio group that shows poll options as tappable radio buttons before voting, or as rows with a
 * vote count and a ratio bar after, reusing children by index across calls. setOptions rebuilds
 * every child when the voted state flips; otherwise it trims extra children and updates rows in
 * place. Each voted row whose ratio changed queues a bar animation from its previous ratio, kept
 * in view tags, to the new one, and all queued animations start together.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.QuantityStrings;

import java.util.ArrayList;
import java.util.List;

public class PollView extends RadioGroup {
  private boolean hasVoted;
  /**
   * Filled by getVotedView during one setOptions call and cleared at the start of the next.
   */
  private List<Animator> anims = new ArrayList<>();

  public PollView(Context context) {
    super(context);
  }

  public PollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @NonNull
  private View getVoteView(int index, Option option, boolean clickable, int color) {
    final TintableRadioButton voteView;
    // Reuse by index holds because a change of voted state removes every child first. A reused
    // button keeps the tint it was created with, so the color applies only to new buttons.
    if (index < getChildCount()) {
      voteView = (TintableRadioButton) getChildAt(index);
    } else {
      voteView = new TintableRadioButton(getContext(), color);
      addView(voteView);
    }

    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteView.getLayoutParams();
    // The left margin is pulled in by the radio button padding.
    params.leftMargin = -getResources().getDimensionPixelSize(R.dimen.radio_button_padding);

    // The Option is stored as the tag, so whoever reads the checked button can recover its option.
    voteView.setTag(option);
    voteView.setTextAppearance(getContext(), R.style.Beekeeper_Post_Title);
    voteView.setText(option.getText());
    voteView.setClickable(clickable);

    return voteView;
  }

  @NonNull
  private View getVotedView(int index, Option option, int votesTotal, int color) {
    final View optionVotedView;
    if (index < getChildCount()) {
       optionVotedView = getChildAt(index);
    } else {
      optionVotedView = LayoutInflater.from(getContext()).inflate(R.layout.poll_voted, this, false);
      addView(optionVotedView);
    }

    final int labelVotes = R.plurals.label_votes;
    ((TextView) optionVotedView.findViewById(R.id.beekeeper_option_text)).setText(option.getText());
    final CharSequence votesLabel = QuantityStrings.get(getContext(), labelVotes, option.getVoteCount());
    ((TextView) optionVotedView.findViewById(R.id.beekeeper_option_votes_count)).setText(votesLabel);

    // handle animation, this is a bit trickier. Reuse the view, extract info from tags:
    // set the ratio on the bar depending on the tag
    final RatioView bar = (RatioView) optionVotedView.findViewById(R.id.beekeeper_option_votes_bar);
    final Object tag = optionVotedView.getTag();
    // The row tag holds the option id last shown there, and a fresh row has no tag.
    final int previousOptionId = tag != null ? (Integer) tag : 0;
    // The stored ratio counts only if this row last showed the same option; otherwise the bar
    // grows from 0.
    final float previousRatio = previousOptionId == option.getId() ? (Float) bar.getTag() : 0f;
    optionVotedView.setTag(option.getId()); // set ID for future reference
    // For example, 3 of 12 votes gives 0.25. A total of 0 yields 0 and avoids dividing by zero.
    final float currentRatio = votesTotal == 0 ? 0 : (float) option.getVoteCount() / votesTotal;
    bar.setTag(currentRatio); // set ratio
    bar.setColor(color);
    // An unchanged ratio queues nothing. ObjectAnimator drives "ratio" through the bar's
    // setRatio(float) setter over 300 ms.
    if (previousRatio != currentRatio) {
      // animation on ratio view
      final ObjectAnimator animation = ObjectAnimator.ofFloat(bar, "ratio", previousRatio, currentRatio);
      animation.setInterpolator(new DecelerateInterpolator(2f));
      animation.setDuration(300);
      anims.add(animation);
    }

    return optionVotedView;
  }

  // set options, whatever the state.
  public void setOptions(List<Option> options, boolean voted, int votesTotal, int color, boolean canVote) {
    // Integer.MAX_VALUE as the limit shows every option.
    setOptions(options, voted, votesTotal, color, canVote, Integer.MAX_VALUE);
  }

  // set options, whatever the state.
  public void setOptions(List<Option> options, boolean voted, int votesTotal, int color, boolean canVote, int limit) {
    // if state has changed, we need to recreate everything, but if not, we can just update the items specified
    if (hasVoted != voted) {
      removeAllViews();
    } else {
      // Surplus children are trimmed down to the option count; existing children up to that count
      // are kept for reuse.
      while (getChildCount() > options.size()) {
        removeViewAt(getChildCount()-1);
      }
    }

    hasVoted = voted;
    anims.clear();

    // limit caps the rows built, for example 5 options with limit 3 fill only indices 0 to 2.
    for (int i = 0; i < options.size() && i < limit; i++) {
      Option option = options.get(i);
      if (hasVoted) {
        getVotedView(i, option, votesTotal, color);
      } else {
        getVoteView(i, option, canVote, color);
      }
    }

    // start all animations
    final AnimatorSet animatorSet = new AnimatorSet();
    // If no bar changed, the set holds no animations and starting it changes nothing.
    animatorSet.playTogether(anims);
    animatorSet.start();
  }
}

/*
 * Highlights every match of MentionUtils.PATTERN in a Spannable with a MentionSpan of the given
 * colour, after stripping the ones already there.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.text.Spannable;

import ch.beekeeper.sdk.ui.utils.MentionUtils;

import java.util.regex.Matcher;

public class MentionsTextMarker implements TextMarker {

    private final int color;

    public MentionsTextMarker(final int color) {
        this.color = color;
    }

    @Override
    public void mark(final Spannable text) {

        //let's remove existing mention spans
        for(MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            text.removeSpan(span);
        }

        // Old spans were removed first, so re-marking edited text neither stacks spans nor leaves
        // them on text that no longer matches.
        final Matcher matcher = MentionUtils.PATTERN.matcher(text);

        while(matcher.find()) {
            MentionSpan span = new MentionSpan(color);
            text.setSpan(span, matcher.start(), matcher.end(), 0);
        }
    }

}

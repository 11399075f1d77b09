/*
 * Converts between stored text, where mentions are @key tokens, and displayed text, where each
 * known key is replaced by its detail string. getReplacements finds PATTERN matches whose
 * lowercased key appears in the MentionDetail list. addMentions turns those matches into clickable
 * spans that publish a profile intent, while getTextForEditor marks them with a
 * MentionReplacementSpan holding the original token. getTextForSaving turns the editor form back
 * into tokens, and insertMentionIndicator types a new @ with the spacing PATTERN needs.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import ch.beekeeper.sdk.core.model.MentionDetail;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.customviews.MentionReplacementSpan;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionUtils {

    public static Pattern PATTERN = Pattern.compile("(?<=\\B)@([_a-zA-Z0-9]+)");

    public static CharSequence addMentions(String text, List<MentionDetail> allMentions, Context context, EventSource<Intent> profileIntentListener) {
        LinkedList<Replacement> replacements = getReplacements(text, allMentions);
        CharSequence replacedText = text;
        if (!replacements.isEmpty()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Replacements are applied from last to first, so each length change happens to the
            // right of the indexes still to be used.
            for (Iterator<Replacement> itr = replacements.descendingIterator(); itr.hasNext(); ) {
                Replacement replacement = itr.next();
                builder.replace(replacement.startIndex, replacement.endIndex, replacement.text);
                // The span covers the inserted detail text, not the original token.
                builder.setSpan(getClickableSpan(replacement, context, profileIntentListener), replacement.startIndex,
                        replacement.startIndex + replacement.text.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            replacedText = builder;
        }
        return replacedText;
    }

    public static Spanned getTextForEditor(String text, List<MentionDetail> allMentions, int color) {
        LinkedList<Replacement> replacements = getReplacements(text, allMentions);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Iterator<Replacement> itr = replacements.descendingIterator(); itr.hasNext(); ) {
            Replacement replacement = itr.next();
            // The original @token is kept in the span so getTextForSaving can restore it.
            String originalText = builder.subSequence(replacement.startIndex, replacement.endIndex).toString();
            builder.replace(replacement.startIndex, replacement.endIndex, replacement.text);
            builder.setSpan(new MentionReplacementSpan(color, originalText, replacement.text),
                    replacement.startIndex, replacement.startIndex + replacement.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static String getTextForSaving(final Spanned text) {
        MentionReplacementSpan[] spans = text.getSpans(0, text.length(), MentionReplacementSpan.class);
        // Spans are sorted by descending start, so each replacement only changes text to the right
        // of spans still to come, and positions read from the unchanged text remain valid for the
        // builder.
        Arrays.sort(spans, new Comparator<MentionReplacementSpan>() {
            @Override
            public int compare(MentionReplacementSpan lhs, MentionReplacementSpan rhs) {
                return text.getSpanStart(rhs) - text.getSpanStart(lhs);
            }
        });
        StringBuilder builder = new StringBuilder(text);

        for (MentionReplacementSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String originalText = span.getOriginalText();
            // If the character after the span would extend the token, a space is appended.
            // Example: @anna followed by s gives @annas, which matches, so @anna  is written;
            // followed by ! it does not match and nothing is added.
            if (end < text.length()) {
                Matcher matcher = PATTERN.matcher(originalText + text.charAt(end));
                if (matcher.matches()) {
                    originalText = originalText + " ";
                }
            }
            if (start > 0) {
                // find(1) makes the match start at the @, so it fails when the preceding character
                // is a word character and a space is put in front. Example: x plus @anna yields no
                // match and the result is " @anna".
                Matcher matcher = PATTERN.matcher(text.charAt(start - 1) + originalText);
                if (!matcher.find(1)) {
                    originalText = " " + originalText;
                }
            }
            builder.replace(start, end, originalText);
        }

        return builder.toString();
    }

    @NonNull
    private static Map<String, MentionDetail> getDetailMap(List<MentionDetail> allMentions) {
        Map<String, MentionDetail> mentionMap = new HashMap<>();
        for (MentionDetail mention : allMentions) {
            // Keys are lowercased so lookup ignores case; a later duplicate key overwrites an
            // earlier one.
            mentionMap.put(mention.getKey().toLowerCase(), mention);
        }
        return mentionMap;
    }

    @NonNull
    private static LinkedList<Replacement> getReplacements(String text, List<MentionDetail> allUsers) {
        Matcher matcher = MentionUtils.PATTERN.matcher(text);
        Map<String, MentionDetail> detailMap = getDetailMap(allUsers);
        LinkedList<Replacement> replacements = new LinkedList<>();
        while (matcher.find()) {
            String key = matcher.group(1).toLowerCase();
            MentionDetail detail = detailMap.get(key);
            if (detail != null) {
                // Keys not in the map stay plain text. Matches are found left to right, so the
                // list is in ascending order, and the lowercased key becomes the profile used for
                // the intent.
                replacements.add(new Replacement(matcher.start(), matcher.end(), detail.getDetail(), key));
            }
        }
        return replacements;
    }

    @NonNull
    private static ClickableSpan getClickableSpan(final Replacement replacement, final Context context, final EventSource<Intent> profileIntentListener) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new ProfileActivity.IntentBuilder(context, replacement.profile).build();
                profileIntentListener.notifyObservers(intent);
            }
        };
    }

    /**
     * Replaces start..end with @ plus any needed spaces and returns the offset from start to just
     * after the @: 1, or 2 when a leading space was added. Example: in "hithere" with start = end
     * = 2, the i before fails the pattern and t follows, so " @ " is inserted and 2 is returned.
     */
    public static int insertMentionIndicator(Editable text, int start, int end) {
        StringBuilder insertString = new StringBuilder("@");

        int offset = 1;
        if (start > 0) {
            // if char before is not a whitespace and not a punctuation mark then add space between mention and other text
            Matcher matcher = MentionUtils.PATTERN.matcher(text.charAt(start - 1) + "@dummy");
            if (!matcher.find(1)) {
                insertString.insert(0, ' ');
                offset++;
            }
        }
        if (start < text.length() && !Character.isWhitespace(text.charAt(start))) {
            insertString.append(' ');
        }

        text.replace(start, end, insertString.toString());
        return offset;
    }

    private static class Replacement {

        final int startIndex;
        final int endIndex;
        final String text;
        final String profile;


        public Replacement(int startIndex, int endIndex, String text, String profile) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.text = text;
            this.profile = profile;
        }
    }

}

package ch.beekeeper.sdk.ui.utils.emoji;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import ch.beekeeper.sdk.ui.customviews.EmojiSpan;

public class EmojiUtils {

    /**
     * Built lazily on the first wrap and reused for every later call.
     */
    private static EmojiNode rootNode = null;

    /**
     * Skipped only once a match has started, so a lone selector or joiner never starts an emoji.
     */
    private final static int UNICODE_VARIATION_SELECTOR_16 = 0xfe0f; // 65039
    private final static int UNICODE_ZERO_WIDTH_JOINER = 0x200D; // 8205

    @NonNull
    public static CharSequence wrapEmojis(@NonNull CharSequence text, @Nullable Context context) {
        if (rootNode == null) {
            rootNode = generateTree();
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = 0;
        int length = text.length();
        int emojiStart = -1;
        EmojiNode node = rootNode;
        // The last complete emoji passed in the current walk, and where it ends.
        EmojiNode lastEmoji = null;
        int lastEmojiEnd = -1;

        // Greedy longest match: walk down the tree while the next codepoint has a child, then span
        // the deepest emoji node passed.
        while (i < length || emojiStart != -1) {
            int codepoint = i < length ? Character.codePointAt(text, i) : -1;

            // variation selectors and zero width joiners inside an emoji are skipped
            if (emojiStart != -1
                    && (codepoint == UNICODE_VARIATION_SELECTOR_16
                    || codepoint == UNICODE_ZERO_WIDTH_JOINER)) {
                i += Character.charCount(codepoint);
                continue;
            }
            EmojiNode nextNode = i < length ? node.getChild(codepoint) : null;
            if (nextNode == null) {
                // The walk stops here without advancing i, so the current codepoint is tried again
                // from the root as the start of a new emoji.
                if (emojiStart != -1) {
                    if (node.isEmoji()) {
                        builder.setSpan(new EmojiSpan(context, node.getResource()), emojiStart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (lastEmoji != null) {
                        // a shorter emoji was complete on the way: it gets the span and the walk
                        // goes on after it
                        builder.setSpan(new EmojiSpan(context, lastEmoji.getResource()), emojiStart, lastEmojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        i = lastEmojiEnd;
                    } else {
                        // move back to the first letter of the first emoji failed codepoint and continue
                        i = emojiStart + Character.charCount(Character.codePointAt(text, emojiStart));
                    }
                    emojiStart = -1;
                    lastEmoji = null;
                    node = rootNode;
                    continue;
                } else {
                    // No match in progress and no emoji starts with this codepoint; skip it.
                    node = rootNode;
                }
            } else {
                if (emojiStart == -1) {
                    emojiStart = i;
                }
                node = nextNode;
                if (node.isEmoji()) {
                    lastEmoji = node;
                    lastEmojiEnd = i + Character.charCount(codepoint);
                }
            }
            i += Character.charCount(codepoint);
        }

        // in case the last codepoint of the text is a valid emoji
        if (emojiStart != -1 && node.isEmoji()) {
            builder.setSpan(new EmojiSpan(context, node.getResource()), emojiStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Builds the codepoint tree of all known emojis.
     */
    private static EmojiNode generateTree() {
        EmojiNode root = new EmojiNode(0);

        for (Emoji emoji : EmojiCharacters.EMOJIS) {
            EmojiNode node = root;
            int[] codepoints = emoji.getCodepoints();
            for (int i = 0; i < codepoints.length; i++) {
                int codepoint = codepoints[i];
                // Only the last codepoint carries the resource; earlier nodes get 0 so they stay
                // prefixes unless another emoji ends there.
                node = node.addChild(codepoint, i == codepoints.length - 1 ? emoji.getResource() : 0);
            }
        }
        return root;
    }
}

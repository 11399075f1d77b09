package ch.beekeeper.sdk.ui.utils.emoji;

import ch.beekeeper.sdk.ui.R;

/**
 * The emojis that are drawn as images, each by the codepoint sequence that selects it.
 */
class EmojiCharacters {

    /**
     * One sequence may begin another: 0x1F44D alone and 0x1F44D followed by 0x1F3FD are separate
     * entries.
     */
    static final Emoji[] EMOJIS = {
            new Emoji(new int[]{0x1F600}, R.drawable.emoji_1f600),
            new Emoji(new int[]{0x1F602}, R.drawable.emoji_1f602),
            new Emoji(new int[]{0x2764}, R.drawable.emoji_2764),
            new Emoji(new int[]{0x1F44D}, R.drawable.emoji_1f44d),
            new Emoji(new int[]{0x1F44D, 0x1F3FD}, R.drawable.emoji_1f44d_1f3fd),
    };
}

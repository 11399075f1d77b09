/*
 * Pairs an emoji's codepoint sequence with its drawable resource; EmojiUtils adds each sequence to
 * its lookup tree and puts the resource on the final node.
 */
package ch.beekeeper.sdk.ui.utils.emoji;

import android.support.annotation.DrawableRes;

public class Emoji {

    private final int[] codepoints;
    private final int resource;

    protected Emoji(int[] codepoints, @DrawableRes int resource) {
        this.codepoints = codepoints;
        this.resource = resource;
    }

    protected int[] getCodepoints() {
        return codepoints;
    }

    @DrawableRes
    protected int getResource() {
        return resource;
    }
}

/*
 * One node of a codepoint tree: children are keyed by the next codepoint, and a nonzero resource
 * marks that the path from the root spells a complete emoji.
 */
package ch.beekeeper.sdk.ui.utils.emoji;

import android.support.annotation.DrawableRes;

import java.util.HashMap;
import java.util.Map;

public class EmojiNode {

    private Map<Integer, EmojiNode> children = new HashMap<>();
    private int resource;

    protected EmojiNode(@DrawableRes int resource) {
        this.resource = resource;
    }

    protected boolean isEmoji() {
        return resource != 0;
    }

    @DrawableRes
    protected int getResource() {
        return resource;
    }

    protected EmojiNode getChild(int codepoint) {
        return children.get(codepoint);
    }

    protected EmojiNode addChild(int codepoint, @DrawableRes int resource) {
        EmojiNode child = getChild(codepoint);
        if (child != null) {
            // Nodes along the way are added with 0, so adding the sequence [x, y] after [x] keeps
            // the resource already set on x.
            if (resource != 0){
                child.resource = resource;
            }
        } else {
            child = new EmojiNode(resource);
            children.put(codepoint, child);
        }
        return child;
    }
}

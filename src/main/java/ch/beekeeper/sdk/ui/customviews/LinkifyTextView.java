package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import ch.beekeeper.sdk.ui.utils.LinkHandler;
import ch.beekeeper.sdk.ui.utils.emoji.EmojiUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * TextView that shows emojis as images and turns web addresses and e-mail addresses into links.
 * Links open through LinkHandler, so links into this app open its own screens. Spans already in
 * the text, such as mentions, are kept. Callers still set a movement method to make links
 * clickable.
 */
public class LinkifyTextView extends SelectionFixTextView {

    @Nullable
    private String baseUrl;
    /**
     * Also skips emoji wrapping while false.
     */
    private boolean linkifyEnabled = true;

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relative links are resolved against this URL when they are opened.
     */
    public void setBaseUrl(@Nullable String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * While disabled, text is shown as given.
     */
    public void setLinkifyEnabled(boolean linkifyEnabled) {
        this.linkifyEnabled = linkifyEnabled;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed on unchanged.
        if (linkifyEnabled && text != null && text.length() > 0) {
            text = linkify(text);
        }
        super.setText(text, type);
    }

    private CharSequence linkify(CharSequence text) {
        // Emojis are wrapped first; the builder keeps the spans already in the text, such as
        // mentions.
        SpannableStringBuilder builder = new SpannableStringBuilder(EmojiUtils.wrapEmojis(text, getContext()));
        // Only web and e-mail addresses become links.
        Linkify.addLinks(builder, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

        // Plain URLSpans would open every link in a browser.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            // The new span covers the same range as the one it replaces.
            builder.setSpan(new HandledUrlSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String resolve(String url) {
        if (baseUrl != null) {
            try {
                // A relative link is resolved against the base's path; an absolute link stays as
                // it is.
                return new URI(baseUrl).resolve(url).toString();
            } catch (URISyntaxException | IllegalArgumentException e) {
                // Left as it is; LinkHandler reports links it cannot open.
            }
        }
        return url;
    }

    /**
     * Inner class so the click can read the view's current base URL.
     */
    private class HandledUrlSpan extends URLSpan {

        HandledUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Resolved at click time, so a base URL set after the text still applies.
            LinkHandler.handle(widget.getContext(), resolve(getURL()));
        }
    }
}

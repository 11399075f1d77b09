/*
 * Turns an Extension into the view for its type string: "section" and "url" each have a view
 * class. Any other type, and any section that a view rejects, throws InvalidExtensionException.
 */
package ch.beekeeper.sdk.ui.customviews.extensions;

import android.content.Context;
import android.view.View;

import ch.beekeeper.sdk.core.model.Extension;

import com.bumptech.glide.RequestManager;

public class ExtensionFactory {

    private final RequestManager glide;
    private final Context context;

    protected ExtensionFactory(Context context, RequestManager glide) {

        this.context = context;
        this.glide = glide;
    }

    protected View create(Extension extension) {

        switch (extension.getType()) {
            case "section":
                return new SectionExtensionView(context, extension);
            case "url":
                return new UrlExtensionView(context, extension, glide);
            default:
                throw new InvalidExtensionException();
        }
    }
}

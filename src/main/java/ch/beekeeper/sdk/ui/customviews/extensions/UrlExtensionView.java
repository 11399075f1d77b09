package ch.beekeeper.sdk.ui.customviews.extensions;

import android.content.Context;
import android.view.View;

import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.ui.customviews.IconButton;
import ch.beekeeper.sdk.ui.utils.LinkHandler;

import com.bumptech.glide.RequestManager;

/**
 * Shows a url extension as a bold button with its title and a rounded icon loaded through the
 * given Glide request manager. A click passes the extension's URL to LinkHandler.
 */
public class UrlExtensionView extends IconButton {

    protected UrlExtensionView(final Context context, final Extension extension, RequestManager glide) {

        super(context);
        setDividers(0);
        setMainText(extension.getTitle());
        setBold(true);
        // The icon is loaded through the caller's request manager, which ties image requests to
        // its lifecycle.
        setRoundedIcon(extension.getIcon(), glide);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LinkHandler.handle(context, extension.getUrl());
            }
        });
    }
}

/*
 * Shows a top-level section extension as a padded subheader title. An extension with a parent id
 * is a subsection, so the constructor throws and the list skips it.
 */
package ch.beekeeper.sdk.ui.customviews.extensions;

import android.content.Context;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.ui.R;

public class SectionExtensionView extends TextView {

    protected SectionExtensionView(Context context, Extension extension) {

        super(context);

        setTextAppearance(context, R.style.Beekeeper_SubHeader);

        final boolean isSubsection = extension.getParentId() != null;
        if (isSubsection) {
            throw new InvalidExtensionException();
        }
        final int titlePadding = context.getResources().getDimensionPixelSize(R.dimen.extension_title_padding);
        setPadding(titlePadding, 0, titlePadding, 0);
        setText(extension.getTitle());
    }
}

package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.widget.FrameLayout;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;

import io.realm.RealmObject;

import javax.inject.Inject;

/**
 * Base of the views that show one attachment of a post or message. Views are reused: a container
 * sets a new attachment on an existing view, or resets the views it has no attachment for.
 */
public abstract class AttachmentView<T extends RealmObject> extends FrameLayout {

    /**
     * Injected by the base constructor, so subclasses can use it in their own constructors.
     */
    @Inject
    Analytics analytics;

    public AttachmentView(Context context) {
        super(context);
        // Injects the subclass's members too, before its constructor body reads them.
        ApplicationGraphUtils.inject(context, this);
    }

    /**
     * Also called on views that already show an attachment, so any state of the earlier one must
     * be replaced.
     */
    public abstract void setAttachment(T attachment);

    /**
     * Drops the attachment and any state loaded for it.
     */
    public abstract void reset();
}

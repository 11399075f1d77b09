/*
 * Base for in-app links built from a parsed Uri; subclasses give the action, and by default they
 * ignore the Performer.
 */
package ch.beekeeper.sdk.ui.utils.urls;

import android.content.Context;
import android.net.Uri;

import ch.beekeeper.sdk.ui.utils.intent.IntentHandler;

public abstract class InternalUrl {

    protected final Uri uri;

    protected InternalUrl(Uri uri) {
        this.uri = uri;
    }

    public abstract void execute(Context context);

    public void execute(Context context, IntentHandler.Performer performer) {
        execute(context);
    }

}

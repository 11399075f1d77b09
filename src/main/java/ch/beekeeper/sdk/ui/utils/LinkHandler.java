/*
 * Resolves a link either as an in-app url or, failing that, as an external view intent. Each
 * static handle call builds a short-lived LinkHandler, which injects its configuration, reads
 * every Stream's path and id from Realm, and passes them with the configured base url to
 * InternalUrlFactory.parse. When parsing throws InvalidInternalUrlException, the uri is opened
 * with ACTION_VIEW. When starting an activity throws ActivityNotFoundException, an Activity caller
 * sees a snackbar and any other context gets no feedback.
 */
package ch.beekeeper.sdk.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.intent.IntentHandler;
import ch.beekeeper.sdk.ui.utils.urls.InternalUrl;
import ch.beekeeper.sdk.ui.utils.urls.InternalUrlFactory;
import ch.beekeeper.sdk.ui.utils.urls.InvalidInternalUrlException;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Handles internal links and starts default behavior for external ones
 */
public class LinkHandler {

    private final Context context;

    @Inject
    BeekeeperConfig beekeeperConfig;

    @Inject
    RealmConfiguration realmConfiguration;

    /**
     * Private, so instances come only from the static handle methods; injection runs here because
     * handle reads both injected fields.
     */
    private LinkHandler(Context context) {
        this.context = context;
        ApplicationGraphUtils.inject(context, this);
    }

    private void handle(Uri uri, IntentHandler.Performer intentPerformer) throws ActivityNotFoundException {
        try {
            InternalUrl internalUrl = InternalUrlFactory.parse(uri, beekeeperConfig.getUrl(), getStreamIds());
            internalUrl.execute(context, intentPerformer);
        } catch (InvalidInternalUrlException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Maps each Stream path to its id. With no configuration the map is empty, so parse gets no
     * stream paths; if two streams share a path, the later one in the results wins.
     */
    private Map<String, Integer> getStreamIds() {
        Map<String, Integer> streamIds = new HashMap<>();
        if (realmConfiguration != null) {
            Realm realm = RealmFactory.getInstance(realmConfiguration);
            List<Stream> streams = realm.where(Stream.class).findAll();
            for (Stream stream : streams) {
                streamIds.put(stream.getPath(), stream.getId());
            }
            realm.close();
        }
        return streamIds;
    }


    public static void handle(Context context, Uri uri, IntentHandler.Performer intentPerformer) {
        try {
            LinkHandler handler = new LinkHandler(context);
            handler.handle(uri, intentPerformer);
        } catch (ActivityNotFoundException e) {
            if (context instanceof Activity) {
                // The snackbar is anchored on the first child of the activity's content view.
                ViewGroup containerView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                View baseView = containerView.getChildAt(0);
                SnackbarUtil.show(baseView, R.string.error_no_application_for_link);
            }
        }
    }

    public static void handle(Context context, Uri uri) {
        // The performer is passed on to InternalUrl.execute as null.
        handle(context, uri, null);
    }

    public static void handle(Context context, String url) {
        Uri uri = Uri.parse(url);
        handle(context, uri);
    }

}

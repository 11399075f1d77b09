/*
 * Opens a stream from a link whose path starts with "stream" and the stream's path. An optional
 * label filter comes from the form "stream/<path>/labels/<name>". The streamIds map, from stream
 * path to numeric id, decides whether the label filter can be used. Without a label, the stream is
 * selected in the streams tab through the Performer, or HomeActivity is restarted with the link
 * when no Performer exists.
 */
package ch.beekeeper.sdk.ui.utils.urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity;
import ch.beekeeper.sdk.ui.fragments.StreamsFragment;
import ch.beekeeper.sdk.ui.utils.intent.IntentHandler;

import java.util.List;
import java.util.Map;

public class StreamUrl extends InternalUrl {

    public static final String PATH_PREFIX = "stream";

    private static final String PATH_LABELS = "labels";

    private final String streamPath;
    private final String labelName;
    private final Map<String, Integer> streamIds;

    protected StreamUrl(Uri uri, Map<String, Integer> streamIds) {
        super(uri);

        List<String> segments = uri.getPathSegments();

        // At least two segments are needed; any segments past the second are ignored unless they
        // form a label.
        if ((segments.size() < 2) || (!segments.get(0).equals(PATH_PREFIX))) {
            throw new InvalidInternalUrlException();
        }

        this.streamPath = segments.get(1);

        // A label is read only with exactly four segments and "labels" third, so
        // "stream/general/labels/news" gives label "news", while "stream/general/labels" gives
        // none.
        if ((segments.size() == 4) && (segments.get(2).equals(PATH_LABELS))) {
            this.labelName = segments.get(3);
        } else {
            this.labelName = null;
        }

        this.streamIds = streamIds;
    }

    @Override
    public void execute(Context context) {
        // A null Performer makes execution take the HomeActivity restart branch when the label
        // route does not apply.
        execute(context, null);
    }

    @Override
    public void execute(Context context, IntentHandler.Performer performer) {
        // We open a stream filtered by label
        if ((this.labelName != null) && (this.streamIds.containsKey(this.streamPath))) {

            // Unboxing is guarded by the containsKey check just above.
            int streamId = this.streamIds.get(this.streamPath);
            Intent intent = new StreamFilteredByLabelActivity.IntentBuilder(context, streamId, this.labelName)
                    .build();
            context.startActivity(intent);

            // We open a stream by its path
        } else if (performer != null) {
            StreamsFragment streamsFragment = performer.switchTab(StreamsFragment.class);
            streamsFragment.selectStream(this.streamPath);

        } else { // no performer available, restart home with this url
            Intent intent = new Intent(context, HomeActivity.class);
            // These flags clear the existing task so HomeActivity starts fresh with this Uri as
            // its data.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(this.uri);

            context.startActivity(intent);
            // A calling Activity is finished so it does not stay behind in the new task.
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
    }

}

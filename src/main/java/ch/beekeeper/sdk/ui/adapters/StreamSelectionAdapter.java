/*
 * Feeds a RecyclerView with streams for the picker. Each row shows the stream's name and, when the
 * stream has one, a cropped cover thumbnail loaded through Glide. When badges are on, a row also
 * shows an unread count capped at 100+. setCurrentStream marks one stream in bold on a highlighted
 * background and rebinds every row. A tap on a valid stream goes to the listener set by
 * setOnStreamSelectedListener. Each ViewHolder keeps the stream it last bound, so its click
 * handler reports that stream.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.utils.model.PhotoUtil;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Streams to choose from, each with its cover image and, if wanted, its unread count. The current
 * stream is marked.
 */
public class StreamSelectionAdapter extends ListDataAdapter<Stream> {

    /**
     * Counts above this show as "100+", for example 150 shows "100+"; exactly 100 still shows as
     * "100".
     */
    private static final int MAX_COUNT = 100;

    private final RequestManager glide;
    private final boolean showBadges;
    private final int defaultBackgroundColor;
    private final int currentBackgroundColor;
    private final int thumbnailSize;
    /**
     * Compared with each bound stream's id to pick the highlighted row; setCurrentStream replaces
     * it and rebinds all rows.
     */
    private int currentStreamId = -1;
    private OnItemClickListener<Stream> onStreamSelectedListener;

    public StreamSelectionAdapter(Context context, RequestManager glide, boolean showBadges) {
        this.glide = glide;
        this.showBadges = showBadges;
        defaultBackgroundColor = context.getResources().getColor(R.color.cell_background);
        currentBackgroundColor = context.getResources().getColor(R.color.selection_background);
        // Thumbnails are requested square, with this height used as both width and height when
        // choosing a cover version.
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        // Stable ids rely on getItemIdAt giving each stream the same id across updates, which the
        // stream's own id does.
        setHasStableIds(true);
    }

    public void setCurrentStream(int streamId) {
        currentStreamId = streamId;
        // The whole list is rebound because both the old and the new current row change their
        // look, and their positions are not tracked.
        notifyDataSetChanged();
    }

    public void setOnStreamSelectedListener(OnItemClickListener<Stream> listener) {
        this.onStreamSelectedListener = listener;
    }

    @Override
    protected long getItemIdAt(int position) {
        return getItemAt(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_selector_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ((ViewHolder) itemHolder).setStream(getItemAt(position));
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cover;
        private final TextView name;
        private final TextView badge;

        private Stream stream;

        ViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.beekeeper_stream_cover);
            name = (TextView) view.findViewById(R.id.beekeeper_stream_name);
            badge = (TextView) view.findViewById(R.id.beekeeper_stream_unread_badge);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stream is null until the first bind, and a stream that is not valid is
                    // not reported.
                    if (onStreamSelectedListener != null && stream != null && stream.isValid()) {
                        onStreamSelectedListener.onItemClicked(stream);
                    }
                }
            });
        }

        void setStream(Stream stream) {
            this.stream = stream;
            boolean current = stream.getId() == currentStreamId;

            name.setText(stream.getName());
            name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            itemView.setBackgroundColor(current ? currentBackgroundColor : defaultBackgroundColor);

            if (stream.hasCoverImage()) {
                cover.setVisibility(View.VISIBLE);
                // getBestVersion picks a cover version suited to the square thumbnail size, and
                // CenterCrop fills the view by cropping the overflow.
                glide.load(PhotoUtil.getBestVersion(stream.getCoverImage(), thumbnailSize, thumbnailSize).getUrl())
                        .bitmapTransform(new CenterCrop(cover.getContext()))
                        .into(cover);
            } else {
                // A recycled row must not keep another stream's image.
                Glide.clear(cover);
                cover.setVisibility(View.GONE);
            }

            // Read even when badges are off; the badge shows only for a positive count, so zero
            // hides it.
            int unread = stream.getSelf().getUnread();
            if (showBadges && unread > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(unread > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(unread));
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }
}

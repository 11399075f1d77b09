/*
 * Card that previews a Link: the title, an optional description, the URL, and either a remote
 * thumbnail or a tinted placeholder icon. The thumbnail is loaded through Glide with centre-crop
 * and rounded corners. setAttachment and reset both store the link and call updateViews, which
 * fills the child views, or hides the whole card when the link is null. A click on the card logs
 * an analytics event and opens the link's URL, but only while a link is set.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.model.Link;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.LinkHandler;
import ch.beekeeper.sdk.ui.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import javax.inject.Inject;

public class LinkView extends AttachmentView<Link> {

    /**
     * Passed in by the caller and used for every thumbnail load.
     */
    private final RequestManager glide;
    @Inject BeekeeperColors colors;

    private final TextView titleView;
    @Nullable
    private Link link;
    private final TextView descriptionView;
    private final ImageView iconView;
    private final TextView urlView;
    private final RoundedCornersTransformation cornersTransformation;

    public LinkView(final Context context, final RequestManager glide) {
        super(context);
        this.glide = glide;
        inflate(getContext(), R.layout.customviews_linkview, this);
        // Full width, with the height wrapping the inflated content.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.titleView = (TextView)this.findViewById(R.id.beekeeper_linkview_title);
        this.descriptionView = (TextView)this.findViewById(R.id.beekeeper_linkview_description);
        this.iconView = (ImageView)this.findViewById(R.id.beekeeper_linkview_icon);
        this.urlView = (TextView)this.findViewById(R.id.beekeeper_linkview_url);

        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener reads the field at click time, so it follows whatever link is
                // current after setAttachment or reset.
                if(link != null) {
                    analytics.logEvent(EventType.OPEN_LINK_VIA_LINK_PREVIEW);
                    LinkHandler.handle(getContext(), link.getUrl());
                }
            }
        });

        // Reads the injected colors inside the constructor, so colors must already be set by the
        // time this line runs.
        titleView.setTextColor(colors.getLink());

        final Resources resources = context.getResources();
        final float cornerRadiusPx = resources.getDimension(R.dimen.cell_corner_radius);
        // The dimension is truncated to whole pixels, e.g. 4.5 px becomes 4.
        this.cornersTransformation = new RoundedCornersTransformation(context, (int) cornerRadiusPx);
    }

    @Override
    public void setAttachment(final Link link) {
        this.link = link;
        this.updateViews();
    }

    @Override
    public void reset() {
        this.link = null;
        this.updateViews();
    }

    private void updateViews() {
        if (link != null) {
            // getTitle must not return null here, because trim is called on it directly.
            titleView.setText(link.getTitle().trim());
            if (!TextUtils.isEmpty(link.getDescription())) {
                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText(link.getDescription());
            } else {
                descriptionView.setVisibility(GONE);
            }
            if (link.getImageUrl() != null) {
                this.glide.load(link.getImageUrl())
                        .bitmapTransform(new CenterCrop(getContext()), cornersTransformation)
                        .into(iconView);
                // Clears the tint that the placeholder branch sets, so a real thumbnail is shown
                // untinted when the same view gets a new link.
                iconView.setColorFilter(null);
            } else {
                iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.link_placeholder));
                iconView.setColorFilter(getResources().getColor(R.color.default_text_inactive));
            }
            urlView.setText(link.getUrl());
            this.setVisibility(VISIBLE);
        }
        else {
            // Dropping the drawable keeps an old thumbnail from showing when the view is filled
            // again for another link.
            this.iconView.setImageDrawable(null);
            this.setVisibility(GONE);
        }
    }

}

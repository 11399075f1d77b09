/*
 * Renders Notification items in a RecyclerView list built on ListDataAdapter, using injected theme
 * colors. The adapter supplies stable ids, inflates notification_item rows and binds each one to a
 * ViewHolder. The holder shows the text, a formatted timestamp, a tinted type icon, the avatar
 * loaded through Glide, and a highlighted background for unopened items. Row and avatar taps go to
 * the two click listeners set from outside, so both listeners must be set before a valid
 * notification can be tapped.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Notification;
import ch.beekeeper.sdk.core.model.NotificationType;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.utils.DateUtils;

import com.bumptech.glide.RequestManager;

import java.util.Date;

import javax.inject.Inject;

public class NotificationAdapter extends ListDataAdapter<Notification> {

    @Inject
    BeekeeperColors colors;

    private Context context;
    private final RequestManager glide;
    private final int defaultBackgroundColor;
    private OnItemClickListener<Notification> itemClickListener;
    private OnItemClickListener<Notification> avatarClickListener;

    public NotificationAdapter(Context context, RequestManager glide) {
        // Injection runs first, so colors is available before any row is bound.
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
        this.glide = glide;
        // Ids come from getItemIdAt, which returns each notification's own id, so rows keep their
        // identity when the list changes.
        setHasStableIds(true);
        // Read once here; opened notifications use this color and unopened ones use the injected
        // highlight color.
        defaultBackgroundColor = context.getResources().getColor(R.color.cell_background);
    }

    public void setItemClickListener(OnItemClickListener<Notification> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAvatarClickListener(OnItemClickListener<Notification> avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    @Override
    public long getItemIdAt(int position) {
        Notification notification = getItemAt(position);
        return notification.getId();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ViewHolder holder = (ViewHolder) itemHolder;
        Notification notification = getItemAt(position);

        holder.setNotification(notification);
    }

    private String getTimeString(Date date) {
        return DateUtils.getFormattedTimestamp(date, context);
    }

    /**
     * The click listeners are attached once per holder and read the notification field at click
     * time, so rebinding the holder redirects them without registering new listeners.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private AvatarView avatar;
        private TextView title;
        private TextView time;
        private ImageView typeIcon;

        private Notification notification;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.beekeeper_notification_avatar);
            title = view.findViewById(R.id.beekeeper_notification_title);
            time = view.findViewById(R.id.beekeeper_notification_time);
            typeIcon = view.findViewById(R.id.beekeeper_notification_typeicon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on invalid notifications are ignored.
                    if (notification.isValid()) {
                        itemClickListener.onItemClicked(notification);
                    }
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notification.isValid()) {
                        avatarClickListener.onItemClicked(notification);
                    }
                }
            });
        }

        public void setNotification(Notification notification) {
            this.notification = notification;
            title.setText(notification.getText());
            time.setText(getTimeString(notification.getCreated()));

            NotificationType type = NotificationType.parse(notification.getNotificationType());
            typeIcon.setImageResource(getIcon(type));
            // The icon background takes the main color and the glyph takes its contrast color,
            // both applied with SRC_ATOP over the existing pixels.
            typeIcon.getBackground().setColorFilter(colors.getMain(), PorterDuff.Mode.SRC_ATOP);
            typeIcon.getDrawable().setColorFilter(colors.getMainContrast(), PorterDuff.Mode.SRC_ATOP);
            avatar.setAvatarUrl(notification.getAvatar(), glide);
            // Set on every bind, so a recycled row that was highlighted is reset when it shows an
            // opened notification.
            itemView.setBackgroundColor(getHighlightedColor(notification.isOpened()));
        }

        private int getHighlightedColor(boolean isOpened) {
            return isOpened ? defaultBackgroundColor : colors.getBackgroundHighlighted();
        }

        /**
         * Both like types map to the favorite icon and both comment types map to the comment icon;
         * every other parsed type falls back to the edit icon.
         */
        private int getIcon(NotificationType type) {
            int iconRes;
            switch (type) {
                case LIKED_YOUR_COMMENT:
                case LIKED_YOUR_POST:
                    iconRes = R.drawable.ic_favorite_black_24dp;
                    break;
                case ALSO_COMMENTED_ON_POST:
                case COMMENTED_ON_YOUR_POST:
                    iconRes = R.drawable.ic_comment_black_24dp;
                    break;
                default:
                    iconRes = R.drawable.ic_edit_black_24dp;
                    break;
            }
            return iconRes;
        }
    }
}

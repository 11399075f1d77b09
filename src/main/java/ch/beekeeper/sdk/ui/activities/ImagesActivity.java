package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;
import ch.beekeeper.sdk.core.utils.model.PhotoUtil;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photos full-screen, one page each, starting on the selected one. A tap on a photo shows or hides
 * the toolbar.
 */
public class ImagesActivity extends BaseActivity {

    private static final String EXTRA_PREVIEW_URLS = "ch.beekeeper.sdk.ui.activities.ImagesActivity.preview_urls";
    private static final String EXTRA_IMAGE_URLS = "ch.beekeeper.sdk.ui.activities.ImagesActivity.image_urls";
    private static final String EXTRA_SELECTED = "ch.beekeeper.sdk.ui.activities.ImagesActivity.selected";
    private static final String EXTRA_TITLE = "ch.beekeeper.sdk.ui.activities.ImagesActivity.title";
    private static final String EXTRA_SUBTITLE = "ch.beekeeper.sdk.ui.activities.ImagesActivity.subtitle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        final Bundle extras = getIntent().getExtras();
        final String[] imageUrls = extras.getStringArray(EXTRA_IMAGE_URLS);
        final String[] previewUrls = extras.getStringArray(EXTRA_PREVIEW_URLS);

        final ViewPager pager = (ViewPager) findViewById(R.id.images_pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), previewUrls, imageUrls));
        // The pager restores its own page after recreation.
        if (savedInstanceState == null) {
            pager.setCurrentItem(extras.getInt(EXTRA_SELECTED));
        }

        setTitle(extras.getString(EXTRA_TITLE, ""));
        setSubtitle(extras.getString(EXTRA_SUBTITLE));
    }

    public void toggleUIVisibility() {
        final View toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getActionBarBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    protected int getActionBarForegroundColor() {
        return Color.WHITE;
    }

    @Override
    protected int getHomeIconType() {
        return HOME_ICON_CROSS;
    }

    public static int getTransitionIn() {
        return R.anim.fade_in;
    }

    /**
     * The pages show the photos in list order, or reversed; a photo not in the list is shown
     * alone.
     */
    public static class IntentBuilder {

        private final Intent intent;
        private final List<Photo> photos;
        private final int previewWidth;
        private Photo selected;
        private boolean reverse;

        public IntentBuilder(final Context context, final List<Photo> photos, final int previewWidth) {
            intent = new Intent(context, ImagesActivity.class);
            this.photos = new ArrayList<>(photos);
            this.previewWidth = previewWidth;
        }

        public IntentBuilder selected(final Photo photo) {
            selected = photo;
            return this;
        }

        public IntentBuilder reverse() {
            reverse = true;
            return this;
        }

        public IntentBuilder title(final String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public IntentBuilder subtitle(final String subtitle) {
            intent.putExtra(EXTRA_SUBTITLE, subtitle);
            return this;
        }

        public Intent build() {
            List<Photo> pages = new ArrayList<>(photos);
            if (reverse) {
                Collections.reverse(pages);
            }
            int selectedPage = indexOf(pages, selected);
            if (selected != null && selectedPage < 0) {
                pages = Collections.singletonList(selected);
                selectedPage = 0;
            }

            final String[] previewUrls = new String[pages.size()];
            final String[] imageUrls = new String[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                final Photo photo = pages.get(i);
                // A photo still uploading has only its local version.
                final PhotoVersion local = photo.getLocalVersion();
                previewUrls[i] = local != null ? local.getUrl() : PhotoUtil.getBestVersionForWidth(photo, previewWidth).getUrl();
                imageUrls[i] = local != null ? local.getUrl() : PhotoUtil.getBestVersion(photo).getUrl();
            }

            intent.putExtra(EXTRA_PREVIEW_URLS, previewUrls);
            intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
            intent.putExtra(EXTRA_SELECTED, Math.max(0, selectedPage));
            return intent;
        }

        /**
         * The photo's page: the same object or, once its post has been stored again and holds new
         * photo objects, the one with the same server id.
         */
        private static int indexOf(final List<Photo> pages, final Photo photo) {
            int index = pages.indexOf(photo);
            for (int i = 0; index < 0 && photo != null && photo.getId() != 0 && i < pages.size(); i++) {
                if (pages.get(i).getId() == photo.getId()) {
                    index = i;
                }
            }
            return index;
        }
    }
}

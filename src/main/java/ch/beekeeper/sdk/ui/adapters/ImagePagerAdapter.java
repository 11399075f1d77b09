/*
 * Pages through images, one ImageFragment per position, built from the preview URL and the full
 * image URL at the same index. The page count comes from imageUrls alone, so previewUrls needs at
 * least as many entries or getItem throws an index error. The constructor takes the preview array
 * first and the full image array second.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ch.beekeeper.sdk.ui.fragments.ImageFragment;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private String[] imageUrls;
    private String[] previewUrls;

    public ImagePagerAdapter(FragmentManager fm, String[] previewUrls, String[] imageUrls) {
        super(fm);
        this.imageUrls = imageUrls;
        this.previewUrls = previewUrls;
    }

    @Override
    public ImageFragment getItem(int position) {
        return ImageFragment.newInstance(previewUrls[position], imageUrls[position]);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }
}

// Stand-in for the Android support library's PagerAdapter (not served by a reachable registry): supplies the pages of
// the stand-in ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Creates (or finds) the page object for a position, adding its view to the container now or later. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Tells the adapter which page is the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called once the pages of an update have been instantiated. */
    public void finishUpdate(ViewGroup container) {
    }
}

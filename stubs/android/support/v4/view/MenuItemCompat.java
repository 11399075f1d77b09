// Stand-in for the Android support library's MenuItemCompat (not served by a reachable registry): the framework
// MenuItem calls.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    private MenuItemCompat() {
    }

    public static MenuItem setActionView(MenuItem item, View view) {
        return item.setActionView(view);
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}

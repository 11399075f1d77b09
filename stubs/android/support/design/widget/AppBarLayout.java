// Stand-in for the Android support library's AppBarLayout (not served by a reachable registry): a vertical
// LinearLayout holding the toolbar and tabs.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}

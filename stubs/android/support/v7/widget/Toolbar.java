// Stand-in for the Android support library's Toolbar (not served by a reachable registry): the framework Toolbar,
// which AppCompatActivity.setSupportActionBar installs as the activity's action bar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

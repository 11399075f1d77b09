// Stand-in for the Android support library's CardView (not served by a reachable registry): a FrameLayout on a white
// rounded background that clips its content and casts an elevation shadow.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        // XML card attributes are not read here; the library applies them.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        background.setColor(Color.WHITE);
        background.setCornerRadius(2 * density);
        setBackground(background);
        setClipToOutline(true);
        setElevation(2 * density);
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        invalidateOutline();
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }
}

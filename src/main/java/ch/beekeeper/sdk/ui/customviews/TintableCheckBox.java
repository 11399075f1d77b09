/*
 * CheckBox that tints its drawables with a color read from android:tint or set later through
 * setTintColor. verifyDrawable applies the filter once per drawable and records it in filtered.
 * setTintColor forgets them all and invalidates each one, so the next check applies the new color.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import ch.beekeeper.sdk.ui.R;

import java.util.HashSet;

public class TintableCheckBox extends CheckBox {

    private int color;
    private HashSet<Drawable> filtered = new HashSet<>();

    public TintableCheckBox(Context context) {
        super(context);
    }

    public TintableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        getColor(context, attrs);
    }

    public TintableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getColor(context, attrs);
    }

    private void getColor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TintableCheckBox, 0, 0);
        try {
            // This falls back to -1 when the attribute is absent. The Context-only constructor
            // skips this step and leaves color at 0.
            color = typedArray.getColor(R.styleable.TintableCheckBox_android_tint, -1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Applies the tint color filter once to every drawable verified by this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (super.verifyDrawable(who)) {

            // The null check covers calls made while the superclass constructor runs, before this
            // field's initializer has assigned the set.
            if (filtered != null && !filtered.contains(who)) {
                filtered.add(who);
                who.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            return true;
        } else {
            return false;
        }
    }

    public void setTintColor(int color) {
        this.color = color;
        // A copy is iterated because invalidateDrawable goes through verifyDrawable, which adds
        // back into filtered. Changing the set being iterated would fail.
        final HashSet<Drawable> toInvalidate = new HashSet<>(filtered);
        filtered.clear();
        for (Drawable drawable : toInvalidate) {
            invalidateDrawable(drawable);
        }
    }
}

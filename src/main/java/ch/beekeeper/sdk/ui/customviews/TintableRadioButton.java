/*
 * RadioButton that tints its drawables with a color from android:tint, a constructor argument or
 * setTintColor. verifyDrawable applies the SRC_ATOP filter to a drawable the first time it is
 * checked and records it in filtered. setTintColor clears that record and invalidates the recorded
 * drawables so they are tinted again with the new color.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import ch.beekeeper.sdk.ui.R;

import java.util.HashSet;
import java.util.Iterator;

public class TintableRadioButton extends RadioButton {

    private int color;
    /**
     * This field has no initializer, so a set created while the superclass constructor runs is not
     * replaced afterwards. It stays null until isFiltered first runs.
     */
    private HashSet<Drawable> filtered;

    public TintableRadioButton(Context context) {
        super(context);
    }

    public TintableRadioButton(Context context, int tintColor) {
        super(context);
        setTintColor(tintColor);
    }

    public TintableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getColor(context, attrs);
    }

    public TintableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getColor(context, attrs);
    }

    private void getColor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TintableRadioButton, 0, 0);
        try {
            // -1 is used when the attribute is absent.
            setTintColor(typedArray.getColor(R.styleable.TintableRadioButton_android_tint, -1));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Applies the tint color filter only once to every drawable verified by this view,
     * instead of setting it again on each verification.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (super.verifyDrawable(who)) {

            if (!isFiltered(who)) {
                filtered.add(who);
                who.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // This records the drawable as handled without applying a filter. verifyDrawable then
        // leaves it untinted until setTintColor clears the record.
        if (!isFiltered(drawable)) {
            filtered.add(drawable);
        }
        super.setButtonDrawable(drawable);
    }

    public void setTintColor(int color) {
        this.color = color;

        // A copy is iterated because invalidateDrawable passes through verifyDrawable, which adds
        // to filtered again.
        Iterator<Drawable> iterator = new HashSet<>(filtered).iterator();
        filtered.clear();
        while (iterator.hasNext()) {
            Drawable next = iterator.next();
            invalidateDrawable(next);
        }
    }

    private boolean isFiltered(Drawable drawable) {
        // The first call creates the empty set. Nothing can be recorded yet, so the answer is
        // false.
        if (filtered == null) {
            filtered = new HashSet<>();
            return false;
        }

        return filtered.contains(drawable);
    }
}

/*
 * A compound list row that inflates its own layout with an icon, a main text, an optional subtext
 * and top and bottom divider lines, and sets them up from XML attributes or from defaults. The
 * icon is stored as a drawable and drawn again through IconFilter with the current icon colour
 * whenever either one changes. A remote image can be loaded into the same view with Glide instead.
 * Dividers are chosen with bit flags.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.IconFilter;
import ch.beekeeper.sdk.ui.utils.glide.RoundImageTransformation;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.NoSuchElementException;

public class IconButton extends LinearLayout {

    /**
     * Bit flags: TOP_AND_BOTTOM is TOP | BOTTOM (4 | 1 = 5), and setDividers tests each bit on its
     * own.
     */
    public static final int DIVIDERS_NONE = 0;
    public static final int DIVIDERS_BOTTOM = 1;
    public static final int DIVIDERS_TOP = 4;
    public static final int DIVIDERS_TOP_AND_BOTTOM = 5;

    /**
     * The attributes read in init. obtainStyledAttributes returns their values at the same
     * positions, which indexOf looks up.
     */
    private static final int[] ATTRIBUTE_IDS;

    static {
        ATTRIBUTE_IDS = new int[] {
                android.R.attr.src,
                android.R.attr.text,
                R.attr.bold,
                R.attr.mainTextColor,
                R.attr.iconColor,
                R.attr.dividers,
        };
    }

    private TextView mainTextView;
    private TextView subtextView;

    private ImageView iconView;

    private View topDivider;
    private View bottomDivider;

    /**
     * The drawable as it was set, before filtering; updateIcon filters it again whenever iconColor
     * changes.
     */
    private Drawable icon;
    private int iconColor;

    public IconButton(Context context) {
        super(context);
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this view, so the children below are found with findViewById on this
        // layout.
        inflater.inflate(R.layout.customviews_icon_button, this);

        mainTextView = (TextView) findViewById(R.id.beekeeper_icon_button_main_text);
        iconView = (ImageView) findViewById(R.id.beekeeper_icon_button_icon);
        subtextView = (TextView) findViewById(R.id.beekeeper_icon_button_subtext);
        topDivider = findViewById(R.id.beekeeper_icon_button_top_divider);
        bottomDivider = findViewById(R.id.beekeeper_icon_button_bottom_divider);

        int defaultMainTextColor = getContext().getResources().getColor(R.color.list_primary_text);
        int defaultSubtextColor = getContext().getResources().getColor(R.color.list_secondary_text);
        int defaultIconColor = getContext().getResources().getColor(R.color.list_secondary_text);

        if (attrs != null) {

            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, ATTRIBUTE_IDS);

                // Without a src attribute, icon stays null, so the setIconColor call below clears
                // the icon view.
                Drawable icon = typedArray.getDrawable(indexOf(android.R.attr.src, ATTRIBUTE_IDS));

                if (icon != null) {
                    setIcon(icon);
                }

                // Defaults when an attribute is absent: not bold, no text, the list colours and a
                // bottom divider only.
                setBold(typedArray.getBoolean(indexOf(R.attr.bold, ATTRIBUTE_IDS), false));
                setMainText(typedArray.getText(indexOf(android.R.attr.text, ATTRIBUTE_IDS)));

                setMainTextColor(typedArray.getColor(indexOf(R.attr.mainTextColor, ATTRIBUTE_IDS), defaultMainTextColor));
                setIconColor(typedArray.getColor(indexOf(R.attr.iconColor, ATTRIBUTE_IDS), defaultIconColor));
                setDividers(typedArray.getInt(indexOf(R.attr.dividers, ATTRIBUTE_IDS), DIVIDERS_BOTTOM));

            } finally {
                // The TypedArray is recycled even when a lookup throws.
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        } else {
            // Without XML attributes, the icon stays unset and bold is left untouched;
            // setIconColor still runs updateIcon, which clears the image view.
            setMainText((CharSequence) null);
            setMainTextColor(defaultMainTextColor);
            setIconColor(defaultIconColor);
            setDividers(DIVIDERS_BOTTOM);
        }

        // The subtext colour is set after the main text colour because setMainTextColor also
        // colours the subtext; the subtext then starts hidden.
        setSubtextColor(defaultSubtextColor);
        setSubtext((CharSequence) null);
    }

    /**
     * A linear search; an id missing from ATTRIBUTE_IDS throws instead of returning -1.
     */
    private int indexOf(int id, int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        throw new NoSuchElementException("id " + id + " not in ids");
    }

    public void setMainText(CharSequence text) {
        mainTextView.setText(text);
    }

    public void setMainText(int textResource) {
        setMainText(getContext().getString(textResource));
    }

    public void setSubtext(CharSequence text) {

        // Null or empty text hides the row instead of showing a blank line; the old text stays in
        // the hidden view.
        if (TextUtils.isEmpty(text)) {
            subtextView.setVisibility(GONE);
        } else {
            subtextView.setText(text);
            subtextView.setVisibility(VISIBLE);
        }
    }

    public void setSubtext(int textResource) {
        setSubtext(getContext().getString(textResource));
    }

    public void setBold(boolean on) {
        // A null typeface keeps the default family with the chosen style.
        mainTextView.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Loads the image straight into iconView, without using icon or iconColor; Glide's RESULT
     * strategy caches the transformed image on disk. A later setIcon or setIconColor replaces it
     * with the stored drawable or clears it.
     */
    public void setRoundedIcon(String url, RequestManager glide) {
        glide.load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new RoundImageTransformation(getContext()))
                .into(iconView);
    }

    public void setIcon(int iconResource) {
        icon = getContext().getResources().getDrawable(iconResource);
        updateIcon();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateIcon();
    }

    private void updateIcon() {

        if (icon != null) {
            // The filter is applied with the current iconColor; a null icon clears the view.
            iconView.setImageDrawable(IconFilter.applyFilter(icon, iconColor));
        } else {
            iconView.setImageDrawable(null);
        }
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        updateIcon();
    }

    /**
     * Also sets the subtext colour, so call setSubtextColor afterwards to give the subtext its own
     * colour.
     */
    public void setMainTextColor(int color) {
        mainTextView.setTextColor(color);
        subtextView.setTextColor(color);
    }
    public void setSubtextColor(int color) {
        subtextView.setTextColor(color);
    }

    public void setDividers(int dividers) {
        // Example: DIVIDERS_TOP_AND_BOTTOM is 5; 5 & 4 and 5 & 1 are both non-zero, so both
        // dividers show, while DIVIDERS_NONE hides both.
        topDivider.setVisibility((dividers & DIVIDERS_TOP) != 0 ? VISIBLE : GONE);
        bottomDivider.setVisibility((dividers & DIVIDERS_BOTTOM) != 0 ? VISIBLE : GONE);
    }
}

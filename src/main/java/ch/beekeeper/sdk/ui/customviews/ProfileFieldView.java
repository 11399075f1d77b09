/*
 * Shows one profile field as a row with an icon, a label, a required marker and a value area, and
 * stays hidden until there is something to show. setField picks or reuses a FieldWrapper for the
 * field's type, hands it the field, and redraws only when something visible changed. updateViews
 * then lets the wrapper fill valueContainerView and sets the click listener, icon and visibility.
 * Callers drive editing through commitValue and the required-warning methods.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.ViewUtils;
import ch.beekeeper.sdk.ui.utils.fields.FieldWrapper;
import ch.beekeeper.sdk.ui.utils.fields.NoValueException;

import javax.inject.Inject;

public class ProfileFieldView extends FrameLayout {

    /**
     * Marks "no icon"; 0 is never a valid Android resource id, so it cannot clash with a drawable.
     */
    private static final int NO_ICON = 0;

    @Inject
    BeekeeperColors colors;

    private View baseView;
    private ImageView iconView;
    private TextView nameView;
    private View requiredIndicator;
    private View requiredWarning;
    private ViewGroup valueContainerView;

    @Nullable
    private Field field;

    @Nullable
    private FieldWrapper fieldWrapper;

    private boolean editable;

    public ProfileFieldView(Context context) {
        super(context);
        // Injection runs first so that colors is set before any setField call builds a wrapper
        // that needs it.
        ApplicationGraphUtils.inject(context, this);

        baseView = inflate(getContext(), R.layout.customviews_profile_field_view, this);

        iconView = findViewById(R.id.profile_field_icon);
        nameView = findViewById(R.id.profile_field_name);
        requiredIndicator = findViewById(R.id.profile_field_required_indicator);
        valueContainerView = findViewById(R.id.profile_field_value_container);
        requiredWarning = findViewById(R.id.profile_field_required_warning);

        // Starts hidden; only a successful updateViews makes the row visible.
        setVisibility(GONE);
    }

    public void setField(@Nullable Field field, boolean editable) {
        if (field == null) {
            this.fieldWrapper = null;
        } else if (this.field == null || !field.getType().equals(this.field.getType())) {
            // A new wrapper is built only for the first field or when the type changes; a field of
            // the same type reuses the existing wrapper, which just receives the new field.
            this.fieldWrapper = FieldWrapper.newInstance(getContext(), colors, field.getType());
        }

        if (this.fieldWrapper != null) {
            this.fieldWrapper.setField(field);
        }

        // Only a change of value, label or editable, or a null on either side, causes a redraw.
        boolean reRender = this.field == null || field == null || this.editable != editable ||
                !TextUtils.equals(this.field.getValue(), field.getValue()) ||
                !TextUtils.equals(this.field.getLabel(), field.getLabel());

        // Stored only after reRender is computed, because that check compares against the previous
        // field and editable flag.
        this.field = field;
        this.editable = editable;

        if (reRender) {
            updateViews();
        }
    }

    private void updateViews() {
        if (field == null || fieldWrapper == null) {
            setVisibility(GONE);
            return;
        }

        nameView.setText(field.getLabel());
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        requiredIndicator.setVisibility(field.isRequired() && editable ? View.VISIBLE : View.INVISIBLE);

        try {
            fieldWrapper.setup(valueContainerView, editable);
            updateClickListener();
            updateIcon();
            setVisibility(VISIBLE);
        } catch (NoValueException e) {
            // setup throws before the listener and icon are updated, so the whole row is hidden
            // instead.
            setVisibility(GONE);
        }
    }

    private void updateClickListener() {
        // Clicks are forwarded to the wrapper only when editable; read-only rows get a null
        // listener.
        @Nullable View.OnClickListener listener = this.editable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldWrapper != null) {
                    fieldWrapper.onClick();
                }
            }
        } : null;


        ViewUtils.setOnClickListener(baseView, listener, getContext(), false);
    }

    private void updateIcon() {
        // field is non-null here because updateViews returns early when it is null.
        int iconResource = getIconResource(this.field.getKey());

        if (iconResource == NO_ICON) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(iconResource);
            iconView.setVisibility(VISIBLE);
        }
    }

    private int getIconResource(String fieldKey) {
        // Example: key "mobile" gives the phone drawable; a key with no case, such as "lastname",
        // stays NO_ICON and updateIcon hides the icon.
        int iconResId = NO_ICON;

        switch (fieldKey) {
            case "firstname":
                iconResId = R.drawable.ic_person_black_24dp;
                break;
            case "email":
                iconResId = R.drawable.ic_mail_black_24dp;
                break;
            case "mobile":
                iconResId = R.drawable.ic_phone_black_24dp;
                break;
            case "gender":
                iconResId = R.drawable.ic_wc_black_24dp;
                break;
            case "birthdate":
                iconResId = R.drawable.ic_cake_black_24dp;
                break;
            default:
        }

        return iconResId;
    }

    public void commitValue() {
        // Without a field and a wrapper there is nothing to commit, so the call does nothing.
        if (this.field != null && this.fieldWrapper != null) {
            this.fieldWrapper.commitValue();
        }
    }

    public void showRequiredWarning() {
        requiredWarning.setVisibility(View.VISIBLE);
    }

    public void hideRequiredWarning() {
        requiredWarning.setVisibility(View.GONE);
    }

}

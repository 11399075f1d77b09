/*
 * Base for views that show one Field read-only or editable inside a parent layout; newInstance
 * picks the subclass for each field type. setField must come first, since setup both builds the
 * view and fills it from the field; later commitValue copies the edited text back. By default both
 * modes use a TextView held in valueView, which subclasses restyle or replace.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.SoftKeyboard;

public abstract class FieldWrapper {

    protected final Context context;
    protected final BeekeeperColors colors;

    protected Field field;
    protected TextView valueView;

    protected FieldWrapper(Context context, BeekeeperColors colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setField(Field field) {
        this.field = field;
    }

    /**
     * Clears the parent first so repeated calls don't stack views; the view has to exist before
     * the matching show method fills it.
     */
    public final void setup(ViewGroup parent, boolean editable) {
        parent.removeAllViews();
        if (editable) {
            setupViewForEditing(parent);
            showValueForEditing();
        } else {
            setupViewForViewing(parent);
            showValueForViewing();
        }
    }

    protected void setupViewForViewing(ViewGroup parent) {
        valueView = (TextView) LayoutInflater.from(context).inflate(R.layout.profile_custom_field_value, null);
        valueView.setLinkTextColor(colors.getLink());
        parent.addView(valueView);
    }

    protected void setupViewForEditing(ViewGroup parent) {
        valueView = (TextView) LayoutInflater.from(context).inflate(R.layout.profile_custom_field_value_editable, null);
        parent.addView(valueView);
    }

    /**
     * Throws NoValueException for a null or empty value so the caller can tell there is nothing to
     * display.
     */
    protected void showValueForViewing() {
        if (TextUtils.isEmpty(field.getValue())) {
            throw new NoValueException();
        } else {
            valueView.setText(field.getValue());
        }
    }

    protected void showValueForEditing() {
        valueView.setText(!TextUtils.isEmpty(field.getValue()) ? field.getValue() : "");
    }

    /**
     * Copies whatever text is shown, so clearing the text stores an empty string.
     */
    public void commitValue() {
        field.setValue(valueView.getText().toString());
    }

    public void onClick() {
        // Does nothing before setup has created a view.
        if (valueView != null) {
            SoftKeyboard.show(context, valueView);

            if (valueView instanceof EditText) {
                EditText editValueView = (EditText) valueView;
                // A cursor at the very start is moved to the end so typing continues the existing
                // text.
                if (editValueView.getSelectionStart() == 0) {
                    editValueView.setSelection(editValueView.length());
                }
            }
        }
    }

    /**
     * Unknown type strings fall back to a plain text field, the same as "text".
     */
    public static FieldWrapper newInstance(@NonNull Context context, @NonNull BeekeeperColors colors, @NonNull String fieldType) {
        switch (fieldType) {
            case "textarea":
                return new TextareaFieldWrapper(context, colors);
            case "number":
                return new NumberFieldWrapper(context, colors);
            case "date":
                return new DateFieldWrapper(context, colors);
            case "dropdown":
                return new DropdownFieldWrapper(context, colors);
            case "email":
                return new EmailFieldWrapper(context, colors);
            case "phone":
                return new PhoneFieldWrapper(context, colors);
            case "text":
            default:
                return new TextFieldWrapper(context, colors);
        }
    }
}

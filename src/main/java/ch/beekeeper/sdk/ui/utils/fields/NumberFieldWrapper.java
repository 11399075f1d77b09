/*
 * Edits a field with the numeric input type on the base editable view; viewing and committing are
 * inherited, so the value is still stored as text.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

public class NumberFieldWrapper extends FieldWrapper {
    protected NumberFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void setupViewForEditing(ViewGroup parent) {
        super.setupViewForEditing(parent);

        valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}

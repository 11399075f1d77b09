/*
 * Edits a field with the phone-number input type on the base editable view; display and commit are
 * inherited, storing the typed text as it is.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

public class PhoneFieldWrapper extends FieldWrapper {
    protected PhoneFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void setupViewForEditing(ViewGroup parent) {
        super.setupViewForEditing(parent);

        valueView.setInputType(InputType.TYPE_CLASS_PHONE);
    }
}

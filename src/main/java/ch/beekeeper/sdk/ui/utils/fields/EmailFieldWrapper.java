/*
 * Edits a field with the email-address input type on the base editable view.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

public class EmailFieldWrapper extends FieldWrapper {
    protected EmailFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void setupViewForEditing(ViewGroup parent) {
        super.setupViewForEditing(parent);

        // Turning suggestions off keeps the keyboard from proposing words while an address is
        // typed.
        valueView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}

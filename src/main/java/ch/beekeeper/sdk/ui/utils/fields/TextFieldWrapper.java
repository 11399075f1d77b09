/*
 * Plain text field with all behaviour from FieldWrapper; also used for unknown field types.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

public class TextFieldWrapper extends FieldWrapper {
    protected TextFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }
}

/*
 * Shows a field's value over several lines when viewing; editing, filling the text and committing
 * keep the FieldWrapper behaviour.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

public class TextareaFieldWrapper extends FieldWrapper {
    protected TextareaFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void setupViewForViewing(ViewGroup parent) {
        super.setupViewForViewing(parent);

        valueView.setSingleLine(false);
    }
}

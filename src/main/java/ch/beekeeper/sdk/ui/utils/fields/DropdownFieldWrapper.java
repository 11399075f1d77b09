/*
 * Shows and edits a field whose value is the numeric key of one of its dropdown options, stored as
 * a string. Viewing shows the matching option's label; editing fills a spinner with a blank option
 * followed by the field's options and selects the stored key, and commitValue writes the selected
 * key back, or null.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.model.DropdownOption;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DropdownFieldWrapper extends FieldWrapper {
    private Spinner spinner;

    protected DropdownFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void showValueForViewing() {
        // A null, non-numeric or unknown key finds no label and so throws NoValueException.
        String label = getSelectedOption(field);
        if (TextUtils.isEmpty(label)) {
            throw new NoValueException();
        } else {
            valueView.setText(label);
        }
    }

    @Nullable
    private String getSelectedOption(Field field) {
        String selectedValue = null;
        // Without options there is nothing to match.
        if (field.getOptions() == null) {
            return null;
        }
        try {
            // parseInt throws NumberFormatException for null or non-numeric text, which leaves the
            // result null.
            int key = Integer.parseInt(field.getValue());
            for (DropdownOption option : field.getOptions()) {
                if (key == option.getKey()) {
                    selectedValue = option.getValue();
                    break;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return selectedValue;
    }

    @Override
    protected void setupViewForEditing(ViewGroup parent) {
        // Inflated without a parent, then added to the parent that setup has just emptied.
        spinner = (Spinner) LayoutInflater.from(context).inflate(R.layout.profile_custom_field_value_dropdown, null);
        parent.addView(spinner);
    }

    @Override
    protected void showValueForEditing() {
        List<DropdownOption> options = new ArrayList<>();
        // A blank first entry with a null key lets the user pick no value; it stays selected when
        // no key matches below.
        options.add(new DropdownOption(null, ""));
        if (field.getOptions() != null) {
            options.addAll(field.getOptions());
        }

        ArrayAdapter<DropdownOption> adapter = new ArrayAdapter<>(context, R.layout.profile_custom_field_spinner_item, options);
        adapter.setDropDownViewResource(R.layout.profile_custom_field_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (field.getValue() != null) {
            try {
                int value = Integer.parseInt(field.getValue());
                int i = 0;
                for (DropdownOption option : options) {
                    // The null check skips the blank entry before its key would be unboxed.
                    if (option.getKey() != null && value == option.getKey()) {
                        spinner.setSelection(i);
                        return;
                    }
                    i++;
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void commitValue() {
        DropdownOption selectedOption = (DropdownOption) spinner.getSelectedItem();
        // The blank entry, or no selection at all, stores null rather than an empty string.
        if (selectedOption == null || selectedOption.getKey() == null) {
            field.setValue(null);
        } else {
            field.setValue(String.valueOf(selectedOption.getKey()));
        }
    }

    @Override
    public void onClick() {
        // Opens the spinner's option list as if it had been tapped.
        spinner.performClick();
    }
}

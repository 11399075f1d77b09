/*
 * Shows a field whose value is stored as a "yyyy-MM-dd" string in UTC, and edits it through a date
 * dialog instead of typing. showValueForEditing parses the stored string into temporaryValue, the
 * dialog's save and delete buttons replace or clear it and refresh the text, and commitValue
 * formats it back into the field. Nothing reaches the field until commitValue runs.
 */
package ch.beekeeper.sdk.ui.utils.fields;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFieldWrapper extends FieldWrapper {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created on first
     * use in getDateFormat.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<>();
    private static final String FORMAT = "yyyy-MM-dd";
    private static final String TIMEZONE = "UTC";

    private DatePickerDialog datePicker;
    /**
     * Date being edited; null means no date.
     */
    private Date temporaryValue;

    protected DateFieldWrapper(Context context, BeekeeperColors colors) {
        super(context, colors);
    }

    @Override
    protected void setupViewForViewing(ViewGroup parent) {
        super.setupViewForViewing(parent);

        // A date is shown as plain text, so auto-linking is turned off.
        valueView.setAutoLinkMask(0);
    }

    @Override
    protected void setupViewForEditing(ViewGroup parent) {
        // Editing uses the read-only text layout rather than the editable one; the date changes
        // only through the dialog opened by onClick.
        setupViewForViewing(parent);

        valueView.setTextIsSelectable(false);
        valueView.setClickable(false);
    }

    @Override
    protected void showValueForViewing() {
        // A null or empty value shows blank text instead of throwing NoValueException as the base
        // class does.
        if (TextUtils.isEmpty(field.getValue())) {
            valueView.setText("");
        } else {
            Date date = timestampToDate(field.getValue());
            String value = DateUtils.getTimezoneIndependentFormattedDate(date, context);
            valueView.setText(value);
        }
    }

    @Override
    protected void showValueForEditing() {
        temporaryValue = timestampToDate(field.getValue());
        updateView();
    }

    private void updateView() {
        valueView.setText(temporaryValue == null ? "" : DateUtils.getTimezoneIndependentFormattedDate(temporaryValue, context));
    }

    @Override
    public void commitValue() {
        // A null date is stored as an empty string, not null.
        field.setValue(dateToTimestamp(temporaryValue));
    }

    @Override
    public void onClick() {
        // Both calendars use UTC, the zone of the stored format, so the chosen year, month and day
        // come out unchanged when formatted; the time of day stays at the moment of the call but
        // the format drops it.
        final Calendar newDate = Calendar.getInstance();
        newDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // With no date yet, the dialog opens on the current UTC day.
        if (temporaryValue != null) {
            cal.setTime(temporaryValue);
        }

        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0; the +1 is undone by month - 1 below, so March goes 2, then
        // 3, then back to 2.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        // On Honeycomb and later the dialog gets no date listener and the save button reads the
        // picker's values directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            datePicker = new DatePickerDialog(context, null, year, month - 1, day);
            datePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_save), new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    int day = datePicker.getDatePicker().getDayOfMonth();
                    int month = datePicker.getDatePicker().getMonth();
                    int year = datePicker.getDatePicker().getYear();

                    newDate.set(year, month, day);
                    temporaryValue = newDate.getTime();
                    updateView();
                }
            });
        } else {

            datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    newDate.set(year, monthOfYear, dayOfMonth);
                    temporaryValue = newDate.getTime();
                    updateView();
                }
            }, year, month - 1, day);

            // On older versions the dialog itself handles the save button and reports the date
            // through onDateSet above.
            datePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_save), datePicker);
        }

        // The delete button clears the date; the field itself changes only when commitValue runs.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                temporaryValue = null;
                updateView();
            }
        });
        // Back or an outside touch closes the dialog and leaves temporaryValue as it was.
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.show();
    }

    /**
     * Null or unparsable text yields null, so a bad stored value reads as no date.
     */
    private Date timestampToDate(String timestamp) {
        Date date = null;
        if (timestamp != null) {
            try {
                date = getDateFormat().parse(timestamp);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }

    private String dateToTimestamp(Date date) {
        return date == null ? "" : getDateFormat().format(date);
    }

    private static DateFormat getDateFormat() {
        SimpleDateFormat format = DATE_FORMAT.get();
        if (format == null) {
            format = new SimpleDateFormat(FORMAT);
            format.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
            DATE_FORMAT.set(format);
        }
        return format;
    }
}

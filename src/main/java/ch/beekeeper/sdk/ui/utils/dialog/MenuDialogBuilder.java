/*
 * Builds an AlertDialog that shows a list of labelled menu entries, each running an action when
 * tapped. Entries are collected through addEntry calls before create. create then inflates a list
 * layout, builds the dialog and binds an adapter that shows each entry's label and color. Tapping
 * a row dismisses the dialog and runs that entry's action. With no entries, it builds a plain
 * AlertDialog from whatever else was set on the builder.
 */
package ch.beekeeper.sdk.ui.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialogBuilder extends AlertDialog.Builder {

    /**
     * Kept in insertion order, which is the order the rows appear in the menu.
     */
    private final List<Entry> entries = new ArrayList<>();

    public MenuDialogBuilder(Context context) {
        super(context);
    }

    public MenuDialogBuilder addEntry(@NonNull CharSequence label,
                                      @NonNull Action action) {
        // A color of 0 means the row keeps the item layout's default text color.
        entries.add(new Entry(label, action, 0));
        return this;
    }

    public MenuDialogBuilder addEntry(int labelResource,
                                      @NonNull Action action) {
        // The label resource is resolved right away, using the builder's context.
        entries.add(new Entry(getContext().getString(labelResource), action, 0));
        return this;
    }

    public MenuDialogBuilder addEntry(@NonNull CharSequence label,
                                      int color,
                                      @NonNull Action action) {
        entries.add(new Entry(label, action, color));
        return this;
    }

    public MenuDialogBuilder addEntry(int labelResource,
                                      int color,
                                      @NonNull Action action) {
        entries.add(new Entry(getContext().getString(labelResource), action, color));
        return this;
    }

    public boolean hasEntries() {
        return !entries.isEmpty();
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog;

        if (!entries.isEmpty()) {
            @SuppressLint("InflateParams")
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_dialog, null, false);
            // The view must be set before super.create so the dialog includes it; the adapter is
            // bound afterwards because each row needs the created dialog in order to dismiss it.
            setView(view);

            dialog = super.create();

            final ListView list = (ListView) view.findViewById(R.id.beekeeper_menu_dialog_list);
            list.setAdapter(new MenuListAdapter(getContext(), entries, dialog));
        } else {
            dialog = super.create();
        }

        return dialog;
    }

    private class MenuListAdapter extends ArrayAdapter<Entry> {

        private final LayoutInflater layoutInflater;
        private final Dialog dialog;
        /**
         * Zero means not yet read; it is set once from the first inflated row's text color and
         * reused for entries that have no color of their own.
         */
        private int defaultColor = 0;

        public MenuListAdapter(Context context, List<Entry> objects, Dialog dialog) {
            super(context, 0, objects);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView view;


            // Rows are recycled, so only a freshly inflated row is used to read defaultColor; a
            // recycled row may still carry an entry's custom color.
            if (convertView == null) {
                view = (TextView) layoutInflater.inflate(R.layout.menu_dialog_item, parent, false);
                if (defaultColor == 0) {
                    defaultColor = view.getTextColors().getDefaultColor();
                }
            } else {
                view = (TextView) convertView;
            }

            final Entry item = getItem(position);

            view.setText(item.label);
            // The color is set on every bind, so a recycled row that showed a colored entry goes
            // back to the default for an entry without a color.
            view.setTextColor(item.color != 0 ? item.color : defaultColor);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the menu is already closed by the time the
                    // action runs.
                    dialog.dismiss();
                    item.action.execute();
                }
            });

            return view;
        }
    }

    public interface Action {
        void execute();
    }

    /**
     * Holds the label, action and color for one row; a color of 0 stands for the default color.
     */
    private class Entry {
        private final CharSequence label;
        private final Action action;
        private final int color;

        public Entry(CharSequence label, Action action, int color) {
            this.label = label;
            this.action = action;
            this.color = color;
        }
    }
}

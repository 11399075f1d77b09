// Stand-in for the Android support library's SearchView (not served by a reachable registry): a search icon that
// expands into a text field; typing reports onQueryTextChange and the keyboard's search/enter action onQueryTextSubmit.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    private final ImageView searchButton;
    private final EditText queryText;
    private OnQueryTextListener queryTextListener;
    private boolean iconified;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIconified(false);
            }
        });
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change is reported here; the support library's SearchView skips a
                // change that leaves the text equal to the last query it reported.
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener((view, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                submit();
                return true;
            }
            return false;
        });
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setIconified(true);
    }

    private void submit() {
        CharSequence query = queryText.getText();
        // Text of only spaces is submitted here, and the listener's result is ignored; the support
        // library's SearchView trims the text before checking that it is not empty, and acts on a
        // false result.
        if (queryTextListener != null && query.length() > 0) {
            queryTextListener.onQueryTextSubmit(query.toString());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener listener) {
        queryText.setOnFocusChangeListener(listener);
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        if (query != null) {
            queryText.setSelection(queryText.length());
        }
        if (submit) {
            submit();
        }
    }

    public boolean isIconified() {
        return iconified;
    }

    /** Iconifying clears the query and collapses to the search icon; expanding shows the focused text field. */
    public void setIconified(boolean iconify) {
        iconified = iconify;
        if (iconify) {
            if (queryText.length() > 0) {
                queryText.setText("");
            }
            queryText.clearFocus();
        }
        searchButton.setVisibility(iconify ? VISIBLE : GONE);
        queryText.setVisibility(iconify ? GONE : VISIBLE);
        if (!iconify) {
            queryText.requestFocus();
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}

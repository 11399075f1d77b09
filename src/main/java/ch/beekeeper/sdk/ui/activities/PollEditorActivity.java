package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.PollAdapter;
import ch.beekeeper.sdk.ui.utils.PollUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Edits a poll's options. Saving returns the options that have text under EXTRA_OPTIONS, packed
 * with PollUtils; leaving without saving returns nothing.
 */
public class PollEditorActivity extends BaseActivity {

    public static final String EXTRA_OPTIONS = "ch.beekeeper.sdk.ui.activities.PollEditorActivity.options";

    private static final int MENU_SAVE = 1;

    private List<Option> options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_editor);
        setTitle(R.string.title_poll);

        Bundle bundle = savedInstanceState != null ? savedInstanceState.getBundle(EXTRA_OPTIONS)
                : getIntent().getBundleExtra(EXTRA_OPTIONS);
        // A copy, because the adapter edits the list in place.
        options = new ArrayList<>(bundle != null ? PollUtils.fromBundle(bundle) : new ArrayList<Option>());

        RecyclerView list = (RecyclerView) findViewById(R.id.poll_editor_options);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PollAdapter(options, this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(EXTRA_OPTIONS, PollUtils.toBundle(options));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.btn_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // The empty draft row and options whose text was cleared are not part of the poll.
        Iterator<Option> iterator = options.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getText())) {
                iterator.remove();
            }
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_OPTIONS, PollUtils.toBundle(options));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected int getHomeIconType() {
        return HOME_ICON_CROSS;
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_bottom;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_bottom;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final List<Option> options) {
            intent = new Intent(context, PollEditorActivity.class);
            intent.putExtra(EXTRA_OPTIONS, PollUtils.toBundle(options));
        }

        public Intent build() {
            return intent;
        }
    }
}

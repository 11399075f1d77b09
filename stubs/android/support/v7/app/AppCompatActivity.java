// Stand-in for the Android support library's AppCompatActivity (not served by a reachable registry): a FragmentActivity
// whose support action bar and action modes are the framework's, seen through the support types.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.actionBar != actionBar) {
            supportActionBar = new ActionBar(actionBar);
        }
        return supportActionBar;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
        final FrameworkActionMode[] support = new FrameworkActionMode[1];
        android.view.ActionMode mode = startActionMode(new android.view.ActionMode.Callback() {
            /** The support mode that wraps the framework one; the callbacks start before startActionMode returns. */
            private ActionMode wrap(android.view.ActionMode mode) {
                if (support[0] == null) {
                    support[0] = new FrameworkActionMode(mode);
                }
                return support[0];
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(wrap(mode), menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(wrap(mode), menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(wrap(mode), item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.onDestroyActionMode(wrap(mode));
            }
        });
        return mode == null ? null : support[0] != null ? support[0] : new FrameworkActionMode(mode);
    }

    private static final class FrameworkActionMode extends ActionMode {
        final android.view.ActionMode mode;

        FrameworkActionMode(android.view.ActionMode mode) {
            this.mode = mode;
        }

        @Override
        public void setTitle(CharSequence title) {
            mode.setTitle(title);
        }

        @Override
        public MenuInflater getMenuInflater() {
            return mode.getMenuInflater();
        }

        @Override
        public void finish() {
            mode.finish();
        }
    }
}

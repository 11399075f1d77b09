/*
 * Wraps an appcompat action mode as a toolbar for acting on a selection. enable starts the mode on
 * a BaseActivity, inflates the optional menu, tints it and the bar with the supplied colors, and
 * forwards creation, item clicks and destruction to an optional Callback. The only state is
 * actionMode: enable sets it, it is cleared when the mode is destroyed, and it gates enable,
 * disable and setTitle.
 */
package ch.beekeeper.sdk.ui.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.BaseActivity;

public class BulkActionToolbar {

    private ActionMode actionMode;
    /**
     * Zero means no menu: nothing is inflated and onEnable receives null.
     */
    private final int menuRes;
    @Nullable
    private final Callback callback;

    public BulkActionToolbar(@MenuRes int menuRes, @Nullable Callback callback) {
        this.menuRes = menuRes;
        this.callback = callback;
    }

    /**
     * Does nothing if a mode is already active, so a second call neither restarts the mode nor
     * recolors the bar. Colors are applied in two places: menu icons when the mode is created, and
     * bar views after the mode has started.
     */
    public void enable(BaseActivity activity, final BeekeeperColors colors) {
        if (isEnabled()) {
            return;
        }
        actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                if (menuRes != 0) {
                    mode.getMenuInflater().inflate(menuRes, menu);
                    updateMenuColors(menu, colors);
                }
                if (callback != null) {
                    callback.onEnable(menuRes == 0 ? null : menu);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed during prepare.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returns false when there is no callback, which leaves the click unhandled.
                return callback != null && callback.onActionItemClicked(item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (callback != null) {
                    callback.onDisable();
                }
                // Clearing the field here, rather than in disable, also covers the framework
                // closing the mode itself. Either way isEnabled turns false.
                actionMode = null;
            }
        });
        updateColors(activity, colors);
    }

    private void updateMenuColors(Menu menu, BeekeeperColors colors) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.getIcon().setColorFilter(colors.getMainContrast(), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Looks up the action mode bar by id. If it is a ViewGroup, its background gets the main color
     * and its direct ImageView children are tinted. The title color is set in a Runnable posted to
     * a Handler, so the title view is looked up only after the current main-thread work finishes.
     */
    private void updateColors(Activity activity, final BeekeeperColors colors) {
        // ActionModeBarView
        View actionBar = activity.findViewById(R.id.action_mode_bar);
        if (actionBar instanceof ViewGroup) {
            actionBar.setBackgroundColor(colors.getMain());
            updateColors((ViewGroup) actionBar, colors);
        }

        // Title
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View title = activity.findViewById(R.id.action_bar_title);
                if (title instanceof TextView) {
                    TextView textView = (TextView) title;
                    textView.setTextColor(colors.getMainContrast());
                }
            }
        });
    }

    /**
     * Only direct children are visited, not nested groups. A single filter with the main contrast
     * color is shared by all of them.
     */
    private void updateColors(ViewGroup viewGroup, BeekeeperColors colors) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(colors.getMainContrast(), PorterDuff.Mode.SRC_ATOP);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                iv.getDrawable().setColorFilter(colorFilter);
            }
        }
    }

    /**
     * finish() leads to onDestroyActionMode, which notifies the callback and clears the state.
     * With no active mode this does nothing.
     */
    public void disable() {
        if (isEnabled()) {
            actionMode.finish();
        }
    }

    public boolean isEnabled() {
        return actionMode != null;
    }

    /**
     * Ignored while disabled; the title is not kept for a later enable.
     */
    public void setTitle(CharSequence title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }

    /**
     * onEnable receives the inflated menu, or null when the toolbar was built with menuRes 0.
     */
    public interface Callback {
        void onEnable(@Nullable Menu menu);

        void onDisable();

        boolean onActionItemClicked(MenuItem item);
    }
}

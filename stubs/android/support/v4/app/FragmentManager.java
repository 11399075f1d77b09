// Stand-in for the Android support library's FragmentManager (not served by a reachable registry): keeps the added
// fragments of an activity (or of a parent fragment) and moves them through their lifecycle as the host's state changes.
package android.support.v4.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a host's added fragments and steps each one through its lifecycle one state at a time
 * whenever the host's state changes, passing each change on to child managers. Unlike the library,
 * it keeps no back stack and no saved state. Fragments moving up are not sent onActivityCreated,
 * which the library calls after their view is created.
 */
public class FragmentManager {

    private final FragmentActivity hostActivity;
    final Fragment parent;
    int curState = Fragment.INITIALIZING;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean executing;

    FragmentManager(FragmentActivity hostActivity, Fragment parent) {
        this.hostActivity = hostActivity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag != null) {
            for (int i = added.size() - 1; i >= 0; i--) {
                if (tag.equals(added.get(i).tag)) {
                    return added.get(i);
                }
            }
        }
        return null;
    }

    private FragmentActivity host() {
        return parent == null ? hostActivity : parent.activity;
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.post(this::executePending);
    }

    /** Runs the committed transactions; commits made meanwhile (by a lifecycle call) run in the same pass. */
    void executePending() {
        // A nested call returns at once and leaves the commits to the pass already running; the
        // library throws IllegalStateException on such recursive entry.
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        } finally {
            executing = false;
        }
    }

    void add(Fragment fragment, int containerId, String tag, boolean replace) {
        if (fragment.added) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        if (replace) {
            for (Fragment old : new ArrayList<>(added)) {
                if (old.containerId == containerId) {
                    remove(old);
                }
            }
        }
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragment.added = true;
        added.add(fragment);
        moveToState(fragment, curState);
    }

    private void remove(Fragment fragment) {
        added.remove(fragment);
        fragment.added = false;
        fragment.retaining = false;
        moveToState(fragment, Fragment.INITIALIZING);
        if (fragment.hasOptionsMenu && fragment.menuVisible && host() != null) {
            host().invalidateOptionsMenu();
        }
    }

    void dispatchState(int state) {
        curState = state;
        executePending();
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, state);
        }
    }

    /** Marks the retained fragments so that the coming destroy keeps them, and hands them over. */
    List<Fragment> retain() {
        List<Fragment> retained = new ArrayList<>();
        for (Fragment fragment : added) {
            if (fragment.retainInstance) {
                fragment.retaining = true;
                retained.add(fragment);
            }
        }
        return retained;
    }

    /** Takes back the fragments that a previous instance of the activity retained. */
    void restore(List<Fragment> retained) {
        for (Fragment fragment : retained) {
            fragment.added = true;
            added.add(fragment);
        }
    }

    private void moveToState(Fragment f, int target) {
        while (f.state < target) {
            up(f);
        }
        while (f.state > target) {
            down(f);
        }
    }

    private void up(Fragment f) {
        switch (f.state) {
            case Fragment.INITIALIZING:
                f.activity = host();
                f.manager = this;
                f.onAttach((Context) f.activity);
                boolean wasRetained = f.retaining;
                f.retaining = false;
                f.state = Fragment.CREATED;
                if (!wasRetained) {
                    f.onCreate(null);
                }
                dispatchChild(f, Fragment.CREATED);
                break;
            case Fragment.CREATED:
                ViewGroup container = null;
                if (f.containerId != 0) {
                    View root = parent == null ? null : parent.view;
                    container = (ViewGroup) (parent == null ? host().findViewById(f.containerId) : root == null ? null : root.findViewById(f.containerId));
                    if (container == null) {
                        throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId) + " for fragment " + f);
                    }
                }
                f.container = container;
                // Views are always created with a null saved state here, since this manager saves
                // none; the library passes the fragment's saved view state.
                f.view = f.onCreateView(f.getLayoutInflater(null), container, null);
                if (f.view != null) {
                    if (container != null) {
                        container.addView(f.view);
                    }
                    f.onViewCreated(f.view, null);
                }
                f.state = Fragment.ACTIVITY_CREATED;
                dispatchChild(f, Fragment.ACTIVITY_CREATED);
                break;
            case Fragment.ACTIVITY_CREATED:
                f.state = Fragment.STARTED;
                f.onStart();
                dispatchChild(f, Fragment.STARTED);
                break;
            default:
                f.state = Fragment.RESUMED;
                f.onResume();
                dispatchChild(f, Fragment.RESUMED);
                break;
        }
    }

    private void down(Fragment f) {
        switch (f.state) {
            case Fragment.RESUMED:
                dispatchChild(f, Fragment.STARTED);
                f.state = Fragment.STARTED;
                f.onPause();
                break;
            case Fragment.STARTED:
                dispatchChild(f, Fragment.ACTIVITY_CREATED);
                f.state = Fragment.ACTIVITY_CREATED;
                f.onStop();
                break;
            case Fragment.ACTIVITY_CREATED:
                dispatchChild(f, Fragment.CREATED);
                f.state = Fragment.CREATED;
                f.onDestroyView();
                if (f.view != null && f.container != null) {
                    f.container.removeView(f.view);
                }
                f.view = null;
                f.container = null;
                break;
            default:
                dispatchChild(f, Fragment.INITIALIZING);
                f.state = Fragment.INITIALIZING;
                if (!f.retaining) {
                    f.onDestroy();
                }
                f.onDetach();
                f.activity = null;
                f.childManager = null;
                break;
        }
    }

    private static void dispatchChild(Fragment f, int state) {
        if (f.childManager != null) {
            f.childManager.dispatchState(state);
        }
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(added)) {
            if (f.hasOptionsMenu && f.menuVisible) {
                show = true;
                f.onCreateOptionsMenu(menu, inflater);
            }
            if (f.childManager != null) {
                show |= f.childManager.dispatchCreateOptionsMenu(menu, inflater);
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(added)) {
            if (f.hasOptionsMenu && f.menuVisible && f.onOptionsItemSelected(item)) {
                return true;
            }
            if (f.childManager != null && f.childManager.dispatchOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(added)) {
            f.onLowMemory();
            if (f.childManager != null) {
                f.childManager.dispatchLowMemory();
            }
        }
    }
}

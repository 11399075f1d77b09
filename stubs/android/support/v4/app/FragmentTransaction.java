// Stand-in for the Android support library's FragmentTransaction (not served by a reachable registry): records
// add/replace operations and hands them to its FragmentManager on commit, which runs them on the main thread.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Records add and replace operations and queues itself on its manager at commit. Unlike the
 * library, commit makes no check for state already saved, so both commit methods act the same, and
 * there is no remove, hide or back stack.
 */
public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(0, fragment, tag, false);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(containerViewId, fragment, null, false);
    }

    FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(containerViewId, fragment, tag, false);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(containerViewId, fragment, tag, true);
    }

    private FragmentTransaction op(int containerViewId, Fragment fragment, String tag, boolean replace) {
        ops.add(new Op(containerViewId, fragment, tag, replace));
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    void run() {
        for (Op op : ops) {
            manager.add(op.fragment, op.containerViewId, op.tag, op.replace);
        }
    }

    private static final class Op {
        final int containerViewId;
        final Fragment fragment;
        final String tag;
        final boolean replace;

        Op(int containerViewId, Fragment fragment, String tag, boolean replace) {
            this.containerViewId = containerViewId;
            this.fragment = fragment;
            this.tag = tag;
            this.replace = replace;
        }
    }
}

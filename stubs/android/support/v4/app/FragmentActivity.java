// Stand-in for the Android support library's FragmentActivity (not served by a reachable registry): an Activity whose
// support fragments follow its lifecycle, share its options menu and receive the results of their own requests.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.List;

/**
 * Hosts support fragments by moving them through its own lifecycle, and packs a fragment index
 * into request codes so that results reach that fragment. Unlike the library, it saves no fragment
 * state in onSaveInstanceState, so after a configuration change only fragments that retain their
 * instance come back.
 */
public class FragmentActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this, null);
    /** Fragments waiting for an activity result or a permission answer, by the index coded into the request code. */
    private final SparseArray<Fragment> requesters = new SparseArray<>();
    private int nextRequestIndex = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object retained = getLastNonConfigurationInstance();
        if (retained instanceof RetainedFragments) {
            fragments.restore(((RetainedFragments) retained).fragments);
        }
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchState(Fragment.INITIALIZING);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return new RetainedFragments(fragments.retain());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragments.dispatchLowMemory();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= fragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        // Only options-panel selections reach fragments here; the library also sends context menu
        // selections to them.
        return featureId == Window.FEATURE_OPTIONS_PANEL && fragments.dispatchOptionsItemSelected(item);
    }

    /** The fragment's index goes into bits 16-22 of the request code, so the result can be routed back to it. */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        startActivityForResult(intent, (register(fragment) << 16) + requestCode);
    }

    /** The fragment's index goes into bits 8-14 of the request code. */
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        requestPermissions(permissions, (register(fragment) << 8) + requestCode);
    }

    private int register(Fragment fragment) {
        int index = nextRequestIndex;
        // Indices cycle through 1 to 127. Unlike the library, which skips indices still in use,
        // this stub overwrites a fragment that is still waiting once the counter wraps.
        nextRequestIndex = nextRequestIndex % 0x7f + 1;
        requesters.put(index, fragment);
        return index;
    }

    private Fragment takeRequester(int index) {
        Fragment fragment = requesters.get(index);
        requesters.remove(index);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment fragment = takeRequester(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 8) & 0xff;
        if (index != 0) {
            Fragment fragment = takeRequester(index);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode & 0xff, permissions, grantResults);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final class RetainedFragments {
        final List<Fragment> fragments;

        RetainedFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }
    }
}

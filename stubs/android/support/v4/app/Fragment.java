// Stand-in for the Android support library's Fragment (not served by a reachable registry): driven by the stand-in FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity activity;
    FragmentManager manager;
    FragmentManager childManager;
    int containerId;
    String tag;
    ViewGroup container;
    View view;
    boolean added;
    boolean retainInstance;
    boolean retaining;
    boolean hasOptionsMenu;
    boolean menuVisible = true;
    private Bundle arguments;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return manager != null ? manager.parent : null;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(null, this);
            childManager.curState = state;
        }
        return childManager;
    }

    /**
     * Arguments can be replaced at any time here; the support library's Fragment throws
     * IllegalStateException once the fragment is active and its state saved.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setRetainInstance(boolean retain) {
        retainInstance = retain;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (hasOptionsMenu != hasMenu) {
            hasOptionsMenu = hasMenu;
            if (isAdded() && menuVisible) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    void setMenuVisibility(boolean visible) {
        if (menuVisible != visible) {
            menuVisible = visible;
            if (hasOptionsMenu && isAdded()) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    public final boolean isAdded() {
        return activity != null && added;
    }

    public final boolean isResumed() {
        return state >= RESUMED;
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return activity.getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Returns the activity's own inflater, while the support library returns a clone set up to
        // inflate nested fragments into the child fragment manager.
        return activity.getLayoutInflater();
    }

    public void startActivity(Intent intent) {
        attachedActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        attachedActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        attachedActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    private FragmentActivity attachedActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onAttach(Context context) {
        if (activity != null) {
            onAttach((Activity) activity);
        }
    }

    /** Called from onAttach(Context) as in the support library; kept for code compiled against it. */
    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}

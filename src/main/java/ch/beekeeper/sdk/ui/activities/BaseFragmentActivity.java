/*
 * Hosts one fragment of type T in the layout's fragment container, building it from the launch
 * intent's extras on first start and reusing the instance the fragment manager already holds when
 * the activity is recreated. Back presses go to that fragment first.
 */
package ch.beekeeper.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.BaseFragment;

public abstract class BaseFragmentActivity<T extends BaseFragment> extends BaseActivity {

    private T fragment;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        final FragmentManager fm = getSupportFragmentManager();
        // Looking up the container first keeps a second copy from being added when the manager has
        // already restored the fragment.
        final Fragment oldFragment = fm.findFragmentById(R.id.fragment_container);
        if (oldFragment != null) {
            fragment = (T)oldFragment;
        } else {
            fragment = buildFragment(getIntent().getExtras());
            // A retained fragment keeps its instance across configuration changes, which is why it
            // is usually found above on recreation.
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    protected int getLayoutResource() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void onBackButton() {
        // The fragment returns true when it consumed the press; only otherwise does the activity's
        // own back handling run.
        if(!getFragment().handleBackPressed()) {
            super.onBackButton();
        }
    }

    protected final T getFragment() {
        return fragment;
    }

    protected abstract T buildFragment(final Bundle extras);
}

/*
 * Shows a searchable profile directory, reusing BaseProfilesFragment and only turning on the
 * adapter's alphabet display.
 */
package ch.beekeeper.sdk.ui.fragments;

public class UserDirectoryFragment extends BaseProfilesFragment {

    @Override
    protected void setupAdapter() {
        adapter.showAlphabet(true);
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }

    public static UserDirectoryFragment newInstance() {
        return new UserDirectoryFragment();
    }

}

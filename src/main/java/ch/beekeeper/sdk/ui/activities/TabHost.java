package ch.beekeeper.sdk.ui.activities;

import ch.beekeeper.sdk.ui.fragments.BaseTabFragment;

/**
 * A screen that shows tab fragments; a tab asks it whether it is the one on screen.
 */
public interface TabHost {

    /**
     * The selected tab's fragment, which a tab compares with itself to know if it is showing.
     */
    BaseTabFragment getCurrentTabFragment();
}

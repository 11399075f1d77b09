package ch.beekeeper.sdk.ui.activities;

import ch.beekeeper.sdk.ui.customviews.MainBackgroundImageView;

/**
 * The home screen as its tabs see it: they ask it to refresh the floating button and the title's
 * click action after their state changed, and the stream tab moves its background image.
 */
public interface HomeTabHost {

    void updateFloatingActionButton();

    void updateTitleClickAction();

    boolean isToolbarVisible();

    MainBackgroundImageView getBackgroundImage();
}

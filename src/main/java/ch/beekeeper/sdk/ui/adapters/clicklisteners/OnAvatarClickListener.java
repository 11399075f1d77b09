package ch.beekeeper.sdk.ui.adapters.clicklisteners;

/**
 * Receives the avatar URL and the profile name of a tapped avatar.
 */
public interface OnAvatarClickListener {
    /**
     * Both values are passed on as the row holds them; the listener does no lookup of its own.
     */
    void onAvatarClicked(String avatar, String profile);
}

/*
 * Copies the two share image dimensions from resources into a ConversationFragment as pixel sizes;
 * unbind only drops the target reference.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

/**
 * Fills the share image size of a ConversationFragment; it binds no views.
 */
@SuppressWarnings("ALL")
public class ConversationFragment_ViewBinding<T extends ConversationFragment> implements Unbinder {
  protected T target;

  public ConversationFragment_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // getDimensionPixelSize gives whole pixels for the current screen density.
    target.imageShareWidth = res.getDimensionPixelSize(R.dimen.share_image_width);
    target.imageShareHeight = res.getDimensionPixelSize(R.dimen.share_image_height);
  }

  @Override
  public void unbind() {
    // A second unbind throws; the sizes stay on the fragment, being plain ints.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

/*
 * Fills a StreamFragment's progressBar field from its view and sets it back to null on unbind;
 * unbind is allowed only once.
 */
package ch.beekeeper.sdk.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;

/**
 * Binds the progress bar of a StreamFragment's view.
 */
@SuppressWarnings("ALL")
public class StreamFragment_ViewBinding<T extends StreamFragment> implements Unbinder {
  protected T target;

  public StreamFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws when the layout lacks the progress_bar id or the view there is not a
    // ThemedSmoothProgressBar, naming the field in the message.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ThemedSmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;

    this.target = null;
  }
}

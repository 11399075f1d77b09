package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;

/**
 * Binds the progress bar and the cell colour of a BaseListFragment; the bindings of its
 * subclasses extend it.
 */
@SuppressWarnings("ALL")
public class BaseListFragment_ViewBinding<T extends BaseListFragment> implements Unbinder {
  /**
   * Null after unbind(); a second unbind() throws.
   */
  protected T target;

  public BaseListFragment_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // Throws at bind time when the view is missing or of another type.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ThemedSmoothProgressBar.class);

    // The colour is a plain int read once, so unbind() leaves it in place.
    target.whiteColor = Utils.getColor(res, theme, R.color.cell_background);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the view so the fragment does not keep it after its view is gone.
    target.progressBar = null;

    this.target = null;
  }
}

/*
 * Binds the views and dimensions of a StreamDetailsFragment into its fields and clears them again
 * on unbind. The constructor looks up five required views by id in source through the Finder,
 * typing four of them as their widget classes, and reads two spacing dimensions from the
 * resources. unbind nulls only the view fields and the held target.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.FlowLayout;
import ch.beekeeper.sdk.ui.customviews.IconButton;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;

public class StreamDetailsFragment_ViewBinding<T extends StreamDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * The quoted field names end up in the error the Finder raises when a required view is absent
   * from source.
   */
  public StreamDetailsFragment_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.notificationsButton = finder.findRequiredViewAsType(source, R.id.btn_stream_notification_settings, "field 'notificationsButton'", IconButton.class);
    target.highlightedLabelsContainer = finder.findRequiredView(source, R.id.stream_highlighted_labels_container, "field 'highlightedLabelsContainer'");
    target.highlightedLabelsTitle = finder.findRequiredViewAsType(source, R.id.stream_highlighted_labels_title, "field 'highlightedLabelsTitle'", TextView.class);
    target.highlightedLabelsView = finder.findRequiredViewAsType(source, R.id.stream_highlighted_labels, "field 'highlightedLabelsView'", FlowLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ThemedSmoothProgressBar.class);

    // These spacings are plain ints read once at bind time, so unbind leaves them in place.
    target.horizontalLabelSpacing = res.getDimensionPixelSize(R.dimen.label_spacing_horizontal);
    target.verticalLabelSpacing = res.getDimensionPixelSize(R.dimen.label_spacing_vertical);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notificationsButton = null;
    target.highlightedLabelsContainer = null;
    target.highlightedLabelsTitle = null;
    target.highlightedLabelsView = null;
    target.progressBar = null;

    this.target = null;
  }
}

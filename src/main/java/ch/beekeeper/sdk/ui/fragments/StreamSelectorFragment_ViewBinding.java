/*
 * Fills a StreamSelectorFragment's streamsList field from its view and clears it on unbind, which
 * may run only a single time.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

/**
 * Binds the stream list of a StreamSelectorFragment's view.
 */
@SuppressWarnings("ALL")
public class StreamSelectorFragment_ViewBinding<T extends StreamSelectorFragment> implements Unbinder {
  protected T target;

  public StreamSelectorFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws when streams_list is missing or is not a RecyclerView, naming the field in its
    // message.
    target.streamsList = finder.findRequiredViewAsType(source, R.id.streams_list, "field 'streamsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.streamsList = null;

    this.target = null;
  }
}

/*
 * Supplies ButterKnife with a binder that wraps a StreamSelectorFragment, its finder and source in
 * a new StreamSelectorFragment_ViewBinding.
 */
package ch.beekeeper.sdk.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StreamSelectorFragment_ViewBinder
    implements ViewBinder<StreamSelectorFragment> {
  @Override
  public Unbinder bind(Finder finder, StreamSelectorFragment target, Object source) {
    return new StreamSelectorFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Binds a StreamFragment by creating its view binding from the finder and source and returning it
 * as the Unbinder that later clears it.
 */
package ch.beekeeper.sdk.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StreamFragment_ViewBinder implements ViewBinder<StreamFragment> {
  @Override
  public Unbinder bind(Finder finder, StreamFragment target, Object source) {
    return new StreamFragment_ViewBinding<>(target, finder, source);
  }
}

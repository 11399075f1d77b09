/*
 * Binds a StreamDetailsFragment by reading Resources from the source's context, which its view
 * binding needs for the dimension values, and returns that binding as the Unbinder.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StreamDetailsFragment_ViewBinder implements ViewBinder<StreamDetailsFragment> {
  @Override
  public Unbinder bind(Finder finder, StreamDetailsFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new StreamDetailsFragment_ViewBinding<>(target, finder, source, res);
  }
}

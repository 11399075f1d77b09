/*
 * Binds a ProfileAdapter.ViewHolder by creating a ViewBinding, which looks up the views at once;
 * the returned Unbinder clears them.
 */
package ch.beekeeper.sdk.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileAdapter$ViewHolder_ViewBinder implements ViewBinder<ProfileAdapter.ViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final ProfileAdapter.ViewHolder target, Object source) {
    return new ProfileAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

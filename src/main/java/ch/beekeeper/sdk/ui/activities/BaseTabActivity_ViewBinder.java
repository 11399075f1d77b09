/*
 * Binds a BaseTabActivity's views by creating a BaseTabActivity_ViewBinding for the given target
 * and source and returning it as the Unbinder.
 */
package ch.beekeeper.sdk.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class BaseTabActivity_ViewBinder implements ViewBinder<BaseTabActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseTabActivity target, Object source) {
    return new BaseTabActivity_ViewBinding<>(target, finder, source);
  }
}

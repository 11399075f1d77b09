/*
 * Binds a GroupConversationDetailsActivity's views by creating a
 * GroupConversationDetailsActivity_ViewBinding for the given target and source and returning it as
 * the Unbinder.
 */
package ch.beekeeper.sdk.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class GroupConversationDetailsActivity_ViewBinder implements ViewBinder<GroupConversationDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupConversationDetailsActivity target, Object source) {
    return new GroupConversationDetailsActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Binds a ConversationShareActivity's views by creating a ConversationShareActivity_ViewBinding
 * for the given target and source and returning it as the Unbinder.
 */
package ch.beekeeper.sdk.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class ConversationShareActivity_ViewBinder implements ViewBinder<ConversationShareActivity> {
  @Override
  public Unbinder bind(Finder finder, ConversationShareActivity target, Object source) {
    return new ConversationShareActivity_ViewBinding<>(target, finder, source);
  }
}

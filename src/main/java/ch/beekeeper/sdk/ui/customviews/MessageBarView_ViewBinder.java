/*
 * ButterKnife hook that binds a MessageBarView by creating a MessageBarView_ViewBinding from the
 * target, finder and source.
 */
package ch.beekeeper.sdk.ui.customviews;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageBarView_ViewBinder implements ViewBinder<MessageBarView> {
  @Override
  public Unbinder bind(Finder finder, MessageBarView target, Object source) {
    return new MessageBarView_ViewBinding<>(target, finder, source);
  }
}

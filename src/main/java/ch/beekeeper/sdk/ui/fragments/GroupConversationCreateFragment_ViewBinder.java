/*
 * Creates the GroupConversationCreateFragment binding, handing it the resources and theme of the
 * source's context.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class GroupConversationCreateFragment_ViewBinder implements ViewBinder<GroupConversationCreateFragment> {
  @Override
  public Unbinder bind(Finder finder, GroupConversationCreateFragment target, Object source) {
    Context context = finder.getContext(source);
    // The theme travels with the resources so that themed values resolve against the source's own
    // theme.
    return new GroupConversationCreateFragment_ViewBinding<>(target, finder, source, context.getResources(), context.getTheme());
  }
}

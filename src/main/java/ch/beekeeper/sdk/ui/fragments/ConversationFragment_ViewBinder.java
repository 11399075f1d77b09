package ch.beekeeper.sdk.ui.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class ConversationFragment_ViewBinder implements ViewBinder<ConversationFragment> {
  @Override
  public Unbinder bind(Finder finder, ConversationFragment target, Object source) {
    // Resources are taken from the source context so the @BindDimen share sizes can be resolved.
    Resources res = finder.getContext(source).getResources();
    // Only resources are passed; dimensions need no theme.
    return new ConversationFragment_ViewBinding<>(target, finder, source, res);
  }
}

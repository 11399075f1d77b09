package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binder for BaseListFragment and every list fragment below it that has no binder of its own.
 */
@SuppressWarnings("ALL")
public final class BaseListFragment_ViewBinder implements ViewBinder<BaseListFragment> {
  @Override
  public Unbinder bind(Finder finder, BaseListFragment target, Object source) {
    // Resources and theme come from the source's context so the @BindColor value can be resolved.
    Context context = finder.getContext(source);
    // A subclass target uses this same binding, which sets only the base fields.
    return new BaseListFragment_ViewBinding<>(target, finder, source, context.getResources(), context.getTheme());
  }
}

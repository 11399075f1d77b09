/*
 * Binds a QrOnboardingFragment's views by creating its view binding object for the given target
 * and source, which is returned as the Unbinder.
 */
package ch.beekeeper.sdk.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QrOnboardingFragment_ViewBinder implements ViewBinder<QrOnboardingFragment> {
  @Override
  public Unbinder bind(Finder finder, QrOnboardingFragment target, Object source) {
    return new QrOnboardingFragment_ViewBinding<>(target, finder, source);
  }
}

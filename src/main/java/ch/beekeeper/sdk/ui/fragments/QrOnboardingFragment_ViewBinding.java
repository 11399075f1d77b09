/*
 * Fills a QrOnboardingFragment's webView field from its view and clears it on unbind; unbind may
 * run only once.
 */
package ch.beekeeper.sdk.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.WebView;

/**
 * Binds the web view of a QrOnboardingFragment's view.
 */
@SuppressWarnings("ALL")
public class QrOnboardingFragment_ViewBinding<T extends QrOnboardingFragment> implements Unbinder {
  protected T target;

  public QrOnboardingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not this WebView type,
    // naming the field in its message.
    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}

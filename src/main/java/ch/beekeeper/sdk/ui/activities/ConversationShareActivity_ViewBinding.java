/*
 * Extends the tab activity binding by also looking up the app bar. Unbind clears appBar after the
 * base unbind has run.
 */
package ch.beekeeper.sdk.ui.activities;

import android.support.design.widget.AppBarLayout;

import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

@SuppressWarnings("ALL")
public class ConversationShareActivity_ViewBinding<T extends ConversationShareActivity> extends BaseTabActivity_ViewBinding<T> {
  public ConversationShareActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // A required lookup: ButterKnife throws if app_bar is missing from the source, instead of
    // leaving the field null.
    target.appBar = finder.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = (T) this.target;
    super.unbind();

    target.appBar = null;
  }
}

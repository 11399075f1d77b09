/*
 * Looks up the pager and tab layout by ID and assigns them to the target's fields, then nulls them
 * again on unbind.
 */
package ch.beekeeper.sdk.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

/**
 * Binds the pager and the tab bar of a BaseTabActivity; subclasses' bindings extend it.
 */
@SuppressWarnings("ALL")
public class BaseTabActivity_ViewBinding<T extends BaseTabActivity> implements Unbinder {
  protected T target;

  public BaseTabActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw if the layout lacks the ID or the view has another type, so the
    // layout must contain both views.
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.tabLayout = null;

    this.target = null;
  }
}

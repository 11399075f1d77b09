/*
 * Fills a ProfileAdapter.ViewHolder's six view fields from the given source through the Finder,
 * and clears them on unbind. All binding happens in the constructor, and unbind may run only once
 * per instance.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.customviews.TintableCheckBox;

public class ProfileAdapter$ViewHolder_ViewBinding<T extends ProfileAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ProfileAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.displayName = finder.findRequiredViewAsType(source, R.id.beekeeper_user_display_name, "field 'displayName'", TextView.class);
    target.displayNameExtension = finder.findRequiredViewAsType(source, R.id.beekeeper_user_display_name_extension, "field 'displayNameExtension'", TextView.class);
    target.avatar = finder.findRequiredViewAsType(source, R.id.beekeeper_user_avatar, "field 'avatar'", AvatarView.class);
    target.alphabet = finder.findRequiredViewAsType(source, R.id.beekeeper_user_alphabet, "field 'alphabet'", TextView.class);
    target.alphabetDivider = finder.findRequiredView(source, R.id.beekeeper_user_alphabet_divider, "field 'alphabetDivider'");
    target.checkBox = finder.findRequiredViewAsType(source, R.id.beekeeper_user_checkbox, "field 'checkBox'", TintableCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.displayName = null;
    target.displayNameExtension = null;
    target.avatar = null;
    target.alphabet = null;
    target.alphabetDivider = null;
    target.checkBox = null;

    // Dropping the reference marks this binding as cleared for the check above.
    this.target = null;
  }
}

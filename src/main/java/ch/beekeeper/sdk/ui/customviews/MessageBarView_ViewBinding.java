/*
 * Binds a MessageBarView's photo button, message field and send button from the source by resource
 * id, and each lookup fails if its view is absent. unbind clears those three fields and the
 * target, so a second unbind finds no target and throws.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ch.beekeeper.sdk.ui.R;

public class MessageBarView_ViewBinding<T extends MessageBarView> implements Unbinder {
  protected T target;

  public MessageBarView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.photoButton = finder.findRequiredViewAsType(source, R.id.beekeeper_messages_addphoto_button, "field 'photoButton'", ImageView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.beekeeper_messages_addmessage, "field 'textView'", EditText.class);
    target.sendButton = finder.findRequiredViewAsType(source, R.id.beekeeper_messages_addmessage_button, "field 'sendButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so it can be null-checked and its fields cleared
    // before the field itself is dropped.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoButton = null;
    target.textView = null;
    target.sendButton = null;

    this.target = null;
  }
}

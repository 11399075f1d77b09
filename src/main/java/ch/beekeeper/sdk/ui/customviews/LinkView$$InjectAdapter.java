/*
 * Dagger members-injection binding for LinkView. attach looks up the bindings for BeekeeperColors
 * and for AttachmentView's members, and getDependencies reports both. injectMembers sets the
 * colors field and then lets the AttachmentView binding fill the inherited members. attach must
 * have run before injectMembers, since both binding fields start out null.
 */
package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@code ch.beekeeper.sdk.ui.customviews.LinkView}.
 */
public final class LinkView$$InjectAdapter extends Binding<LinkView>
implements MembersInjector<LinkView> {
  private Binding<BeekeeperColors> colors;
  private Binding<AttachmentView> supertype;

  public LinkView$$InjectAdapter() {
    super(null, "members/ch.beekeeper.sdk.ui.customviews.LinkView", false, LinkView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", LinkView.class, getClass().getClassLoader());
    // Requesting the supertype's members binding lets the inherited injected fields be filled
    // within the same injectMembers call.
    supertype = (Binding<AttachmentView>) linker.requestBinding("members/ch.beekeeper.sdk.ui.customviews.AttachmentView", LinkView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colors);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LinkView object) {
    // The view's own field is set first, then the superclass members.
    object.colors = colors.get();
    supertype.injectMembers(object);
  }
}

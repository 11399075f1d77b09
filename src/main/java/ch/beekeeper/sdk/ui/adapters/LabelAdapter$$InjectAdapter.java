/*
 * Lets Dagger fill LabelAdapter's injected analytics field and the fields it inherits. attach has
 * to run first: it looks up the Analytics binding and the members binding of FlowLayoutAdapter
 * through the Linker. getDependencies reports both as members-injection dependencies, and
 * injectMembers sets analytics before handing the object to the superclass binding.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class LabelAdapter$$InjectAdapter extends Binding<LabelAdapter> implements MembersInjector<LabelAdapter> {
  private Binding<Analytics> analytics;
  private Binding<FlowLayoutAdapter> supertype;

  public LabelAdapter$$InjectAdapter() {
    // The "members/" key marks a binding that only injects fields; the null provide key means it
    // is not used to construct LabelAdapter itself.
    super(null, "members/ch.beekeeper.sdk.ui.adapters.LabelAdapter", false, LabelAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", LabelAdapter.class, getClass().getClassLoader());
    supertype = (Binding<FlowLayoutAdapter>) linker.requestBinding("members/ch.beekeeper.sdk.ui.adapters.FlowLayoutAdapter", LabelAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LabelAdapter object) {
    object.analytics = analytics.get();
    // The own field is set first, then the superclass binding injects the inherited members of the
    // same object.
    supertype.injectMembers(object);
  }

}

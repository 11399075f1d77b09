/*
 * Injects the BeekeeperColors field of a NotificationAdapter and then the fields declared by
 * ListDataAdapter. attach requests both bindings from the linker, the second under
 * ListDataAdapter's members key, and getDependencies lists both as members-injection dependencies.
 * injectMembers sets colors first and then hands the inherited fields to the supertype binding.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for members injection for {@link NotificationAdapter} resolved by Dagger.
 * <p>
 * Attention: Generated code. Keep hands off!
 */
public final class NotificationAdapter$$InjectAdapter extends Binding<NotificationAdapter> implements MembersInjector<NotificationAdapter> {

    private Binding<BeekeeperColors> colors;

    private Binding<ListDataAdapter> supertype;

    public NotificationAdapter$$InjectAdapter() {
        // No provide key is given, so this binding only fills the fields of an instance created
        // elsewhere.
        super(null, "members/ch.beekeeper.sdk.ui.adapters.NotificationAdapter", false, NotificationAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", NotificationAdapter.class, getClass().getClassLoader());
        supertype = (Binding<ListDataAdapter>) linker.requestBinding("members/ch.beekeeper.sdk.ui.adapters.ListDataAdapter", NotificationAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(colors);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(NotificationAdapter object) {
        object.colors = colors.get();
        supertype.injectMembers(object);
    }

}

package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} for {@link ThemedFloatingActionButton} to perform member injection.
 */
public final class ThemedFloatingActionButton$$InjectAdapter extends Binding<ThemedFloatingActionButton> implements MembersInjector<ThemedFloatingActionButton> {
    /**
     * Binding that supplies the BeekeeperColors value; set by attach before injectMembers runs.
     */
    private Binding<BeekeeperColors> colors;

    public ThemedFloatingActionButton$$InjectAdapter() {
        // No provide key and not a singleton: this binding only fills the fields of an existing
        // view and never creates one.
        super(null, "members/ch.beekeeper.sdk.ui.customviews.ThemedFloatingActionButton", false, ThemedFloatingActionButton.class);
    }

    /**
     * Used internally to link bindings/providers together.
     */
    @Override
    public void attach(Linker linker) {
        colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", ThemedFloatingActionButton.class, getClass().getClassLoader());
    }

    /**
     * Returns the binding's dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(colors);
    }

    /**
     * Injects the {@code @Inject} fields of the given instance.
     */
    @Override
    public void injectMembers(ThemedFloatingActionButton object) {
        // Assigns the field directly, so ThemedFloatingActionButton.colors must stay non-private
        // and in this package.
        object.colors = colors.get();
    }
}

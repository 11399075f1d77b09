package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} for {@link ThemedSearchView} to perform member injection.
 */
public final class ThemedSearchView$$InjectAdapter extends Binding<ThemedSearchView> implements MembersInjector<ThemedSearchView> {
    private Binding<BeekeeperColors> colors;

    public ThemedSearchView$$InjectAdapter() {
        // No provide key and not a singleton: this binding only fills the fields of an existing
        // view and never creates one.
        super(null, "members/ch.beekeeper.sdk.ui.customviews.ThemedSearchView", false, ThemedSearchView.class);
    }

    /**
     * Used internally to link bindings/providers together.
     */
    @Override
    public void attach(Linker linker) {
        colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", ThemedSearchView.class, getClass().getClassLoader());
    }

    /**
     * Returns the binding's dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as a members dependency so the colors binding is linked before injectMembers
        // calls get().
        injectMembersBindings.add(colors);
    }

    /**
     * Injects the {@code @Inject} fields of the given instance.
     */
    @Override
    public void injectMembers(ThemedSearchView object) {
        // Assigns the field directly, so ThemedSearchView.colors must stay non-private and in this
        // package.
        object.colors = colors.get();
    }
}

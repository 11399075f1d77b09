/*
 * Dagger member injector that fills the colors field of a ThemedSmoothProgressBar and then hands
 * the same object to the member injector of SmoothProgressBar. attach must run before
 * injectMembers, since both bindings are looked up there.
 */
package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Set;

/**
 * {@link Binding} for {@link ThemedSmoothProgressBar} to perform member injection.
 */
public final class ThemedSmoothProgressBar$$InjectAdapter extends Binding<ThemedSmoothProgressBar> implements MembersInjector<ThemedSmoothProgressBar> {
    private Binding<BeekeeperColors> colors;
    private Binding<SmoothProgressBar> supertype;

    public ThemedSmoothProgressBar$$InjectAdapter() {
        super(null, "members/ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar", false, ThemedSmoothProgressBar.class);
    }

    /**
     * Used internally to link bindings/providers together.
     */
    @Override
    public void attach(Linker linker) {
        colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", ThemedSmoothProgressBar.class, getClass().getClassLoader());
        // The members/ key asks for the superclass's member injector, not for a provider of
        // SmoothProgressBar objects.
        supertype = (Binding<SmoothProgressBar>) linker.requestBinding("members/fr.castorflex.android.smoothprogressbar.SmoothProgressBar", ThemedSmoothProgressBar.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns the binding's dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported only as member-injection dependencies. Nothing goes into
        // getBindings because no constructor is injected.
        injectMembersBindings.add(colors);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the {@code @Inject} fields of the given instance.
     */
    @Override
    public void injectMembers(ThemedSmoothProgressBar object) {
        // The field is set before the superclass injector runs.
        object.colors = colors.get();
        // Delegating keeps any @Inject members declared on the superclass filled as well.
        supertype.injectMembers(object);
    }
}

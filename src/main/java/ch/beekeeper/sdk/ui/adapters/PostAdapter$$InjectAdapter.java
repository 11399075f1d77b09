/*
 * Injects the Analytics field of a PostAdapter and then the fields declared by ListDataAdapter.
 * attach resolves both bindings through the linker, and getDependencies reports them as
 * members-injection dependencies. injectMembers assigns analytics before passing the object to the
 * supertype binding for the inherited fields.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for members injection for {@link PostAdapter} resolved by Dagger.
 * <p>
 * Attention: Generated code. Keep hands off!
 */
public final class PostAdapter$$InjectAdapter extends Binding<PostAdapter> implements MembersInjector<PostAdapter> {

    private Binding<Analytics> analytics;

    private Binding<ListDataAdapter> supertype;

    public PostAdapter$$InjectAdapter() {
        // With no provide key, this binding never creates PostAdapter instances and only injects
        // ones built through their constructor.
        super(null, "members/ch.beekeeper.sdk.ui.adapters.PostAdapter", false, PostAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", PostAdapter.class, getClass().getClassLoader());
        supertype = (Binding<ListDataAdapter>) linker.requestBinding("members/ch.beekeeper.sdk.ui.adapters.ListDataAdapter", PostAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(analytics);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PostAdapter object) {
        object.analytics = analytics.get();
        supertype.injectMembers(object);
    }

}

/*
 * Fills the injected BeekeeperClient field of a NetworkSuggestionAdapter: attach resolves the
 * client binding through the linker, getDependencies reports it as a members-injection dependency,
 * and injectMembers copies the bound instance into the field. attach must run before
 * injectMembers, because the binding field stays null until attach sets it.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for members injection for {@link NetworkSuggestionAdapter} resolved by Dagger.
 * <p>
 * Attention: Generated code. Keep hands off!
 */
public final class NetworkSuggestionAdapter$$InjectAdapter extends Binding<NetworkSuggestionAdapter> implements MembersInjector<NetworkSuggestionAdapter> {

    private Binding<BeekeeperClient> client;

    public NetworkSuggestionAdapter$$InjectAdapter() {
        // Only a members key is passed and no provide key, so this binding fills the fields of
        // existing objects rather than creating them.
        super(null, "members/ch.beekeeper.sdk.ui.adapters.NetworkSuggestionAdapter", false, NetworkSuggestionAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        client = (Binding<BeekeeperClient>) linker.requestBinding("ch.beekeeper.sdk.core.client.v2.BeekeeperClient", NetworkSuggestionAdapter.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(client);
    }

    @Override
    public void injectMembers(NetworkSuggestionAdapter object) {
        object.client = client.get();
    }

}

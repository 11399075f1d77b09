/*
 * Builds MessageSendingService instances and fills their injected fields for Dagger. attach must
 * run first: it asks the linker for the BeekeeperCredentials binding and for the members binding
 * of the BackgroundRealmService superclass. get constructs the service with its no-argument
 * constructor and passes it to injectMembers, which sets credentials and then lets the superclass
 * binding fill the inherited fields.
 */
package ch.beekeeper.sdk.ui.services;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageSendingService$$InjectAdapter extends Binding<MessageSendingService>
        implements Provider<MessageSendingService>, MembersInjector<MessageSendingService> {
    private Binding<BeekeeperCredentials> credentials;
    private Binding<BackgroundRealmService> supertype;

    public MessageSendingService$$InjectAdapter() {
        super("ch.beekeeper.sdk.ui.services.MessageSendingService", "members/ch.beekeeper.sdk.ui.services.MessageSendingService", false, MessageSendingService.class);
    }

    @Override
    public void attach(Linker linker) {
        credentials = (Binding<BeekeeperCredentials>) linker.requestBinding("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", MessageSendingService.class, getClass().getClassLoader());
        // Requests the members-only binding of the superclass, so inherited fields are injected
        // into this same object rather than into a separately built one.
        supertype = (Binding<BackgroundRealmService>) linker.requestBinding("members/ch.beekeeper.sdk.ui.services.BackgroundRealmService", MessageSendingService.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are members-injection dependencies only, because the constructor takes no
        // arguments.
        injectMembersBindings.add(credentials);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MessageSendingService get() {
        MessageSendingService result = new MessageSendingService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MessageSendingService object) {
        object.credentials = credentials.get();
        supertype.injectMembers(object);
    }
}

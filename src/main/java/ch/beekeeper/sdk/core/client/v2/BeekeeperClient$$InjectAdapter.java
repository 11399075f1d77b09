/*
 * A Dagger binding that builds a BeekeeperClient with its no-argument constructor and then sets
 * its context, config and credentials fields. attach must run before get or injectMembers, because
 * it resolves the three bindings those methods read. getDependencies reports them as
 * members-injection dependencies so the linker links them first.
 */
package ch.beekeeper.sdk.core.client.v2;

import android.content.Context;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BeekeeperClient>} implementation which satisfies JIT-style Dagger injection requests.
 */
public final class BeekeeperClient$$InjectAdapter extends Binding<BeekeeperClient> implements Provider<BeekeeperClient>, MembersInjector<BeekeeperClient> {

	private Binding<Context> context;
	private Binding<BeekeeperConfig> config;
	private Binding<BeekeeperCredentials> credentials;

	public BeekeeperClient$$InjectAdapter() {
		// The arguments are the provide key, the members key, false for a binding that is not a
		// singleton, and the class that requires it.
		super("ch.beekeeper.sdk.core.client.v2.BeekeeperClient", "members/ch.beekeeper.sdk.core.client.v2.BeekeeperClient", false, BeekeeperClient.class);
	}


	@Override
	public void attach(Linker linker) {
		// Each key is a fully qualified class name, and each request names BeekeeperClient as the
		// class that needs the binding.
		context = (Binding<Context>) linker.requestBinding("android.content.Context", BeekeeperClient.class, getClass().getClassLoader());
		config = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", BeekeeperClient.class, getClass().getClassLoader());
		credentials = (Binding<BeekeeperCredentials>) linker.requestBinding("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", BeekeeperClient.class, getClass().getClassLoader());
	}


	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(context);
		injectMembersBindings.add(config);
		injectMembersBindings.add(credentials);
	}


	@Override
	public BeekeeperClient get() {
		BeekeeperClient result = new BeekeeperClient();
		injectMembers(result);
		return result;
	}


	@Override
	public void injectMembers(BeekeeperClient object) {
		// The fields are package-private in BeekeeperClient, which lets this class in the same
		// package assign them directly.
		object.context = context.get();
		object.config = config.get();
		object.credentials = credentials.get();
	}

}

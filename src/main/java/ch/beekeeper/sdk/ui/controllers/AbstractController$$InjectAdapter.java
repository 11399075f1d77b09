/*
 * Injects the five dependencies of AbstractController into an instance that already exists. attach
 * resolves one binding per field, getDependencies lists them as member-injection dependencies, and
 * injectMembers copies each binding's value into the matching protected field. The adapter
 * implements no Provider, so the graph only fills instances that subclasses construct themselves.
 * attach must run first, because the other methods read the fields it sets.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

/**
 * A Dagger Adapter for ch.beekeeper.sdk.ui.controllers.AbstractController.
 */
public final class AbstractController$$InjectAdapter extends Binding<AbstractController> implements MembersInjector<AbstractController> {
  private Binding<RealmConfiguration> realmConfiguration;
  private Binding<BeekeeperClient> client;
  private Binding<ErrorHandler> errorHandler;
  private Binding<ConnectivityService> connectivityService;
  private Binding<BeekeeperCredentials> credentials;

  public AbstractController$$InjectAdapter() {
    // The null provide key means the graph cannot create an AbstractController through this
    // binding; it can only inject members into one.
    super(null, "members/ch.beekeeper.sdk.ui.controllers.AbstractController", false, AbstractController.class);
  }

  /**
   * Used internally by adapters and injectors.
   */
  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's class name and records AbstractController as the
    // requester.
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", AbstractController.class, getClass().getClassLoader());
    client = (Binding<BeekeeperClient>) linker.requestBinding("ch.beekeeper.sdk.core.client.v2.BeekeeperClient", AbstractController.class, getClass().getClassLoader());
    errorHandler = (Binding<ErrorHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.utils.ErrorHandler", AbstractController.class, getClass().getClassLoader());
    connectivityService = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", AbstractController.class, getClass().getClassLoader());
    credentials = (Binding<BeekeeperCredentials>) linker.requestBinding("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", AbstractController.class, getClass().getClassLoader());
  }

  /**
   * Used internally by adapters and injectors.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(realmConfiguration);
    injectMembersBindings.add(client);
    injectMembersBindings.add(errorHandler);
    injectMembersBindings.add(connectivityService);
    injectMembersBindings.add(credentials);
  }

  @Override
  public void injectMembers(AbstractController object) {
    // AbstractController's constructor uses credentials right after ApplicationGraphUtils.inject
    // returns, so this field must already be set by then.
    object.realmConfiguration = realmConfiguration.get();
    object.client = client.get();
    object.errorHandler = errorHandler.get();
    object.connectivityService = connectivityService.get();
    object.credentials = credentials.get();
  }
}

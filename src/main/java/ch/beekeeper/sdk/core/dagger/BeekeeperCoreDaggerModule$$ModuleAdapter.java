/*
 * Tells Dagger 1 which bindings BeekeeperCoreDaggerModule provides. getBindings registers one
 * adapter per @Provides method under the type's fully qualified name, and each adapter's get calls
 * that method on the module instance passed in. The graph uses each adapter's singleton flag to
 * decide whether to cache the result: four are singletons and the Realm configuration is not. The
 * keys here must match the strings that other adapters request.
 */
package ch.beekeeper.sdk.core.dagger;

import android.content.Context;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.application.BeekeeperCoreApplication;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import io.realm.RealmConfiguration;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for BeekeeperCoreDaggerModule.
 */
public final class BeekeeperCoreDaggerModule$$ModuleAdapter extends ModuleAdapter<BeekeeperCoreDaggerModule> {
  /**
   * Members key for the only type the module declares it injects, matching injects in the module
   * annotation.
   */
  private static final String[] INJECTS = { "members/ch.beekeeper.sdk.core.application.BeekeeperCoreApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BeekeeperCoreDaggerModule$$ModuleAdapter() {
    // The arguments mirror the annotation: no overrides, not complete and library true, so
    // unresolved dependencies and unused bindings are allowed for this module.
    super(BeekeeperCoreDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map, BeekeeperCoreDaggerModule module) {
    // Keys are fully qualified type names without a qualifier, the same strings that dependents
    // pass to requestBinding.
    map.put("ch.beekeeper.sdk.core.application.BeekeeperCoreApplication", new ProvideAppProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.put("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", new ProvideBeekeeperCredentialsProvidesAdapter(module));
    map.put("io.realm.RealmConfiguration", new ProvideRealmConfigurationProvidesAdapter(module));
    map.put("ch.beekeeper.sdk.core.analytics.Analytics", new ProvideAnalyticsProvidesAdapter(module));
  }

  /**
   * A {@code Binding<BeekeeperCoreApplication>} from {@link BeekeeperCoreDaggerModule#provideApp()}.
   */
  public static final class ProvideAppProvidesAdapter extends Binding<BeekeeperCoreApplication> implements Provider<BeekeeperCoreApplication> {
    /**
     * The module instance that all adapters from one getBindings call share, so every provider
     * method runs on the graph's module object.
     */
    private final BeekeeperCoreDaggerModule module;

    public ProvideAppProvidesAdapter(BeekeeperCoreDaggerModule module) {
      // The members key is null because this binding only provides instances; the last argument
      // names the provider method for error messages.
      super("ch.beekeeper.sdk.core.application.BeekeeperCoreApplication", null, true, "ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule.provideApp()");
      this.module = module;
      // Marks the binding as part of a library module, so Dagger does not report it when nothing
      // uses it.
      setLibrary(true);
    }

    @Override
    public BeekeeperCoreApplication get() {
      // Returns the static application instance, not the Application given to the module.
      return module.provideApp();
    }
  }

  /**
   * A {@code Binding<Context>} from {@link BeekeeperCoreDaggerModule#provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final BeekeeperCoreDaggerModule module;

    public ProvideContextProvidesAdapter(BeekeeperCoreDaggerModule module) {
      super("android.content.Context", null, true, "ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      // Returns the Application passed to the module constructor.
      return module.provideContext();
    }
  }

  /**
   * A {@code Binding<BeekeeperCredentials>} from {@link BeekeeperCoreDaggerModule#provideBeekeeperCredentials()}.
   */
  public static final class ProvideBeekeeperCredentialsProvidesAdapter extends Binding<BeekeeperCredentials> implements Provider<BeekeeperCredentials> {
    private final BeekeeperCoreDaggerModule module;

    public ProvideBeekeeperCredentialsProvidesAdapter(BeekeeperCoreDaggerModule module) {
      super("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", null, true, "ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule.provideBeekeeperCredentials()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BeekeeperCredentials get() {
      return module.provideBeekeeperCredentials();
    }
  }

  /**
   * A {@code Binding<RealmConfiguration>} from {@link BeekeeperCoreDaggerModule#provideRealmConfiguration()}.
   */
  public static final class ProvideRealmConfigurationProvidesAdapter extends Binding<RealmConfiguration> implements Provider<RealmConfiguration> {
    private final BeekeeperCoreDaggerModule module;

    public ProvideRealmConfigurationProvidesAdapter(BeekeeperCoreDaggerModule module) {
      // false for singleton, so each request calls provideRealmConfiguration again, which builds a
      // new configuration and may return null.
      super("io.realm.RealmConfiguration", null, false, "ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule.provideRealmConfiguration()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RealmConfiguration get() {
      // May be null when no key is available or when the builder rejects its settings.
      return module.provideRealmConfiguration();
    }
  }

  /**
   * A {@code Binding<Analytics>} from {@link BeekeeperCoreDaggerModule#provideAnalytics()}.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends Binding<Analytics> implements Provider<Analytics> {
    private final BeekeeperCoreDaggerModule module;

    public ProvideAnalyticsProvidesAdapter(BeekeeperCoreDaggerModule module) {
      super("ch.beekeeper.sdk.core.analytics.Analytics", null, true, "ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule.provideAnalytics()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Analytics get() {
      return module.provideAnalytics();
    }
  }
}

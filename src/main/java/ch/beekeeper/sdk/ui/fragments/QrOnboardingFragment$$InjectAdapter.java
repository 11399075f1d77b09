/*
 * Lets the dependency-injection linker create and fill QrOnboardingFragment instances. attach
 * looks up the config binding, the credentials binding and the members binding of BaseFragment,
 * and getDependencies lists all three as members-injection dependencies. get builds a fragment
 * with the public no-argument constructor and hands it to injectMembers, which sets the two fields
 * and then lets the supertype binding fill BaseFragment's fields. attach must run before get or
 * injectMembers, since both use the bindings it stores.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QrOnboardingFragment$$InjectAdapter extends Binding<QrOnboardingFragment> implements Provider<QrOnboardingFragment>, MembersInjector<QrOnboardingFragment> {
  private Binding<BeekeeperConfig> beekeeperConfig;
  private Binding<BeekeeperCredentials> credentials;
  private Binding<BaseFragment> supertype;

  public QrOnboardingFragment$$InjectAdapter() {
    // Provide key is the plain class name and members key carries the members/ prefix; false marks
    // the binding as not a singleton.
    super("ch.beekeeper.sdk.ui.fragments.QrOnboardingFragment", "members/ch.beekeeper.sdk.ui.fragments.QrOnboardingFragment", false, QrOnboardingFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", QrOnboardingFragment.class, getClass().getClassLoader());
    credentials = (Binding<BeekeeperCredentials>) linker.requestBinding("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", QrOnboardingFragment.class, getClass().getClassLoader());
    // Requested by the members/ key, so only BaseFragment's field injection is needed here, not
    // construction of a BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/ch.beekeeper.sdk.ui.fragments.BaseFragment", QrOnboardingFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(beekeeperConfig);
    injectMembersBindings.add(credentials);
    injectMembersBindings.add(supertype);
  }

  @Override
  public QrOnboardingFragment get() {
    QrOnboardingFragment result = new QrOnboardingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QrOnboardingFragment object) {
    // Direct assignment works because the injected fields are package-private and this class sits
    // in the same package.
    object.beekeeperConfig = beekeeperConfig.get();
    object.credentials = credentials.get();
    supertype.injectMembers(object);
  }

}

/*
 * Supplies Dagger members injection for FileDownloadUtils: attach asks the linker for the
 * RealmConfiguration binding, getDependencies reports it as a members dependency, and
 * injectMembers assigns its current value to the package-visible realmConfiguration field. attach
 * must run before injectMembers, because the binding field stays null until the linker fills it.
 */
package ch.beekeeper.sdk.ui.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

public final class FileDownloadUtils$$InjectAdapter extends Binding<FileDownloadUtils> implements MembersInjector<FileDownloadUtils> {
  private Binding<RealmConfiguration> realmConfiguration;

  public FileDownloadUtils$$InjectAdapter() {
    // The null provides key and the members/ key make this binding inject fields of an existing
    // instance rather than create one.
    super(null, "members/ch.beekeeper.sdk.ui.utils.FileDownloadUtils", false, FileDownloadUtils.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", FileDownloadUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(realmConfiguration);
  }

  @Override
  public void injectMembers(FileDownloadUtils object) {
    object.realmConfiguration = realmConfiguration.get();
  }

}

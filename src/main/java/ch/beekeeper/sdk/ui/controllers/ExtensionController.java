/*
 * Loads the extension list from the server and keeps it in Realm ordered by a local position. The
 * live results sorted by localPosition back the returned ListData. The update handle's callback
 * numbers the fetched extensions in server order before passing them to replaceInRealm with the
 * stored results.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.jdeferred.DoneFilter;

import retrofit.Call;

public class ExtensionController extends AbstractController {

    public ExtensionController(Context context) {
        super(context);
    }

    public ListData<Extension> getExtensions() {
        final Realm realm = getRealm();
        final RealmResults<Extension> extensions = realm.where(Extension.class).findAllSorted("localPosition", Sort.ASCENDING);
        final ListData<Extension> result = new RealmResultsData<Extension>(extensions);
        result.setUpdateHandle(new DefaultListUpdateHandle<Extension>() {
            @Override
            public Call<List<Extension>> getInitialCall() {
                return client.extensions().getExtensions();
            }

            @Override
            public DoneFilter<List<Extension>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Extension>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Extension> newExtensions) {
                        // Positions follow the server's order: three extensions get 0, 1 and 2,
                        // which the ascending sort above reproduces.
                        int position = 0;
                        for (Extension extension : newExtensions) {
                            extension.setLocalPosition(position++);
                        }
                        replaceInRealm(realm, newExtensions, extensions);
                        // One call returns the whole list, so the callback always reports that no
                        // further page exists and no fetch-more call is defined here.
                        return false;
                    }
                };
            }
        });
        return result;
    }

}

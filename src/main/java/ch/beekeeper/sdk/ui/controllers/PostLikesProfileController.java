/*
 * Serves the list of profiles that liked a post. It builds a live, displayName-sorted view over
 * Profile objects in the in-memory realm. One network call refreshes it, and its result goes to
 * replaceInRealm together with that same view.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.jdeferred.DoneFilter;

import retrofit.Call;

public class PostLikesProfileController extends AbstractController {

    public PostLikesProfileController(final Context context) {
        super(context);
    }

    public ListData<Profile> getPostLikes(final int postId) {

        final Realm realm = getInMemoryRealm();
        // The query has no post filter, so the view shows every Profile held in the in-memory
        // realm; postId only reaches the request.
        final RealmResults<Profile> profiles = realm.where(Profile.class)
                .findAllSorted("displayName", Sort.ASCENDING);
        final ListData<Profile> result = new RealmResultsData<Profile>(profiles);
        result.setUpdateHandle(new DefaultListUpdateHandle<Profile>() {

            @Override
            public Call<List<Profile>> getInitialCall() {
                return client.posts().getLikes(postId);
            }

            @Override
            public DoneFilter<List<Profile>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Profile>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<Profile> newProfiles) {
                        replaceInRealm(realm, newProfiles, profiles);

                        // False is the result for every response, whatever its size.
                        return false;
                    }
                };
            }
        });

        return result;

    }
}

/*
 * Fetches the profiles that liked one comment into the in-memory realm and gives them as live
 * ListData, sorted by display name. The update handle makes one request and writes its result
 * against those results.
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

/**
 * Loads the profiles that liked a comment into the in-memory realm, so the list never persists.
 */
public class CommentLikesProfileController extends AbstractController {

    public CommentLikesProfileController(final Context context) {
        super(context);
    }

    public ListData<Profile> getCommentLikes(final int commentId) {

        final Realm realm = getInMemoryRealm();
        // The query has no comment filter; it reads every Profile in the in-memory realm, sorted A
        // to Z by displayName.
        final RealmResults<Profile> profiles = realm.where(Profile.class)
                .findAllSorted("displayName", Sort.ASCENDING);
        final ListData<Profile> result = new RealmResultsData<Profile>(profiles);
        result.setUpdateHandle(new DefaultListUpdateHandle<Profile>() {

            @Override
            public Call<List<Profile>> getInitialCall() {
                // The commentId captured from the caller chooses whose likes are fetched.
                return client.comments().getLikes(commentId);
            }

            @Override
            public DoneFilter<List<Profile>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Profile>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<Profile> newProfiles) {
                        replaceInRealm(realm, newProfiles, profiles);
                        // Likes come in one call; there is no further page.
                        return false;
                    }
                };
            }
        });

        return result;
    }
}

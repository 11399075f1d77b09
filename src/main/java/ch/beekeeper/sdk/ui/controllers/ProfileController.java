/*
 * Supplies profile data as live Realm-backed views that a network refresh fills in. A single
 * profile is looked up by name in the persistent realm and rebuilt from the server's wrapper.
 * Lists are read in pages of PROFILES_LIMIT: a non-null search query is kept in the in-memory
 * realm, while a null query uses the persistent realm after the in-memory one is emptied. Each
 * handle's callback writes fetched data through replaceInRealm or appendInRealm into the same
 * realm its view reads.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;
import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.client.v2.dto.ProfileWrapper;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.ListUpdateHandle;
import ch.beekeeper.sdk.ui.data.RealmResultsData;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.jdeferred.DoneFilter;

import retrofit.Call;

public class ProfileController extends AbstractController {

    /**
     * Page size for both the first request and each fetch-more request; a page of exactly this
     * many items makes the list callbacks return true.
     */
    private static final int PROFILES_LIMIT = 40;

    public ProfileController(final Context context) {
        super(context);
    }

    public SingleItemData<Profile> getProfile(final String username) {

        final Realm realm = getRealm();
        final RealmResults<Profile> profile = realm.where(Profile.class)
                .equalTo("name", username)
                .findAll();
        final SingleItemData<Profile> result = new RealmResultsSingleItemData<Profile>(profile);
        result.setUpdateHandle(new UpdateHandle<ProfileWrapper>() {

            @Override
            public Call<ProfileWrapper> getCall() {
                return client.profiles().get(username);
            }

            @Override
            public DoneFilter<ProfileWrapper, Boolean> getCallback() {
                return new DoneFilter<ProfileWrapper, Boolean>() {
                    @Override
                    public Boolean filterDone(final ProfileWrapper newProfile) {
                        // Latest activity and the self flags live on the wrapper, so they are
                        // copied onto the Profile before it is written.
                        final Profile user = newProfile.user;
                        user.setLastActive(newProfile.getLatestActivity());
                        user.setManagedByMe(newProfile.self.isManagedByMe);
                        user.setMe(newProfile.self.isMe);

                        replaceInRealm(realm, user, result);

                        return true;
                    }
                };
            }
        });

        return result;

    }

    public ListData<Profile> getProfiles(@Nullable final String query) {
        return getProfiles(query, "");
    }

    public ListData<Profile> getProfiles(@Nullable final String query, String excludedProfile) {

        // A search (non-null query) reads and writes the in-memory realm; the unfiltered list uses
        // the persistent realm.
        final Realm queryRealm;
        if (query == null) {
            queryRealm = getRealm();
        }
        else {
            queryRealm = getInMemoryRealm();
        }

        if (query == null) {
            // Unfiltered listing empties the in-memory realm first, deleting whatever an earlier
            // search left there.
            clearSearchCache();
        }

        final RealmResults<Profile> profiles = queryRealm.where(Profile.class)
                .notEqualTo("name", excludedProfile)
                .findAllSorted("displayName", Sort.ASCENDING);
        final ListData<Profile> result = new RealmResultsData<Profile>(profiles);
        final Realm realm = queryRealm;
        result.setUpdateHandle(new ListUpdateHandle<Profile>() {

            @Override
            public Call<List<Profile>> getInitialCall() {
                return client.profiles().getAll(0, PROFILES_LIMIT, query);
            }

            @Override
            public DoneFilter<List<Profile>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Profile>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<Profile> newProfiles) {
                        replaceInRealm(realm, newProfiles, profiles);

                        // For example, 40 profiles returns true and 17 returns false.
                        return newProfiles.size() == PROFILES_LIMIT;
                    }
                };
            }

            @Override
            public Call<List<Profile>> getFetchMoreCall() {
                // Offset is the count of rows the live view holds at this moment, e.g. 40 after
                // one full page, so the next page starts there.
                final int offset = profiles.size();
                return client.profiles().getAll(offset, PROFILES_LIMIT, query);
            }

            @Override
            public DoneFilter<List<Profile>, Boolean> getFetchMoreCallback() {
                return new DoneFilter<List<Profile>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<Profile> newProfiles) {
                        // Later pages are passed to appendInRealm, not to replaceInRealm as the
                        // first page is.
                        appendInRealm(realm, newProfiles);

                        return newProfiles.size() == PROFILES_LIMIT;
                    }
                };
            }
        });

        return result;

    }

    /**
     * Runs deleteAll inside a SafeTransaction on the in-memory realm, removing every object of
     * every type stored there.
     */
    private void clearSearchCache() {
        getInMemoryRealm().executeTransaction(new SafeTransaction() {

            @Override
            public void executeSafely(final Realm realm) {
                realm.deleteAll();
            }
        });
    }

}

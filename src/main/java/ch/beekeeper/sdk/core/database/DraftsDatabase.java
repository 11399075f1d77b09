/*
 * Stores one text draft per type and id pair in a Realm that stays open for the object's lifetime.
 * Reads find the Draft whose key field equals the type joined with the id. Writes either delete
 * that Draft when the message is empty or copy-or-update a new Draft built with the same key.
 * destroy closes the Realm, after which the other methods can no longer use it.
 */
package ch.beekeeper.sdk.core.database;

import android.text.TextUtils;

import ch.beekeeper.sdk.core.model.Draft;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;
import ch.beekeeper.sdk.core.util.Destroyable;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Inject;

public class DraftsDatabase implements Destroyable {

    private final Realm realm;

    @Inject
    public DraftsDatabase(RealmConfiguration realmConfiguration) {
        this.realm = RealmFactory.getInstance(realmConfiguration);
    }

    public String getDraft(String type, int id) {
        Draft draft = getDraftObject(type, id);
        // A missing draft reads as an empty string, never as null.
        return draft == null ? "" : draft.getMessage();
    }

    public void setDraft(String type, int id, String message) {
        // A null or empty message removes the stored draft instead of saving an empty one, and
        // does nothing if no draft exists.
        if(TextUtils.isEmpty(message)) {
            Draft draft = getDraftObject(type, id);
            if (draft != null) {
                realm.executeTransaction(new RemoveTransaction<>(draft));
            }

        } else {
            Draft draft = new Draft();
            draft.setId(buildKey(type, id));
            draft.setMessage(message);
            realm.executeTransaction(new CopyOrUpdateTransaction<>(draft));
        }
    }

    private Draft getDraftObject(String type, int id) {
        return realm.where(Draft.class).equalTo("key", buildKey(type, id)).findFirst();
    }

    private String buildKey(String type, int id) {
        // Plain concatenation, for example type "post" with id 12 gives "post12".
        return type + id;
    }

    @Override
    public void destroy() {
        realm.close();
    }
}

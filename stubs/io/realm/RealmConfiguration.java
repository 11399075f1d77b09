// Stand-in for Realm's io.realm.RealmConfiguration (Realm's library is not served): which in-memory data a Realm opens.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    /** Realms opened with the same path share one store. */
    final String path;
    final boolean inMemory;
    final byte[] key;

    private RealmConfiguration(Builder builder) {
        this.path = builder.dir == null ? builder.name : new File(builder.dir, builder.name).getAbsolutePath();
        this.inMemory = builder.inMemory;
        this.key = builder.key;
    }

    public static class Builder {
        private final File dir;
        private String name = "default.realm";
        private boolean inMemory;
        private byte[] key;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
            this.dir = context.getFilesDir();
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        public Builder inMemory() {
            this.inMemory = true;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The provided key must be 64 bytes long");
            }
            this.key = key.clone();
            return this;
        }

        /** The in-memory store has no schema versions, so it never needs a migration. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** Every RealmObject class can be stored, so the modules only have to be given. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            if (baseModule == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            // The modules are ignored, unlike Realm, which limits the realm's schema to the
            // classes they name.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

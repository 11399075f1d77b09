/*
 * Returns the database key by reading the Base64 text stored under one preference entry. On the
 * first call, when no entry exists, it draws 64 random bytes, stores their encoding and returns
 * them. Reading and making share one class-wide lock, so two helpers cannot each make and store a
 * different key. Stored text that is not Base64, or that decodes to a length other than 64, is
 * reported as EncryptionException.
 */
package ch.beekeeper.sdk.core.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Provides the 64-byte key the database is encrypted with. The key is made at random on first use
 * and kept, Base64-encoded, in private SharedPreferences.
 */
public class EncryptionHelper {

    private static final int KEY_LENGTH = 64;

    /**
     * Used when the stored key cannot be read.
     */
    public static final byte[] FALLBACK_KEY = new byte[KEY_LENGTH];

    private static final String PREFERENCES_NAME = "beekeeper_security";
    private static final String KEY_DATABASE_KEY = "database_key";

    private final SharedPreferences preferences;

    public EncryptionHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public byte[] getEncryptionKey() throws EncryptionException {
        // The lock is on the class, not the instance, because every instance reads the same
        // preferences file.
        synchronized (EncryptionHelper.class) {
            String encoded = preferences.getString(KEY_DATABASE_KEY, null);
            if (encoded == null) {
                byte[] key = new byte[KEY_LENGTH];
                new SecureRandom().nextBytes(key);
                // apply() writes to disk in the background; NO_WRAP keeps the 88-character
                // encoding of 64 bytes on one line.
                preferences.edit().putString(KEY_DATABASE_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
                return key;
            }
            try {
                byte[] key = Base64.decode(encoded, Base64.NO_WRAP);
                // An EncryptionException thrown here is not caught below, since the catch takes
                // only decoding errors.
                if (key.length != KEY_LENGTH) {
                    throw new EncryptionException("Stored key has " + key.length + " bytes", null);
                }
                return key;
            } catch (IllegalArgumentException e) {
                throw new EncryptionException("Stored key is not valid Base64", e);
            }
        }
    }

}

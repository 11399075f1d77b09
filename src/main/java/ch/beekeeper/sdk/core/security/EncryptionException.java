package ch.beekeeper.sdk.core.security;

/**
 * The database key could not be read or made.
 */
public class EncryptionException extends Exception {

    /**
     * cause is null when the stored key decodes but has the wrong length.
     */
    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }

}

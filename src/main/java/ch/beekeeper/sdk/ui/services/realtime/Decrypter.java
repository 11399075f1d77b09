/*
 * Turns Base64 text into a UTF-8 string by AES/CBC decryption, using PKCS5 padding, the key given
 * at construction and a fixed IV.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final byte[] IV = "0123456789012345".getBytes();

    private final byte[] key;

    protected Decrypter(byte[] key){
        this.key = key;
    }

    public String decrypt(String encryptedMessage) {
        // Decoding happens outside the try, so malformed Base64 raises its own exception instead
        // of a DecryptionException.
        byte[] cipherText = Base64.decode(encryptedMessage, Base64.DEFAULT);
        try {
            byte[] clearText = decrypt(cipherText);
            return new String(clearText, "UTF-8");
        } catch (Exception e) {
            // Cipher, padding, key and charset failures are all wrapped in an unchecked
            // DecryptionException.
            throw new DecryptionException(e);
        }
    }

    private byte[] decrypt(byte[] encrypted) throws Exception {
        // A new Cipher is built for each call, so no cipher state is kept between messages. The
        // key length must be one AES accepts, or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(IV));
        return cipher.doFinal(encrypted);
    }

    public static class DecryptionException extends RuntimeException {

        private DecryptionException(Throwable cause) {
            super(cause);
        }
    }
}

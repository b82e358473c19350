/*
 * Encrypts and decrypts note strings with AES, using the SHA-256 digest of a password as the key,
 * so a given password string always yields the same 32-byte key and no key is stored. Both public
 * methods derive the key afresh, run the cipher, and convert between plain text and Base64 text.
 * Any failure reaches the caller as an unchecked throw.
 */
package app.notes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper
{
    /**
     * Both methods pass this transformation name to Cipher.getInstance, so data encrypted under
     * one value only decrypts under the same value.
     */
    public String algorithm = "AES";

    public final SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        // the SHA-256 hash of the password is used as the key
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] keyBytes = digest.digest();
        // The 32-byte digest makes this an AES-256 key.
        return new SecretKeySpec(keyBytes, "AES");
    }

    public String decrypt(String encryptedData, String key) {
        try
        {
            SecretKeySpec secretKey = deriveKey(key);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decodedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
            return new String(decodedBytes);
        }
        catch (Exception ex) { throw sneakyThrow(ex); }
    }

    public String encrypt(String text, String key) {
        try
        {
            SecretKeySpec secretKey = deriveKey(key);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // text.getBytes() and new String in decrypt both use the platform default charset, so
            // the pair round-trips on the same device.
            byte[] encodedBytes = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        }
        catch (Exception ex) { throw sneakyThrow(ex); }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

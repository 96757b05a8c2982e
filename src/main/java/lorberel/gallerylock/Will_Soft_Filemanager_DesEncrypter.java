/*
 * Wraps the same two Cipher objects around every stream, so an encrypter handles one file at a
 * time. Each call drains and closes its streams, and the final step at close leaves the cipher
 * ready for the next call.
 */
package lorberel.gallerylock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

/**
 * Streams a file through DES with the given key. Both methods read all of the input, write all of
 * the output and close both streams; what encrypt writes, decrypt turns back into the same bytes.
 */
public class Will_Soft_Filemanager_DesEncrypter {

    private final Cipher ecipher;
    private final Cipher dcipher;

    public Will_Soft_Filemanager_DesEncrypter(SecretKey key) {
        try {
            // With no mode or padding named, the provider's default transformation applies, so a
            // file decrypts only where that default is the same.
            ecipher = Cipher.getInstance("DES");
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher = Cipher.getInstance("DES");
            dcipher.init(Cipher.DECRYPT_MODE, key);
        } catch (GeneralSecurityException e) {
            // Security exceptions become unchecked here, so an unsupported algorithm or an unfit
            // key fails at construction.
            throw new IllegalStateException(e);
        }
    }

    public void encrypt(InputStream in, OutputStream out) {
        copy(in, new CipherOutputStream(out, ecipher));
    }

    public void decrypt(InputStream in, OutputStream out) {
        copy(new CipherInputStream(in, dcipher), out);
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        // Closing the cipher output stream writes the final block, so encrypted output is complete
        // only once this block exits. The output closes before the input.
        try (InputStream input = in; OutputStream output = out) {
            int n;
            while ((n = input.read(buf)) >= 0) {
                output.write(buf, 0, n);
            }
        } catch (IOException e) {
            // An IOException stops the copy and is only printed; the call still returns normally
            // with whatever was already written.
            e.printStackTrace();
        }
    }
}

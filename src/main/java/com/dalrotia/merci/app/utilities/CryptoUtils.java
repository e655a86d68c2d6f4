package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dalrotia.merci.app.callbacks.PreferenceSink;
import com.dalrotia.merci.app.errors.SecurityError;
import com.dalrotia.merci.app.service.DecryptionTask;
import com.dalrotia.merci.app.service.EncryptionTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Encrypts the stored password with an AES key that lives in the Android keystore, so it never
 * leaves the device; where the device has no Android keystore, the AES key is generated once and
 * kept in a file in the app's private no-backup storage. The output is the 12-byte GCM IV followed by the ciphertext with its tag.
 * encrypt/decrypt run the work on an EncryptionTask/DecryptionTask, which report the result (or
 * the error text) to the callback under "ENCRYPTION"/"DECRYPTION".
 */
public class CryptoUtils {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "merci_credentials_key";
    private static final String KEY_FILE = "merci_credentials.key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static SecretKey secretKey;

    public static void encrypt(Context context, String tag, byte[] data, PreferenceSink callback,
                               boolean showProgress, String message, String title) {
        new EncryptionTask(context, showProgress, message, title, callback).execute(data);
    }

    public static void decrypt(Context context, String tag, byte[] data, PreferenceSink callback,
                               boolean showProgress, String message, String title) {
        new DecryptionTask(context, showProgress, message, title, callback).execute(data);
    }

    public static synchronized boolean isReady() {
        return secretKey != null;
    }

    /**
     * Loads the app's key from the keystore (below Android M, which has no Android keystore
     * for it, from the private key file), creating it on first use. On failure the utility
     * stays not ready and encryptBytes/decryptBytes report a SecurityError.
     */
    public static synchronized void initialize(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                secretKey = privateFileKey(context);
                return;
            }
            KeyStore keyStore;
            try {
                keyStore = KeyStore.getInstance(KEYSTORE);
            } catch (KeyStoreException e) {
                secretKey = privateFileKey(context);
                return;
            }
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
            } else {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
                generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                secretKey = generator.generateKey();
            }
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(e, "Keystore key unavailable");
        }
    }

    /** The key kept in the app's private storage, written on first use (readable by the app only). */
    private static SecretKey privateFileKey(Context context) throws GeneralSecurityException, IOException {
        File file = new File(context.getNoBackupFilesDir(), KEY_FILE);
        if (file.exists()) {
            byte[] stored = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(stored);
            }
            return new SecretKeySpec(stored, KeyProperties.KEY_ALGORITHM_AES);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
        generator.init(256);
        SecretKey key = generator.generateKey();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(key.getEncoded());
        }
        return key;
    }

    public static byte[] encryptBytes(Context context, byte[] plain) throws SecurityError {
        SecretKey key = requireKey();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new SecurityError(e.getMessage());
        }
    }

    public static byte[] decryptBytes(Context context, byte[] encrypted) throws SecurityError {
        SecretKey key = requireKey();
        if (encrypted.length <= IV_LENGTH) {
            throw new SecurityError();
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(encrypted, 0, IV_LENGTH)));
            return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new SecurityError(e.getMessage());
        }
    }

    private static synchronized SecretKey requireKey() throws SecurityError {
        if (secretKey == null) {
            throw new SecurityError();
        }
        return secretKey;
    }
}

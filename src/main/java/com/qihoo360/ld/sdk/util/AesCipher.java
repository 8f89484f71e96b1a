/*
 * Encrypts a string into AES-CBC bytes and decrypts such bytes back into a string. The key is
 * built by Base64-decoding a password and hashing it with SHA-256. Both directions derive the key
 * the same way and use the same fixed IV, so decrypt only reverses bytes that encrypt produced
 * from the same password. Checked exceptions are rethrown unchecked through sneakyThrow, so
 * callers get crypto and decoding failures as raw throwables without a throws clause.
 */
package com.qihoo360.ld.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES 加密和解密
final class AesCipher {
    /**
     * Shared by encrypt and decrypt; changing it makes ciphertext that is already stored
     * impossible to decrypt.
     */
    private static final byte[] IV = new byte[16];// 长度16(byte)
    private static final boolean DEBUG = Logger.enabled;

    /**
     * SHA-256 output is always 32 bytes, so the key is AES-256 whatever the length of the decoded
     * password; invalid Base64 makes Base64.decode throw IllegalArgumentException, which is
     * rethrown.
     */
    private static SecretKeySpec deriveKey(final String password) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] decode = Base64.decode(password, Base64.NO_WRAP);
            digest.update(decode, 0, decode.length);
            byte[] key = digest.digest();

            return new SecretKeySpec(key, "AES");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static byte[] encrypt(final String key, final String clear) {
        try {
            try {
                final byte[] raw = deriveKey(key).getEncoded();
                final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV));
                // The text is encoded as UTF-8 before encryption, and PKCS7 padding grows the
                // output to the next multiple of 16, e.g. 5 bytes become 16 and 16 bytes become
                // 32.
                return cipher.doFinal(clear.getBytes("UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                Logger.logErrorThrowable("UnsupportedEncodingException", e);
                throw new GeneralSecurityException(e);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static String decrypt(final String key, final byte[] encrypted) {
        try {
            try {
                final byte[] raw = deriveKey(key).getEncoded();
                final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
                // A wrong password or corrupted input makes doFinal throw, usually
                // BadPaddingException, which reaches the caller unchecked through sneakyThrow.
                byte[] decrypted = cipher.doFinal(encrypted);
                return new String(decrypted, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                Logger.logErrorThrowable("UnsupportedEncodingException", e);
                throw new GeneralSecurityException(e);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}

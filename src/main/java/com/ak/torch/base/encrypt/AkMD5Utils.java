/*
 * Computes lowercase hexadecimal MD5 digests of strings and files; both public methods share
 * toHex, which turns the 16-byte digest into 32 characters.
 */
package com.ak.torch.base.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AkMD5Utils {

    public static String getStringMD5(String s) {
        // A null string and a missing MD5 provider both yield an empty string instead of a digest
        // or an exception.
        if (s == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The file is hashed in 8 KB chunks, so it is never loaded whole; the loop ends when read
        // returns -1 at end of stream.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff lifts a negative byte into 0..255 before formatting, e.g. byte -1
            // becomes 255 and prints as "ff", and %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

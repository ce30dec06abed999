/*
 * Computes MD5 digests of files and UTF-8 strings and renders them as lower-case hex.
 */
package com.alnemex.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class DigestUtils {

    /**
     * @return the file's MD5 as 32 lower-case hex digits, or null when it cannot be read
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file is fed to the digest in 8 KB pieces, so it is never held whole in memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static String getMd5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Java requires MD5 and UTF-8, so this catch is reached mainly by a null text, whose
            // NullPointerException is rethrown wrapped.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble then low. Masking with 0xf drops sign
            // extension, so byte -1 (0xff) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

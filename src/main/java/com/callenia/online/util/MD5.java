/*
 * Wraps a JDK MD5 MessageDigest that is fed bytes through the constructor and update, and turns
 * the digest into lowercase hex. A missing algorithm is rethrown as an unchecked RuntimeException.
 */
package com.callenia.online.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private final MessageDigest digest;

    public MD5(byte[] input) {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        update(input);
    }

    public void update(byte[] input) {
        digest.update(input);
    }

    /** Returns the hash and resets, so the object can hash the next input. */
    public byte[] doFinal() {
        return digest.digest();
    }

    public static String toHex(byte[] hash) {
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Each byte gives two digits, high nibble first. Masking with 0xf strips the sign
            // extension, so byte -1 gives "ff" and 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

/*
 * Two independent static helpers: UTF-8 encoding of a char array, and lookup in a comma-separated
 * list.
 */
package com.qualevik.sdk.authenticator.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * String helpers.
 */
public class Strings {

    /**
     * UTF-8 bytes of a character array, without making a String of it.
     */
    public static byte[] encodeUtf8(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // Only the bytes from position to limit are encoded output, and the backing array may be
        // longer, so they are copied out before the whole array is zeroed.
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }

    /**
     * Whether the token is one of the comma-separated entries of the list.
     */
    public static boolean isTokenInList(String list, String token) {
        if (list == null || token == null) {
            return false;
        }
        for (String entry : list.split(",")) {
            // Entries are trimmed but the token is not, so "a, b" contains "b" but not " b".
            if (entry.trim().equals(token)) {
                return true;
            }
        }
        return false;
    }
}

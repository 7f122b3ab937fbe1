/*
 * Exposes a range of a char array as a CharSequence without copying; the slice keeps a reference
 * to the caller's array, so later writes to that array show through in charAt and toString.
 */
package com.qualevik.sdk.authenticator.passcode;

public class CharArraySlice implements CharSequence {

    public final char[] chars;
    public final int start;
    public final int end;

    public CharArraySlice(char[] chars) {
        this(chars, 0, chars.length);
    }

    public CharArraySlice(char[] chars, int start, int end) {
        if (end < start) throw new IndexOutOfBoundsException("End " + end + " is less than start " + start);
        if (start < 0 || start > chars.length) throw new IndexOutOfBoundsException("Start " + start + " is out of bounds.");
        if (end < 0 || end > chars.length) throw new IndexOutOfBoundsException("End " + end + " is out of bounds.");
        this.chars = chars;
        this.start = start;
        this.end = end;
    }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= length()) {
            throw new IndexOutOfBoundsException("Index " + index + " is out of bounds.");
        }
        // Indexes are relative to the slice: with start 2 and end 5 over "abcdefg", length is 3
        // and charAt(1) reads chars[3], which is 'd'.
        return chars[index + start];
    }

    @Override
    public int length() {
        return end - start;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new CharArraySlice(chars, this.start + start, this.start + end);
    }

    @Override
    public String toString() {
        return new String(chars, start, length());
    }
}

/*
 * Checks base64url text strictly before passing it to Android's decoder, so bad input fails with
 * IOException rather than decoding loosely.
 */
package com.qualevik.fido.client.sdk.util;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Strict base64url decoder: only the URL safe alphabet, optional '=' padding at the end, and no
 * length that cannot be base64.
 */
public class Base64StreamDecoder implements Base64Decoder {

	@Override
	public int decode(String data, OutputStream out) throws IOException {
		int end = data.length();
		while (end > 0 && data.charAt(end - 1) == '=') {
			end--;
		}
		// Rejects more than two '=' signs, an unpadded length of 4n+1, and a padded text whose
		// total length is not a multiple of four. For example, "QQ==" and "QUJ" pass, while "QQ=",
		// "Q" and "Q===" fail.
		if (data.length() - end > 2 || end % 4 == 1 || (data.length() != end && data.length() % 4 != 0)) {
			throw new IOException("Invalid base64url length");
		}
		for (int i = 0; i < end; i++) {
			char c = data.charAt(i);
			// An '=' before the trailing padding lies inside the checked range, so it fails here.
			if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_')) {
				throw new IOException("Invalid base64url character at " + i);
			}
		}
		// The padding was already stripped, hence NO_PADDING.
		byte[] bytes = Base64.decode(data.substring(0, end), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		out.write(bytes);
		return bytes.length;
	}
}

/*
 * Turns a string into a stream in which each data bit sits in the low bit of a carrier byte among
 * random filler, and reads such a stream back. encode writes the ASCII bytes of "1.0", then a
 * random count N and N random bytes, then each byte from maskBytes as eight carriers, lowest bit
 * first. Each carrier is followed by filler whose length is the carrier rotated right by the bit
 * index. decode checks the version, skips the prefix and rebuilds the bits with the same rotation.
 * initRandom must run before encode, because the filler comes from the random field.
 */
package com.qualevik.sdk.crypto.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

public class ObfuscatedStreamCodec extends AbstractStreamCodec {

    public SecureRandom random;

    @Override
    public void encode(String contents, OutputStream os) throws CodecException {
		// Null and empty contents are both refused before anything is written.
		if (contents == null || contents.length() == 0) {
			throw new IllegalArgumentException("Cannot encode null data");
		}
		if (os == null) {
			throw new IllegalArgumentException("Cannot encode to null output stream");
		}
		try {
			String vers = "1.0";
			for (int i=0; i<vers.length(); i++) {
				os.write((byte)vers.charAt(i));
			}
			byte[] randomBytes = randomBytes(1);
			//Write number of leading random bytes, then the random bytes themselves
			os.write(randomBytes[0]);
			// The mask maps the signed byte to 0 to 255; for example, a byte of -3 gives 253
			// filler bytes.
			writeRandomBytes(os, (int)(randomBytes[0] & 0xFF));
			// getBytes uses the platform default charset, as does new String in decode, so both
			// ends must share it.
			byte[] encoded = maskBytes(contents.getBytes());			
			for (int i=0; i<encoded.length; i++) {
				writeByte(os, encoded[i]);
			}
		} catch (CodecException ce) {
			throw ce;
		} catch (Exception e) {
			throw new CodecException("Failed to encode clear text. Message: " + e.getMessage(), e);
		}finally {
			try {
				os.flush();
				os.close();
			}catch(IOException e) {}
		}
    }

    @Override
    public String decode(InputStream is) throws CodecException {
		if (is == null) {
			throw new IllegalArgumentException("Cannot decode null inputstream");
		}

		// Exactly getMask().length bytes are rebuilt, eight carrier reads each, whatever the
		// encoded length.
		byte[] originalBytes = new byte[getMask().length];
		byte[] decoded = null;
		try {
			checkVersion(is);
			// Skip starting bytes
			int throwaway = (int) is.read();
			throwaway &= 0xFF;
			// Skips the same number of prefix bytes that encode wrote after its count byte.
			readBytes(is, throwaway);

			for (int i = 0; i < originalBytes.length; i++) {
				originalBytes[i] = readObfuscatedByte(is);
			}
			decoded = maskBytes(originalBytes);
		} catch (CodecException ce) {
			throw ce;
		} catch (Exception e) {
			throw new CodecException("Failed to decode obfuscated data. Message: " + e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return new String(decoded);
    }
    
    /**
     * Reads three bytes and compares them with the ASCII bytes of "1.0"; any difference raises
     * CodecException.
     */
    private void checkVersion(InputStream in) throws CodecException {
    	String version = "1.0";
    	byte[] readVersion = new byte[version.length()];
    	try {
    		for (int i=0; i<readVersion.length; i++) {
    			readVersion[i] = (byte)in.read();
    		}
    	}catch (IOException e) {
    		throw new CodecException("There was a error reading from the file.  Message: " + e.getMessage(), e);
    	}
    	if (Arrays.equals(version.getBytes(), readVersion) == false) {
    		throw new CodecException("The version marked in the file and the version in the code are not consistent.");
    	}
    }
    
    private byte[] readBytes(InputStream in, int length) throws IOException {
		byte[] throwaway = new byte[length];
		for (int i = 0; i < throwaway.length; i++) {
			throwaway[i] = (byte) in.read();
		}
    	return throwaway;
    }
    
    /**
     * Places the bit read at step i at position i, which inverts the lowest-bit-first order of
     * writeByte.
     */
    private byte readObfuscatedByte(InputStream in) throws IOException {
    	int obfuscated = 0b0;
    	for (int i=0; i<Byte.SIZE; i++) {
			int rightShifts = i;
			int bitMask = readBit(in, rightShifts);
			bitMask = bitMask << i;
			obfuscated |= bitMask;
		}
		return (byte)obfuscated;
    }

	/**
	 * This will only return one bit after throwing away all the extraneous garbage.
	 */
	private int readBit(InputStream in, int rightShifts) throws IOException {
		// The carrier's low bit is the data bit, and the same carrier, rotated right rightShifts
		// times within eight bits, gives how many filler bytes to skip.
		int originalByte = (int) in.read();
		originalByte = originalByte & 0xFF;
		int bitMask = originalByte & 0b1;
		
		int totalRandomBytes = originalByte & 0xFF;
		// For rightShifts 2 and carrier 5 (00000101), the first rotation gives 130 and the second
		// gives 65, so 65 bytes are skipped.
		for (int i = 0; i<rightShifts; i++) {
			int leftBit = ((totalRandomBytes & 0b1) << 7);
			totalRandomBytes = totalRandomBytes >> 1;
			totalRandomBytes = (totalRandomBytes | leftBit);
		}
		
		int randomBytesBefore = totalRandomBytes;
		readBytes(in, randomBytesBefore);
		return bitMask;
	}

	/**
	 * Returns a new 20-byte array on each call, and its length also fixes how many bytes decode
	 * reads.
	 */
	public byte[] getMask() {
		return new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0};
    }
	
    public BigInteger getMaskValue() {
    	return new BigInteger(getMask());
    }

	/**
	 * toByteArray gives the shortest two's-complement form, so the result can differ in length
	 * from in; an empty in makes the BigInteger constructor throw.
	 */
	public byte[] maskBytes(byte[] in) {
		BigInteger bigInt = new BigInteger(in);
		return getMaskValue().xor(bigInt).toByteArray();
	}

	private void writeByte(OutputStream os, byte b) throws IOException, CodecException {
		// b is sign-extended into storage, but only its low eight bits are emitted, lowest first.
		int storage = b;
		
		for (int i=0; i<Byte.SIZE; i++) {
			int bit = storage & 0b1;
			writeBit(os, bit, i);
			storage >>= 1;
		}
	}

	private void writeBit(OutputStream os, int mask, int leftShifts) throws IOException, CodecException {
		// Write the data bit with random upper bits
		int totalRandomBits = 1;
		byte[] fakeStuffBefore = randomBytes(totalRandomBits);
		// Shifting the random byte left frees bit 0 for the data bit, and the & 0xFF drops bits
		// pushed past eight.
		int relocatedRandom = fakeStuffBefore[0] << 1;
		int realData = ((relocatedRandom | mask) & 0xFF);
		os.write((byte)realData);

		// Write out a random number of random bytes after random bit;
		int randomBytesAfter = realData;
		// Rotates the carrier right by leftShifts, the same rotation readBit applies, so reader
		// and writer agree on the filler length.
		for (int i = 0; i < leftShifts; i++) {
			int temp = (randomBytesAfter & 0xFF) >> 1;
			int rightBit = ((randomBytesAfter & 0b1) << 7);
			randomBytesAfter = temp | rightBit;
		}
		writeRandomBytes(os, randomBytesAfter);
	}

	private void writeRandomBytes(OutputStream os, int total) throws IOException, CodecException {
		byte[] randomBytes = randomBytes(total);
		for (int i = 0; i<randomBytes.length; i++) {
			os.write(randomBytes[i]);
		}
	}

	/**
	 * Needs random set by initRandom, otherwise the null field makes this call fail.
	 */
	private byte[] randomBytes(int total) {
		byte[] bytes = new byte[total];
		random.nextBytes(bytes);
		return bytes;
	}

    public void initRandom() throws Exception {
    	if (random == null) {
    		random = new SecureRandom();
    	}
    }
}

package com.qualevik.sdk.crypto.ados;

/**
 * Wire layout is [nonce length, 1 byte][nonce][sequence, 1 byte][content].
 */
public class SecureMessageData implements EncodedData {

    public byte[] content;
    public BasicEncryptionParams encryptionParams;

    /**
     * Constructs instance from binary data. Does not cache a reference of supplied array contents.
     *
     * @param dataWithParams A binary data that includes encryption params
     */
    public SecureMessageData(byte[] dataWithParams) {
        // Length is read as unsigned, 0-255. Input shorter than the header throws from arraycopy
        // or array indexing.
        int encryptionParamsLength = dataWithParams[0] & 0xFF;
        byte[] nonce = new byte[encryptionParamsLength];
        System.arraycopy(dataWithParams, 1, nonce, 0, encryptionParamsLength);
        int seqOffset = 1 +  encryptionParamsLength;
        int seqNo = dataWithParams[seqOffset] & 0xFF;
        int contentOffset = seqOffset + 1;
        // Example: an 8-byte nonce gives contentOffset 10, so 30 input bytes yield 20 content
        // bytes. Empty content is allowed.
        content = new byte[dataWithParams.length - contentOffset];
        System.arraycopy(dataWithParams, contentOffset, content, 0, content.length);
        // Throws IllegalArgumentException when the parsed nonce is shorter than 8 bytes.
        encryptionParams = new BasicEncryptionParams(seqNo, nonce);
    }

    /**
     *
     * @param content Message content that carries the actual payload
     * @param params Optional encryption parameters
     */
    public SecureMessageData(byte[] content, BasicEncryptionParams params) {
        this.content = content;
        encryptionParams = params;
    }

    @Override
    public byte[] getEncoded() {
        // Requires non-null params and nonce. The header is 2 bytes plus the nonce length, so an
        // 8-byte nonce with 10 content bytes encodes to 20 bytes.
        byte[] dataWithParams = new byte[1 + encryptionParams.getNonce().length + 1 + content.length];
        dataWithParams[0] = (byte)encryptionParams.getNonce().length;
        System.arraycopy(encryptionParams.getNonce(), 0, dataWithParams, 1, dataWithParams[0] & 0xFF);
        dataWithParams[1 + (dataWithParams[0] & 0xFF)] = (byte)(encryptionParams.getSequence() & 0xFF);
        System.arraycopy(content, 0, dataWithParams, 1 + (dataWithParams[0] & 0xFF) + 1, content.length);
        return dataWithParams;
    }

    public byte[] getContent() {
        return content;
    }

    public BasicEncryptionParams getEncryptionParams() {
        return encryptionParams;
    }
}

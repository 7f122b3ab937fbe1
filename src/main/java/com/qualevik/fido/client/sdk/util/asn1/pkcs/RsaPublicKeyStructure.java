package com.qualevik.fido.client.sdk.util.asn1.pkcs;

import com.qualevik.fido.client.sdk.util.asn1.Asn1Encodable;
import com.qualevik.fido.client.sdk.util.asn1.IntegerElement;
import com.qualevik.fido.client.sdk.util.asn1.OverlayAnimation;
import com.qualevik.fido.client.sdk.util.asn1.OverlayStyle;
import com.qualevik.fido.client.sdk.util.asn1.SequenceElement;

import java.math.BigInteger;

/**
 * Holds an RSA public key as two numbers and encodes it as an ASN.1 SEQUENCE of two INTEGERs.
 */
public class RsaPublicKeyStructure extends Asn1Encodable {

	public BigInteger modulus;
	public BigInteger publicExponent;

	public RsaPublicKeyStructure(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	@Override
	public OverlayStyle toAsn1Object() {
		// Order matters: modulus first, then exponent; swapping the two adds changes the encoding.
		OverlayAnimation v = new OverlayAnimation();
		v.add(new IntegerElement(getModulus()));
		v.add(new IntegerElement(getPublicExponent()));
		return new SequenceElement(v);
	}

	public BigInteger getModulus() {
		return this.modulus;
	}

	public BigInteger getPublicExponent() {
		return this.publicExponent;
	}
}

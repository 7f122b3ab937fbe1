/*
 * Holds an RSA public key's modulus and public exponent and encodes them as a DER SEQUENCE of two
 * INTEGERs, modulus first, which is the PKCS#1 RSAPublicKey layout.
 */
package com.qualevik.fido.client.sdk.util.asn1.pkcs;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;

public class RsaPublicKeyStructure extends ASN1Object {

	public BigInteger modulus;
	public BigInteger publicExponent;

	public RsaPublicKeyStructure(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The order of the two adds fixes the encoding: readers take the first INTEGER as the
		// modulus, so swapping them would describe a different key.
		v.add(new ASN1Integer(getModulus()));
		v.add(new ASN1Integer(getPublicExponent()));
		return new DERSequence(v);
	}

	public BigInteger getModulus() {
		return this.modulus;
	}

	public BigInteger getPublicExponent() {
		return this.publicExponent;
	}
}

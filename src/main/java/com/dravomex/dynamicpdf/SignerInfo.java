/*
 * Builds the DER signer-info block of a CMS signature. The constructor keeps the certificate
 * holder and the content. encode signs the content with SHA256withRSA and the holder's private key
 * on first use. It then concatenates version 1, issuer and serial number, the SHA-256 and
 * rsaEncryption algorithm identifiers and the signature as an OCTET STRING, plus the setExtra
 * bytes under tag [1] when present, and wraps the whole with HashEncoder. A static six-entry
 * string table supplies the error messages.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

class SignerInfo {
	
	private X509Certificate certificate;
	private byte[] content;
	private Certificate credential;
	private byte[] signature;
	private byte[] extra;
	
	PrivateKey privateKey;

	
	/**
	 * The X.509 form is used for issuer and serial, while the holder itself is kept for its
	 * private key.
	 */
	public SignerInfo(Certificate certificate, byte[] content){
		
		this.certificate = certificate.getCertificate();
		this.content = content;
		credential = certificate;

	}

	/**
	 * Same scheme as the other decoders, with its own key set: each char is XORed with the salt
	 * and with a key picked by its index modulo 7.
	 */
	private static String decode(int salt, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int key;
			switch (i % 7) {
				case 0:
					key = 159;
					break;
				case 1:
					key = 130;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 234;
					break;
				case 4:
					key = 139;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (key ^ salt ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * Single-character slices get an extra XOR with a fixed mask before decode.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}
	
	/**
	 * Concatenates the DER issuer name with the encoded serial number. BigInteger.toByteArray
	 * gives minimal two's-complement bytes, so a serial whose top bit is set, such as 0x80,
	 * becomes 00 80.
	 */
	private byte[] issuerAndSerial() {
		
		byte[] encodedIssuerName = certificate.getIssuerX500Principal().getEncoded();
		byte[] serialNumber = certificate.getSerialNumber().toByteArray();
		byte[] serialNumberEncoded = new IntegerParser().encodeIntegerValue(serialNumber);

		byte[] issuerAndSerialEncoded = new byte[encodedIssuerName.length+serialNumberEncoded.length];
		
		int offset = 0;
		offset += encodedIssuerName.length;
		System.arraycopy(encodedIssuerName, 0, issuerAndSerialEncoded, 0, encodedIssuerName.length);
		System.arraycopy(serialNumberEncoded, 0, issuerAndSerialEncoded, 0+encodedIssuerName.length,
															serialNumberEncoded.length);
				return issuerAndSerialEncoded;
	}
	
	private byte[] appendNull(byte[] digAlgo) {

        byte[] digestOid = new byte[digAlgo.length+2];
        System.arraycopy(digAlgo, 0, digestOid, 0, digAlgo.length);
        digestOid[digestOid.length-2] = 0x05;
        digestOid[digestOid.length-1] = 0x00;

        return digestOid;
    }
	
	byte[] encode() throws InvalidKeyException {
		
		// Entries 3 to 5 of this table prefix the GeneratorException messages below.
		String[] ie = SignerInfo.strings;
		
		// CMS algorithm identifiers: SHA-256 (RFC 5754) and rsaEncryption (RFC 8017)
		String digestAdr =  "2.16.840.1.101.3.4.2.1";
		String signAdr =  "1.2.840.113549.1.1.1";

		String[] ha = SignatureBlock.getStrings();
		
		byte[] encodedVersion = new IntegerParser().encodeInt(1);
		
		byte[] issuerAndSerial = issuerAndSerial();
		
		HashEncoder ho = new HashEncoder();
		issuerAndSerial = HashEncoder.encode(issuerAndSerial);

		KeyCodec ko= new KeyCodec();
		byte[] digestAlgoEncoded = ko.encodeOid(digestAdr);
		// Both algorithm identifiers carry a NULL parameter, appended before wrapping.
		digestAlgoEncoded = appendNull(digestAlgoEncoded);
		digestAlgoEncoded = HashEncoder.encode(digestAlgoEncoded); 
		
		byte[] signEncAlgoEncoded = ko.encodeOid(signAdr);
		signEncAlgoEncoded = appendNull(signEncAlgoEncoded);
		signEncAlgoEncoded = HashEncoder.encode(signEncAlgoEncoded);
		
		OctetStringEncoder os = new OctetStringEncoder();
		byte[] signedDigest = null;
		try {

			// The signature is cached, so a later encode, for example after setExtra adds a time
			// stamp, reuses the same bytes instead of signing again.
			if(signature == null){
				Signature signer = Signature.getInstance("SHA256withRSA");
				signer.initSign(credential.getPrivateKey());
				signer.update(content);
				signature = signer.sign();
			}
			
            signedDigest = os.encode(signature);

        } catch (InvalidKeyException ex) {
            // Each failure becomes a GeneratorException whose message is a table entry followed by
            // the cause.
            throw new GeneratorException(ie[5] + ex);
        } catch (SignatureException ex) {
            throw new GeneratorException(ie[4] + ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new GeneratorException(ie[3] + ex);
        }

		Asn1Codec asn1Codec;
		byte[] signerInfo;
		byte[] encodedExtrain = null;
		
		// Unsigned attributes go after the signature with tag [1]; only in this branch does the
		// buffer size include them.
		if(extra != null){
			asn1Codec = new Asn1Codec();
			encodedExtrain = asn1Codec.encodeTlv((byte) 0xa1, extra);
			signerInfo = new byte[encodedVersion.length + issuerAndSerial.length + digestAlgoEncoded.length
							  + signEncAlgoEncoded.length + signedDigest.length + encodedExtrain.length];
		}
		
		else{
			signerInfo = new byte[encodedVersion.length + issuerAndSerial.length + digestAlgoEncoded.length + signEncAlgoEncoded.length 
				                   + signedDigest.length];
		}

		// next_buffer tracks the write offset, so each copy lands right after the previous part.
		int next_buffer = 0;
		System.arraycopy(encodedVersion, 0, signerInfo, next_buffer,encodedVersion.length);
		next_buffer += encodedVersion.length;
		System.arraycopy(issuerAndSerial, 0, signerInfo, next_buffer,issuerAndSerial.length);
		next_buffer += issuerAndSerial.length;
		System.arraycopy(digestAlgoEncoded, 0, signerInfo, next_buffer,digestAlgoEncoded.length);
		next_buffer += digestAlgoEncoded.length;
		System.arraycopy(signEncAlgoEncoded, 0, signerInfo, next_buffer,signEncAlgoEncoded.length);
		next_buffer += signEncAlgoEncoded.length;
		
		if (extra != null) {
            System.arraycopy(signedDigest, 0, signerInfo, next_buffer, signedDigest.length);
            next_buffer += signedDigest.length;
            System.arraycopy(encodedExtrain, 0, signerInfo, next_buffer, encodedExtrain.length);
        } else {
            System.arraycopy(signedDigest, 0, signerInfo, next_buffer,signedDigest.length);
        }
		
		signerInfo = HashEncoder.encode(signerInfo);
		
		// Sets Resource's shared table when SignatureBlock's was non-null at the start;
		// CmsSignedData.encode checks Resource right after this returns.
		if (ha != null)
			Resource.setNames(new String[1]);
		return signerInfo;
	}

	private static InvalidKeyException unwrap(InvalidKeyException cast) {
		return cast;
	}
	
	/**
	 * Takes effect on the next encode call.
	 */
	void setExtra(byte[] ts){
		extra = ts;
	}
	
	byte[] getSignature() {
		return signature;
	}
	
	/**
	 * Filled by two decoding passes in the static block below.
	 */
	private static final String[] strings;
	// decodes the string table in two passes
	static {
		int secondStart = -1;
		String[] decoded = new String[6];
		int index = 0;
		int length = ""
				.length();
		char count = '\r';
		int start = -1;
		int next = 0;
		while (length > 0) {
			int from = start + 1;
			String value = decode(245,
					toChars(""
					.substring(from, from + count)));
			next = index + 1;
			decoded[index] = value;
			start = count + from;
			if (start >= length) {
				break;
			}
			count = ""
					.charAt(start);
			index = next;
		}
		// The second pass continues at index next, where the first pass stopped, and uses its own
		// salt and initial slice length.
		int secondLength = ""
				.length();
		char secondCount = '\u001d';
		while (secondLength > 0) {
			secondStart++;
			String value = decode(168,
					toChars(""
					.substring(secondStart, secondStart + secondCount)));
			int following = next + 1;
			decoded[next] = value;
			secondStart += secondCount;
			if (secondStart >= secondLength) {
				break;
			}
			secondCount = ""
					.charAt(secondStart);
			next = following;
		}
		strings = decoded;
	}
}

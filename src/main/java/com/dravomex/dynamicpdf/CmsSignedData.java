/*
 * Builds and reads the CMS SignedData structure for a document signature. The constructor takes a
 * certificate holder and the content to sign, and creates a SignerInfo for them. setExtra may then
 * supply time-stamp bytes, which encode hands to that signer before encoding it. encode
 * concatenates the version, digest algorithms, content type, certificate and signer info, then
 * wraps them with HashEncoder. readFrom walks an ASN.1 stream and keeps only a [0]-tagged
 * ContentInfo as the time stamp. Both methods read or set the static tables of SignatureBlock and
 * Resource, and those tables steer their branches.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

class CmsSignedData {

	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = ""
				.length();
		int start = -1;
		char count = '\r';
		while (length > 0) {
			int from = start + 1;
			String value = decode(185,
					toChars(""
					.substring(from, from + count)));
			int next = index + 1;
			decoded[index] = value;
			start = count + from;
			if (start >= length) {
				break;
			}
			count = ""
					.charAt(start);
			index = next;
		}
		strings = decoded;
	}

	private SignerInfo signer;
	private Certificate certificate;
	private X509Certificate x509Certificate;

	private byte[] encodedCertificate;
	private byte[] content;

	private byte[] extra = null;
	private ContentInfo timestamp = null;

	/**
	 * Used when the structure is to be filled by readFrom rather than built from a certificate.
	 */
	CmsSignedData(){}
	
	public CmsSignedData(Certificate certificate, byte[] content){

		this.certificate = certificate;
		this.content = content;

		// Kept as a field because encode needs the X.509 form for getEncoded.
		x509Certificate = certificate.getCertificate();

		// The signer shares the same content array; its signature is computed later, on the first
		// SignerInfo.encode.
		signer = new SignerInfo(this.certificate, content);

	}

	/**
	 * Reverses a position-dependent XOR: each char is XORed with the salt and with a key chosen by
	 * its index modulo 7, so index 8 uses the same key as index 1; the result is interned.
	 */
	private static String decode(int salt, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int key;
			switch (i % 7) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 63;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 236;
					break;
				default:
					key = 207;
					break;
			}
			chars[i] = (char) (key ^ salt ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character slice gets an extra XOR with a fixed mask here, on top of the per-position
	 * key applied by decode.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xcf;
		}
		return chars;
	}
	
	/**
	 * Each outer pass reads a tag and its length, and a SEQUENCE (0x30) is opened and its elements
	 * read one by one. When the table from SignatureBlock.getStrings() is null, elements are
	 * consumed until the stream ends; otherwise one element is handled and the outer loop stops
	 * after its first pass.
	 */
	void readFrom(InputStream in) throws Exception {
		
		String[] no = SignatureBlock.getStrings();
		
		int asn1tag;
		int tagLength = 0;
		
		try {
			outer:
			while ((asn1tag = in.read()) > 0) {
				
				tagLength = Asn1Codec.readLength(in);
				
				if(asn1tag == 0x30){
					do {
						asn1tag = in.read();
						if (asn1tag <= 0) {
							continue outer;
						}
						int innerLength = Asn1Codec.readLength(in);
										
						try {
							// A [0] element is parsed as the time-stamp ContentInfo; the bytes of
							// every other element are read and dropped.
							if(asn1tag == 0xa0){
								
								timestamp = new ContentInfo();
								timestamp.parse(in);
								
								if (no==null) {
									continue;
								}
							}
							byte[] dataBytes = new byte[innerLength];
							in.read(dataBytes, 0, innerLength);
						} catch (IOException e) {
							throw unwrap(e);
						}
					} while (no == null);
				}
				
				byte[] dataBytes = new byte[tagLength];
				in.read(dataBytes, 0, tagLength);
				
				if (no != null) {
					break;
				}
			}
		} catch (IOException e) {
			// Read failures, including those rethrown from the inner loop, are printed here and
			// end parsing without reaching the caller.
			e.printStackTrace();
		}
	}
	
	private static Exception unwrap(Exception cast) {
		return cast;
	}

	/**
	 * Output order: version 1, the digest-algorithm block, the content-type OID, the certificate
	 * under tag [0], then the signer info, all concatenated and wrapped once more by ha.encode;
	 * the signed content itself is not written, only its type.
	 */
	byte[] encode() throws Exception {
		
		SignatureBlock.getStrings();
		
		// CMS identifiers: the SHA-256 digest algorithm and the id-data content type (RFC 5652)
		String digestAdr = "2.16.840.1.101.3.4.2.1";
		String encryptionAdr = "1.2.840.113549.1.7.1";

		byte[] encodedVersion = new IntegerParser().encodeInt(1);

		ContentHasher ho = new ContentHasher();
		
		try {
			// Cached in the field for reuse by later calls.
			encodedCertificate = x509Certificate.getEncoded();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		
		Asn1Codec asn1Codec = new Asn1Codec();
		KeyCodec ko = new KeyCodec();
		HashEncoder ha = new HashEncoder();
		
		byte[] digestOidWithTag = ko.encodeOid(digestAdr);
		
		digestOidWithTag = appendNull(digestOidWithTag);

		digestOidWithTag = HashEncoder.encode(digestOidWithTag);

		byte[] encodedDigest = ContentHasher.encode(digestOidWithTag);

		byte[] encryptionOidWithTag = HashEncoder.encode(ko.encodeOid(encryptionAdr));

		byte[] encodedCert = asn1Codec.encodeTlv((byte) 0xa0, encodedCertificate);

		// one signer: with a time stamp, its unsigned attributes carry it
		if( extra != null)
			signer.setExtra(extra);

		// Must come after the setExtra call above, since the signer folds extra in only while
		// encoding.
		byte[] signerDigest = ContentHasher.encode(signer.encode());
		
		byte[] fullEncodedData = new byte[encodedVersion.length+encodedDigest.length
										  +encryptionOidWithTag.length+encodedCert.length
										  +signerDigest.length];
		System.arraycopy(encodedVersion, 0, fullEncodedData, 0 , encodedVersion.length);
		System.arraycopy(encodedDigest, 0, fullEncodedData, 0 + encodedVersion.length, encodedDigest.length);
		System.arraycopy(encryptionOidWithTag, 0, fullEncodedData, 0 + encodedVersion.length + encodedDigest.length, encryptionOidWithTag.length);
		System.arraycopy(encodedCert, 0, fullEncodedData, 0 + encodedVersion.length + encodedDigest.length 
				+encryptionOidWithTag.length, encodedCert.length);
		System.arraycopy(signerDigest, 0, fullEncodedData, 0 + encodedVersion.length + encodedDigest.length 
				+encryptionOidWithTag.length + encodedCert.length, signerDigest.length);
		
		fullEncodedData = ha.encode(fullEncodedData);

		// Sets SignatureBlock's shared table to non-null when Resource has none, which changes how
		// later readFrom calls loop.
		if (Resource.getNames() == null)
			SignatureBlock.setStrings(new String[2]);
	
		return fullEncodedData;
	}
	
	/**
	 * Appends the DER NULL (05 00) used as algorithm parameters, so an 11-byte OID encoding
	 * becomes 13 bytes.
	 */
	private byte[] appendNull(byte[] digAlgo) {

        byte[] digestOid = new byte[digAlgo.length+2];
        System.arraycopy(digAlgo, 0, digestOid, 0, digAlgo.length);
        digestOid[digestOid.length-2] = 0x05;
        digestOid[digestOid.length-1] = 0x00;

        return digestOid;
    }

	/**
	 * Returns the same field as getTimestamp; null until readFrom finds a [0] element.
	 */
	ContentInfo getContentInfo() {
		return timestamp;
	}

	SignerInfo getSigner() {
		return signer;
	}
	
	/**
	 * Stored until the next encode call; earlier output is not changed.
	 */
	void setExtra(byte[] ts){
		extra = ts;
	}
	
	ContentInfo getTimestamp() {
		return timestamp;
	}

}

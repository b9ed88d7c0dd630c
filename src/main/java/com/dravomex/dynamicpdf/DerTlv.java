/*
 * Encodes a DER tag-length-value: lengths under 128 use the short form, and larger ones use the
 * long form with one or two length octets. The last result and its length fields are kept on the
 * instance.
 */
package com.dravomex.dynamicpdf;

class DerTlv {
	
	
	/**
	 * Holds the result of the most recent encodeTlv call; each call replaces it.
	 */
	byte[] tlvEncoded;
	byte lengthOctetCount;
	int contentLength;
	byte[] scratch;
	
	public DerTlv(){
		
	}
	
	/**
	 * Returns the number of long-form length octets: 1 below 256, and 2 from 256 to 65535.
	 */
	private byte countLengthOctets(int conLength){
		
		byte loc = 0;
		String[] ha = SignatureBlock.getStrings();


		if (conLength < 256){
			loc++;
			if(ha == null)
				return loc;
		}
		if (conLength >= 256 && conLength < 65536){
			loc += (byte) 2;
		}

		return loc;

	}
	

	byte[] encodeTlv(byte tag, byte[] content){

		contentLength = content.length;

		String[] han = SignatureBlock.getStrings();


		if(contentLength > 0 && contentLength < 128 ){

			tlvEncoded = new byte[contentLength+2];
			tlvEncoded[0] = tag;// add tag
			tlvEncoded[1] = (byte) contentLength;
			System.arraycopy(content, 0, tlvEncoded, 2, contentLength);

			if (han == null)
				return tlvEncoded;
		}
		// For 128 to 255 the long form needs one length octet; for example, 200 gives tag, 0x81,
		// 0xC8, then the content.
		if(contentLength >= 128 && contentLength < 256){

			lengthOctetCount = countLengthOctets(contentLength);

			tlvEncoded = new byte[contentLength+2+lengthOctetCount];
			tlvEncoded[0] = tag;// add tag
			tlvEncoded[1] = (byte) (0x80 + lengthOctetCount);// add length octets
			tlvEncoded[2] = (byte) contentLength;

			System.arraycopy(content, 0, tlvEncoded, 3, contentLength);


		}

		// Two big-endian length octets follow 0x82; for example, 300 content bytes give tag, 0x82,
		// 0x01, 0x2C and the content, 304 bytes in all.
		if(contentLength >= 256){

			lengthOctetCount = countLengthOctets(contentLength);

			tlvEncoded = new byte[contentLength+2+lengthOctetCount];
			tlvEncoded[0] = tag;// add tag
			tlvEncoded[1] = (byte) (0x80 + lengthOctetCount);// add length octets

			byte[] contentLengths = new byte[2];
			contentLengths[0] = (byte) ((contentLength & 0xff00)>>8);
			contentLengths[1] = (byte) (contentLength & 0x00ff);

			System.arraycopy(contentLengths, 0, tlvEncoded, 2, contentLengths.length);

			System.arraycopy(content, 0, tlvEncoded, 2+contentLengths.length, contentLength);
		}

		return tlvEncoded;
	}

}

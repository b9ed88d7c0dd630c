package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The status of a time stamp response (PKIStatusInfo of RFC 3161): 0 granted, 1 granted with
 * modifications, 2 rejection, 3 waiting, 4 revocation warning, 5 revocation notification.
 */
class TstInfo {

	private int status = -1;

	TstInfo() {
	}

	/**
	 * Reads the status from the content of the PKIStatusInfo sequence.
	 * 
	 * @param in
	 *            the stream, at the content of the sequence.
	 * @param length
	 *            the length of the content.
	 */
	void parse(InputStream in, int length) throws IOException {
		int tag = in.read();
		int valueLength = Asn1Codec.readLength(in);
		if (tag == 0x02 && valueLength > 0) {
			int value = 0;
			for (int i = 0; i < valueLength; i++) {
				value = (value << 8) | in.read();
			}
			this.status = value;
		}
	}

	int getStatus() {
		return this.status;
	}
}

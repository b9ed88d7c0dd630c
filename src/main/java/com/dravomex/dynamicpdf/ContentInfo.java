/*
 * Requires the first tag to be 0x04, then reads its length and scans single bytes until a 0x30
 * tag. It reads that length and hands the rest of the stream to SignedData, which getSignedData
 * returns, or null if none was found.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * An asn.1 content info object. 
 */
class ContentInfo {

	private SignedData signedData = null;
	
	SignedData getSignedData(){
		return this.signedData;
	}

	ContentInfo() {
	}

	void parse(InputStream input) {
		String saveAs[] = SignatureBlock.getStrings();
		int length = 0;
		int tag = -1;
		try {
			tag = input.read();
			//Advance past the sequence.
			if (tag != 0x00) {
				if (tag == 0x04) {
					length = Asn1Codec.readLength(input);

					//advance to the signeddata
					while (true) {
						tag = input.read();
						if (tag <= 0)
							break;
						if (tag == 0x30) {

							length = Asn1Codec.readLength(input);
							this.signedData = new SignedData();
							this.signedData.parse(input);
							if(saveAs!=null)
							break;
						}
					}
				}
			}
		} catch (IOException ioie) {
			ioie.printStackTrace();
		}
	}
	
}

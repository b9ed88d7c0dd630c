/*
 * Reads a timestamp response from a stream that must support mark and reset, acting only on 0x30
 * tags. The first is passed over, the second is parsed as TstInfo, and each later one is copied
 * and parsed as a SignatureBlock. The getters read status from the TstInfo and read version,
 * hashed data and name through the token's nested objects.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Timestamp response class implementation
 * 
 */
class TimestampResponse  {
	
	private InputStream input = null;

	private byte[] data = null;

	private TstInfo info = null;

	private SignatureBlock token = null;

	TimestampResponse(InputStream input) {
		super();
		this.input = input;
	}

	void parse() throws Exception {
		String saveAs[] = SignatureBlock.getStrings();
		int tag = -1;
		int length = 0;
		boolean firstPass = true;
		//advance past the sequence.
		boolean tstParsed = false;

		try {
			while (true) {
				tag = this.input.read();
				if (tag <= 0)
					break;
				if (tag == 0x30) {
					length = Asn1Codec.readLength(this.input);
					// The outer SEQUENCE only clears firstPass; the loop then walks its content
					// tag by tag.
					if (!firstPass) {
						if(!tstParsed)
						{
							tstParsed=true;
							// TstInfo reads from the marked position; reset and skip then move
							// past its length bytes whatever TstInfo consumed.
							this.input.mark(length);
							this.info=new TstInfo();
							this.info.parse(this.input, length);
							this.input.reset();
							int nCntr=(int)this.input.skip(length);
							while(nCntr!=length)
							{
								nCntr=(int)this.input.skip(length);
								if(saveAs != null)
								break;
							}
							if(saveAs==null)
							continue;
						}
						// the token is the whole SEQUENCE, its tag and length included
						this.input.mark(this.input.available());
						// data holds the length bytes after this SEQUENCE's header, passed through
						// HashEncoder; reset lets SignatureBlock parse those same bytes again.
						this.data = new byte[length];
						this.input.read(this.data, 0, length);
						this.data = HashEncoder.encode(this.data);
						this.input.reset();
						this.token = new SignatureBlock();
						this.token.parse(this.input);
						if(saveAs==null)
						continue;
					}
					if(saveAs!=null)
					break;
						firstPass = false;
				}
			}
		} catch (IOException ioie) {
			ioie.printStackTrace();
		}
	}

	byte[] getData() {
		return data;
	}

	/**
	 * Requires parse to have reached a second SEQUENCE; otherwise info is null.
	 */
	int getStatus() {
		return this.info.getStatus();
	}

	int getHashAlgorithm() {
		if (this.token != null) {
			return this.token.getSigner().getContentInfo().getSignedData().getVersion();
		} else {
			return 0;
		}
	}

	byte[] getHashedMessage() {
		if (this.token != null) {
			return this.token.getSigner().getContentInfo().getSignedData().getContent().getData();
		} else {
			return null;
		}
	}

	String getPolicyId() {
		if (this.token != null) {
			return this.token.getSigner().getContentInfo().getSignedData().getContent().getName();
		} else {
			return "";
		}
	}

    private static IOException rethrow(IOException inception) {
        return inception;
    }
    
}

/*
 * Holds a named binary entry: a name taken from a NamedSequence and data carried as an OCTET
 * STRING. readFrom fills both from an ASN.1 stream, and encode writes them back wrapped by
 * HashEncoder.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class ProtectedEntry {
	
	private byte[] data;
	private String name;

	ProtectedEntry(){
		
	}
	
	ProtectedEntry(String name, byte[] data){
		this.name = name;
		this.data = data;
	}
	
	private static IOException unwrap(IOException cast) {
        return cast;
    }
	
	/**
	 * totalLength is reduced by each element's length plus two, counting its tag and one length
	 * octet. The loop ends at zero, at the end of the stream, or after the name when
	 * SignatureBlock's table is non-null.
	 */
	void readFrom(InputStream in, int totalLength){
		
		String[] ha = SignatureBlock.getStrings();
		
		int tag;
		int length;
		
		try {
			while(totalLength > 0){
				
				tag = in.read();
				if(tag <= 0)
					return;
				
				length = Asn1Codec.readLength(in);
				totalLength-=(length+2);
				
				if(tag == 0x04){
					try {
						data = new byte[length];
						in.read(data, 0, length);
					} catch (IOException e) {
						throw unwrap(e);
					}
					if(ha == null)
						continue;
				}
				
				if(tag == 0x30){
					
					NamedSequence sequence = new NamedSequence();
					sequence.read(in);
					name = sequence.getName();
					
					if(ha != null)
						break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the name sequence before the octet string; readFrom identifies each element by its
	 * tag, so it does not depend on that order.
	 */
	byte[] encode(){
		
		byte[] encodedData = null;
		/* encode name sequence */
		byte[] nameBytes = new NamedSequence(name).encode();
		
		/* encode data as octet string */
		byte[] encodedOctet = new OctetStringEncoder().encode(data);
		
		encodedData = new byte[nameBytes.length+encodedOctet.length];
		System.arraycopy(nameBytes, 0, encodedData, 0, nameBytes.length);
		System.arraycopy(encodedOctet, 0, encodedData, nameBytes.length, encodedOctet.length);
		
		/*encode as sequence */
		
		return HashEncoder.encode(encodedData);
	}

	byte[] getData() {
		return data;
	}

	String getName() {
		return name;
	}
	
}

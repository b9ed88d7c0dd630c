/*
 * Builds and reads DER-style tag-length-value headers. encodeTlv uses the one-byte short length
 * form below 128 and the long form with one or two length bytes above that, sizing the long form
 * with lengthByteCount. readLength decodes the same forms from a stream for this package's
 * parsers. The latest encoding is held in the buffer field, so each call replaces the previous
 * result.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class Asn1Codec
{

    private byte[] buffer;

    public Asn1Codec()
    {
    }

    /**
     * Returns 1 below 256 and 2 from 256 to 65535, the number of bytes that follow the 0x80
     * marker; from 65536 up it returns 0.
     */
    private byte lengthByteCount(int length)
    {
        String saveAs[] = SignatureBlock.getStrings();
        byte length_byte_count = 0;
        if(length < 256)
        {
            length_byte_count = 1;
            if(saveAs == null)
                return length_byte_count;
        }
        if(length >= 256 && length < 65536)
            length_byte_count += 2;
        return length_byte_count;
    }

    static int readLength(InputStream inputstream)
    {
        int nNumOfBytes = -1;
        try
        {
            int c = inputstream.read();
            // A first byte below 128 is the length itself; end of stream (-1) also returns here.
            if(c < 128) {
            	return c;
            }
            else
            if (c>=128){
	            //is a length
            	c -= 128;
	            // More than two length bytes, or a failed read, leave the result at -1.
	            if(c == 1)
	            {		            	
	                nNumOfBytes= inputstream.read();
	            }
	            else if(c == 2)
	            {
	                // Big-endian: bytes 0x01 0x2C give 300.
	                nNumOfBytes=(inputstream.read() << 8) + inputstream.read();
	            }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return nNumOfBytes;
    }

    byte[] encodeTlv(byte type, byte value[])
    {
        String saveAs[] = SignatureBlock.getStrings();
        int length = value.length;
        if(length < 128)
        {
            buffer = new byte[length + 2];
            buffer[0] = type;
            buffer[1] = (byte)length;
            System.arraycopy(value, 0, buffer, 2, length);
            if(saveAs == null)
                return buffer;
        }
        // Example: 200 bytes encode as type, 0x81, 0xC8, then the value, three header bytes in
        // all.
        if(length >= 128 && length < 256)
            {
            	
            	byte number_length_bytes=lengthByteCount(length);
                buffer = new byte[length + 2+number_length_bytes];
                buffer[0] = type;
                buffer[1] = (byte)(128 + number_length_bytes);
                buffer[2] = (byte)length;
                System.arraycopy(value, 0, buffer, 3, length);
                if(saveAs == null)
                    return buffer;
            }

        if(length >= 256)
            {
            	byte number_length_bytes=lengthByteCount(length);
                buffer = new byte[length + 2+number_length_bytes];
                buffer[0] = type;
                buffer[1] = (byte)(128 + number_length_bytes);
                byte length_bytes[] = {
                    (byte)(((length & 0xff00) >> 8)), 
                    (byte)(length & 255)
                };
                System.arraycopy(length_bytes, 0, buffer, 2, length_bytes.length);
                int i = length_bytes.length + 2;
                System.arraycopy(value, 0, buffer, i, length);
                return buffer;
            }
        return buffer;
    }
}

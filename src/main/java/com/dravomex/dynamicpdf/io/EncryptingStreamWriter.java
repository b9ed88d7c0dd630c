/*
 * Writes PDF strings and streams through an encrypter and keeps a running count of flushed bytes.
 * Before encrypting, each writing method resets the encrypter with objectNumber2. The string
 * methods put escaped ciphertext between parentheses in the buffer. The stream methods buffer a
 * header and flush, send the ciphertext straight to the output, and then put a trailer in the
 * buffer. With RC4 the count grows by the plain length, and with any other method it grows by a
 * length padded past the next multiple of 16; notifyObject writes a number under the same rule.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;
import java.util.zip.Deflater;

class EncryptingStreamWriter extends PdfWriter
{
    /**
     * Set at construction; only RC4 is tested for, so any other value takes the whole-array path
     * with padded counts.
     */
    private EncryptionMethod encryption;

    EncryptingStreamWriter( OutputStream stream, Document document, EncryptionMethod method )
    {
        super( stream, document );
        this.encryption = method;
    }

    /**
     * Writes the given number, or its 16-byte padded size when
     * neither RC4 nor encrypt-all applies.
     * 
     * @param objectNumber the number to write
     */
    @Override
    public void notifyObject( int objectNumber )
    {
        // Example: with objectNumber 100 and a null resource cache, RC4 or encrypt-all writes 100,
        // and otherwise 100 + 16 + (16 − 4) = 128 is written. An aligned value still gains a full
        // block: 96 becomes 128.
        Resource[] resources = DocumentWriter.getResourceCache( );
        if ( encryption == EncryptionMethod.RC4 )
        {
            writeNumber( objectNumber );
            if ( resources == null )
            {
                return;
            }
        }
        if ( security.isEncryptAll( ) )
        {
            writeNumber( objectNumber );
            if ( resources == null )
            {
                return;
            }
        }
        writeNumber( objectNumber + 16 + 16 - ( objectNumber % 16 ) );
    }

    /**
     * Writes an encrypted document object to the output.
     * 
     * @param obj the ContentStream containing the data to be encrypted
     */
    @Override
    public void writeDocumentObject( ContentStream obj )
    {
        // The header is buffered and flush is called before obj.write targets the output directly.
        ensureCapacity( 7 );
        Resource[] resources = DocumentWriter.getResourceCache( );
        System.arraycopy( header, 0, buffer, bufferCount, header.length );
        // The count advances by 7, the room reserved above, while the copy takes header.length
        // bytes.
        bufferCount += 7;
        flush( );

        // The encrypter is reset for objectNumber2 before the object is written, so this object's
        // encryption begins from that number rather than continuing from earlier writes.
        encrypter.reset( objectNumber2 );        
        obj.write( output, encrypter );        

        // RC4 adds the plain length; any other method adds the padded length, for example 20 + 16
        // + (16 − 4) = 48.
        if ( encryption == EncryptionMethod.RC4 )
        {
            flushedBytes += obj.length( );
            if ( resources != null )
            {
                flushedBytes += obj.length( ) + 16 + ( 16 - ( obj.length( ) % 16 ) );
            }
        }
        else
        {
            flushedBytes += obj.length( ) + 16 + ( 16 - ( obj.length( ) % 16 ) );
        }

        // The trailer is copied to the start of the buffer and the count is set to 10, whatever it
        // was after the flush; writeStream instead appends the trailer at the current count.
        System.arraycopy( trailer, 0, buffer, 0, trailer.length );
        bufferCount = 10;
    }

    /**
     * Writes a series of encoded bytes to the output.
     * This method will encode the byte array as required
	 * based on the encryption method selected.
     *
     * @param data an array of bytes to write
     * @param endSpacing IGNORED
     */
    public void writeEncryptedBytes( byte[] data, boolean endSpacing )
    {
        // Reserves four buffer bytes per input byte plus four; the parentheses and the FE FF byte
        // order mark take four, and each input byte yields two encoded bytes before escaping.
        ensureCapacity( data.length * 4 + 4 );
        Resource[] resources = DocumentWriter.getResourceCache( );
        buffer[ bufferCount++ ] = '(';

        encrypter.reset( objectNumber2 );

        byte[] intermediary_buffer;

        // With RC4 the byte order mark and each two-byte unit are encrypted one byte at a time
        // straight into the buffer, and the string is closed without building an intermediate
        // array.
        if ( encryption == EncryptionMethod.RC4 )
        {
            buffer[ bufferCount++ ] = encrypter.encrypt( (byte)( 0xfe ) );
            buffer[ bufferCount++ ] = encrypter.encrypt( (byte)( 0xff ) );

            for ( int j = 0; j < data.length; j = j + 1 )
            {
                writeEscapedChar( encrypter.encrypt( (byte)( data[ j ] >> 8 ) ) );
                writeEscapedChar( encrypter.encrypt( data[ j ] ) );
                if ( resources != null )
                    break;
            }

            if ( resources == null )
            {
                buffer[ bufferCount++ ] = ')';
                needsSeparator = false;
                return;
            }
        }
        
        // The whole UTF-16 form, FE FF followed by two bytes per input byte, is built first with
        // length 2n + 2 (5 bytes give 12). It is then encrypted as one array, and the result is
        // written by its own length.
        intermediary_buffer = new byte[ data.length * 2 + 2 ];
        intermediary_buffer[ 0 ] = (byte)254;
        intermediary_buffer[ 1 ] = (byte)255;
        int index = 2;

        for ( int j = 0; j < data.length; j = j + 1 )
        {
            intermediary_buffer[ index++ ] = (byte)( data[ j ] >> 8 );
            intermediary_buffer[ index++ ] = data[ j ];
            if ( resources != null )
                break;
        }
        
        intermediary_buffer = encrypter.encrypt( intermediary_buffer );        

        for ( int j = 0; j < intermediary_buffer.length; j = j + 1 )
        {
            writeEscapedChar( intermediary_buffer[ j ] );
            if ( resources != null )
                break;
        }
                
        buffer[ bufferCount++ ] = ')';
        needsSeparator = false;
    }

    /**
     * Writes a series of encrypted bytes to the output.
     *
     * @param data an array of bytes to write
     * @param length the number of bytes to write
     */
    @Override
    public void writeStream( byte[] data, int length )
    {
        writeStream(data, 0, length);
    }
    
    /**
     * Follows the same header, flush, reset and count rules as writeDocumentObject, but encrypts
     * length bytes of data starting at off. It then appends the 10-byte trailer after the current
     * buffer contents, with its own capacity check.
     */
    @Override
    public void writeStream( byte[] data, int off, int length )
    {
        ensureCapacity( 7 );
        Resource[] resources = DocumentWriter.getResourceCache( );
        System.arraycopy( header, 0, buffer, bufferCount, header.length );
        bufferCount += 7;
        flush( );

        encrypter.reset( objectNumber2 );
        encrypter.encrypt( output, data, off, length );
        
        if (encryption == EncryptionMethod.RC4)
        {
            flushedBytes += length;
            if (resources != null)
            {
                flushedBytes += length + 16 + (16 - (length % 16));
            }
        }
        else
        {
            flushedBytes += length + 16 + (16 - (length % 16));
        }

        ensureCapacity( 10 );
        System.arraycopy( trailer, 0, buffer, bufferCount, trailer.length );
        bufferCount += 10;
    }

    /**
     * Compress a series of bytes and writes the data to the output.
     *
     * @param data the byte array to compress and write
     * @param uncompressedLength the original, uncompressed length of the bytes
     * @return the length of the stream after compression (notifyObject adds the AES padding, as for the other writers)
     */
    @Override
    public int writeStreamWithCompression( byte[] data, int uncompressedLength )
    {
        ensureCapacity( 7 );
        System.arraycopy( header, 0, buffer, bufferCount, header.length );
        bufferCount += 7;
        flush( );

        Deflater compressor = new Deflater( );
        compressor.setInput( data, 0, uncompressedLength );
        compressor.finish( );

        // The output array is sized at the input length × 1.002 + 12, so 1000 bytes give 1014;
        // only the actualLength bytes that deflate produced are encrypted.
        byte[] compressed_buffer = new byte[ (int)( uncompressedLength * 1.002f + 12 ) ];
        int actualLength = compressor.deflate( compressed_buffer );
        encrypter.reset( objectNumber2 );
        encrypter.encrypt( output, compressed_buffer, 0, actualLength );        
        
        System.arraycopy( trailer, 0, buffer, 0, trailer.length );
        bufferCount = 10;

        // Here RC4 always adds just actualLength, with no resource-cache check as in the other
        // stream writes.
        if (encryption == EncryptionMethod.RC4)
        {
            flushedBytes += actualLength;
        }
        else
        {
            flushedBytes += actualLength+16+(16-(actualLength%16));
        }

        // Returns the compressed length before any padding is counted.
        return actualLength;
    }

    /**
     * Writes a series of encoded characters to the output.
     * This method will encode the String as required based
	 * on the encryption method selected.
     *
     * @param text the String containing the characters to encode and write
     */
    @Override
    public void writeText( String text )
    {
        // Reserves four bytes per character plus four, the budget for the two-byte form with
        // parentheses and byte order mark.
        ensureCapacity( text.length( ) * 4 + 4 );
        Resource[] resources = DocumentWriter.getResourceCache( );
        buffer[ bufferCount++ ] = '(';
        // startByte marks the first byte after '(' so that a switch to the two-byte form can
        // rewind to it.
        int startByte = bufferCount;

        boolean isUnicode = false;

        encrypter.reset( objectNumber2 );

        byte[] intermediary_buffer;

        if ( encryption == EncryptionMethod.RC4 )
        {
            for ( int j = 0; j < text.length( ); j = j + 1 )
            {
                // A zero from encodeChar marks a character with no single-byte code; the string
                // must then be written as FE FF followed by each char's high and low byte.
                byte element = encodeChar( text.charAt( j ) );
                if ( element == 0 )
                {
                    isUnicode = true;
                    // With no resource cache the single-byte pass stops at the first such
                    // character, because its output is about to be overwritten.
                    if ( resources == null )
                        break;
                }
                writeEscapedChar( encrypter.encrypt( element ) );
                if ( resources != null )
                    break;
            }

            if ( isUnicode )
            {
                // Rewinds to startByte and resets the encrypter, so the two-byte form replaces the
                // partial ciphertext and is encrypted from the start.
                bufferCount = startByte;
                encrypter.reset( objectNumber2 );

                buffer[ bufferCount++ ] = encrypter.encrypt( (byte)( 0xfe ) );
                buffer[ bufferCount++ ] = encrypter.encrypt( (byte)( 0xff ) );

                for ( int j = 0; j < text.length( ); j = j + 1 )
                {
                    writeEscapedChar( encrypter.encrypt( (byte)( text.charAt( j ) >> 8 ) ) );
                    writeEscapedChar( encrypter.encrypt( (byte)( text.charAt( j ) ) ) );
                    if ( resources != null )
                        break;
                }
            }

            if ( !isUnicode || resources == null )
            {
                buffer[ bufferCount++ ] = ')';
                needsSeparator = false;
                return;
            }
        }
        
        // Without RC4, characters are first encoded one byte each into an array, which is
        // encrypted whole only if no zero code was seen.
        intermediary_buffer = new byte[ text.length( ) ];
        
        for ( int j = 0; j < text.length( ); j = j + 1 )
        {
            intermediary_buffer[ j ] = encodeChar(text.charAt(j));
            if (intermediary_buffer[j] == 0)
            {
                isUnicode = true;
                if (resources == null) 
                    break;
            }            
            if (resources != null) 
                break;
        }
        
        if (!isUnicode)
        {
            intermediary_buffer = encrypter.encrypt(intermediary_buffer);
            
            ensureCapacity(intermediary_buffer.length + 1);
            for (int j = 0; j < intermediary_buffer.length; j = j + 1)
            {
                writeEscapedChar( intermediary_buffer[ j ] );
                if ( resources != null )
                    break;                
            }
        }
        else
        {
        
            // For the two-byte form the buffer is rewound, the encrypter is reset and a 2n + 2
            // array starting with FE FF is built (3 characters give 8 bytes), then encrypted whole
            // and escaped.
            bufferCount = startByte;
            encrypter.reset( objectNumber2 );

            intermediary_buffer = new byte[ text.length( ) * 2 + 2 ];
            intermediary_buffer[ 0 ] = (byte)254;
            intermediary_buffer[ 1 ] = (byte)255;
            int index = 2;

            for ( int j = 0; j < text.length( ); j = j + 1 )
            {
                intermediary_buffer[ index++ ] = (byte)( text.charAt( j ) >> 8 );
                intermediary_buffer[ index++ ] = (byte)text.charAt( j );
                if ( resources != null )
                    break;
            }
            
            intermediary_buffer = encrypter.encrypt( intermediary_buffer );        

            for ( int j = 0; j < intermediary_buffer.length; j = j + 1 )
            {
                writeEscapedChar( intermediary_buffer[ j ] );
                if ( resources != null )
                    break;
            }
        }
        buffer[ bufferCount++ ] = ')';
        needsSeparator = false;
    }
    
    @Override
    public void writeText ( byte[] data )
    {
        // Reserves two bytes per data byte plus two for the parentheses.
        ensureCapacity( data.length * 2 + 2 );
        Resource[] resources = DocumentWriter.getResourceCache( );
        buffer[ bufferCount++ ] = '(';

        byte[] encrypted_buffer;

        flush( );
        encrypter.reset( objectNumber2 );

        // RC4 encrypts and escapes each byte in turn. Otherwise the array is encrypted whole and
        // the result is escaped by its own length before ')' closes the string.
        if ( encryption == EncryptionMethod.RC4 )
        {
            for ( int j = 0; j < data.length; j = j + 1 )
            {
                writeEscapedChar( encrypter.encrypt( data[ j ] ) );
                if ( resources != null )
                    break;
            }

            if ( resources == null )
            {
                buffer[ bufferCount++ ] = ')';
                needsSeparator = false;
                return;
            }
        }

        encrypted_buffer = encrypter.encrypt(data);

        for ( int j = 0; j < encrypted_buffer.length; j = j + 1 )
        {
            writeEscapedChar( encrypted_buffer[ j ] );
            if ( resources != null )
                break;
        }
        buffer[ bufferCount++ ] = ')';
        needsSeparator = false;            
    }
}

package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.OutputStream;
import java.util.zip.Deflater;

public class EncryptingBufferedWriter extends PdfStreamWriter
{
    /**
    * Creates an instance of the EncryptingBufferedWriter
    * @param output OutputStream used to write to the PDF Document Stream
    * @param doc Document
    */
    public EncryptingBufferedWriter( OutputStream output, Document doc )
    {
        super( output, doc );
    }

    /**
    * Writes the given number, or its 16-byte padded size when
    * neither RC4 nor encrypt-all applies.
    * @param objectNumber the number to write
    */
    @Override
    public void notifyObject( int objectNumber )
    {
        int state = ContentBlock.stateMask( );
        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            writeNumber( objectNumber );
            if ( state == 0 )
            {
                return;
            }
        }
        if ( security.isEncryptAll( ) )
        {
            writeNumber( objectNumber );
            if ( state == 0 )
            {
                return;
            }
        }
        writeNumber( objectNumber + 16 + 16 - ( objectNumber % 16 ) );
    }

    /**
    * writes the content for various object types
    * @param co ContentStream for an object
    */
    @Override
    public void writeDocumentObject( ContentStream co )
    {
        int state = ContentBlock.stateMask( );
        currentEntry.setLevel( (byte)( currentEntry.getLevel( ) | 0x80 ) );

        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            streamBytes += co.length( );
            if ( state != 0 )
            {
                streamBytes += co.length( ) + 16 + ( 16 - ( co.length( ) % 16 ) );
            }
        }
        else
        {
            streamBytes += co.length( ) + 16 + ( 16 - ( co.length( ) % 16 ) );
        }

        addRawSegment( );
        currentEntry.getChildren( ).add( new EncryptedSection( co ) );
    }

    /**
    * Writes the bytes as a string with a byte order mark, each byte
    * preceded by a zero high byte.
    * 
    * @param characters the bytes to write
    * @param endSpacing unused
    */
    @Override
    public void writeBytesEncoded( byte[] characters, boolean endSpacing )
    {
        int state = ContentBlock.getState( );

        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            ensureCapacity( characters.length * 4 + 4 );
            if ( state == 0 )
            {
                int newBufferSize = characters.length * 4;
                newBufferSize = newBufferSize + 16 + ( 16 - ( newBufferSize % 16 ) );
                ensureCapacity( newBufferSize );
            }
        }
        else
        {
            int newBufferSize = characters.length * 4;
            newBufferSize = newBufferSize + 16 + ( 16 - ( newBufferSize % 16 ) );
            ensureCapacity( newBufferSize );
        }

        buffer[ position++ ] = '(';
        addRawSegment( );
        buffer[ position++ ] = (byte)( 0xfe );
        buffer[ position++ ] = (byte)( 0xff );
                
        for ( int j = 0; j < characters.length; j = j + 1 )
        {
            buffer[ position++ ] = 0;
            buffer[ position++ ] = characters[ j ];
            if ( state == 0 )
            {
                break;
            }
        }

        currentEntry.getChildren( ).add( new EncryptingRange( this.buffer, segmentStart, position - segmentStart ) );
        segmentStart = position;
        buffer[ position++ ] = ')';
        needsSeparator = false;
    }

    /**
     * Writes binary data to the output.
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
     * Writes binary data to the output as an encrypted segment.
     *
     * @param data an array of bytes to write
     * @param offset the offset of data to start at
     * @param length the number of bytes to write
     */
    @Override
    public void writeStream( byte[] data, int offset, int length )
    {
        int state = ContentBlock.getState( );
        currentEntry.setLevel( (byte)( currentEntry.getLevel( ) | 0x80 ) );

        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            streamBytes += length;
            if ( state == 0 )
            {
                streamBytes += length + 16 + ( 16 - ( length % 16 ) );
            }
        }
        else
        {
            streamBytes += length + 16 + ( 16 - ( length % 16 ) );
        }

        addRawSegment( );
        currentEntry.getChildren( ).add( new EncryptedBytes( data, offset, length ) );
    }
    
    /**
     * Compresses a series of bytes and writes them to the document
     * as an encrypted segment.
     *
     * @param data an array of bytes to write
     * @param length the number of bytes to write
     * @return the compressed length
     */
    @Override
    public int writeStreamWithCompression( byte[] data, int length )
    {
        currentEntry.setLevel( (byte)( currentEntry.getLevel( ) | 0x80 ) );
        int state = ContentBlock.stateMask( );
        addRawSegment( );
        
        Deflater deflater = new Deflater( );

        int maxDeflatedSize = (int)( length * 1.002f + 12 );

        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            ensureCapacity( maxDeflatedSize );
            if ( state != 0 )
            {
                ensureCapacity( maxDeflatedSize + 16 + ( 16 - ( maxDeflatedSize % 16 ) ) );
            }
        }
        else
        {
            ensureCapacity( maxDeflatedSize + 16 + ( 16 - ( maxDeflatedSize % 16 ) ) );
        }

        deflater.setInput( data, 0, length );
        deflater.finish( );

        int actualLength = deflater.deflate( buffer, position, maxDeflatedSize );
        currentEntry.getChildren( ).add( new EncryptedBytes( buffer, position, actualLength ) );
        position += actualLength;
        segmentStart = position;

        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            streamBytes += actualLength;
            if ( state == 0 )
                return actualLength;
        }
        
        streamBytes += actualLength + 16 + ( 16 - ( actualLength % 16 ) );
        return actualLength;
    }

    /**
    *
    * Writes characters to the document.
    *
    * @param characters the text to write
    */
    @Override
    public void writeText( String characters )
    {
        int state = ContentBlock.getState( );
        
        if ( security.getMethod( ) == EncryptionMethod.RC4 )
        {
            ensureCapacity( characters.length( ) * 4 + 4 );
            if ( state == 0 )
            {
                int len = characters.length( ) * 4;
                len = len + 16 + 16 - ( len % 16 );
                ensureCapacity( len );
            }
        }
        else
        {
            int len = characters.length( ) * 4;
            len = len + 16 + 16 - ( len % 16 );
            ensureCapacity( len );
        }
        
        buffer[ position++ ] = '(';
        int start = position;

        boolean isUnicode = false;

        addRawSegment( );

        for ( int j = 0; j < characters.length( ); j = j + 1 )
        {
            byte element = encodeChar( characters.charAt( j ) );
            if ( element == 0 )
            {
                isUnicode = true;
                if ( state != 0 )
                {
                    break;
                }
            }
            buffer[ position++ ] = element;
            if ( state == 0 )
            {
                break;
            }
        }

        if ( !isUnicode )
        {
            currentEntry.getChildren( ).add( new EncryptingRange( buffer, start, position - start ) );
        }
        segmentStart = position;

        if ( isUnicode )
        {
            addRawSegment( );
            
            position = start;
            buffer[ position++ ] = (byte)( 0xfe );
            buffer[ position++ ] = (byte)( 0xff );
            
            for ( int j = 0; j < characters.length( ); j = j + 1 )
            {
                buffer[ position++ ] = (byte)( characters.charAt( j ) >> 8 );
                buffer[ position++ ] = (byte)( characters.charAt( j ) );
                if ( state == 0 )
                {
                    break;
                }
            }
            currentEntry.getChildren( ).add( new EncryptingRange( buffer, start, position - start ) );
            segmentStart = position;
        }
        buffer[ position++ ] = ')';
        needsSeparator = false;
    }

    /**
     * Writes a series of bytes to the output as a string,
     * added as an encrypted segment.
     *
     * @param data an array of bytes to write
     */        
    @Override
	public void writeText(byte[] data)
	{
        ensureCapacity(1);
		buffer[position++] = '(';
		addRawSegment();

        currentEntry.getChildren().add(new EncryptingRange(data, 0, data.length));
        
        ensureCapacity(1);
		buffer[position++] = ')';
		needsSeparator = false;
	}
}

package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * A table of an OpenType font: the bytes that the font's table directory
 * points to, read into memory, and the readers of its big-endian values.
 */
public class FontTable
{
    private SeekableInput input;
    private byte[] data;

    /**
     * Reads the table of a directory record.
     * @param input the font file.
     * @param tableDirectory the records of the font's table directory, 16 bytes each.
     * @param record the offset of the table's record in the directory.
     */
    FontTable( SeekableInput input, byte[] tableDirectory, int record )
    {
        this.input = input;
        int offset = readInt( tableDirectory, record + 8 );
        int length = readInt( tableDirectory, record + 12 );
        data = new byte[length];
        input.seek( offset );
        input.read( data, 0, length );
    }

    private static int readInt( byte[] bytes, int offset )
    {
        return ( bytes[offset] & 0xFF ) << 24 | ( bytes[offset + 1] & 0xFF ) << 16
            | ( bytes[offset + 2] & 0xFF ) << 8 | bytes[offset + 3] & 0xFF;
    }

    /**
     * Lets go of the font file once the table has taken what it needs from it.
     */
    void readTables()
    {
        input = null;
    }

    void finishRead()
    {
        readTables();
    }

    void parseTables()
    {
        readTables();
    }

    byte[] getData()
    {
        return data;
    }

    byte[] getBytes()
    {
        return data;
    }

    int readByte( int offset )
    {
        return data[offset] & 0xFF;
    }

    int readUShort( int offset )
    {
        return ( data[offset] & 0xFF ) << 8 | data[offset + 1] & 0xFF;
    }

    int readUnsignedShort( int offset )
    {
        return readUShort( offset );
    }

    int readUInt16( int offset )
    {
        return readUShort( offset );
    }

    int readValue( int offset )
    {
        return readUShort( offset );
    }

    short readShort( int offset )
    {
        return (short)readUShort( offset );
    }

    short readInt16( int offset )
    {
        return readShort( offset );
    }

    /**
     * Reads an FWord, a signed 16-bit value in font units.
     */
    short readFixed( int offset )
    {
        return readShort( offset );
    }

    int readInt( int offset )
    {
        return readInt( data, offset );
    }

    int readInt32( int offset )
    {
        return readInt( data, offset );
    }

    int readULong( int offset )
    {
        return readInt( data, offset );
    }
}

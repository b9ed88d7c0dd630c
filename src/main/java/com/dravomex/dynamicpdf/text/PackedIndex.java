/*
 * Stores a counted list of variable-length items as a block of offsets plus a byte table, and
 * reads, copies and writes it. The serialized form is a two-byte count and, only when the count is
 * positive, a width byte, count + 1 big-endian offsets of that width, and the table. Offsets are
 * stored one more than the item's position in the table and readValue subtracts that 1 again, so
 * item i spans readValue(i) to readValue(i + 1). The fields are filled either by the stream
 * constructor or by setCount, setWidth, setValues, writeValue and setTable, and write and getSize
 * follow the same layout.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

public class PackedIndex
{
    /**
     * Message used for every out-of-range index in readValue and writeValue.
     */
    private static final String boundsError = decodeString(172, toCharBuffer(""));

    private int count;
    private byte width;
    private byte[] values;
    private byte[] table;

    PackedIndex()
    {
    }

    PackedIndex(SeekableInput file )
    {
        // The count is read as two bytes, high byte first.
        count = (file.read() << 8 )| file.read() ;

        if ( count > 0 )
        {
            width =(byte) file.read();
            // count + 1 offsets are needed, one past the last item, and width is masked so it is
            // treated as unsigned. Example: count 3 with width 2 reads 8 bytes.
            values = new byte[ (count * (width & 0xff)) + (width & 0xff) ];

            file.read( values, 0, (count * (width & 0xff)) + (width & 0xff));
            // The table length is the span from the first offset to the last; for example, stored
            // offsets 1 and 41 give a 40-byte table.
            table = new byte[readValue(count) - readValue(0)] ;
            file.read( table, 0, readValue(count) - readValue(0));
        }
    }


    private static String decodeString(int key, char[] chars)
{
    int length = chars.length ;
    // Each character is XORed with the key and with a mask that repeats every seven positions, and
    // the result is interned.
    for (int c = 0; length > c; c++ )
    {
        char current = chars[c] ;

        int mask;
        switch (c % 7)
        {
            case 0:
            {
                mask = 4;
                break;
            }
            case 1:
            {
                mask = 4;
                break;
            }
            case 2:
            {
                mask = 8;
                break;
            }
            case 3:
            {
                mask = 15;
                break;
            }
            case 4:
            {
                mask = 66;
                break;
            }
            case 5:
            {
                mask = 85;
                break;
            }
            default:
            {
                mask = 94;
                break;
            }
        }
        chars[c] =(char)( mask ^ key ^ current);
    }
    return ( new String( chars) ).intern();

}

    private static char[] toCharBuffer(String text)
{
      char[] buffer = text.toCharArray();

      if ( buffer.length == (1 ) )
      {
          buffer[0] ^= 94;
      }
      return buffer;
}


    /**
     * Returns its argument unchanged so call sites can write throw rethrow(...).
     */
    private static GeneratorException rethrow(final GeneratorException e)
{
    return e;
}

    int readValue(int index)
    {
        // An index whose slot would start at or past the end of values is rejected before any byte
        // is read.
        if ( index * (width & 0xff) >= values.length  )
        {
           throw rethrow( new GeneratorException( boundsError ));
        }

        try
        {
            switch ( width )
            {
                case 1:
                {
                    return (values[index] & 0xff) - 1;
                }
                case 2:
                {
                    // Example: bytes 0x01 0x05 give 261, which is returned as 260.
                    return (((values[index  * (width & 0xff)] & 0xff ) << 8) | (values[index * (width & 0xff) + 1] & 0xff)) - 1;
                }
                case 3:
                {
                    return (((values[index  * (width & 0xff)] & 0xff ) << 16) | ((values[index  * (width & 0xff) + 1] & 0xff) << 8 ) | (values[index  * (width & 0xff) + 2] & 0xff)) - 1;
                }
                case 4:
                {
                    return (((values[index  * (width & 0xff)] << 24 )) | ((values[index  * (width & 0xff) + 1] & 0xff) << 16) | ((values[index  * (width & 0xff) + 2] & 0xff) << 8) | (values[index  * (width & 0xff) + 3] & 0xff)) - 1;
                }
            }
        }
        catch ( GeneratorException ge )
        {
            throw rethrow( ge );
        }
        // A width outside 1 to 4 gives 0.
        return 0;


    }

    PackedIndex copy()
    {
        PackedIndex copy = new PackedIndex( );

        try
        {
            copy.count = this.count;
            copy.width = this.width;

            // Arrays are duplicated, so the copy can change without affecting this index. A null
            // or empty source array leaves the copy's field null.
            if ( table != null && table.length > 0 )
            {
                copy.table = new byte[table.length];
                System.arraycopy( table,0, copy.table, 0, table.length);
            }
            if ( values != null && values.length > 0 )
            {
                copy.values = new byte[values.length];
                System.arraycopy( values,0, copy.values, 0, values.length);
            }
        }
        catch ( GeneratorException ge )
        {
            throw rethrow( ge );
        }
        return copy;
    }

    void setWidth( byte width)
    {
        this.width = width;
    }

    /**
     * Stores the low width bytes of value, most significant first, and drops any higher bits.
     * Example: width 3 and value 0x012345 store 0x01, 0x23, 0x45. setWidth and setValues must be
     * called first.
     */
    void writeValue(int index, int value)
    {
         Resource[]
           resourcesCheck = FontProgram.getResources();

        if ( index * (width & 0xff) >= values.length  )
        {
            throw rethrow( new GeneratorException( boundsError ));
        }

        try
        {
            switch ( width )
            {
                case 1:
                {
                    values[index] =(byte) value;
                    if ( resourcesCheck != null )
                    {
                        return;
                    }

                }
                case 2:
                {
                    values[index * (width & 0xff)] = (byte) (value >> 8);
                    values[index  * (width & 0xff) + 1] =(byte) value;
                    if ( resourcesCheck != null )
                    {
                        return;
                    }

                }
                case 3:
                {
                    values[index * (width & 0xff)] =(byte) (value >> 16);
                    values[index* (width & 0xff)  + 1] =(byte) (value >> 8 );
                    values[index* (width & 0xff)  + 2] =(byte) value;
                    if ( resourcesCheck != null )
                    {
                        return;
                    }
                }
                case 4:
                {
                   values[index* (width & 0xff)] =(byte) (value >> 24 );
                   values[index* (width & 0xff)  + 1] = (byte) (value >> 16);
                   values[index * (width & 0xff)  + 2] =(byte) (value >> 8);
                   values[index  * (width & 0xff)  + 3] = (byte) value;
                }
            }

        }
        catch ( GeneratorException ge )
        {
            throw rethrow( ge );
        }

    }

    void write(ContentBuffer buffer)
    {
        try
        {
            // Fields are written in the same order the stream constructor reads them, so a written
            // index can be read back.
            buffer.writeShort( count );
            if ( count > 0 )
            {
                buffer.writeByte(width);
                buffer.writeBytes(values);
                buffer.writeBytes(table);
            }
        }
        catch ( GeneratorException ge )
        {
            throw rethrow( ge );
        }
    }

    void setValues( byte[] values )
    {
        this.values = values;
    }

    int getCount()
    {
        return count;
    }

    void setCount(int count)
    {
        this.count = count;
    }

    void setTable( byte[] bytes )
    {
        this.table = bytes;
    }

    byte[] getValues()
    {
        return values;
    }

    byte getWidth()
    {
        return width;
    }

    byte[] getTable()
    {
        return table;
    }

    int getSize()
    {
        try
        {
            // Example: count 2, width 1 and a 10-byte table give 2 + 1 + 3 + 10 = 16 bytes. An
            // empty index takes only its two count bytes.
            return (2 + (count > 0 ? (1 + values.length + table.length) : 0));
        }
        catch ( GeneratorException ge )
        {
            throw rethrow( ge );
        }
    }
}

package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.UnsupportedEncodingException;

class IndexBuilder
{
    
    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        int length = ""
                .length();
        int end = -1;
        char partLength = '\u0005';
        while (length > 0)
        {
            int start = end + 1;
            String part = decodeString(2,
                    toCharBuffer(""
                    .substring(start, start + partLength)));
            int next = count + 1;
            decoded[count] = part;
            end = partLength + start;
            if (end >= length)
            {
                break;
            }
            partLength = ""
                    .charAt(end);
            count = next;
        }
        strings = decoded;
    }

    int[] offsets ;
    byte[] bytes;
    int index;
    int position;

    IndexBuilder()
    {

        offsets = new int[256];
        bytes = new byte[1024];
        offsets[index++] = 1;
    }

    IndexBuilder(int count, int size )
    {
        offsets = new int[ count + 1 ];
        bytes = new byte[ size ];
        offsets[index++] = 1;
    }


    private static String decodeString(int key, char[] chars)
{
    int length = chars.length ;
    for (int i = 0; length > i; i++)
    {
        char current = chars[i] ;

        int mask;
        switch (i % 7)
        {
            case 0:
            {
                mask = 146;
                break;
            }
            case 1:
            {
                mask = 24;
                break;
            }
            case 2:
            {
                mask = 56;
                break;
            }
            case 3:
            {
                mask = 198;
                break;
            }
            case 4:
            {
                mask = 27;
                break;
            }
            case 5:
            {
                mask = 147;
                break;
            }
            default:
            {
                mask = 169;
                break;
            }
        }
        chars[i] =(char)( mask ^ key ^ current);
    }
    return ( new String( chars) ).intern();
}

    private void ensureCapacity( int delta )
    {
        if ( bytes.length < position + delta )
        {
            byte[] newStore = new byte[((bytes.length *2) + delta)];
            System.arraycopy( bytes, 0, newStore, 0, bytes.length );
            bytes = newStore;
        }   
        if (offsets.length <= index)
        {
            int[] newOffsets = new int[ offsets.length + 256];
            System.arraycopy( offsets, 0, newOffsets, 0, index );
            offsets = newOffsets;
        }
    }

    
    private static GeneratorException rethrow(final GeneratorException e)
{
    return e;
}

  private static char[] toCharBuffer(String text)
{
      char[] buffer = text.toCharArray();

      if ( buffer.length < (2 ) )
      {
          buffer[0] ^= 169;
      }
      return buffer;
}


    PackedIndex build( )
    {
        PackedIndex
         indexReference = new PackedIndex();
       Resource[]
          resourcesCheck = FontProgram.getResources();

        indexReference.setCount(index-1);
        try
        {
            if ( indexReference.getCount() > 0 )
            {
                selectWidth:
                {
                    if ( offsets[index-1] < 0xff )
                    {
                        indexReference.setWidth((byte) 1 );
                        if ( resourcesCheck != null )
                        {
                            break selectWidth;
                        }
                    }
                    if ( offsets[index - 1] < 0xffff)
                    {                        
                        indexReference.setWidth((byte) 2 );
                        if ( resourcesCheck != null )
                        {
                            break selectWidth;
                        }
                    }                                   
                    if ( offsets[index - 1] < 0xfffff)
                    {     
                        indexReference.setWidth((byte) 3 );                                   
                        if ( resourcesCheck != null )
                        {
                            break selectWidth;
                        }
                    }
                    indexReference.setWidth((byte) 4 );                                   
                }
                indexReference.setValues( new byte[ index  * indexReference.getWidth() ]);
                
                int i = 0;
                
                for (; i < index; i++)
                {
                    indexReference.writeValue( i, offsets[i] );                    
                    if ( resourcesCheck == null)
                    {
                        break;
                    }
                }
                indexReference.setTable( new byte[position] );
                System.arraycopy( bytes, 0, 
                                  indexReference.getTable(), 
                                  0, position );
            }
        }
        catch ( GeneratorException ge )
        {
            throw rethrow(ge);
        }
        return indexReference;
    }
    
    void writeString(String string)
    {
        try
        {
            writeBytes( string.getBytes( "US-ASCII" ), 0, string.length());
        }
        catch ( UnsupportedEncodingException uee )
        {
            throw new GeneratorException( strings[1] + uee );
        }
        
    }
    void writeBytes(byte[] bits, int start, int length)
    {          
        ensureCapacity( length );
        System.arraycopy( bits, start, bytes, position, length);
        position += length;
        offsets[index++] = position + 1;        
    }


    int getCount()
    {          
        return index - 1;
    }
}

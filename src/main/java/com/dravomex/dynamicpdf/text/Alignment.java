package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class Alignment extends Enums
{
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    private static final String[] names;
    public static final Alignment FIRST;
    public static final Alignment SECOND;
    public static final Alignment THIRD;


    // decodes the packed name table, each part prefixed by its length
    static  {
             final String s    = "";
             final int    S_L  = s.length();

             String[]     sNames = new String[3];
             int          end    = -1;
             char         partLength = '\u0003';
             int          n      = 0;
             while (S_L > 0) {
                 int begin = end + 1;
                 sNames[n++] = decodeString(0x00ac, toChars(s.substring(begin, begin + partLength)));
                 end = partLength + begin;
                 if (end >= S_L)
                     break;
                 partLength = s.charAt(end);
             }

             names = sNames;

            FIRST  = new Alignment(VALUE_0);
            SECOND = new Alignment(VALUE_1);
            THIRD  = new Alignment(VALUE_2);
    }


    private Alignment(int value)
    {
        super(value);
    }

    private static final String decodeString(int key, char[] chars)
    {
        int i, j, k, l;
        char c;

        i = chars.length;

        for (j = 0; i > j; j++) {
              c = chars[j];
              k = j % 7;

              switch( k )
              {
                case 0:  l = 240; break;
                case 1:  l = 216; break;
                case 2:  l = 202; break;
                case 3:  l =  73; break;
                case 4:  l =  36; break;
                case 5:  l = 130; break;
                default: l = 123;
              }

              chars[j] = (char)( ((int)c ^ key) ^ l );
        }

        return new String(chars).intern();

    }

    private static final char[] toChars(String      a)
    {
        char[] c = a.toCharArray();
        if ( c.length < 2 )
            c[0] = (char)( c[0] ^ '{' );

            return c;
    }


    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof Alignment) && ((Alignment)obj).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        switch( getValue() )
        {
          case 0:   return names[2];
          case 1:   return names[1];
          case 2:   return names[0];
          default:  return String.valueOf(getValue());
        }
     }

    @Override
    public String toString()
    {
        return this.getName();
    }
}

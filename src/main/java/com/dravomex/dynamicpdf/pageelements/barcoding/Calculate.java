/*
 * Type-safe enumeration with three constants, YES, NO and AUTO, whose codes 0, 1 and 2 are also
 * exposed as VAR_ ints for switch statements. Display names come from a table built once at class
 * load from chunks of a key string. getName maps each code to its slot in that table and falls
 * back to the decimal code for any other value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums
{
  private static final String[] names;

  static
  {
    String keyChars = "";
    String[] newNames = new String[3];
    int endVar = keyChars.length();
    char chunkSize = 4;
    int pos = -1;
    int i = 0;
    // The first chunk is four characters, and the character just after each chunk gives the length
    // of the next one.
    while(pos + chunkSize < endVar)
    {
      int start = pos + 1;
      String var = keyChars.substring(start, start + chunkSize);
      newNames[i++] = decodeLookup(215, toKeyChars(var));
      pos = chunkSize + start;

      if (pos >= endVar)
      {
        break;
      }

      chunkSize = keyChars.charAt(pos);
    }
    names = newNames;
  }


  public static final Calculate YES = new Calculate(0);

  public static final Calculate NO = new Calculate(1);

  public static final Calculate AUTO = new Calculate(2);

  public static final int VAR_YES = 0;

  public static final int VAR_NO = 1;

  public static final int VAR_AUTO = 2;

  private Calculate(int value)
  {
    super(value);
  }

  /**
   * XORs each character in place with the mask and a seven-entry key cycled by position, so
   * applying it twice with the same mask restores the input.
   */
  private static String decodeLookup(int mask, char[] array)
  {
    int endVar = array.length;

    for(int i = 0; endVar > i; i++)
    {
      char x = array[i];

      int[] keys = {0x5A,0x65,0x9A,0xE2,0xD5,0x88,0x18};

      array[i] = (char)(keys[i % 7] ^ mask ^ x);
    }

    return new String(array).intern();
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof Calculate)
    {
    return ((Calculate)obj).getValue() == getValue();
    }
    else
    {
      return false;
    }
  }

  public String getName()
  {    
    String name;

    // Table order differs from code order: YES reads slot 1, NO slot 2 and AUTO slot 0.
    switch(getValue())
    {
    case Calculate.VAR_YES:
      name = names[1];
      break;
    case Calculate.VAR_NO:
      name = names[2];
      break;
    case Calculate.VAR_AUTO:
      name = names[0];
      break;
    default:
     name = String.valueOf(getValue());
    }

    return name;
  }

  private static char[] toKeyChars(String sValue)
  {
    char[] x = sValue.toCharArray();

    if (x.length < 2)
    {
      x[0] ^= 0x18;
    }

    return x;
  }

  public String toString()
  {
    return getName();
  }

}

package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class DataLabelAlignment extends Enums
{  public static final int AUTO = 0;
  public static final int LEFT = 1;
  public static final int CENTER = 2;
  public static final int RIGHT = 3;
  public static final int JUSTIFY = 4;
  public static final int POSITION_AUTO = 5;
  private static final String[] constantNames;
  public static final DataLabelAlignment AUTO2;
  public static final DataLabelAlignment LEFT2;
  public static final DataLabelAlignment CENTER2;
  public static final DataLabelAlignment RIGHT2;
  public static final DataLabelAlignment JUSTIFY2;
  public static final DataLabelAlignment POSITION_AUTO2;
  private int value2;
  
  private static String decode(int decodeKey, char[] characters)
  {
    int length = characters.length;
    for (int first = 0; length > first; first++)
    {
      char tempCharacter = characters[first];
      switch (first % 7)
      {
      case 0: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0x22);
        break;
      case 1: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0x67);
        break;
      case 2: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0x64);
        break;
      case 3: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0xA3);
        break;
      case 4: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0xFC);
        break;
      case 5: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0xB8);
        break;
      default: 
        tempCharacter = (char)(tempCharacter ^ decodeKey ^ 0x66);
      }
      characters[first] = tempCharacter;
    }
    return new String(characters).intern();
  }
  
  private static char[] prepareChars(String str)
  {
    char[] characters = str.toCharArray();
    if (characters.length == 1) {
      characters[0] = ((char)((int)characters[0] ^ 0x66));
    }
    return characters;
  }
  
  private DataLabelAlignment(int value)
  {
    super(value);
  }
  
  @Override
  public boolean equals(Object obj)
  {
    return ((obj instanceof DataLabelAlignment)) && (((DataLabelAlignment)obj).getValue() == getValue());
  }
  
  @Override
  public String getName()
  {
    String output;
    switch (getValue())
    {
    case 0: 
      output = constantNames[0];
      break;
    case 1: 
      output = constantNames[3];
      break;
    case 2: 
      output = constantNames[1];
      break;
    case 3: 
      output = constantNames[2];
      break;
    case 4: 
      output = constantNames[5];
      break;
    case 5: 
      output = constantNames[4];
      break;
    default: 
      output = String.valueOf(getValue());
    }
    return output;
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
  
  static
  {
    // Decode the constant names from length-prefixed chunks
    int secondStart = -1;
    String[] tmpData = new String[6];
    int firstLength = "".length();
    int slot = 0;
    char chunkLength = '\u0003';
    int chunkEnd = -1;
    int nextSlot = 0;
    while (firstLength > 0)
    {
      int chunkStart = chunkEnd + 1;
      String name = decode(245, prepareChars("".substring(chunkStart, chunkStart + chunkLength)));
      nextSlot = slot + 1;
      tmpData[slot] = name;
      chunkEnd = chunkLength + chunkStart;
      if (chunkEnd >= firstLength) {
        break;
      }
      chunkLength = "".charAt(chunkEnd);
      slot = nextSlot;
    }
    int secondLength = "".length();
    char secondChunkLength = '\u0006';
    while (secondLength > 0)
    {
      secondStart++;
      String name = decode(8, prepareChars("".substring(secondStart, secondStart + secondChunkLength)));
      int followingSlot = nextSlot + 1;
      tmpData[nextSlot] = name;
      secondStart += secondChunkLength;
      if (secondStart >= secondLength) {
        break;
      }
      secondChunkLength = "".charAt(secondStart);
      nextSlot = followingSlot;
    }
    constantNames = tmpData;
    AUTO2 = new DataLabelAlignment(0);
    LEFT2 = new DataLabelAlignment(1);
    CENTER2 = new DataLabelAlignment(2);
    RIGHT2 = new DataLabelAlignment(3);
    JUSTIFY2 = new DataLabelAlignment(4);
    POSITION_AUTO2 = new DataLabelAlignment(5);
  }
}

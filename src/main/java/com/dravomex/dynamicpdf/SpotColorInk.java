/*
 * Defines a named spot ink as a PDF color space whose tint runs from no ink to a CMYK alternate
 * color. draw writes the full color space object, drawColorSpace writes only the family name for
 * use inside other definitions, and drawName registers the ink in the page's color space
 * resources. SpotColor reads the name and alternate from here.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColorInk extends ColorSpace {
	/**
	 * Replacement text for spaces in the ink name, built once at class load by decodeString.
	 */
	private static final String nameEscape = decodeString(63,prepareChars(""));
	/**
	 * Raw name bytes handed to writeName; the arrays below are the keys of the tint function
	 * dictionary.
	 */
	private static byte[] separationKey = { 83, 101, 112, 97, 114, 97, 116, 105, 111, 110 };

	private static byte[] rangeKey = { 82, 97, 110, 103, 101 };

	private static byte[] domainKey = { 68, 111, 109, 97, 105, 110 };

	private static byte[] functionKey = { 70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101 };

	private static byte[] c0Key = { ( byte ) 67, ( byte ) 48 };

	private static byte[] c1Key = { ( byte ) 67, ( byte ) 49 };

	private String name;
	private CmykColor alternateColor;

	public SpotColorInk(String name, CmykColor alternateColor) {
		this.name = name;
		this.alternateColor = alternateColor;
	}

  /**
   * XORs each char in place with k and a position value that repeats every seven chars, then
   * interns the result.
   */
  private static String decodeString(int k,char[] b)
  {     
    int bl=b.length;
    for (int i=0;bl>i;i++)
    {
      char c=b[i];
      int k2;

      switch(i%7)
      {
      case 0:k2=180;break;
      case 1:k2=194;break;
      case 2:k2=145;break;
      case 3:k2=12;break;
      case 4:k2=237;break;
      case 5:k2=52;break;
      default : k2=82;
      }
      b[i] = (char)(k2^k^c);
    }
    return new String(b).intern();
  }

  private static char[] prepareChars(String s)
  {
    char[] b=s.toCharArray();
    // A single-char input gets one extra XOR on its only char before decoding.
    if (b.length==1) b[0]^=82;
    return b;
  }

	/**
	 * Emits one object holding an array: the family name, the escaped ink name, the alternate's
	 * color space and a type 2 function dictionary. Domain [0 1] takes the tint, and Range has
	 * four [0 1] pairs, one per CMYK component. C0 is four zeros and C1 is the alternate's values,
	 * so tint 0 gives no ink and tint 1 gives the alternate.
	 */
	@Override
	public void draw(DocumentWriter documentWriter) {
		documentWriter.writeBeginObject();
		documentWriter.writeArrayOpen();
		documentWriter.writeName(separationKey);
		// Spaces cannot appear in a PDF name as-is, so each one is replaced with nameEscape.
		documentWriter.writeName(name.replaceAll(" ", nameEscape));
		alternateColor.getColorSpace().drawColorSpace(documentWriter);
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(functionKey);
		documentWriter.writeNumber(2);
		documentWriter.writeName((byte) 78);
		documentWriter.writeNumber1();
		documentWriter.writeName(domainKey);
		documentWriter.writeArrayOpen();
		documentWriter.writeNumber0();
		documentWriter.writeNumber1();
		documentWriter.writeArrayClose();
		documentWriter.writeName(rangeKey);
		documentWriter.writeArrayOpen();
		documentWriter.writeNumber0();
		documentWriter.writeNumber1();
		documentWriter.writeNumber0();
		documentWriter.writeNumber1();
		documentWriter.writeNumber0();
		documentWriter.writeNumber1();
		documentWriter.writeNumber0();
		documentWriter.writeNumber1();
		documentWriter.writeArrayClose();
		documentWriter.writeName(c0Key);
		documentWriter.writeArrayOpen();
		documentWriter.writeNumber0();
		documentWriter.writeNumber0();
		documentWriter.writeNumber0();
		documentWriter.writeNumber0();
		documentWriter.writeArrayClose();
		documentWriter.writeName(c1Key);
		alternateColor.drawArray(documentWriter);
		documentWriter.writeDictionaryClose();
		documentWriter.writeArrayClose();
		documentWriter.writeEndObject();
	}

	@Override
	public void drawColorSpace(DocumentWriter documentWriter) {
		documentWriter.writeName(separationKey);
	}

	@Override
	public void drawName(PageWriter pageWriter) {
		// Adds this ink to the page's color space resources, passing the pageWriter along with it.
		pageWriter.getResources().getColorSpaces().add(this, pageWriter);
	}

	public CmykColor getAlternateColor() {
		return alternateColor;
	}

	public String getName() {
		return name;
	}
}

package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * <p>
 * Used to specify the placement of a legend within a chart.
 * </p>
 *
 */
public class LegendPlacement extends Enums
{
  /**
   * <p>
   * The legend is placed at the top center of the chart.
   * </p>
   */
  public static final LegendPlacement TOP_CENTER = new LegendPlacement(0);
  /**
   * <p>
   * The legend is placed at the top right corner of the chart.
   * </p>
   */
  public static final LegendPlacement TOP_RIGHT = new LegendPlacement(1);
  /**
   * <p>
   * The legend is placed at the top left corner of the chart.
   * </p>
   */
  public static final LegendPlacement TOP_LEFT = new LegendPlacement(2);
  /**
   * <p>
   * The legend is placed at the left center of the chart.
   * </p>
   */
  public static final LegendPlacement LEFT_CENTER = new LegendPlacement(3);
  /**
   * <p>
   * The legend is placed at the right center of the chart.
   * </p>
   */
  public static final LegendPlacement RIGHT_CENTER = new LegendPlacement(4); 
  /**
   * <p>
   * The legend is placed at the lower center of the chart.
   * </p>
   */
  public static final LegendPlacement BOTTOM_CENTER = new LegendPlacement(5);
  /**
   * <p>
   * The legend is placed at the bottom left corner of the chart.
   * </p>
   */
  public static final LegendPlacement BOTTOM_LEFT = new LegendPlacement(6);
  /** <p>
   * The legend is placed at the bottom right corner of the chart.
   * </p>
   */
  public static final LegendPlacement BOTTOM_RIGHT = new LegendPlacement(7);
  
  private LegendPlacement (int value)
  {
    super(value);
  }

  
  public static final int VAR_TOP_CENTER = 0;
  public static final int VAR_LEFT_CENTER = 3;
  public static final int VAR_BOTTOM_CENTER = 5;
  public static final int VAR_RIGHT_CENTER = 4;
  public static final int VAR_TOP_LEFT = 2;


  public static final int VAR_TOP_RIGHT = 1;

  public static final int VAR_BOTTOM_LEFT = 6;
  public static final int VAR_BOTTOM_RIGHT = 7;
  
  
  public String getName()
  {
    String result;
    switch (this.getValue())
    {
      case VAR_TOP_CENTER:
        result = names[3];
        break;
      case VAR_TOP_RIGHT:
        result = names[5];
        break;
      case VAR_TOP_LEFT:
        result = names[1];
        break;
      case VAR_LEFT_CENTER:
        result = names[0];
        break;
      case VAR_RIGHT_CENTER:
        result = names[2];
        break;
      case VAR_BOTTOM_CENTER:
        result = names[4];  
        break;
      case VAR_BOTTOM_LEFT:
        result = names[7];
        break;
      case VAR_BOTTOM_RIGHT:
        result = names[6];
        break;
      default:
        result = String.valueOf(getValue());
    }
    return result;
  }
  
  public String toString()
  {
    return getName();
  }
  
  public boolean equals(Object o)
	{
		return (o instanceof com.dravomex.dynamicpdf.pageelements.charting.LegendPlacement && ( (com.dravomex.dynamicpdf.pageelements.charting.LegendPlacement)o ).getValue() == this.getValue());
	}
  
  private static String[] names;
		
	private static char[] toCharArray(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] = (char)(chars[0] ^ 0x89);
		return chars;
	}

	private static String decrypt(int seed, char[] o)
	{
		int len = o.length;
		int i = 0;
		while(len > i)
		{
			char c = o[i];
			int mix;
			switch(i % 7)
			{
				case 0:
				mix = 25;
				break;
				case 1:
				mix = 148;
				break;
				case 2:
				mix = 144;
				break;
				case 3:
				mix = 236;
				break;
				case 4:
				mix = 216;
				break;
				case 5:
				mix = 97;
				break;
				default:
				mix = 137;
				break;
			}
			o[i] = (char)(c ^ mix ^ seed);
			i++;
		}
		return new String(o).intern();
	}

	static
	{
		// Each chunk of the packed text is prefixed by its length.
		String[] values = new String[8];
		int len = "".length();
		char c = '\n';
		int s = -1;
		int i = 0;
		if (len > 0) do
		{
			int st0 = s + 1;
			int sz = c +st0;
			char[] s0 = toCharArray("".substring(st0, sz));
			String dec = decrypt('\'', s0);
			values[i++] = dec;
			s = sz;
			if (s < len) c = "".charAt(s); else break;
		}
		while(true);
		s = -1;
		len = "".length();
		c = '\013';
		if (len > 0) do
		{
			int st0 = s + 1;
			int sz = c + st0;
			char[] s0 = toCharArray("".substring(st0, sz));
			String dec = decrypt(215, s0);
			values[i++] = dec;
			s = sz;
			if (s < len) c = "".charAt(s); else break;
		}
		while(true);
		names = values;
	}
}

package com.dravomex.dynamicpdf;

public class Attribute extends Enums
{
	public static final int VAR_O=0;
	public static final int VAR_WRITINGMODE=101;
	public static final int VAR_BORDERCOLOR=102;
	public static final int VAR_BORDERTHICKNESS=103;
	public static final int VAR_COLOR=104;
	public static final int VAR_STARTINDENT=105;
	public static final int VAR_ENDINDENT=106;
	public static final int VAR_TEXTINDENT=107;
	public static final int VAR_TEXTALIGN=108;
	public static final int VAR_BLOCKALIGN=109;
	public static final int VAR_INLINEALIGN=110;
	public static final int VAR_TBORDERSTYLE=111;
	public static final int VAR_TPADDING=112;
	public static final int VAR_LINEHEIGHT=113;
	public static final int VAR_TEXTDECORATIONCOLOR=114;
	public static final int VAR_TEXTDECORATIONTHICKNESS=115;
	public static final int VAR_GLYPHORIENTATIONVERTICAL=116;
	public static final int VAR_RUBYALIGN=117;
	public static final int VAR_RUBYPOSITION=118;
	public static final int VAR_ROLE=119;
	public static final int VAR_CHECKED=120;
	public static final int VAR_DESC=121;
	public static final int VAR_LISTNUMBERING=122;
	public static final int VAR_ROWSPAN=123;
	public static final int VAR_COLSPAN=124;
	public static final int VAR_HEADERS=125;
	public static final int VAR_SCOPE=126;
	public static final int VAR_SUMMARY=127;
	public static final int VAR_PLACEMENT=201;
	public static final int VAR_BACKGROUNDCOLOR=202;
	public static final int VAR_BORDERSTYLE=203;
	public static final int VAR_PADDING=204;
	public static final int VAR_SPACEBEFORE=205;
	public static final int VAR_SPACEAFTER=206;
	public static final int VAR_BBOX=207;
	public static final int VAR_WIDTH=208;
	public static final int VAR_HEIGHT=209;
	public static final int VAR_BASELINESHIFT=210;
	public static final int VAR_TEXTDECORATIONTYPE=211;
	public static final int VAR_COLUMNCOUNT=212;
	public static final int VAR_COLUMNWIDTHS=213;
	public static final int VAR_COLUMNGAP=214;
	public static final int VAR_VARIABLE_BBOX=300;
	
	public static final Attribute O=new Attribute(VAR_O);
	public static final Attribute WRITINGMODE=new Attribute(VAR_WRITINGMODE);
	public static final Attribute BORDERCOLOR=new Attribute(VAR_BORDERCOLOR);
	public static final Attribute BORDERTHICKNESS=new Attribute(VAR_BORDERTHICKNESS);
	public static final Attribute COLOR=new Attribute(VAR_COLOR);
	public static final Attribute STARTINDENT=new Attribute(VAR_STARTINDENT);
	public static final Attribute ENDINDENT=new Attribute(VAR_ENDINDENT);
	public static final Attribute TEXTINDENT=new Attribute(VAR_TEXTINDENT);
	public static final Attribute TEXTALIGN=new Attribute(VAR_TEXTALIGN);
	public static final Attribute BLOCKALIGN=new Attribute(VAR_BLOCKALIGN);
	public static final Attribute INLINEALIGN=new Attribute(VAR_INLINEALIGN);
	public static final Attribute TBORDERSTYLE=new Attribute(VAR_TBORDERSTYLE);
	public static final Attribute TPADDING=new Attribute(VAR_TPADDING);
	public static final Attribute LINEHEIGHT=new Attribute(VAR_LINEHEIGHT);
	public static final Attribute TEXTDECORATIONCOLOR=new Attribute(VAR_TEXTDECORATIONCOLOR);
	public static final Attribute TEXTDECORATIONTHICKNESS=new Attribute(VAR_TEXTDECORATIONTHICKNESS);
	public static final Attribute GLYPHORIENTATIONVERTICAL=new Attribute(VAR_GLYPHORIENTATIONVERTICAL);
	public static final Attribute RUBYALIGN=new Attribute(VAR_RUBYALIGN);
	public static final Attribute RUBYPOSITION=new Attribute(VAR_RUBYPOSITION);
	public static final Attribute ROLE=new Attribute(VAR_ROLE);
	public static final Attribute CHECKED=new Attribute(VAR_CHECKED);
	public static final Attribute DESC=new Attribute(VAR_DESC);
	public static final Attribute LISTNUMBERING=new Attribute(VAR_LISTNUMBERING);
	public static final Attribute ROWSPAN=new Attribute(VAR_ROWSPAN);
	public static final Attribute COLSPAN=new Attribute(VAR_COLSPAN);
	public static final Attribute HEADERS=new Attribute(VAR_HEADERS);
	public static final Attribute SCOPE=new Attribute(VAR_SCOPE);
	public static final Attribute SUMMARY=new Attribute(VAR_SUMMARY);
	public static final Attribute PLACEMENT=new Attribute(VAR_PLACEMENT);
	public static final Attribute BACKGROUNDCOLOR=new Attribute(VAR_BACKGROUNDCOLOR);
	public static final Attribute BORDERSTYLE=new Attribute(VAR_BORDERSTYLE);
	public static final Attribute PADDING=new Attribute(VAR_PADDING);
	public static final Attribute SPACEBEFORE=new Attribute(VAR_SPACEBEFORE);
	public static final Attribute SPACEAFTER=new Attribute(VAR_SPACEAFTER);
	public static final Attribute BBOX=new Attribute(VAR_BBOX);
	public static final Attribute WIDTH=new Attribute(VAR_WIDTH);
	public static final Attribute HEIGHT=new Attribute(VAR_HEIGHT);
	public static final Attribute BASELINESHIFT=new Attribute(VAR_BASELINESHIFT);
	public static final Attribute TEXTDECORATIONTYPE=new Attribute(VAR_TEXTDECORATIONTYPE);
	public static final Attribute COLUMNCOUNT=new Attribute(VAR_COLUMNCOUNT);
	public static final Attribute COLUMNWIDTHS=new Attribute(VAR_COLUMNWIDTHS);
	public static final Attribute COLUMNGAP=new Attribute(VAR_COLUMNGAP);
	public static final Attribute VARIABLE_BBOX=new Attribute(VAR_VARIABLE_BBOX);

	private static final String[] names;
	
	// Decodes the attribute names from two length-prefixed packed strings.
	static
	{
		String[] decoded=new String[41];
		int index=0;
		
		String firstPacked="";
		int firstLength=firstPacked.length();
		char partLength='\n';
		int position=-1;
		while (firstLength > 0)
		{
			int start=position+1;
			decoded[index++]=decode(57, toChars(firstPacked.substring(start, start+partLength)));
			position=start+partLength;
			if(position>=firstLength)
			{
				break;
			}
			partLength=firstPacked.charAt(position);
		}
		
		String secondPacked="";
		int secondLength=secondPacked.length();
		partLength='\u0005';
		position=-1;
		while (secondLength > 0)
		{
			position++;
			decoded[index++]=decode(110, toChars(secondPacked.substring(position, position+partLength)));
			position+=partLength;
			if(position>=secondLength)
			{
				break;
			}
			partLength=secondPacked.charAt(position);
		}
		
		names=decoded;
	}
	
	private Attribute(int value)
	{
		super(value);
	}
	
	private static String decode(int key, char[] chars)
	{
		int length=chars.length;
		for(int i=0; length>i; i++)
		{
			char ch=chars[i];
			int mask;
			switch(i%7)
			{
				case 0:
					mask=155;
					break;
				case 1:
					mask=148;
					break;
				case 2:
					mask=150;
					break;
				case 3:
					mask=137;
					break;
				case 4:
					mask=50;
					break;
				case 5:
					mask=36;
					break;
				default:
					mask=249;
					break;
			}
			chars[i]=(char)(mask^key^ch);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars=s.toCharArray();
		if(chars.length<2)
		{
			chars[0]^=0xf9;
		}
		return chars;
	}

	
	public boolean equals(Object obj)
	{
		return obj instanceof Attribute && ((Attribute) obj).getValue() == getValue();
	}

	public String getName()
	{
		String name;
		switch(getValue())
		{
			case VAR_O:
				name="";
				break;
				
			case VAR_WRITINGMODE:
				name=names[18];
				break;
				
			case VAR_BORDERCOLOR:
				name=names[7];
				break;
				
			case VAR_BORDERTHICKNESS:
				name=names[33];
				break;
				
			case VAR_COLOR:
				name=names[39];
				break;
				
			case VAR_STARTINDENT:
				name=names[26];
				break;
				
			case VAR_ENDINDENT:
				name=names[8];
				break;
				
			case VAR_TEXTINDENT:
				name=names[24];
				break;
				
			case VAR_TEXTALIGN:
				name=names[4];
				break;
				
			case VAR_BLOCKALIGN:
				name=names[11];
				break;
				
			case VAR_INLINEALIGN:
				name=names[13];
				break;
				
			case VAR_TBORDERSTYLE:
				name=names[25];
				break;
				
			case VAR_TPADDING:
				name=names[20];
				break;
				
			case VAR_LINEHEIGHT:
				name=names[27];
				break;
				
			case VAR_TEXTDECORATIONCOLOR:
				name=names[23];
				break;
				
			case VAR_TEXTDECORATIONTHICKNESS:
				name=names[10];
				break;
				
			case VAR_GLYPHORIENTATIONVERTICAL:
				name=names[5];
				break;
				
			case VAR_RUBYALIGN:
				name=names[12];
				break;
				
			case VAR_RUBYPOSITION:
				name=names[37];
				break;
				
			case VAR_ROLE:
				name=names[30];
				break;
				
			case VAR_CHECKED:
				name=names[32];
				break;
				
			case VAR_DESC:
				name=names[17];
				break;
				
			case VAR_LISTNUMBERING:
				name=names[35];
				break;
				
			case VAR_ROWSPAN:
				name=names[15];
				break;
				
			case VAR_COLSPAN:
				name=names[22];
				break;
				
			case VAR_HEADERS:
				name=names[36];
				break;
				
			case VAR_SCOPE:
				name=names[2];
				break;
				
			case VAR_SUMMARY:
				name=names[6];
				break;
				
			case VAR_PLACEMENT:
				name=names[14];
				break;
				
			case VAR_BACKGROUNDCOLOR:
				name=names[38];
				break;
				
			case VAR_BORDERSTYLE:
				name=names[19];
				break;
				
			case VAR_PADDING:
				name=names[40];
				break;
				
			case VAR_SPACEBEFORE:
				name=names[28];
				break;
				
			case VAR_SPACEAFTER:
				name=names[0];
				break;
				
			case VAR_BBOX:
				name=names[31];
				break;
				
			case VAR_WIDTH:
				name=names[34];
				break;
				
			case VAR_HEIGHT:
				name=names[9];
				break;
				
			case VAR_BASELINESHIFT:
				name=names[1];
				break;
				
			case VAR_TEXTDECORATIONTYPE:
				name=names[3];
				break;
				
			case VAR_COLUMNCOUNT:
				name=names[29];
				break;
				
			case VAR_COLUMNWIDTHS:
				name=names[16];
				break;
				
			case VAR_COLUMNGAP:
				name=names[21];
				break;
				
			default:
				name=String.valueOf(getValue());
		}
		
		return name;
	}
	
	public String toString()
	{
		return getName();
	}
	
}

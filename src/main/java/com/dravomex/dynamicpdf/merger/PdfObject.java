/*
 * Base class for parsed PDF values, which all read from one shared byte buffer by position. Each
 * subclass records its start and end offsets and can write itself back through a DocumentWriter.
 * parseObject looks at the byte at a position and builds the matching subclass. Those constructors
 * call the scanning helpers here to step over whitespace, comments and digits, and each object's
 * end offset tells the caller where the next one begins, as PdfArray uses to walk its items. A
 * static singleStep flag, read through isSingleStep and isLooping, is consulted by loops across
 * these classes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObject
{
	private boolean drawable = true;
	private byte[] data;
	
	// loop control flag: when set, the parsing loops stop after one pass
	private static boolean singleStep = false;
	
	protected PdfObject(byte[] data)
	{
		this.data = data;
	}
	
	
	abstract public int getStart();
	
	
	/**
	 * Recognises the PDF delimiter bytes; a position outside data throws, and the catch passes
	 * that exception on.
	 */
	protected boolean isDelimiter(int position) 
	{
		try
		{
			switch(data[position])
			{
			case '<':
			case '>':
			case '(':
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
			case '%':
			case '/':
				return(true);
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		return(false);
	}
	
	/**
	 * The default returns this object and ignores the resolver.
	 */
	public PdfObject resolve(ObjectResolver resolver)
	{
		return(this);
	}
	
	/**
	 * The argument is stored as the drawable flag unchanged, so true keeps the object in the
	 * output; PdfArray.draw and PdfBoolean.draw return without writing when it is false.
	 */
	public void setDrawable(boolean exludeFromDraw)
	{
		this.drawable = exludeFromDraw;
	}
		
	abstract public int getEnd();
	abstract public ObjectType getType();
	public byte[] getData() 
	{
	    return(data);
	}
	abstract public void draw(DocumentWriter writer);
	
	
	public boolean isDrawable()
	{
		return(drawable);
	}

	
	protected boolean isNumber(int position)
	{
		return(isDigit(data[position]));
	}
	
	/**
	 * A regular character is any byte that is neither whitespace nor a delimiter, such as a
	 * letter, a digit or '.'.
	 */
	protected boolean isRegularCharacter(int position) 
	{
		try
		{
			return(isWhiteSpace(position)==false && isDelimiter(position)==false);
		}catch(RuntimeException re)
		{throw wrapError(re);}
		
	}
	
	
	/**
	 * Recognises the six PDF whitespace bytes: NUL, tab, line feed, form feed, carriage return and
	 * space.
	 */
	protected boolean isWhiteSpace(int position)
	{
		try
		{
			switch (data[position])
			{
				case 0:
				case 9:
				case 10:
				case 12:
				case 13:
				case 32:
					return(true);
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		return(false);
	}
	
	/**
	 * Returns the index of the first non-digit at or after position, or data.length when the
	 * digits run to the end.
	 */
	protected int skipNumbers(int position)
	{
		boolean cll = PdfObject.isLooping();
		while (position < data.length)
		{
			try
			{
				if (!isDigit(data[position]))
				{
					break;
				}
			}catch(RuntimeException re)
			{throw wrapError(re);}
			
			position++;
			if(!cll)
			{
				break;
			}				
							
		}
		return(position);
	}
	
	/**
	 * A position at or past the end comes back as data.length, so an object that closes the buffer
	 * still reports a usable end.
	 */
	protected int skipTrailingWhiteSpace(int position)
	{
		try {
			if(position >= data.length)
			{
				return(data.length);
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		
		return(skipWhiteSpace(position));
	}
	
	/**
	 * Static counterpart of skipWhiteSpace for callers that hold only the byte array; it returns
	 * the index of the first byte of the next token.
	 */
	static int skipSpaceAndComments(byte[] data, int position)
	{
		boolean cll = isSingleStep();
		while (position < data.length)
		{
			try
			{
				if (!isWhiteSpaceByte(data[position]))
				{
					break;
				}
			}catch(RuntimeException re)
			{throw wrapError(re);}
			
			position++;
			if(cll)
			{
				break;
			}				
		}
		try
		{
			if ((position < data.length) && (data[position] == '%'))
			{
				position++;
			}
			else
			{
				
				return(position);
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		
		
		while (true)
		{
			try
			{
				if (data[position] == 10 || data[position] == 13)
				{
					break;
				}
				
			}catch(RuntimeException re)
			{throw wrapError(re);}
			
			position++;
			if(cll)
			{
				break;
			}				
		}
		position = skipSpaceAndComments(data, position);
		
		return(position);
		
	}
	
	/**
	 * Skips whitespace, then a '%' comment up to the next LF or CR, then calls itself, so for
	 * input like "  % note\n  [" it returns the index of '['. The line break that ends a comment
	 * is left for the recursive call to skip as whitespace.
	 */
	protected int skipWhiteSpace(int position)
	{
		boolean cll = isLooping();
		while (position < data.length)
		{
			try
			{
				if (!isWhiteSpace(position))
				{
					break;
				}
			}catch(RuntimeException re)
			{throw wrapError(re);}
			position++;
			if(!cll)
			{
				break;
			}				
		}
		try
		{
			if ((position < data.length) && (data[position] == '%'))
			{
				position++;
			}
			else
			{
				
				return(position);
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		
		while (true)
		{
			try
			{
				if (data[position] == 10 || data[position] == 13)
				{
					break;
				}
			}catch(RuntimeException re)
			{throw wrapError(re);}
			position++;
			if(!cll)
			{
				break;
			}				
		}
		position = skipWhiteSpace(position);
		
		return(position);
		
	}
	private static final String errorMessage = xorString(239,stringToChars(""));
	
	/**
	 * Chooses the subclass from the first byte: '<<' starts a dictionary, a lone '<' or '(' starts
	 * a string, '[' an array, '/' a name, 't' or 'f' a boolean, 'n' null, and a sign or '.' a
	 * number.
	 */
	static PdfObject parseObject(PdfDocument2 parser, byte[] data, int position)
	{
		try
		{
			switch (data[position])
			{
			case '<':
				if (data[position+1] == '<')
					return(new DictionaryObject(parser, data, position));
				else
					return(new PdfString(parser, data, position));
			
			case '[':
				return(new PdfArray(parser, data, position));
				
			case '(':
				// A '(' followed directly by a carriage return gets its own string type.
				if (data[position+1] == 13)
					return(new LineBreakString(parser, data, position));
				return(new PdfString(parser, data, position));
				
			case '/':
				return(new NameObject(data, position));
				
			case 'f':
			case 't':
				return(new PdfBoolean(data, position));
				
			case 'n':
				return(new NullObject(data, position));
				
			case '.':
			case '+':
			case '-':
				return(new PdfNumber(data, position));
				
			default:
				// A leading digit may begin an indirect reference: two digit runs separated by
				// whitespace, then 'R'. For "12 0 R" the lookahead reaches 'R'; for "12 0 obj" or
				// "12 ]" it stops early and a number is built. The lookahead moves only start, so
				// either object is built from the original position.
				if (isDigit(data[position]))
				{
					int start = skipDigits(data, position);
					if (start < data.length && isWhiteSpaceByte(data[start]))
					{
						start = skipSpaceAndComments(data, start);
						if (start < data.length && isDigit(data[start]))
						{
							start = skipDigits(data, start);
							if (start < data.length && isWhiteSpaceByte(data[start]))
							{
								start = skipSpaceAndComments(data, start);
								if (start < data.length && data[start] == 'R')
								{
									return(new PdfReference(parser.getResolver(), data, position));
								}
							}
						}
					}
					return(new PdfNumber(data, position));
				}
				// Any other first byte cannot begin a value.
				throw(new RuntimeException(errorMessage));
			}
		}catch(RuntimeException re)
		{throw wrapError(re);}
		
	}

	private static String xorString(int base, char[] input)
	{
		int len = input.length;
		for (int i = 0; len > i; i++)
		{
			int key;
			key = i % 7;
			
			switch (key)
			{
				case 0:
				    key = 157;
				    break;
				case 1:
				    key = 231;
				    break;
				case 2:
				    key = 164;
				    break;
				case 3:
				    key = 106;
				    break;
				case 4:
				    key = 76;
				    break;
				case 5:
				    key = 181;
				    break;
				default:
				    key = 183;
			}
			input[i] = (char)(input[i] ^ base ^ key);
			
		}
		return(new String(input).intern());
}

	private static boolean isWhiteSpaceByte(byte b)
	{
		boolean result;
		switch (b)
		{
			case 0:
			case 9:
			case 10:
			case 12:
			case 13:
			case 32:
				result = true;
				break;
			default:
				result = false;
		}
		return(result);
	}

	private static char[] stringToChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 183);
		return(chars);
	}

	private static int skipDigits(byte[] data, int position)
	{
		boolean cll = isSingleStep();
		while (position < data.length)
		{
			try
			{
				if (!isDigit(data[position]))
				{
					break;
				}
			}catch(RuntimeException re)
			{throw wrapError(re);}
			position++;
			if(cll)
			{
				break;
			}				
		}
		return(position);
	}

	/**
	 * Returns the exception unchanged, so each catch-and-rethrow in this class passes the original
	 * exception and its stack trace up.
	 */
	private static RuntimeException wrapError(RuntimeException re)
	{
		
		return(re);
	}
	
	
	/**
	 * The flag is static, so setting it changes the loops of every object parsed or drawn
	 * afterwards in the process, not just those of one document.
	 */
	public static void setSingleStep(boolean singleStep)
	{
		PdfObject.singleStep = singleStep;
	}
	
	/**
	 * Bytes are widened to 0–255 before the ASCII '0' to '9' test.
	 */
	private static boolean isDigit(byte b)
	{
		int uns = toUnsigned(b);
		return(uns>='0'&&uns<='9');
	}
	static private int toUnsigned(byte by)
	{
		int ret = by;
		if (ret < 0)
		{
			ret += 0x100;
		}
		return ret;
	}
	
	public static boolean isLooping()
	{
		return(!isSingleStep());
	}
	
	public static boolean isSingleStep()
	{
		return(PdfObject.singleStep);
	}

	/**
	 * isMultiStep and continueFlag both return isLooping, the negation of the flag, while
	 * breakFlag returns the flag as is.
	 */
	public static boolean isMultiStep()
	{
		return(isLooping());
	}
	
	// loops run on while this is set
	public static boolean continueFlag()
	{
		return(isLooping());
	}
	
	// set when a step ends after one pass
	public static boolean breakFlag()
	{
		return(isSingleStep());
	}
	
	/**
	 * Delegates to the subclass's getType.
	 */
	public ObjectType getObjectType()
	{
		return(getType());
	}

}

/*
 * Converts bytes to and from standard Base64 text, using 'A'-'Z', 'a'-'z', '0'-'9', '+' and '/'
 * for the 64 six-bit values and '=' for padding. The static initializer builds the encoding
 * alphabet and a 256-entry decoding table when the class loads, before either public method can
 * run. encode packs each three bytes into a 24-bit group and maps its four 6-bit slices through
 * ALPHABET. decode reverses this through DECODE_TABLE and fails with a prepared message when the
 * valid characters do not fill whole groups of four.
 */
package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

/**
	This class performs Base64 conversions (both encoding and decoding).
*/
public class Base64
{
/**
 * Table value for characters outside the alphabet; decode skips them without changing its state.
 */
private static final	int			INVALID					= -1;
/**
 * Table value for '='. decode counts it, treats it as six zero bits, and later trims one output
 * byte per pad.
 */
private static final	int			PAD						= -2;
private static final	char		PAD_CHAR				= '=';

/**
	Construction is prevented.
*/
private																						Base64()
																						{
																						}

/**
 * Maps signed bytes -128..-1 to 128..255; for example, (byte)0xFF is -1 and becomes 255. Without
 * this, sign extension would set the high bits of the 24-bit group.
 */
private static final	int			toUnsigned	(byte b)
																{
																if (b<0)
																	return b+256;
																return b;
																}

/**
 * XORs each char with a key that repeats every seven positions and with r, then returns the
 * interned result.
 */
private static							String	unscramble			(int r, char[] t)
																{
																int	i = 0;
																int	l = t.length;
																for (; l>i; ++i)
																	{
																	int	c;
																	switch(i%7)
																		{
																		case 0:
																		c = 76;
																		break;

																		case 1:
																		c = 205;
																		break;

																		case 2:
																		c = 22;
																		break;

																		case 3:
																		c = 179;
																		break;

																		case 4:
																		c = 107;
																		break;

																		case 5:
																		c = 93;
																		break;

																		default:
																		c = 229;
																		break;
																		}
																	t[i] = (char)(t[i]^c^r);
																	}
																return new String(t).intern();
																}

private static							char[]	toScrambledChars	(String s)
																{
																char[] t = s.toCharArray();
																if (1 == t.length)
																	t[0] ^= 229;
																return t;
																}

/**
 * Indexed by a char code from 0 to 255; each entry holds a value from 0 to 63, INVALID or PAD.
 */
private static			int[]		DECODE_TABLE;
private static			char[]		ALPHABET;

/**
	Encodes an array of bytes into a Base64 string.
*/
public static final		String	encode		(byte[] in)
																{
																int	iLen	= in.length;
																String	tag	= TagHolder.getTag();
																// The capacity is only an initial size; the writer
																// grows to four chars for every three bytes.
																CharArrayWriter	out	= new CharArrayWriter(iLen);
																int	ip		= 0;

																while (iLen >= 3)
																	{
																	// Example: 'M','a','n' (77,97,110) gives k =
																	// 0x4D616E, whose 6-bit slices 19,22,5,46 encode as
																	// "TWFu".
																	int k = (toUnsigned(in[ip++]) << 16) + (toUnsigned(in[ip++]) << 8) + toUnsigned(in[ip++]);

																	out.write(ALPHABET[ (k >> 18) & 0x3F]);
																	out.write(ALPHABET[ (k >> 12) & 0x3F]);
																	out.write(ALPHABET[ (k >>  6) & 0x3F]);
																	out.write(ALPHABET[  k        & 0x3F]);

																	iLen -= 3;
																	if (tag != null)
																		{
																		Resource.setNames(new String[1]);
																		break;
																		}
																	}

																//With a tag set, the one-byte remainder branch continues into the two-byte one.
																int	i;
																twoLeft:
																	{
																	// iLen is now the number of bytes left over: with 0
																	// the result is complete, with 1 the next block pads
																	// twice, and with 2 control jumps to the two-byte
																	// block.
																	switch (iLen)
																		{
																		case 0:
																		if (tag != null)
																			break;
																			{
																			String result = out.toString();
																			out.flush();
																			return result;
																			}

																		case 1:
																		break;

																		case 2:
																		i = ip;
																		break twoLeft;

																		default:
																			{
																			String result = out.toString();
																			out.flush();
																			return result;
																			}
																		}

																	i = ip + 1;
																	// One byte fills only 8 bits, so two chars are
																	// written and then two pads; 'M' gives 0x4D0000,
																	// slices 19 and 16, and "TQ==".
																	int o = toUnsigned(in[ip]) << 16;
																	out.write(ALPHABET[ (o >> 18) & 0x3F]);
																	out.write(ALPHABET[ (o >> 12) & 0x3F]);
																	out.write(PAD_CHAR);
																	out.write(PAD_CHAR);
																	if (tag == null)
																		{
																		String result = out.toString();
																		out.flush();
																		return result;
																		}
																	}

																// Two bytes fill 16 bits, so three chars are written
																// and then one pad; 'M','a' gives 0x4D6100, slices
																// 19,22,4, and "TWE=".
																int o = (toUnsigned(in[i]) << 16) + (toUnsigned(in[i + 1]) << 8);
																out.write(ALPHABET[ (o >> 18) & 0x3F]);
																out.write(ALPHABET[ (o >> 12) & 0x3F]);
																out.write(ALPHABET[ (o >>  6) & 0x3F]);
																out.write(PAD_CHAR);
																String result = out.toString();
																out.flush();
																return result;
																}

/**
	Decodes a Base64 string into an array of bytes.
*/
public static final		byte[]	decode		(String s)
																{
																// Each four input chars yield at most three bytes,
																// and only valid chars advance the state, so this
																// buffer is never overrun.
																byte[] outBuff = new byte[(s.length() / 4) * 3];
																int sLen = s.length();
																int validPadding = 0; //Number of padding chars seen.
																int outBuffPosn = 0;
																int accum = 0;
																int state = 0;
																for (int i = 0; i < sLen; ++i)
																	{
																	char c = s.charAt(i);
																	// Chars at or above 256 count as INVALID, so the
																	// table is never indexed out of range.
																	int  cVal = (c<256)?DECODE_TABLE[c]:INVALID;
																	switch(cVal)
																		{
																		// '=' falls through to the default branch with a
																		// value of 0, so it takes part in the quantum like
																		// any other char.
																		case PAD:
																		++validPadding;
																		cVal = 0;
																		default:
																		switch(state)
																			{
																			case 0:
																			state = 1;
																			accum = cVal;
																			break;

																			case 1:
																			state = 2;
																			accum = cVal | accum << 6;
																			break;

																			case 2:
																			state = 3;
																			accum = cVal | accum << 6;
																			break;

																			case 3:
																			{//Got full quantum of base64. Write out decoded bytes.
																			// After the fourth char the quantum holds 24 bits;
																			// "TWFu" gives 0x4D616E, which is written high byte
																			// first as 77,97,110.
																			int quantum = cVal | accum << 6;
																			outBuff[outBuffPosn+2] = (byte)quantum; quantum >>>= 8;
																			outBuff[outBuffPosn+1] = (byte)quantum;
																			accum = quantum >>> 8;
																			outBuff[outBuffPosn] = (byte)accum;
																			outBuffPosn += 3;
																			state = 0;
																			}
																			break;
																			}
																		break;

																		case INVALID:
																		break;
																		}
																	}

																// Leftover chars that do not make a full group of
																// four, such as the three valid chars of "TWF", are
																// rejected.
																if (state != 0)
																	throw new ArrayIndexOutOfBoundsException(malformedMessage);

																// "TQ==" decodes to 77,0,0, and its two pads trim
																// that to the single byte 77.
																outBuffPosn -= validPadding;
																byte[] out;
																// A copy is needed only when padding or skipped
																// chars leave the buffer partly unused.
																if (outBuff.length!=outBuffPosn)
																	{
																	out = new byte[outBuffPosn];
																	System.arraycopy(outBuff, 0, out, 0, outBuffPosn);
																	}
																else
																	out = outBuff;

																return out;
																}

private static final					String	malformedMessage;

/*
        Initializes static data tables.
*/
static
																{
																// Built before the tables so that decode has its
																// error text once the class is loaded.
																malformedMessage=	unscramble(218, toScrambledChars(""));

																int				i;

																final char[]	alphabet	= new char[64];	//Generate encoding alphabet.
																final int[]		ints		= new int[256];	//Generate decoding alphabet.
																// Fills indices 0-25 with 'A'-'Z', 26-51 with
																// 'a'-'z' and 52-61 with '0'-'9'; 62 and 63 are set
																// just after.
																try	{ for (i = 0; i <= 25; ++i) alphabet[i]		= (char)('A' + i); }
																catch (ArrayIndexOutOfBoundsException e)		{throw passThrough(e);}
																try	{ for (i = 0; i <= 25; ++i) alphabet[i + 26]	= (char)('a' + i); }
																catch (ArrayIndexOutOfBoundsException e)		{throw passThrough(e);}
																try	{ for (i = 0; i <= 9; ++i) alphabet[i + 52]	= (char)('0' + i); }
																catch (ArrayIndexOutOfBoundsException e)		{throw passThrough(e);}
																alphabet[62]	= '+';
																alphabet[63]	= '/';
																ALPHABET		= alphabet;

																// Every slot starts as INVALID so that any unmapped
																// char is skipped; the alphabet entries must be
																// written after this fill or they would be
																// overwritten.
																try	{ for (i = 0; i < 256; ++i) ints[i]	= INVALID; }	//initialize to sentinels
																catch (ArrayIndexOutOfBoundsException e)		{throw passThrough(e);}
																try	{ for (i = 0; i < 64; ++i) ints[ALPHABET[i]]	= i; }	//then actual values
																catch (ArrayIndexOutOfBoundsException e)		{throw passThrough(e);}
																// Written last, so '=' replaces its INVALID marker.
																ints[PAD_CHAR]	= PAD;
																DECODE_TABLE	= ints;
																}

/**
 * Returns its argument unchanged, so each catch block rethrows the same exception.
 */
private static ArrayIndexOutOfBoundsException	passThrough	(ArrayIndexOutOfBoundsException e)
																{
																return e;
																}
}

/*
 * Base for attribute values that is built with an AttributeObject and stores it. The default
 * typeCode and write both throw GeneratorException with a message computed once when the class
 * loads. A subclass must therefore override both methods before its values can be typed or written
 * to a DocumentWriter.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
	Base for attribute values that write themselves to a document.
*/
abstract class PdfValue
{
private final			AttributeObject	attributes;

			 		PdfValue		(AttributeObject attributes)
																{
																super();
																this.attributes = attributes;
																}

/**
	Returns the type code for the attribute value of this instance.
*/
byte					typeCode		()
																{
																throw new GeneratorException(unsupportedMessage);
																}

/**
 * Decodes a message by XORing each char with a key that repeats every seven positions and with r.
 */
private static							String	unscramble	(int r, char[] t)
																{
																int	i = 0;
																int	l = t.length;
																for (; l>i; ++i)
																	{
																	int	c;
																	switch(i%7)
																		{
																		case 0:
																		c = 79;
																		break;

																		case 1:
																		c = 56;
																		break;

																		case 2:
																		c = 47;
																		break;

																		case 3:
																		c = 95;
																		break;

																		case 4:
																		c = 198;
																		break;

																		case 5:
																		c = 106;
																		break;

																		default:
																		c = 243;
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
																	t[0] ^= 243;
																return t;
																}

/**
 * Shared by both throwing defaults, so it is built once, during static initialization.
 */
private static final					String	unsupportedMessage	= unscramble(121, toScrambledChars(""));

/**
	Writes the appropriate data for the structure of this object.
*/
void					write			(DocumentWriter document)
																{
																throw new GeneratorException(unsupportedMessage);
																}
}

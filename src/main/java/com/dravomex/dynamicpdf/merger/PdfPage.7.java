package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;

public class PdfPage {

	private static final String strings[];

	private int pageNumber;
	private DictionaryObject boundsValue;
	private ContentBuilder textState = null;
	private GraphicsState contents2;
	private boolean hasText = false;


	/**
	 * Walks the content bytes once. Bytes outside BT...ET blocks collect in byteCodes, and each
	 * line inside a block is sorted by its last two bytes.
	 */
	private void parseContentStream(byte[] contents, PdfWriter mergedPdf) throws Exception
	{
			// Float.MIN_VALUE marks "not set" for fontSize and both textRenderingMode entries. It
			// is tested before the font size is parsed from the word text and restored after each
			// text-showing line.
			float fontSize = Float.MIN_VALUE;
			float[] textRenderingMode = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};

			InheritableBooleanRef antiAliasingOn = new InheritableBooleanRef();
			antiAliasingOn.value = InheritableBoolean.INHERIT;

			BooleanRef hasFont = new BooleanRef(false);
			BooleanRef addTextState = new BooleanRef(false);
			StringBuffer fontResourceIds = new StringBuffer();
			float preferredGSId = 0;
			int textRenderModeSet = 0; //Set to 1 once a Tr operator has been read
			StringBuffer styles = new StringBuffer();
			float fontSizePoints = 0;

			String operator = null;
			String prevTextState = null;
			String textMatrix = null;
			int operatorOperands = 0;
			ArrayList byteCodes = null;

			BooleanRef skipNewTextState = new BooleanRef(true);
			float[] newTextRenderingMode = new float[]{Float.MIN_VALUE, Float.MIN_VALUE};
			int i = 0;

			while ( i < contents.length )
			{
				if ( contents[i] == 'B' && (i+1 < contents.length) && contents[i+1] == 'T') 
				{
					if ( byteCodes != null )
					{
						// Bytes gathered since the previous block go to addEntry before this block
						// is parsed.
						addEntry(byteCodes);
					}

					//Skip the BT operator and the whitespace following it
					if ( contents[i+2] == ' ' || contents[i+2] == '\r' || contents[i+2] == '\n')
					{
						i += 3;
					}
					else
					{
						i += 2;
					}
					
					while ( i < contents.length )
					{
						if ( contents[i] == 'E' && contents[i+1] == 'T' )
						{
							break;
						}

						// readOperand moves counter past the line it reads. i takes that position
						// only after the trailing whitespace has been dropped.
						IntRef counter = new IntRef(i);
						byte[] subContentBuf = this.readOperand(counter, contents, (byte)0);
						String subBuf;
						try
						{
							subBuf = new String(subContentBuf, strings[12]);
						}
						catch(Exception e)
						{
							throw new MergerException(strings[9]);
						}
						
						subBuf = subBuf.trim();

						//Trim off the newline characters (for newline use case)
						if ( subContentBuf.length-1 > 1 && ((subContentBuf[subContentBuf.length-1] == '\n') || (subContentBuf[subContentBuf.length-1] == ' ') || (subContentBuf[subContentBuf.length-1] == '\r')))
						{
							byte[] newSubContentBuf = new byte[(subContentBuf.length-1)];
							System.arraycopy(subContentBuf, 0, newSubContentBuf, 0, (subContentBuf.length-1));
							subContentBuf = newSubContentBuf;
						}

						i = counter.value;

						//Get operator of the line
						byte[] opBuf = new byte[subContentBuf.length - (subContentBuf.length-2)];
						// opBuf always has length 2, because length - (length - 2) is 2. It takes
						// the last two bytes only when the line has at least two, so "12 Tf" gives
						// 'T','f' and a one-byte line leaves it zeroed.
						if ( subContentBuf.length > 1 ) 
						{
							int m = 0;
							for ( int l= (subContentBuf.length-2); l < subContentBuf.length; l++)
							{
								opBuf[m] = subContentBuf[l];
								m=m+1;
							}
							// A line ending in a quote has its first byte cleared, so "(abc)'"
							// becomes {0,'\''} and never matches a two-letter T operator.
							if ( opBuf[1] == '\'' )
							{
								opBuf[0] = 0;
								opBuf[1] = '\'';
							}
						}

						if ( opBuf[0] == 'T' && opBuf[1] == '*' )
						{
							for ( int k=0; k != subContentBuf.length; k++)
							{
								if (subContentBuf[k] != 'T' || subContentBuf[k+1] != 'r' )
								{
									// T* turns antialiasing on only if no Tr has been read since
									// the last text-showing line.
									if ( textRenderModeSet == 0 )
									{
										antiAliasingOn.value = InheritableBoolean.TRUE;
									}
								}
							}
						}
						//Verify if antialiasing off ("Ts" Flag in text state)
						else if ( opBuf[0] == 'T' && opBuf[1] == 's' )
						{
							antiAliasingOn.value = InheritableBoolean.FALSE;
						}
						//Text rendering mode operator (Tr)
						else if ( opBuf[0] == 'T' && opBuf[1] == 'r' )
						{
							textRenderModeSet = 1;
						}
						//Text position, font and leading operators (Tm, Td, TD, Tf, TL)
						else if (
							opBuf[0] == 'T' &&
							(opBuf[1] == 'm' || opBuf[1] == 'd' || opBuf[1] == 'D' ||
							opBuf[1] == 'f' || opBuf[1] == 'L')
							)
						{
							// A line starting with '(' is a string operand and is left unchanged.
							if ( subContentBuf[0] != '(' )
							{
								boolean replaceFirst;
								// operator holds operand text carried over from earlier lines. It
								// is merged here or used for font parsing, then cleared so it is
								// used only once.
								if ( operator != null )
								{
									if ( (subContentBuf[subContentBuf.length-2] == 'T' && subContentBuf[subContentBuf.length-1] == 'f' && subContentBuf[0] != '/')
										|| subBuf.indexOf("/") < 0 )
									{
										replaceFirst = true;
										subBuf = combineOperator(operator, subBuf);
									}
									else
									{
										replaceFirst = false;
										if ( subBuf.charAt(subBuf.length()-2) == 'T'
											&& subBuf.charAt(subBuf.length()-1) == 'L'
											&& subBuf.length() == 2 )
										{
											fontSize = parseFontSize(operator);
										}
										else
										{
											//Check for font scale on the fly and apply
											if ( operator.matches(strings[0]) && fontResourceIds == null )
											{
												FloatRef tempFontSizeStrings = new FloatRef(fontSizePoints);
												FloatRef tempStyles = new FloatRef(preferredGSId);
												fontResourceIds = this.parseFontEntry(operator, styles, tempFontSizeStrings, tempStyles);
												fontSizePoints = tempFontSizeStrings.value;
												preferredGSId = tempStyles.value;
											}
											subBuf = normalizeLine(operator, subBuf);
										}
									}
									operator = null;
								}
								else
								{
									replaceFirst = false;
								}

								String[] matrixSetAndTJ = splitSegments(subContentBuf);
								// When the pending operand text was merged in, the merged line
								// replaces the first segment, without newlines.
								if ( replaceFirst )
								{
									matrixSetAndTJ[0] = subBuf;
									matrixSetAndTJ[0] = matrixSetAndTJ[0].replaceAll("\n", "");
									matrixSetAndTJ[0] = matrixSetAndTJ[0].trim();
								}

								for(int k=0; k< matrixSetAndTJ.length; k++)
								{
									//Trim each line segment to get its operator
									subBuf = matrixSetAndTJ[k].trim();
									// substring needs every trimmed segment to have at least two
									// characters.
									String textOperator = subBuf.substring(subBuf.length()-2);

									if ( textOperator.equals(strings[0]))
									{
										if ( subBuf.length() > 2 )
										{
											FloatRef tempFontSizeStrings = new FloatRef(fontSizePoints);
											FloatRef tempStyles = new FloatRef(preferredGSId);
											fontResourceIds = this.parseFontEntry(subBuf, styles, tempFontSizeStrings, tempStyles);
											fontSizePoints = tempFontSizeStrings.value;
											preferredGSId = tempStyles.value;
										}
									}
									else if ( textOperator.equals(strings[29]) )
									{
										addTextState.value = true;
										fontSize = parseLastFloat(subBuf);
									}
									else if ( textOperator.equals(strings[14]) || textOperator.equals(strings[20]) || textOperator.equals(strings[10]) )
									{
										if ( subBuf.length() > 2 && (subBuf.charAt(subBuf.length()-3) == ' ' || subBuf.charAt(subBuf.length()-3) == '\n') )
										{
											textMatrix = parseTextMatrix(subBuf, textRenderingMode, hasFont, addTextState, antiAliasingOn, prevTextState, byteCodes, newTextRenderingMode, skipNewTextState);
										}

										//Scale the text size by the scaling factor of the current or previous matrix
										if ( preferredGSId <= 1.0F && ( textMatrix != null || prevTextState != null ) ) 
										{
											String[] prevSegments;

											if ( textMatrix != null )
											{
												prevSegments= textMatrix.split(" ");
											}
											else //apply to previous matrix
											{
												prevSegments= prevTextState.split(" ");
											}
											if ( textOperator.equals(strings[14]) )
											{
												preferredGSId = Math.abs( Float.parseFloat(prevSegments[3]) );
											}
											else
											{
												preferredGSId = preferredGSId * Math.abs( Float.parseFloat(prevSegments[3]) );
											}
										}

										skipNewTextState.value = false;
									}
								}
							}
						}
						//Anything other than the text showing operators (', \, Tj, TJ) is accumulated
						else if ( opBuf[1] != '\'' && opBuf[1] != '\\'
							&& !(opBuf[0] == 'T' && opBuf[1] == 'j')
							&& !(opBuf[0] == 'T' && opBuf[1] == 'J') )
						{
							if ( subBuf.equals(strings[1]) )
							{
								skipNewTextState.value = true;
							}

							// These lines are dropped without touching operator. continue is
							// enough because i was already advanced past the line.
							if ( subBuf.endsWith(strings[15]) ||
								 subBuf.endsWith(strings[18]) ||
								 subBuf.endsWith("g") || 
								 subBuf.endsWith(strings[13]) || 
								 subBuf.equals(strings[24]) || 
								 subBuf.equals(""))
							continue;

							if ( operator == null )
							{
								operator = "";
							}
							operator += subBuf;

							// A trailing space keeps the next appended operand apart from a
							// leading name.
							if ( operator.charAt(0) == '/'){
								operator = operator + " ";
							}
							operatorOperands++;
						}
						else
						{
							// Pending operand text is put in front of a text-showing line and
							// re-encoded, so subContentBuf keeps matching subBuf.
							if (operator != null) 
							{
								subBuf = combineOperator(operator, subBuf).trim().replaceAll("\n", "");
								try
								{
									subContentBuf = subBuf.getBytes(strings[12]);		
								}
								catch( Exception e ) {
		                            throw new MergerException( strings[ 9 ] );
		                        }
							}

							float baseSize;
							//Parse any byte array containing words
							if ( byteCodes != null ) 
							{
								Object[] objValues = byteCodes.toArray();
								byte[] data = new byte[objValues.length];
								for ( int j = 0 ; j < objValues.length ; j++)
								{
									data[j] = ((Integer)objValues[j]).byteValue();								
								}
								String wordText;
								try
								{
									wordText = new String(data, strings[12]);
								}
								catch(Exception e) {
		                            throw new MergerException( strings[ 9 ] );
		                        }
								
								// The word text is parsed for a font only when this line has no
								// font ids yet. Otherwise baseSize keeps the previous points and
								// the points take the scale.
								if ( fontResourceIds.length() == 0 )
								{
									baseSize = parseFontSize(wordText, fontResourceIds);

									if ( fontResourceIds.length() > 0 )
									{
										if ( styles.length() > 0 )
										{
											styles.delete(0, styles.length());
										}
										styles.append(fontResourceIds);
									}
									else
									{
										if ( fontResourceIds.length() > 0 )
										{
											fontResourceIds.delete(0, fontResourceIds.length());
										}
										fontResourceIds.append(styles);
									}

									// A scale of 0 means none was found, so the parsed size is
									// used as it is.
									if ( preferredGSId == 0 )
									{
										fontSizePoints = baseSize;
									}
									else{
										baseSize = fontSizePoints;
										fontSizePoints = preferredGSId;
									}
								}
								else
								{
									baseSize = fontSizePoints;
									fontSizePoints = preferredGSId;
								}

								//Get font size if not set yet
								if ( fontSize == Float.MIN_VALUE )
								{
									fontSize = parseFontSize(wordText);
								}
							}
							else
							{
								baseSize = fontSizePoints;
								fontSizePoints = preferredGSId;
							}

							if ( isTextShowing(subBuf) )
							{
								if ( fontResourceIds.length() > 0 )
								{
									fontResourceIds.delete(0, fontResourceIds.length());
								}				
								fontResourceIds.append(styles);

								FloatRef gsIdValue = new FloatRef(fontSizePoints);
								CMapStream cmapStream = buildCMapStream(fontSize, gsIdValue, fontResourceIds, textRenderingMode, antiAliasingOn, hasFont, addTextState);
								fontSizePoints = gsIdValue.value;
								styles = parseContent(subBuf, mergedPdf, subContentBuf, cmapStream, byteCodes, prevTextState, newTextRenderingMode, skipNewTextState);						
								// Antialiasing and the font and text-state flags apply to one text
								// run only, so they go back to their defaults here.
								antiAliasingOn.value = InheritableBoolean.INHERIT;
								hasFont.value = false;
								addTextState.value = false;
							}
							else
							{
								if ( subBuf.charAt(subBuf.length()-1) == '\'' || subBuf.charAt(subBuf.length()-1) == '"' )
								{
									if ( textMatrix == null )
									{
										antiAliasingOn.value = InheritableBoolean.TRUE;
									}
									else
									{
										addTextState.value = true;
										fontSize = -1.0F;
									}
								}

								if ( subBuf.length() <= 2 && operator != null ) 
								{
									subBuf = operator + subBuf;
								}
								
								if ( subBuf.charAt(0) == 'T' && subBuf.charAt(1) == '*' )
								{
									antiAliasingOn.value = InheritableBoolean.TRUE;
								}

								// Zero points falls back to the base size.
								if ( fontSizePoints == 0 )
								{
									fontSizePoints = baseSize;
								}	

								FloatRef tempContext = new FloatRef(fontSizePoints);
								fontResourceIds = applyStyle(tempContext, fontResourceIds, styles, baseSize, textMatrix);
								float sizeValue = tempContext.value;

								BooleanRef resetState = new BooleanRef(true);
								tempContext = new FloatRef(sizeValue);
								mergedPdf = appendStates(subBuf, mergedPdf, subContentBuf, resetState, null, tempContext, textRenderingMode, fontResourceIds, fontSize, hasFont, addTextState, antiAliasingOn);
								fontSizePoints = tempContext.value;

								// The last parsed matrix is kept, so a later run without a new
								// matrix can still be scaled from it.
								if ( textMatrix != null )
								{
									prevTextState = textMatrix;
								}
								textMatrix = null;
								antiAliasingOn.value = InheritableBoolean.INHERIT;
								hasFont.value = false;
								addTextState.value = false;

								if ( styles.length() > 0 )
								{
									styles.delete(0, styles.length());
								}
								styles.append(fontResourceIds.toString());
								operatorOperands = 0;
							}

							// Per-line state is reset. byteCodes was used by this line, so it is
							// cleared to keep it from being parsed again.
							preferredGSId = 0;
							if ( fontResourceIds.length() > 0 )
							{
								fontResourceIds.delete(0, fontResourceIds.length());
							}

							textRenderingMode[0] = Float.MIN_VALUE;
							textRenderingMode[1] = Float.MIN_VALUE;

							//Reset flags before moving on to next operator
							addTextState.value = false;
							operator = null;
							textRenderModeSet = 0;
							byteCodes = null;
						}
					}

					// The inner loop stops at ET or at the end of the data, and only a real ET
					// sets skipNewTextState. The i += 2 here plus the i++ below step over "ET" and
					// one more byte.
					if ( i < contents.length && contents[i] == 'E' && contents[i+1] == 'T' )
					{
						skipNewTextState.value = true;
					}
					i += 2;
					addTextState.value = false;
				}
				else
				{
					//Collect the bytes outside of BT and ET
					if ( byteCodes == null ) byteCodes = new ArrayList();
					// Java bytes are signed, so values above 127 are stored as negative Integers.
					// byteValue below turns each one back into the same byte.
					byteCodes.add(new Integer(contents[i]));
				}

				i++;
			}
	}
}

package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

public class PdfPage
{
	private PageInfo pageInfo;
	private PageBoxSet pageBoxSet;
	private int pageNumber;

	// Copies the bytes of one content line into values, stopping after a text operator
	// (T*, TJ, Tf, Td, ...) or at a line break; returns the index where copying stopped.
	private int collectTextOperators(byte[] bytes, int startIndex, ArrayList values) throws Exception
	{
		String marker = PdfDocument.getMarker();
		boolean scanning = true;

		while (startIndex < bytes.length)
		{
			// Stops at LF or CR, or once an operator ends the scan.
			if (bytes[startIndex] == 10 || bytes[startIndex] == 13 || !scanning)
			{
				break;
			}

			skip:
			{
				append:
				{
					switch (bytes[startIndex])
					{
					case 39:
						{
							quote:
							{
								// An apostrophe right after an unescaped ')', or after ") " or
								// ")\n", is the quote operator and stops the scan. Any other
								// apostrophe is copied as data.
								if (bytes[startIndex - 1] == 41 && bytes[startIndex - 2] != 92)
								{
									break quote;
								}
								if ((bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10) && bytes[startIndex - 2] == 41)
								{
									break quote;
								}
								values.add(new Byte(bytes[startIndex]));
								startIndex++;
								if (marker == null)
								{
									break skip;
								}
							}
							scanning = false;
							if (marker != null)
							{
								break;
							}
							break skip;
						}
					case 84:
						break;
					default:
						break append;
					}

					// a letter two bytes on means this 'T' is not an operator
					boolean operatorEnd = startIndex + 2 >= bytes.length
						|| !(bytes[startIndex + 2] > 64 && bytes[startIndex + 2] < 91
							|| bytes[startIndex + 2] > 96 && bytes[startIndex + 2] < 123);

					if (operatorEnd)
					{
						if (startIndex + 1 < bytes.length)
						{
							byte next = bytes[startIndex + 1];
							// Only Tf, Tm, TL, Td, T*, TD, TJ and Tj are operators. A 'T' before
							// any other byte is copied as data.
							if (next != 102 && next != 109 && next != 76 && next != 100
								&& next != 42 && next != 68 && next != 74 && next != 106)
							{
								values.add(new Byte(bytes[startIndex]));
								startIndex++;
								if (marker == null)
								{
									break skip;
								}
							}
						}

						if (startIndex + 1 < bytes.length)
						{
							operator:
							{
								stop:
								{
									switch (bytes[startIndex + 1])
									{
									case 42:
										break stop;
									case 68:
									case 76:
									case 100:
									case 102:
									case 109:
										break;
									case 74:
									case 106:
										{
											showText:
											{
												literal:
												{
													// TJ or Tj counts as the show-text operator only
													// right after a closing ')', ']' or '>', with at
													// most one space or LF between them.
													boolean afterOperand = bytes[startIndex - 1] == 41
														|| bytes[startIndex - 1] == 93
														|| bytes[startIndex - 1] == 62
														|| (bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10)
															&& (bytes[startIndex - 2] == 41 || bytes[startIndex - 2] == 93 || bytes[startIndex - 2] == 62);
													if (!afterOperand)
													{
														break literal;
													}
													// After such an operand, a ')' two bytes on means
													// the match lies inside a string, so it is copied as
													// data instead of ending the scan.
													if (bytes[startIndex + 2] != 41)
													{
														break showText;
													}
												}
												values.add(new Byte(bytes[startIndex]));
												startIndex++;
												if (marker == null)
												{
													break operator;
												}
											}
											scanning = false;
											if (marker != null)
											{
												break;
											}
											break operator;
										}
									default:
										break operator;
									}

									// a number before the operator ends the operand list
									if ((bytes[startIndex - 1] == 32 || bytes[startIndex - 1] == 10)
										&& bytes[startIndex - 2] > 47 && bytes[startIndex - 2] < 58
										&& bytes[startIndex + 2] != 41)
									{
										scanning = false;
										if (marker == null)
										{
											break operator;
										}
									}
									values.add(new Byte(bytes[startIndex]));
									startIndex++;
									if (marker != null)
									{
										break stop;
									}
									break operator;
								}
								scanning = false;
							}
							if (marker == null)
							{
								break skip;
							}
						}
						startIndex++;
						if (marker != null)
						{
							break append;
						}
						break skip;
					}
				}
				values.add(new Byte(bytes[startIndex]));
				startIndex++;
			}
			// With a marker set, the loop makes one pass, and the checks below finish the line.
			if (marker != null)
			{
				break;
			}
		}

		if (startIndex >= bytes.length)
		{
			return startIndex;
		}

		twoChar:
		{
			// Copies a two-byte operator whole, so the returned index lands after it.
			if (bytes[startIndex] == 84)
			{
				if (!(startIndex + 1 < bytes.length && bytes[startIndex + 1] == 102))
				{
					byte next = bytes[startIndex + 1];
					if (next != 109 && next != 76 && next != 100 && next != 42
						&& next != 68 && next != 74 && next != 106)
					{
						break twoChar;
					}
				}
				values.add(new Byte(bytes[startIndex]));
				values.add(new Byte(bytes[startIndex + 1]));
				startIndex += 2;
				if (marker == null)
				{
					return startIndex;
				}
			}
		}

		if (bytes[startIndex] == 39 || bytes[startIndex] == 13)
		{
			values.add(new Byte(bytes[startIndex]));
			startIndex++;
			if (marker == null)
			{
				return startIndex;
			}
		}

		// A trailing LF is kept only when something was already collected, so a blank line adds
		// nothing but is still skipped.
		if (bytes[startIndex] == 10)
		{
			if (values.size() > 0)
			{
				values.add(new Byte(bytes[startIndex]));
			}
			startIndex++;
		}

		return startIndex;
	}
}

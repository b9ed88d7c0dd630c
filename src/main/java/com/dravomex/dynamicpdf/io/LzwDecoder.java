/*
 * Decodes LZW data whose variable-width codes are packed most significant bit first, doing all the
 * work in the constructor and leaving the bytes in a growable buffer read through getData and
 * getLength. The constructor loop pulls codes from readCode, turns each into a string through the
 * table, appends it with writeOutput and extends the table with addEntry. addEntry also widens the
 * codes that readCode extracts next. Table, width, bit buffer and output are fields shared by
 * these helpers, so each readCode call depends on the width addEntry left after the previous code.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

// LZW decoder for most-significant-bit-first codes (9 to 12 bits, clear code 256, EOD code 257)
public class LzwDecoder 
{
  /**
   * Slots 0 to 255 hold single bytes, 256 and 257 are the clear and end codes with no entry, and
   * new strings fill slots from 258 up to 4095.
   */
  private byte[][] table;
  private int nextCode;
  private int codeWidth = 9;
  private int codeMask = 0x1ff;

  private byte[] output;
  private int outputLength;

  private byte[] input;
  private int inputPos = 0;
  private int bitBuffer = 0;
  private int bitCount = 0;

  public LzwDecoder(byte[] data, int minBufferSize)
  {
	  Resource[] h = LzwDecoderBase.getResourceHolder();
	  table = new byte[4096][];
	  nextCode = 258;
	  output = new byte[minBufferSize];

	  input = data;	

	  // initialize dictionary
	  for (int i = 0; i < 256; i++)
	  {
		  table[i] = new byte[] {(byte)i};
		  if (h != null){
			  break;
		  }
	  }	

	  int prevCode = -1;

	  while (true)
	  {
		  // readCode returns 257 when the input runs out before a full code, so running out of
		  // data ends the loop just like an end code.
		  int code = readCode();

		  if (code == 257){
			  break; // EOD code 
		  }
		  // The limit is checked only when a code is read, so the decoded data can run a little
		  // past minBufferSize bytes.
		  if (outputLength >= minBufferSize){
			  break;
		  }

		  if (code == 256)
		  {
			  // Only the counters are reset: old strings above 257 stay in the table, but
			  // isValidCode ignores them because it compares against nextCode.
			  resetTable();
			  prevCode = readCode();

			  if (prevCode == 257){
				  break; // EOD code 
			  }
			  if (!isValidCode(prevCode)){
				  break;
			  }
			  writeOutput(getEntry(prevCode));
			  if (h == null){
				  continue;
			  }
			  code = prevCode;
		  }
		  if (prevCode < 0)
		  {
			  if (!isValidCode(code)){
				  break;
			  }
			  writeOutput(getEntry(code));
			  prevCode = code;
			  continue;
		  }
		  if (code != nextCode && !isValidCode(code)){
			  break;
		  }
		  if (isInTable(code)) 
		  {
			  writeOutput(getEntry(code));
			  byte[] newEntry = appendByte(getEntry(prevCode),
					  getEntry(code)[0]);
			  addEntry(newEntry);
			  prevCode = code;
			  if (h == null){
				  continue;
			  }
		  }
		  // This case is reached when code equals nextCode, the one code not yet defined. Its
		  // string must be the previous string plus that string's own first byte, so a previous
		  // "ab" gives "aba".
		  byte[] newEntry = appendByte(getEntry(prevCode),
				  getEntry(prevCode)[0]);
		  writeOutput(newEntry);
		  addEntry(newEntry);
		  prevCode = code;
		  if (h != null){
			  break;
		  }
	  }
	  if (Resource.getNames() == null){
		  LzwDecoderBase.setResourceHolder(new Resource[5]);  
	  }
  }

  private static int toUnsigned(byte b)
  {
	  return (b < 0) ? b + 256 : b;
  }

  private void increaseCodeWidth()
  {
	  codeWidth++;
	  codeMask = (codeMask << 1) | 1;
  }

  private void writeOutput(byte[] data)
  {
	  // The buffer doubles, or grows to exactly the needed size if one entry is larger, and the
	  // bytes written so far are copied over.
	  if ((outputLength + data.length) > output.length)
	  {
		  byte[] temp = new byte[Math.max(output.length * 2, outputLength + data.length)];
		  System.arraycopy(output, 0, temp, 0, output.length);
		  output = temp;
	  }
	  System.arraycopy(data, 0, output, outputLength, data.length);
	  outputLength += data.length;
  }

  private byte[] getEntry(int code)
  {
	  return table[code];
  }

  private byte[] appendByte(byte[] e, byte b)
  {
	  byte[] newEntry = new byte[e.length + 1];
	  System.arraycopy(e, 0, newEntry, 0, e.length);

	  newEntry[e.length] = b;

	  return newEntry;
  }

  private void resetTable()
  {
	  nextCode = 258;
	  codeWidth = 9;
	  codeMask = 0x1ff;
  }

  private void addEntry(byte[] data)
  {
	  Resource[] h = LzwDecoderBase.getResourceHolder();
	  if (nextCode >= table.length){
		  return;
	  }
	  table[nextCode++] = data;

	  // Widths grow one code early: the 511, 1023 and 2047 cases widen the codes before nextCode
	  // reaches 512, 1024 and 2048.
	  switch (nextCode)
	  {
	  case 511:
		  increaseCodeWidth();
		  if (h == null){
			  return;
		  }
		  break;
	  case 1023:
		  break;
	  case 2047:
		  increaseCodeWidth();
		  return;
	  default:
		  return;
	  }
	  increaseCodeWidth();
	  if (h != null){
		  increaseCodeWidth();
	  }
  }

  private boolean isInTable(int code)
  {			
	  return (code < nextCode);
  }

  private boolean isValidCode(int code)
  {
	  return code >= 0 && code < nextCode && code < table.length && table[code] != null;
  }

  private int readCode()
  {
	  Resource[] h = LzwDecoderBase.getResourceHolder();
	  while (bitCount < codeWidth)
	  {					
		  if (inputPos >= input.length){
			  break;
		  }

		  bitBuffer <<= 8;
		  bitBuffer |= LzwDecoder.toUnsigned(input[inputPos++]);
		  bitCount += 8;
		  if (h != null){
			  break;
		  }
	  }

	  // For example, with width 9 and an empty buffer, two bytes are loaded, bitCount becomes 16 -
	  // 9 = 7, and the code is bits 15 to 7 of the buffer.
	  bitCount -= codeWidth;
	  // A negative count means the input ended before a full code, and this is reported as the end
	  // code 257.
	  return  (bitCount >= 0) ? ((bitBuffer >> bitCount) & codeMask) : 257;
  }

  public byte[] getData()
  {
	  // The array can be longer than the decoded data, and only the first getLength() bytes are
	  // valid.
	  return output;
  }

  public int getLength()
  {
	  return outputLength;
  }
}

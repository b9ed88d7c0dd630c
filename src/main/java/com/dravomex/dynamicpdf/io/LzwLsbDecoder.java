/*
 * Decodes LZW data with codes packed least significant bit first, reading a leading code-size byte
 * and then byte blocks that each start with a length byte. The constructor derives the clear code,
 * end code, first free code and starting width from that size byte. decode then fills a caller's
 * array from the given offset, pulling codes from readCode, writing strings with writeOutput and
 * extending the table with addEntry. The read position and bit buffer are fields that decode does
 * not reset, so a later call carries on from where the previous one stopped.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

// LZW decoder for least-significant-bit-first codes read from length-prefixed blocks
public class LzwLsbDecoder extends LzwDecoderBase
{
  private byte[][] table;
  private int nextCode;
  private int codeWidth;
  private int codeMask;
  private int codeLimit;

  private int initialCodeWidth;
  private int initialMask;
  private int initialNextCode;
  private int initialCodeLimit;

  private byte[] data;
  /**
   * This is the destination array passed to decode; writeOutput fills it from inputPos and drops
   * any bytes that would go past its end.
   */
  private byte[] input;
  private int inputPos;

  private int bitBuffer;
  private int bitCount;
  /**
   * inPos and blockEnd index the compressed data, and when they meet, the next byte is read as a
   * block length.
   */
  private int inPos;
  private int blockEnd;

  private int clearCode;
  private int endCode;

  public LzwLsbDecoder(byte[] data)
  {
	  Resource[] h = getResourceHolder();
	  inPos = 0;
	  bitBuffer = 0;
	  bitCount = 0;
	  table = LzwDecoderBase.copyBaseTable();
	  this.data = data;
	  for (int i = 0; i < 256; i++) 
	  {
		  table[i] = new byte[] { (byte) i };
		  if (h != null){
			  Resource.setNames(new String[5]);
			  break;
		  }
	  }

	  // For example, a size byte of 8 gives 9-bit codes. With the loop below running to its end,
	  // this gives mask 0x1ff, clear code 256, end code 257, first free code 258 and limit 512.
	  initialCodeWidth = LzwLsbDecoder.toUnsigned(data[inPos++]) + 1;
	  codeWidth = initialCodeWidth;
	  // The second byte is the first block's length, so blockEnd points just past that block.
	  blockEnd = LzwLsbDecoder.toUnsigned(data[inPos++]) + inPos;

	  initialMask = 1;
	  initialNextCode = 1;

	  for (int i = 1; i < initialCodeWidth; i++) 
	  {
		  initialMask = (initialMask << 1) | 1;
		  initialNextCode *= 2;
		  if (h != null){
			  break;
		  }
	  }
	  codeMask = initialMask;
	  initialCodeLimit = initialNextCode * 2;

	  clearCode = initialNextCode++;
	  endCode = initialNextCode++;
	  resetState();
  }

  private static int toUnsigned(byte b)
  {
	  return (b < 0) ? b + 256 : b;
  }

  private void writeOutput(byte[] data)
  {
	  int count = Math.min(data.length, input.length - inputPos);
	  if (count <= 0) {
		  return;
	  }
	  System.arraycopy(data, 0, input, inputPos, count);
	  inputPos += count;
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

  private void addEntry(byte[] data)
  {
	  if (nextCode < 0 || nextCode >= table.length) {
		  return;
	  }
	  table[nextCode++] = data;
	  // Unlike LzwDecoder, the width grows when nextCode reaches the limit itself, for example at
	  // 512 for 9-bit codes. It stops at 12 bits because the table is full at 4096.
	  if (nextCode == codeLimit) 
	  {
		  if (nextCode < 4096) 
		  {
			  increaseCodeWidth();
		  }
	  }
  }

  private boolean isInTable(int code)
  {
	  return code < nextCode;
  }

  private boolean isValidCode(int code)
  {
	  return code >= 0 && code < nextCode && code < table.length && table[code] != null;
  }

  private int readCode()
  {
	  Resource[] h = getResourceHolder();
	  while (bitCount < codeWidth) 
	  {
		  // A zero-length block or the end of the data yields the end code, so short input stops
		  // decoding like an explicit end marker.
		  if (inPos == blockEnd) 
		  {
			  if (inPos >= data.length) {
				  return endCode;
			  }
			  int blockLength = LzwLsbDecoder.toUnsigned(data[inPos++]);
			  if (blockLength == 0) {
				  return endCode;
			  }
			  blockEnd = blockLength + inPos;
		  }
		  if (inPos >= data.length) {
			  return endCode;
		  }
		  // New bytes are placed above the bits already held, and the code is taken from the
		  // lowest bits, which are then shifted out.
		  bitBuffer |= LzwLsbDecoder.toUnsigned(data[inPos++]) << bitCount;
		  bitCount += 8;
		  if (h != null){
			  break;
		  }
	  }
	  int code = bitBuffer & codeMask;
	  bitCount -= codeWidth;
	  bitBuffer >>= codeWidth;
	  return code;
  }

  private void increaseCodeWidth()
  {
	  codeWidth++;
	  codeMask = (codeMask << 1) | 1;
	  codeLimit *= 2;
  }

  private void resetState()
  {
	  nextCode = initialNextCode;
	  codeWidth = initialCodeWidth;
	  codeMask = initialMask;
	  codeLimit = initialCodeLimit;
  }

  @Override
  public void decode(byte[] data, int offset)
  {
	  Resource[] h = getResourceHolder();
	  this.input = data;
	  this.inputPos = offset;

	  int prevCode = -1;

	  // Decoding also stops once the destination array is full.
	  while (this.inputPos < data.length) 
	  {
		  int code = readCode();

		  if (code == endCode){
			  break; // EOD code
		  }

		  if (code == clearCode) 
		  {
			  resetState();
			  prevCode = readCode();
			  if (prevCode == endCode) {
				  // EOD code
				  return;
			  }
			  if (!isValidCode(prevCode)) {
				  return;
			  }
			  writeOutput(getEntry(prevCode));
			  if (h == null){
				  continue;
			  }
			  code = prevCode;
		  }
		  if (prevCode < 0) {
			  if (!isValidCode(code)) {
				  break;
			  }
			  writeOutput(getEntry(code));
			  prevCode = code;
			  continue;
		  }
		  if (code != nextCode && !isValidCode(code)) {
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
		  // Here code equals nextCode, so the new string is the previous string plus its own first
		  // byte.
		  byte[] newEntry = appendByte(getEntry(prevCode),
				  getEntry(prevCode)[0]);
		  writeOutput(newEntry);
		  addEntry(newEntry);
		  prevCode = code;
		  if (h != null){
			  break;
		  }
	  }
  }
}

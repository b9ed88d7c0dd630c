/*
 * Collects a PDF stream's bytes in memory, both bit-packed fields and whole big-endian bytes, and
 * later copies them to an OutputStream. Bits are ORed into the current byte from its most
 * significant end by writeBitByte and advanceBit. Each finished byte passes through flushBuffer,
 * which hands a full buffer to the chunk list and starts a larger one. A bit field must be closed
 * with writeNewline before byte writes or writeTo, because those only see whole bytes. reserve and
 * reserveWidth give the bit width a field needs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class PdfStreamWriter2 {

   PdfStreamWriter2(PdfStreamObject owner){
      this.owner = owner;
      return;
   }

   PdfStreamObject getOwner() {
      return owner;
   }

   void writeTo(OutputStream out) {
      try{
         for(int i = 0; i < chunkCount; i++)
         	out.write(chunks[i], 0, chunks[i].length);

         // Only the first bufferPos bytes of the live buffer are written, so a byte that has bits
         // but was never closed by writeNewline is left out.
         out.write(buffer, 0, bufferPos);
         return;
      }
      catch(IOException ex){
         // IOException is wrapped in the unchecked GeneratorException, so callers need no throws
         // clause.
         throw new GeneratorException(new StringBuffer(messages[2]).append(ex).toString());
      }
   }

   private PdfStreamObject owner;

   // the buffer currently being filled
	private byte[] buffer = new byte[initialBufferSize];

   /**
    * Full buffers in write order; when all slots are taken the array triples in size (3, 9, 27
    * slots).
    */
   private byte[][] chunks = new byte[3][];
	private int chunkCount = 0;
	/**
	 * Index of the byte now being filled; new arrays start zeroed, so bits only need to be ORed
	 * in.
	 */
	private int bufferPos = 0;
	/**
	 * Next bit within that byte, 0 to 7, where 0 is the 0x80 bit.
	 */
	private int bitPos = 0;
	/**
	 * Total size of every buffer moved into chunks, so getPosition needs no loop.
	 */
	private int flushedBytes = 0;

	// sets the bit at the current bit position and advances to the next bit
	private void writeBitByte() {
		// After the 0x01 bit (bitPos 7) the byte is complete, so bitPos resets and flushBuffer
		// moves on.
		switch(bitPos) {
			case 0: buffer[bufferPos] |= 0x80; bitPos++; return;
			case 1: buffer[bufferPos] |= 0x40; bitPos++; return;
			case 2: buffer[bufferPos] |= 0x20; bitPos++; return;
			case 3: buffer[bufferPos] |= 0x10; bitPos++; return;
			case 4: buffer[bufferPos] |= 8; bitPos++; return;
			case 5: buffer[bufferPos] |= 4; bitPos++; return;
			case 6: buffer[bufferPos] |= 2; bitPos++; return;
			default:
				buffer[bufferPos] |= 1;
				bitPos = 0;
				flushBuffer();
				return;
		}
	}

	/**
	 * Bits needed to store a value as an offset from min, e.g. min 10, max 17 gives reserve(7) =
	 * 3.
	 */
	int reserveWidth(int min, int max) {
		return reserve(max - min);
	}

   int getPosition() {
      // Counts complete bytes only; a byte with pending bits is not counted until it is closed.
      return flushedBytes + bufferPos;
   }

	// writes value as numBits bits, most significant bit first
	void writeNumberPadded(int value, int numBits) {
		int bitVal = 0, nextDiff = 0;
		// bitVal becomes the weight of the top bit, 2^(numBits-1); 0 bits writes nothing and more
		// than 31 throws.
		switch(numBits) {
         case 0: return;
			case 1: bitVal = 1; break;
			case 2: bitVal = 2; break;
			case 3: bitVal = 4; break;
			case 4: bitVal = 8; break;
			case 5: bitVal = 16; break;
			case 6: bitVal = 32; break;
			case 7: bitVal = 64; break;
			case 8: bitVal = 128; break;
			case 9: bitVal = 256; break;
			case 10: bitVal = 512; break;
			case 11: bitVal = 1024; break;
			case 12: bitVal = 2048; break;
			case 13: bitVal = 4096; break;
			case 14: bitVal = 8192; break;
			case 15: bitVal = 16384; break;
			case 16: bitVal = 32768; break;
			case 17: bitVal = 65536; break;
			case 18: bitVal = 131072; break;
			case 19: bitVal = 262144; break;
			case 20: bitVal = 524288; break;
			case 21: bitVal = 1048576; break;
			case 22: bitVal = 2097152; break;
			case 23: bitVal = 4194304; break;
			case 24: bitVal = 8388608; break;
			case 25: bitVal = 16777216; break;
			case 26: bitVal = 33554432; break;
			case 27: bitVal = 67108864; break;
			case 28: bitVal = 134217728; break;
			case 29: bitVal = 268435456; break;
			case 30: bitVal = 536870912; break;
			case 31: bitVal = 1073741824; break;
			default : throw new GeneratorException(messages[0]);
      }
		
		// Greedy binary conversion: each step writes 1 and subtracts bitVal if it fits, otherwise
		// writes 0. For value 5 in 3 bits: 5-4=1 gives 1, 1-2<0 gives 0, 1-1=0 gives 1, so the
		// bits are 101.
		for(int i = 0; i < numBits; ++i) {
			nextDiff = value - bitVal;
			if(nextDiff >= 0)
			{
				writeBitByte();
			}
			else
			{
				advanceBit();
				nextDiff = value;
			}
			value = nextDiff;
			bitVal /= 2;
		}
	}

	// writes the numerator or identifier as numBits bits
	void writeEntry(int value, int numBits) {
		writeNumberPadded(value, numBits);
	}

	void writeNewline() {
		// Pads the unfinished byte with zero bits and moves to the next byte; when already on a
		// byte boundary nothing is skipped.
		if(bitPos != 0) {
			bitPos = 0;
			flushBuffer();
		}
	}

	void writeCount(int length) {
		// Skips length whole bytes, leaving them as zeros.
		for(int i = 0; i < length; ++i)
			flushBuffer();
	}
	
	private void advanceBit() {
		++bitPos;
		if(bitPos == 8) {
			bitPos = 0;
			flushBuffer();
		}
	}

	private void flushBuffer() {
      // Buffers grow by chunkSize each time, 64 then 128 then 192 bytes, so fewer chunks are
      // needed for big streams.
      if(++bufferPos == buffer.length)
      {
         if(chunkCount == chunks.length)
         {
            byte[][] newChunks = new byte[chunks.length * 3][];
            System.arraycopy(chunks, 0, newChunks, 0, chunks.length);
            chunks = newChunks;
         }
         flushedBytes += buffer.length;
         chunks[chunkCount++] = buffer;
         buffer = new byte[buffer.length + chunkSize];
         bufferPos = 0;
      }
	}

	// number of bits needed to hold the value
	int reserve(int i) {
		// Returns the bit length of i, e.g. 5 needs 3 bits and 8 needs 4; any value below 1 needs
		// 0.
		if(i < 1)
			return 0;
		else if(i < 2)
			return 1;
		else if(i < 4)
			return 2;
		else if(i < 8)
			return 3;
		else if (i < 16)
			return 4;
		else if (i < 32)
			return 5;
		else if (i < 64)
			return 6;
		else if(i < 128)
			return 7;
		else if(i < 256)
			return 8;
		else if(i < 512)
			return 9;
		else if(i < 1024)
			return 10;
		else if(i < 2048)
			return 11;
		else if(i < 4096)
			return 12;
		else if(i < 8192)
			return 13;
		else if(i < 16384)
			return 14;
		else if(i < 32768)
			return 15;
		else if(i < 65536)
			return 16;
		else if(i < 131072)
			return 17;
		else if(i < 262144)
			return 18;
		else if(i < 524288)
			return 19;
		else if(i < 1048576)
			return 20;
		else if(i < 2097152)
			return 21;
		else if(i < 4194304)
			return 22;
		else if(i < 8388608)
			return 23;
		else if(i < 16777216)
			return 24;
		else if(i < 33554432)
			return 25;
		else if(i < 67108864)
			return 26;
		else if(i < 134217728)
			return 27;
		else if(i < 268435456)
			return 28;
		else if(i < 536870912)
			return 29;
		else if(i < 1073741824)
			return 30;
		else if(i <= Integer.MAX_VALUE)
			return 31;
		else
			throw new GeneratorException(messages[1]);
	}

   void writeNumber(int value) {
      // Two bytes, high byte first, e.g. 0x1234 gives 0x12 then 0x34; higher bits are dropped. The
      // byte is assigned, not ORed, so bitPos should be 0 here.
      buffer[bufferPos] = (byte)(value >> 8);
      flushBuffer();
      buffer[bufferPos] = (byte)value;
      flushBuffer();
   }

   void writeInt(int value) {
      // Four bytes, most significant first.
      buffer[bufferPos] = (byte)(value >> 24);
      flushBuffer();
      buffer[bufferPos] = (byte)(value >> 16);
      flushBuffer();
      buffer[bufferPos] = (byte)(value >> 8);
      flushBuffer();
      buffer[bufferPos] = (byte)value;
      flushBuffer();
   }

	static private final String[] messages;
	// initial buffer size and the amount each new buffer grows by
	static private final int initialBufferSize = 64;
	static private final int chunkSize = 64;
	static {
		String[] tempMessages = new String[3];
		int index = 0;
		int length = "".length();
		int pos = -1;
		char partLength = '\u001f';
		while(length > 0) {
			int start = pos + 1;
			tempMessages[index++] = decode(196, toChars("".substring(start, start + partLength)));
			pos = partLength + start;
			if(pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		messages = tempMessages;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for(int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch(i % 7) {
				case 0: mask = 188; break;
				case 1: mask = 240; break;
				case 2: mask = 154; break;
				case 3: mask = 158; break;
				case 4: mask = 162; break;
				case 5: mask = 30; break;
				default: mask = 203; break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0xcb;
		}
		return chars;
	}
}

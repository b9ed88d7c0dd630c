/*
 * Rebuilds a CFF font program so that it keeps only the glyphs flagged in the writer's flags, then
 * streams the result to a ContentBuffer. The constructor prunes the glyph ranges, the per-glyph
 * selector table and the indexes, and renumbers the dictionaries that the kept glyphs still use.
 * write() first measures every rewritten part. It then emits the parts in a fixed order, rewriting
 * each DICT offset operand as a 5-byte integer set to the sum of the sizes written before its
 * target. Loops and switch cases test FontProgram.getResources(): when it is non-null, loops run
 * to completion and each case breaks after its own output.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class CffFontWriter {
	
	PackedIndex header;
	PackedIndex stringIndex;
	PackedIndex nameIndex;
	/**
	 * Only its size feeds the offset sums; write() emits it right after nameIndex.
	 */
	PackedIndex topDictIndex;
	PackedIndex charStringsIndex;
	/**
	 * After construction this holds entry 0 plus each flagged entry, in order; it is written right
	 * after encoding, where Top DICT operator 17 points.
	 */
	PackedIndex charsetIndex;
	/**
	 * After construction this runs parallel to charStringsIndex, and write() emits all of its
	 * entries after all subrBytes blocks.
	 */
	PackedIndex localSubrs[];
	RangeIndex charset;
	
	CmapSubtable encoding;
	ContentBuffer writer;
	/**
	 * After construction, subrBytes[i] is the DICT block that operator 18 in charStringsIndex
	 * entry i points at, or null.
	 */
	byte subrBytes[][];
	
	/**
	 * The order of these calls matters: buildEncoding needs charset's highest glyph and the pruned
	 * charsetIndex count, and remapSubrs rewrites the selectors inside encoding in place.
	 */
	CffFontWriter(ContentBuffer writer, PackedIndex header, PackedIndex stringIndex, PackedIndex nameIndex, PackedIndex topDictIndex, RangeIndex charset, CmapSubtable encoding, PackedIndex charsetIndex, PackedIndex charStringsIndex, byte subrBytes[][], PackedIndex localSubrs[]) {
		this.writer = writer;
		this.header = header;
		this.stringIndex = stringIndex;
		this.nameIndex = nameIndex;
		this.topDictIndex = topDictIndex;
		this.charset = buildEncodingRanges(writer.getFlags());
		this.charsetIndex = buildSubIndex(writer.getFlags(), charsetIndex);
		this.encoding = buildEncoding(charset.getMaxValue() + 1, this.charsetIndex, this.charset, encoding);
		// The subrBytes and localSubrs arguments are not stored as given; remapSubrs keeps only
		// the entries that encoding still references.
		this.charStringsIndex = remapSubrs(this.encoding, charStringsIndex, subrBytes, localSubrs);
	}
		
	// The four bytes of an offset operand, most significant first, as DICT operator 29 takes them.
	private static byte[] int4(int value) {
		return new byte[] {(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
	}

	/**
	 * Writes a one-entry INDEX holding the first DICT from stringIndex's table, with offset
	 * operators replaced by 5-byte operands, and returns the INDEX's total length; charsetOffset
	 * is where the subrBytes blocks begin, excluding this INDEX.
	 */
	private int writeCharStrings(int charsetOffset) throws Exception {
		Resource resources[] = FontProgram.getResources();
		int size = computeCharsetSize();
		int headerLength = header.getSize() + 4 + nameIndex.getSize();
		int privateOffset = topDictIndex.getSize() + headerLength;
		writer.writeShort(1);
		int charStringsLength;
		offsets: {
			// Short DICT: count (2) + offSize (1) + two 1-byte offsets = 5 bytes of header, e.g.
			// size 100 gives offsets 1 and 101 and a length of 105; otherwise 2-byte offsets give
			// 7.
			if(size < 254) {
				writer.writeByte((byte)1);
				writer.writeByte((byte)1);
				writer.writeByte((byte)(size + 1));
				charStringsLength = size + 5;
				if(resources != null)
					break offsets;
			}
			writer.writeByte((byte)2);
			writer.writeShort(1);
			writer.writeShort(size + 1);
			charStringsLength = size + 7;
		}
		// Everything up to the end of this INDEX, which is where charset is written in write().
		int baseOffset = privateOffset + charStringsLength;
		// The end offset of the first entry bounds the byte walk through the table.
		int nameCount = stringIndex.readValue(1);
		CharStringStack stack = new CharStringStack();
		int next;
		for(int i = 0; i < nameCount; i = next) {
			TagHolder tagHolder = new TagHolder(i);
			CffFontParser.decodeCharString(tagHolder, stringIndex.getTable(), stack);
			next = tagHolder.value;
			switch(stack.getOperator()) {
			case 15: // '\017'
				writer.writeByte((byte)29);
				writer.writeBytes(int4(baseOffset));
				writer.writeByte((byte)15);
				if(resources != null)
					break;
	
			case 17: // '\021'
				// Skips charset and encoding, landing on charsetIndex.
				int charStringsOffset = charset.encodedSize() + baseOffset + encoding.getSize();
				writer.writeByte((byte)29);
				writer.writeBytes(int4(charStringsOffset));
				writer.writeByte((byte)17);
				if(resources != null)
					break;
	
			case 3108: 
				// One part further, the start of the index that writeOffsets emits.
				int charStringsCount = charset.encodedSize() + baseOffset + encoding.getSize() + charsetIndex.getSize();
				writer.writeByte((byte)29);
				writer.writeBytes(int4(charStringsCount));
				writer.writeByte((byte)12);
				writer.writeByte((byte)36);
				if(resources != null)
					break;
	
			case 18: // '\022'
				// The size of the first subrBytes block goes first, then its absolute start, as
				// two operands before operator 18.
				int charsetCount = charsetOffset + charStringsLength;
				writer.writeByte((byte)29);
				writer.writeBytes(int4(subrBytes.length > 0 ? computeSubrSize(0) : 0));
				writer.writeByte((byte)29);
				writer.writeBytes(int4(charsetCount));
				writer.writeByte((byte)18);
				if(resources != null)
					break;
	
			case 3109: 
				// Lands just past charset, where encoding is written.
				int localSubrsCount = charset.encodedSize() + baseOffset;
				writer.writeByte((byte)29);
				writer.writeBytes(int4(localSubrsCount));
				writer.writeByte((byte)12);
				writer.writeByte((byte)37);
				if(resources != null)
					break;
	
			default:
				// Any other operator is copied with its operands unchanged.
				writer.writeBytes(stringIndex.getTable(), i, (next - i) - 1 + 1);
				break;
			}
			if(resources == null)
				break;
		}
	
		return charStringsLength;
	}

	/**
	 * Fills charStringsOffsets with 1-based offsets for the entries once each operator 18 grows to
	 * 11 bytes, and returns the total data size; e.g. entries of 10 and 14 bytes, the second
	 * holding a 3-byte operator 18, give offsets 1, 11 and 33.
	 */
	private int computeOffsets(int charStringsOffsets[]) throws Exception {
		int i = 0;
		CharStringStack stack = new CharStringStack();
		Resource resources[] = FontProgram.getResources();
		int size = 0;
		int endOffset = 0;
		while(i < charStringsIndex.getCount()) {
			int startOffset;
			if(i == 0) {
				startOffset = charStringsIndex.readValue(i);
				if(resources == null)
					startOffset = endOffset;
			} else
				startOffset = endOffset;
			charStringsOffsets[i] = size + 1;
			endOffset = charStringsIndex.readValue(i + 1);
			int next;
			for(int j = startOffset; j < endOffset; j = next) {
				TagHolder tagHolder = new TagHolder(j);
				CffFontParser.decodeCharString(tagHolder, charStringsIndex.getTable(), stack);
				next = tagHolder.value;
				switch(stack.getOperator()) {
				case 18: // '\022'
					// Two 5-byte operands plus the operator byte, matching what writeOffsets
					// emits.
					size += 5 + 6;
					if(resources != null)
						break;
	
				default:
					size += next - j;
					break;
				}
				if(resources == null)
					break;
			}
			i++;
			if(resources == null)
				break;
		}
		// The closing offset is one past the data, as in the 1-based offsets above.
		charStringsOffsets[charStringsIndex.getCount()] = size + 1;
		return size;
	}

	/**
	 * Groups runs of flagged glyphs, from glyph 1 on, into ranges of (first, count after first);
	 * flags set at 1, 2 and 4 give (1,1) and (4,0), and glyph 0 is never scanned.
	 */
	private RangeIndex buildEncodingRanges(boolean glyphFlags[]) {
		int i = 1;
		RangeIndex index = new RangeIndex((byte)1);
		Resource resources[] = FontProgram.getResources();
		int start = 0;
		int count = 0;
		while(i < glyphFlags.length) {
			scan: {
				if(glyphFlags[i]) {
					// A start of 0 means no open run, which is why glyph 0 can't begin one; the
					// first glyph of a run is not counted.
					if(start == 0) {
						if(resources != null) {
							start = i;
							break scan;
						}
						start = i;
					}
					count++;
					if(resources != null)
						break scan;
				}
				if(start > 0) {
					index.addRange(new CharsetRange(start, count));
					// A 1-byte count field can't hold more than 255, so the table switches to the
					// 2-byte form.
					if(count > 255)
					index.setFormat((byte)2);
					start = 0;
					count = 0;
				}
			}
			i++;
			if(resources == null)
				break;
		}
		if(start > 0) {
			index.addRange(new CharsetRange(start, count));
			if(count > 255)
			index.setFormat((byte)2);
		}
		return index;
	}


	/**
	 * Builds a range table mapping each new glyph id to its dictionary selector: the old per-glyph
	 * selectors are expanded into an array, then walked in kept-glyph order.
	 */
	private CmapSubtable buildEncoding(int glyphCount, PackedIndex newCharset, RangeIndex vgCharset, CmapSubtable origEncoding) {
		Resource resources[] = FontProgram.getResources();
		CmapSubtable encoding = new CmapSubtable((byte)3);
		// For this source format, one entry sends every glyph to selector 0.
		if(origEncoding.getFormat() == 10) {
			encoding.setEntries(new FontDictEntry[1]);
			encoding.getEntries()[0] = new FontDictEntry(0, (byte)0);
			encoding.setStartOffset(1);
			encoding.setEndOffset(newCharset.getCount());
			if(resources != null)
			return encoding;
		}
		byte origEncodings[] = new byte[glyphCount];
		expand: {
			// In the range form, entry i covers glyphs from its first up to the next entry's
			// first; startOffset holds the range count and the last range runs to endOffset.
			if(origEncoding.getFormat() == 3) {
				int i = 0;
				while(i < origEncoding.getStartOffset() - 1) 
				{
					int range = origEncoding.getEntries()[i].getFirst();
					do {
						if(range >= origEncoding.getEntries()[i + 1].getFirst())
							break;
						origEncodings[range] = origEncoding.getEntries()[i].getFontDict();
						range++;
						if(resources == null)
							break;
					} while(true);
					i++;
					if(resources == null)
						break;
				}
				int range = origEncoding.getEntries()[origEncoding.getStartOffset() - 1].getFirst();
				do {
					if(range >= origEncoding.getEndOffset()) 
						break;
					origEncodings[range] = origEncoding.getEntries()[origEncoding.getStartOffset() - 1].getFontDict();
					range++;
					if(resources == null)
						break;
				} while(true);
				if(resources != null)
					break expand;
			}
			if(origEncoding.getFormat() == 0)
			{
				int i = 0;
				do {
					if(i >= origEncoding.getData().length) 
						break;
					origEncodings[i] = origEncoding.getData()[i];
					i++;
				} while(resources != null);
			}
		}
		// There is at most one range per kept glyph, so the new charset count bounds the array.
		FontDictEntry ranges[] = new FontDictEntry[newCharset.getCount()];
		int position = 0;
		int offset = 0;
		int tempPos = 0;
		int oldPosition = 0;
		byte oldEncoding = origEncodings[0];
		// position counts new glyph ids, with glyph 0 taking origEncodings[0]; e.g. with selectors
		// [0,0,1,1] and glyphs 1 to 3 kept, the ranges are (0, sel 0) and (2, sel 1).
		for(int i = 0; i < vgCharset.getRanges().length;) {
			int range = vgCharset.getRanges()[i].getFirst();
			do {
				// Ranges are inclusive: first + remaining is the last glyph.
				if(range > vgCharset.getRanges()[i].getFirst() + vgCharset.getRanges()[i].getRemaining())
					break;
				position++;
				// A selector change closes the open range and starts a new one at the current new
				// glyph id.
				if(origEncodings[range] != oldEncoding) {
					ranges[oldPosition] = new FontDictEntry(offset, oldEncoding);
					oldEncoding = origEncodings[range];
					oldPosition++;
					tempPos = offset;
					offset = position;
				}
				range++;
				if(resources == null)
					break;
			} while(true);
			i++;
			if(resources == null)
				break;
		}
	
		// Closes the range still open when the walk ends.
		if(position == 0 || tempPos != position)
		{
			int length = oldPosition + 1;
			ranges[oldPosition] = new FontDictEntry(offset, oldEncoding);
			oldPosition = length;
		}
		encoding.setEndOffset(newCharset.getCount());
		// The number of ranges is kept in startOffset, as the expansion above reads it.
		encoding.setStartOffset(oldPosition);
		encoding.setEntries(new FontDictEntry[oldPosition]);
		int i = 0;
		do {
			if(i >= oldPosition)
				break;
			encoding.getEntries()[i] = ranges[i];
			i++;
		} while(resources != null);
	
		return encoding;
	}
	
	/**
	 * Keeps only the entries whose index is used as a selector in encoding, in ascending order,
	 * compacts subrBytes and localSubrs the same way, and rewrites each selector to its new index;
	 * e.g. if 0 and 2 of 3 are used, 2 becomes 1.
	 */
	private PackedIndex remapSubrs(CmapSubtable encoding, PackedIndex newCharstrings, byte subrBytes[][], PackedIndex localSubrs[]) {
		IndexBuilder builder = new IndexBuilder();
		boolean referencedStrings[] = new boolean[newCharstrings.getCount()];
		Resource resources[] = FontProgram.getResources();
		byte subrMapping[] = new byte[newCharstrings.getCount()];
		int i = 0;
		while(i < encoding.getEntries().length) 
		{
			referencedStrings[encoding.getEntries()[i].getFontDict() & 255] = true;
			i++;
			if(resources == null)
				break;
		}
	
		for(i = 0; i < referencedStrings.length; i++) {
			if(referencedStrings[i]) {
				int start = newCharstrings.readValue(i);
				int length = newCharstrings.readValue(i + 1) - start;
				// New indexes are stored as bytes, the same width as the selectors they replace.
				subrMapping[i] = (byte)builder.getCount();
				builder.writeBytes(newCharstrings.getTable(), start, length);
			}
			if(resources == null)
				break;
		}
		PackedIndex result = builder.build();
		this.subrBytes = new byte[result.getCount()][];
		this.localSubrs = new PackedIndex[result.getCount()];
		int offset = 0;
		for(i = 0; i < referencedStrings.length; i++) {
			if(referencedStrings[i]) {
				this.subrBytes[offset] = subrBytes[i];
				this.localSubrs[offset] = localSubrs[i];
				offset++;
			}
			if(resources == null)
				break;
		}
		for(i = 0; i < encoding.getEntries().length; i++) 
		{
			encoding.getEntries()[i].setFontDict(subrMapping[encoding.getEntries()[i].getFontDict() & 255]);
			if(resources == null)
				break;
		}
	
		return result;
	}

	/**
	 * Builds an INDEX holding entry 0 plus each flagged entry i, using 1-based offsets; e.g. entry
	 * 0 of 5 bytes and flagged entry 3 of 7 bytes give offsets 1, 6 and 13 with a width of 1.
	 */
	private PackedIndex buildSubIndex(boolean glyphFlags[], PackedIndex newCharset) {
		PackedIndex index = new PackedIndex();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ArrayList offsets = new ArrayList();
		offsets.add(new Integer(1));
		int start = newCharset.readValue(0);
		Resource resources[] = FontProgram.getResources();
		int length = newCharset.readValue(1) - start;
		data.write(newCharset.getTable(), start, length);
		offsets.add(new Integer(data.size() + 1));
		int i = 1;
		do {
			if(i >= glyphFlags.length)
				break;
			if(glyphFlags[i]) {
				start = newCharset.readValue(i);
				length = newCharset.readValue(i + 1) - start;
				data.write(newCharset.getTable(), start, length);
				offsets.add(new Integer(data.size() + 1));
			}
			i++;
			if(resources == null)
				break;
		} while(true);
		index.setCount(offsets.size() - 1);
		int endOffset = ((Integer)offsets.get(offsets.size() - 1)).intValue();
		widths: {
			// The offset width is the smallest that holds the last offset.
			if(endOffset < 255) {
				index.setWidth((byte)1);
				if(resources != null)
					break widths;
			}
			if(endOffset < 65535) {
				index.setWidth((byte)2);
				if(resources != null)
					break widths;
			}
			if(endOffset < 16777215) {
				index.setWidth((byte)3);
				if(resources == null)
					index.setWidth((byte)4);
			} else
			index.setWidth((byte)4);
		}
		// One more offset than entries, each of the chosen width.
		index.setValues(new byte[(index.getCount() + 1) * index.getWidth()]);
		for(i = 0; i < offsets.size(); i++) 
		{
			index.writeValue(i, ((Integer)offsets.get(i)).intValue());
			if(resources == null)
				break;
		}
	
		index.setTable(data.toByteArray());
		return index;
	}

	/**
	 * Emits charStringsIndex as an INDEX using the offsets from computeOffsets, pointing each
	 * entry's operator 18 at its own subrBytes block; charStringsOffset is where the first block
	 * starts.
	 */
	private void writeOffsets(byte offSize, int newCharStringOffsets[], int charStringsOffset) throws Exception {
		writer.writeShort(charStringsIndex.getCount());
		Resource resources[] = FontProgram.getResources();
		writer.writeByte(offSize);
		int i;
		offsets: {
			if(offSize == 1) {
				for(i = 0; i < newCharStringOffsets.length; i++) 
				{
					writer.writeByte((byte)newCharStringOffsets[i]);
					if(resources == null)
						break;
				}
	
				if(resources != null)
					break offsets;
			}
			if(offSize == 2) {
				for(i = 0; i < newCharStringOffsets.length; i++) 
				{
					writer.writeShort(newCharStringOffsets[i]);
					if(resources == null)
						break;
				}
	
				if(resources != null)
					break offsets;
			}
			if(offSize == 3) {
				for(i = 0; i < newCharStringOffsets.length; i++) 
				{
					writer.writeByte((byte)(newCharStringOffsets[i] >> 16));
					writer.writeByte((byte)(newCharStringOffsets[i] >> 8));
					writer.writeByte((byte)newCharStringOffsets[i]);
					if(resources == null)
						break;
				}
	
				if(resources != null)
					break offsets;
			}
	
			for(i = 0; i < newCharStringOffsets.length; i++) 
			{
				writer.writeByte((byte)(newCharStringOffsets[i] >> 24));
				writer.writeByte((byte)(newCharStringOffsets[i] >> 16));
				writer.writeByte((byte)(newCharStringOffsets[i] >> 8));
				writer.writeByte((byte)newCharStringOffsets[i]);
				if(resources == null)
					break;
			}
		}
	
		CharStringStack stack = new CharStringStack();
		int endOffset = 0;
		for(i = 0; i < charStringsIndex.getCount(); i++) 
		{
			int startOffset;
			// Entry i reads from the previous entry's end; only entry 0 reads its own start.
			if(i == 0) {
				startOffset = charStringsIndex.readValue(i);
				if(resources == null)
					startOffset = endOffset;
			} else
				startOffset = endOffset;
			endOffset = charStringsIndex.readValue(i + 1);
			int next;
			for(int j = startOffset; j < endOffset; j = next) {
				TagHolder tagHolder = new TagHolder(j);
				CffFontParser.decodeCharString(tagHolder, charStringsIndex.getTable(), stack);
				next = tagHolder.value;
				switch(stack.getOperator()) {
				case 18: // '\022'
					// Index i matches subrBytes[i] because remapSubrs compacted both in the same
					// order; with a null block, nothing is written for this token.
					if(subrBytes[i] != null) {
						int subrSize = computeSubrSize(i);
						writer.writeByte((byte)29);
						writer.writeBytes(int4(subrSize));
						writer.writeByte((byte)29);
						writer.writeBytes(int4(charStringsOffset));
						writer.writeByte((byte)18);
						// The blocks are written back to back, so the next block starts right
						// after this one.
						charStringsOffset += subrSize;
						if(resources == null)
							writer.writeBytes(charStringsIndex.getTable(), j, (next - j) - 1 + 1);
					}
					break;
				default:
					writer.writeBytes(charStringsIndex.getTable(), j, (next - j) - 1 + 1);
					break;
				}
				if(resources == null)
					break;
			}
	
			if(resources == null)
				return;
		}
	
	}

	/**
	 * Writes every kept local subr index in entry order after all subrBytes blocks, skipping
	 * nulls.
	 */
	private void writeLocalSubrs(ContentBuffer writer) {
		Resource resources[] = FontProgram.getResources();
		if(localSubrs != null) {
			int i = 0;
			do {
				if(i >= localSubrs.length)
					return;
				if(localSubrs[i] != null)
					localSubrs[i].write(writer);
				i++;
			} while(resources != null);
		}
	}

	/**
	 * Total size of all subrBytes blocks once each operator 19 becomes a 6-byte token.
	 */
	private int computeSubrsSize() throws Exception {
		int result = 0;
		CharStringStack stack = new CharStringStack();
		Resource resources[] = FontProgram.getResources();
		int size = 0;
		int i = 0;
		do {
			if(i >= subrBytes.length)
				break;
			if(subrBytes[i] != null) {
				int length = subrBytes[i].length;
				for(int j = 0; j < length;) {
					TagHolder tagHolder = new TagHolder(j);
					CffFontParser.decodeCharString(tagHolder, subrBytes[i], stack);
					int next = tagHolder.value;
					switch(stack.getOperator()) {
					case 19: // '\023'
						size += 1 + 5;
						if(resources != null)
							break;
	
					default:
						size += next - j;
						break;
					}
					j = next;
					if(resources == null)
						break;
				}
	
			}
			i++;
			if(resources == null)
				break;
		} while(true);
		result = size;
		return result;
	}

	/**
	 * Size of one block after the same rewrite, or 0 when the block is null.
	 */
	private int computeSubrSize(int subrIndex) throws Exception {
		int size = 0;
		CharStringStack stack = new CharStringStack();
		Resource resources[] = FontProgram.getResources();
		if(subrBytes[subrIndex] != null) {
			int length = subrBytes[subrIndex].length;
			for(int i = 0; i < length;) {
				TagHolder tagHolder = new TagHolder(i);
				CffFontParser.decodeCharString(tagHolder, subrBytes[subrIndex], stack);
				int next = tagHolder.value;
				switch(stack.getOperator()) {
				case 19: // '\023'
					size += 1 + 5;
					if(resources != null)
						break;

				default:
					size += next - i;
					break;
				}
				i = next;
				if(resources == null)
					return size;
			}
			return size;
		}
		return size;
	}

	/**
	 * Writes each block with operator 19 set to the distance from that block's start to its local
	 * subrs; blocks of 20 and 30 bytes with local subrs of 100 and 50 give 50 and 30 + 100 = 130.
	 */
	private void writeSubrBias(ContentBuffer writer) throws Exception {
		CharStringStack stack = new CharStringStack();
		Resource resources[] = FontProgram.getResources();
		int bias = computeSubrsSize();
		int i = 0;
		do {
			if(i >= subrBytes.length)
				break;
			if(subrBytes[i] != null) {
				int length = subrBytes[i].length;
				for(int j = 0; j < length;) {
					TagHolder tagHolder = new TagHolder(j);
					CffFontParser.decodeCharString(tagHolder, subrBytes[i], stack);
					int next = tagHolder.value;
					switch(stack.getOperator()) {
					case 19: // '\023'
						this.writer.writeByte((byte)29);
						this.writer.writeBytes(int4(bias));
						this.writer.writeByte((byte)19);
						// Local subrs follow all the blocks in order, so later blocks must also
						// reach past this block's subrs.
						bias += localSubrs[i].getSize();
						if(resources == null)
							this.writer.writeBytes(subrBytes[i], j, (next - j) - 1 + 1);
						break;

					default:
						this.writer.writeBytes(subrBytes[i], j, (next - j) - 1 + 1);
						break;
					}
					j = next;
					if(resources == null)
						break;
				}

				// Moves the base from this block's start to the next block's start.
				bias -= computeSubrSize(i);
			}
			i++;
			if(resources == null)
				break;
		} while(true);
	}

	/**
	 * Predicts the length of the DICT that writeCharStrings writes, using the same replacement
	 * sizes: 6 bytes for one offset operand, 11 for operator 18 and 7 for a two-byte operator.
	 */
	private int computeCharsetSize() throws Exception {
		int size = 0;
		Resource resources[] = FontProgram.getResources();
		int nameCount = stringIndex.readValue(1);
		CharStringStack stack = new CharStringStack();
		for(int i = 0; i < nameCount;) {
			TagHolder tagHolder = new TagHolder(i);
			CffFontParser.decodeCharString(tagHolder, stringIndex.getTable(), stack);
			int next = tagHolder.value;
			switch(stack.getOperator()) {
			case 15: // '\017'
			case 16: // '\020'
			case 17: // '\021'
				size += 5 + 1;
				if(resources != null)
					break;

			case 18: // '\022'
				size += 5 + 6;
				if(resources != null)
					break;

			case 3108: 
			case 3109: 
				size += 2 + 5;
				if(resources != null)
					break;

			default:
				size += next - i;
				break;
			}
			i = next;
			if(resources == null)
				break;
		}

		return size;
	}

	/**
	 * Measures the pruned parts first so that every offset is known, then writes them in the order
	 * that the offset sums assume.
	 */
	void write() throws Exception {
		writer.writeBytes(CffFontParser.getEmptyBytes());
		header.write(writer);
		Resource resources[] = FontProgram.getResources();
		int charStringOffsets[] = new int[charStringsIndex.getCount() + 1];
		int offsetSize = 0;
		int charStringSize = computeOffsets(charStringOffsets);
		// Everything written before charsetIndex, excluding the DICT INDEX that writeCharStrings
		// adds.
		int charStringsLength = header.getSize() + 4 + nameIndex.getSize() + topDictIndex.getSize() + charset.encodedSize() + encoding.getSize();
		int charStringsOffset = charsetIndex.getSize() + charStringsLength;
		sizing: {
			// The offset width comes from the last offset, which is the largest.
			if(charStringOffsets[charStringOffsets.length - 1] <= 255 && resources != null) {
				offsetSize = 1;
			} else {
				if(charStringOffsets[charStringOffsets.length - 1] <= 65535) {
					offsetSize = 2;
					if(resources != null)
						break sizing;
				}
				if(charStringOffsets[charStringOffsets.length - 1] <= 0xffffff) {
					offsetSize = 3;
					if(resources == null)
						offsetSize = 4;
				} else
				offsetSize = 4;
			}
		}
		// Count, offSize and the offsets, plus the entry data, give this INDEX's size.
		int privateOffset = 2 + 1 + charStringOffsets.length * offsetSize;
		privateOffset = privateOffset + charStringSize;
		charStringsLength = privateOffset + charStringsOffset;
		int charSetOffset = writeCharStrings(charStringsLength);
		// Adding the DICT INDEX length gives the absolute start of the subrBytes blocks, which
		// writeOffsets uses.
		charStringsLength += charSetOffset;
		nameIndex.write(writer);
		topDictIndex.write(writer);
		charset.writeTo(writer);
		encoding.write(writer);
		charsetIndex.write(writer);
		writeOffsets((byte)offsetSize, charStringOffsets, charStringsLength);
		writeSubrBias(writer);
		writeLocalSubrs(writer);
		if(Resource.getNames() == null)
			FontProgram.setResources(new Resource[1]);
	}
}

/*
 * Holds a CFF-style charset table in one of three formats: a list of 2-byte values (0), or ranges
 * with a 1-byte (1) or 2-byte (2) count after the first glyph. encodedSize() predicts the exact
 * bytes that writeTo() emits, and getMaxValue() gives the highest glyph id covered.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

class RangeIndex {
	private int values[];
	private CharsetRange ranges[] = new CharsetRange[0];
	/**
	 * The ranges array grows by one slot on each addRange call, so this equals its length unless
	 * setRanges replaces the array.
	 */
	private int rangeCount = 0;
	private byte format;

	RangeIndex(byte format) {
		this.format = format;
	}

	/**
	 * Each form carries 1 byte for the format; format 1 uses 2+1 bytes per range, and format 2 or
	 * any other uses 2+2.
	 */
	int encodedSize() {
		int result = 1;
		if(format == 0 && values != null)
		result = 1 + values.length * 2;
		else
		if((format == 1 || format == 2) && ranges != null)
		if(format == 1)
		result = 1 + ranges.length * 3;
		else
		result = 1 + ranges.length * 4;
		return result;
	}

	void setFormat(byte format) {
		this.format = format;
	}

	/**
	 * Any format other than 0 or 1 is written as format 2.
	 */
	void writeTo(ContentBuffer writer) {
		Resource resources[] = FontProgram.getResources();
		writer.writeByte(format);
		if(format == 0) {
			for(int i = 0; i < values.length; i++) {
				writer.writeShort(values[i]);
				if(resources == null)
				break;
			}
			if(resources != null)
			return;
		}
		if(format == 1) {
			for(int j = 0; j < ranges.length; j++) {
				writer.writeShort(ranges[j].getFirst());
				writer.writeByte((byte)ranges[j].getRemaining());
				if(resources == null)
				break;
			}
			if(resources != null)
			return;
		}
		for(int k = 0; k < ranges.length; k++) {
			writer.writeShort(ranges[k].getFirst());
			writer.writeShort(ranges[k].getRemaining());
			if(resources == null)
			break;
		}
	}

	void addRange(CharsetRange range) {
		CharsetRange newRanges[] = new CharsetRange[rangeCount + 1];
		System.arraycopy(ranges, 0, newRanges, 0, ranges.length);
		ranges = newRanges;
		ranges[rangeCount++] = range;
	}

	void setValues(int values[]) {
		this.values = values;
	}

	void setRanges(CharsetRange ranges[]) {
		this.ranges = ranges;
	}

	/**
	 * Each range's last glyph is first + remaining; a format-0 table with values returns their
	 * maximum without looking at ranges.
	 */
	int getMaxValue() {
		int j = 0;
		Resource resources[] = FontProgram.getResources();
		int result;
		if(format == 0) {
			if(values == null)
			return 0;
			result = 0;
			for(int i = 0; i < values.length; i++) {
				if(result < values[i])
				result = values[i];
				if(resources == null)
				break;
			}
			if(resources != null)
			return result;
		} else
		result = 0;
		if(ranges != null) {
			do {
				if(j >= ranges.length)
				return result;
				if(result < ranges[j].getFirst() + ranges[j].getRemaining())
				result = ranges[j].getFirst() + ranges[j].getRemaining();
				j++;
			} while(resources != null);
		}
		return result;
	}

	byte getFormat() {
		return format;
	}

	int getRangeCount() {
		return rangeCount;
	}

	int[] getValues() {
		return values;
	}

	CharsetRange[] getRanges() {
		return ranges;
	}
}

/*
 * Reads metrics from a font's OS/2 table, namely the version, the weight class at offset 4 and the
 * 10-byte PANOSE block at offset 32. When units per em are known, it also reads the values at
 * offsets 74, 76 and, where present, 86, scaled to a 1000-unit em. Tables longer than 78 bytes
 * also have their 32-bit value at offset 78 checked for embedding bits, and only then is the
 * parent's readTables called. Empty data leaves every field at its default.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.SeekableInput;

/**
 * Represents the Os2 Table data in the font. 
 *
 */
public class Os2Table extends CmapReader {
	private int version;
	private short scaledWidth;
	private short scaledHeight;
	private int weightClass;
	private byte[] panose;
	private short xHeight;
	
	Os2Table(SeekableInput input, byte[] blockData, int length, int unitsPerEm) {
		super(input, blockData, length);
		
		if(super.getData().length > 0){
		
			version = super.readUInt16(0);
			// A units-per-em value of -1 means unknown, and the scaled fields then stay 0.
			if (unitsPerEm != -1) {
				// Adding half the em before dividing rounds positive results to the nearest unit:
				// (1638*1000+1024)/2048 = 800.
				scaledWidth = (short) ((super.readInt16(74) * 1000 + unitsPerEm / 2) / unitsPerEm);
	            scaledHeight = (short) ((super.readInt16(76) * 1000 + unitsPerEm / 2) / unitsPerEm);
	            // sxHeight stands in tables of version 2 and later
	            if (super.readUInt16(0) >= 2 && super.getData().length >= 88) {
	            	xHeight = (short) ((super.readInt16(86) * 1000 + unitsPerEm / 2) / unitsPerEm);
	            }
	        }
	        
	        this.panose = new byte[10];
	        // The data must hold at least 42 bytes here, or arraycopy throws.
	        System.arraycopy(super.getData(), 32, panose, 0, 10);
			
			weightClass = super.readUInt16(4);
			
			if (super.getData().length > 78) {
				readFlags(super.readInt32(78));
	            
	            super.readTables();
			}
		}
	}
	
	private boolean embedRestricted = false;
	
	private void readFlags(int value) {
		Resource[] resources = FontProgram.getResources();

		// Build the bits of the value, least significant first
		String binarystring = "";

		// Bits are appended least significant first, so character i is bit i. Zero or negative
		// values produce no characters and leave the flag false.
		while(value > 0){
		     int bit = (value % 2);
		     binarystring = binarystring + bit;
		     value = value / 2;

		     if (resources == null) break;
		}
		char[] charArray = binarystring.toCharArray();

		for(int i = 0; i < charArray.length; i++) {
			// For example, 0x20000 has bit 17 set, which gives an 18-character string ending in
			// '1' and so sets the flag.
			if (i == 17 
				|| i == 18 
				|| i == 19 
				|| i== 20 
				|| i==21) {
				if (Character.getNumericValue(charArray[i]) == 1) {
					embedRestricted = true;
					if (resources != null) break;
				}
			}

			if (resources == null) break;
		}
	}
	
	public boolean isEmbedRestricted() {
		return embedRestricted;
	}
	
	byte[] getPanose() {
		return this.panose;
	}
	
	int getVersion(){
		return version;
	}
	
	/**
	 * 
	 * return the weight class of the font
	 */
	int getWeightClass(){
		return weightClass;
	}
	
	public short getScaledWidth() {
        return scaledWidth;
	}
	 
	/**
	 * Returns the x height of the font, 0 when the table does not give it.
	 */
	public short getXHeight() {
		return xHeight;
	}

	public short getScaledHeight() {
	    return scaledHeight;
	}
	

}

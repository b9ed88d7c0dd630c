/*
 * Turns PNG image data into one byte per pixel. The constructor checks the dimensions and sizes
 * two buffers. inflateAndUnfilter inflates the compressed rows and undoes each row's filter into
 * scanlineData. unpackSamples then reads packed 1, 2, 4 or 8 bit indices from scanlineData and
 * looks each one up in a color table, writing the results to pixelData. The calls must come in
 * that order, and getPixelData is read only after unpacking.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngPixelDecoder
{
	private int width;
	private int height;
	private int bitsPerComponent;
	/**
	 * Packed bytes per row, rounded up, with the filter type byte left out.
	 */
	private int bytesPerRow;
	/**
	 * Unfiltered rows laid end to end, so row r starts at r * bytesPerRow.
	 */
	private byte[] scanlineData;
	/**
	 * One byte per pixel, filled by the unpack methods.
	 */
	private byte[] pixelData;

	public PngPixelDecoder(int width, int height, int bitsPerComponent)
	{
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		
		// Negative sizes are rejected before any buffer math is done.
		if (width < 0 || height < 0 || bitsPerComponent < 0)
			throw new GeneratorException(errorPrefix + "Invalid image dimensions.");
		
		// The products are formed in long so that the overflow checks cannot wrap themselves. A
		// width of 100000 at 8 bits gives 800000 bits, which is under the int limit, yet with a
		// height of 30000 the pixel count is 3e9 and the image is rejected.
		long rowBits = (long)width * bitsPerComponent;
		if (rowBits > Integer.MAX_VALUE
			|| ((rowBits + 7) / 8) * height > Integer.MAX_VALUE
			|| (long)width * height > Integer.MAX_VALUE)
			throw new GeneratorException(errorPrefix + "Invalid image dimensions.");
		
		// Integer division runs before the widening to double, so this truncates. The remainder
		// check below rounds it up: 10 pixels at 1 bit give 10 / 8 = 1, plus 1, so 2 bytes; 10
		// pixels at 4 bits give exactly 5.
		double dBytesPerRow = (width * bitsPerComponent) / 8;
		bytesPerRow = (int)dBytesPerRow;
		
		if((width * bitsPerComponent) % 8 != 0)
			bytesPerRow++;
		
		scanlineData = new byte[bytesPerRow * height];
		pixelData = new byte[width * height];
	}
	
    /**
     * Maps a signed byte to 0..255. For -1, ~(-1) + 1 is 1, so the result is 255 - 1 + 1 = 255.
     * For -128 the result is 128.
     */
    private int toUnsigned(byte value)
    {
        if(value >= 0)
        {
            return value;
        }
        else
        {
            return (255 - (~value + 1)) + 1;
        }
    }	

    //---------------------------------------------------------------------------
    // PaethPredictor
    // a = left, b = above, c = upper left
    //---------------------------------------------------------------------------
    private int paethPredictor(byte a, byte b, byte c)
    {
    	// Example: a = 10, b = 20, c = 5 gives an estimate of 25 and distances 15, 5 and 20, so b
    	// (20) is returned.
    	int result;
    	int aUnsigned = toUnsigned(a);
    	int bUnsigned = toUnsigned(b);
    	int cUnsigned = toUnsigned(c);
    	
    	// initial estimate
    	int estimate = aUnsigned + bUnsigned - cUnsigned;
    	
    	// distances to a, b, c
    	int distanceA = java.lang.Math.abs(estimate - aUnsigned);
    	int distanceB = java.lang.Math.abs(estimate - bUnsigned);
    	int distanceC = java.lang.Math.abs(estimate - cUnsigned);
    	
    	// return nearest of a, b, c, breaking ties in order a, b, c
    	if((distanceA <= distanceB) && (distanceA <= distanceC))
    		result = aUnsigned;
    	else if(distanceB <= distanceC)
    		result = bUnsigned;
    	else
    		result = cUnsigned;
    	
    	return result;
    }

	/**
	 * Depths other than 1, 2, 4 and 8 match no case and leave pixelData unchanged. colorTableData
	 * maps each index to one output byte.
	 */
	public void unpackSamples(byte[] colorTableData)
	{
        Resource[] resources = LzwDecoderBase.getResourceHolder();

        switch(this.bitsPerComponent)
		{
		case 1:
			unpack1Bit(colorTableData);
            if (resources == null)
                break;
		case 2:
			unpack2Bit(colorTableData);
            if (resources == null)
                break;
		case 4:
			unpack4Bit(colorTableData);
            if (resources == null)
                break;
		case 8:
			unpack8Bit(colorTableData);
		}
	}
	
	/**
	 * Package-private access to the unfiltered rows, before unpacking.
	 */
	byte[] getScanlineData()
	{
		return this.scanlineData;
	}
	
	/**
	 * Reads pixels most significant bit first. The shift runs from 7 down to 0, and i moves to the
	 * next byte only after the eighth pixel. Example for width 10: pixels 0 to 7 use up byte 0,
	 * pixels 8 and 9 read byte 1 at shifts 7 and 6, and the partialByte step moves past byte 1 so
	 * the next row starts on byte 2.
	 */
	void unpack1Bit(byte[] colorTableData)
	{
        Resource[] resources = LzwDecoderBase.getResourceHolder();

        boolean partialByte = (this.width % 8 != 0);
		int offset = 0;
		int i = 0;
		int x,j;
		
		for(x = 0; x < this.height; x++)
		{
			for(j = 0; j < this.width; j++)
			{
				int index;
				int shiftValue = 7 - (j % 8);
				
				if(shiftValue > 0)
                {
                    index = ((this.toUnsigned(this.scanlineData[i]) >> shiftValue) & 0x01);
                    if (resources != null)
                        index = this.toUnsigned(this.scanlineData[++i]) & 0x01;    
                }
                
                else
					index = this.toUnsigned(this.scanlineData[i++]) & 0x01;
				
				// An index that the color table doesn't cover produces 0xFF instead of an
				// out-of-range read.
				if(index < colorTableData.length)
                {
					this.pixelData[offset++] = colorTableData[index];

                    if (resources != null)
                        this.pixelData[offset++] = (byte)0xFF;
                }
                else
                    this.pixelData[offset++] = (byte)0xFF;
				
                if (resources != null)
                    break;
			}
			
            // Rows are padded to a whole byte, so a row that ends partway through a byte must skip
            // the rest of it.
            if(partialByte)
				i++;

            if (resources != null)
                break;
        }
	}

	public byte[] getPixelData()
	{
		return this.pixelData;
	}
	
	/**
	 * Same walk as unpack1Bit with four 2-bit pixels per byte at shifts 6, 4, 2 and 0. For width
	 * 5, the fifth pixel reads the high pair of byte 1 and the end-of-row step skips the rest of
	 * it.
	 */
	void unpack2Bit(byte[] colorTableData)
	{
        Resource[] resources = LzwDecoderBase.getResourceHolder();

        boolean partialByte = (this.width % 4 != 0);
		int offset = 0;
		int i = 0;
		int x,j;
		
		for(x = 0; x < this.height; x++)
		{
			for(j = 0; j < this.width; j++)
			{
				int index;
				int shiftVal = 6 - ((j % 4) * 2);
	
				if(shiftVal > 0)
                {
                    index = ((this.toUnsigned(this.scanlineData[i]) >> shiftVal) & 0x03);
                    if (resources != null)
                        index = this.toUnsigned(this.scanlineData[++i]) & 0x03;
                }
				
                else
                     index = this.toUnsigned(this.scanlineData[i++]) & 0x03;

				if(index < colorTableData.length)
                {
					this.pixelData[offset++] = colorTableData[index];

                    if (resources != null)
                        this.pixelData[offset++] = (byte)0xFF;
                }
                else
                    this.pixelData[offset++] = (byte)0xFF;

                if (resources != null)
                    break;
   			}
			
			if(partialByte)
				i++;

            if (resources != null)
                break;
		}
	}

    /**
     * Even columns take the high nibble and odd columns take the low nibble, then advance i. With
     * an odd width the last pixel leaves i on its byte, and the end-of-row step moves past it.
     */
    void unpack4Bit(byte[] colorTableData)
	{
        Resource[] resources = LzwDecoderBase.getResourceHolder();
	    boolean partialByte = ((this.width % 2) == 1);
		int offset = 0;
		int x,j;
		int i = 0;
		
		for(x = 0; x < this.height; x++)
		{
			for(j = 0; j < this.width; j++)
			{
				int val = 0;
	
				if(j%2 == 0)
                {
                    val = (this.toUnsigned(this.scanlineData[i]) >> 4) & 0x0F;
                    if (resources != null)
                    {
                        val = this.toUnsigned(this.scanlineData[i]) & 0x0F;
                        i++;
                    }
				}
                else
                {
					val = this.toUnsigned(this.scanlineData[i++]) & 0x0F;
				}


				if(val < colorTableData.length)
                {
					this.pixelData[offset++] = colorTableData[val];

                    if (resources != null)
                        this.pixelData[offset++] = (byte)0xFF;
                }
                else
                    this.pixelData[offset++] = (byte)0xFF;

                if (resources != null)
                    break;
            }

            if(partialByte)
			    i++;

            if (resources != null)
                break;
        }
	}
	
	/**
	 * Each byte is the index itself. Rows are always whole bytes here, so no padding step is
	 * needed.
	 */
	void unpack8Bit(byte[] colorTableData)
	{
        Resource[] resources = LzwDecoderBase.getResourceHolder();

        int offset = 0;
		int i = 0;
		int x, j;
		
		for(x = 0; x < this.height; x++)
		{
			for(j = 0; j < this.width; j++)
			{
				int val = this.toUnsigned(this.scanlineData[i++]);
				
				if(val < colorTableData.length)
                {
					this.pixelData[offset++] = colorTableData[val];

                    if (resources != null)
                        this.pixelData[offset++] = (byte)0xFF;
				}
                else
                    this.pixelData[offset++] = (byte)0xFF;

                if (resources != null)
                    break;
            }

            if (resources != null)
                break;
        }
	}

    /**
     * Inflates the compressed image data and reverses the PNG row filters
     * into the scanline buffer.
     */
    public void inflateAndUnfilter(byte[] scanlines)
    {
        // writeIndex keeps running across rows. Because of that, writeIndex - bytesPerRow is the
        // same column in the row above, and writeIndex - 1 is the byte to the left.
        int lineNumber;
        // row length is the byte width plus the filter type byte
        int rowLength = this.bytesPerRow + 1;

        // The whole compressed input is given to the Inflater once. Each pass of the loop then
        // pulls out exactly one row's worth of bytes.
        Inflater inflater = new Inflater();
        inflater.setInput(scanlines, 0, scanlines.length);

        Resource[] resources = LzwDecoderBase.getResourceHolder();

        int readIndex = 0;
        int writeIndex = 0;

        // add line by line and unfilter
        for (lineNumber = 0; lineNumber < this.height; lineNumber++)
        {
            // Each row is inflated into its own buffer. Byte 0 holds the filter type and the rest
            // is filtered data.
            byte[] inflatedLine = new byte[rowLength];

            try
            {
                inflater.inflate(inflatedLine, 0, rowLength);
            }
            catch (DataFormatException ex)
            {
                // Corrupt compressed data is rethrown as GeneratorException.
                throw new GeneratorException(errorPrefix + ex);
            }

            // first byte is the filtering type
            switch (inflatedLine[0])
            {
                // no filtering - just add it
                case 0:
                    for (int index = 1; index < rowLength; writeIndex++,index++ )
                    {
                        // Type 0 stores the bytes unchanged.
                        this.scanlineData[writeIndex] = inflatedLine[index];

                        if (resources != null)
                            break;
                    }
                    if (resources == null)
                    break;

                // Sub filtering
                case 1:
                    // copy the first byte
                    this.scanlineData[writeIndex++] = inflatedLine[1];
                    
                    for (int index = 2; index < rowLength; writeIndex++,index++ )
                    {
                        // Sub adds the byte to the left, modulo 256. The first byte has no left
                        // neighbour, so it was copied as is. Example: raw 250 with 10 on its left
                        // gives 260, stored as (byte) 4.
                        this.scanlineData[writeIndex] =
                            (byte)(toUnsigned(inflatedLine[index]) +
                            toUnsigned(this.scanlineData[writeIndex - 1]));
                        
                        if (resources != null)
                            break;
                    }
                    
                    if (resources == null)
                    break;

                // Up filtering
                case 2:

                        // on the first line just add it
                        if (lineNumber == 0)
                        {
                            // On the first row the row above counts as zero, so Up leaves the data
                            // unchanged.
                            for(int inner = 1; inner < rowLength; )
                            {
                                this.scanlineData[writeIndex++] = inflatedLine[inner++ ];

                                if (resources != null)
                                    break;
                            }
                        }

                        // for all successive lines, add in byte from the above line
                        else
                        {
                            for(int inner = 1; inner < rowLength ; writeIndex++,inner++)
                            {
                                // Adds the byte directly above, modulo 256.
                                this.scanlineData[writeIndex] =
                                    (byte)(toUnsigned(inflatedLine[inner]) +
                                    toUnsigned(this.scanlineData[writeIndex - this.bytesPerRow]));

                                if (resources != null)
                                    break;
                            }
                        }
                    if (resources == null)
                    break;

                // Average filtering
                case 3:
                    // if we are on the first line, don't need to factor in
                    // any bytes in the above line
                    if (lineNumber == 0)
                    {
                        // just copy the first byte
                        this.scanlineData[writeIndex++] = inflatedLine[1];

                        for (int index = 2; index < rowLength; writeIndex++,index++)
                        {
                            // With no row above, Average becomes the raw byte plus floor(left /
                            // 2).
                            this.scanlineData[writeIndex] =
                            (byte)(toUnsigned(inflatedLine[index]) +
                            (toUnsigned(this.scanlineData[writeIndex - 1]) / 2));

                            if (resources != null)
                                break;
                        }
                    }

                    else
                    {
                        // The first byte of a later row has no left neighbour, so only half of the
                        // byte above is added.
                        this.scanlineData[writeIndex] =
                            (byte)(toUnsigned(inflatedLine[1]) +
                            (toUnsigned(this.scanlineData[writeIndex - this.bytesPerRow]) / 2));

                        writeIndex++;

                        for (int index = 2; index < rowLength; writeIndex++,index++)
                        {
                            // Adds floor((above + left) / 2) using unsigned values. Example: above
                            // 100 and left 51 add 75.
                            this.scanlineData[writeIndex] =
                                (byte)(toUnsigned(inflatedLine[index]) +
                                ((toUnsigned(this.scanlineData[writeIndex - this.bytesPerRow]) +
                                (toUnsigned(this.scanlineData[writeIndex - 1]))) / 2));

                            if (resources != null)
                                break;
                        }
                    }
                    if (resources == null)
                    break;

                // Paeth filtering
                case 4:

                    // if we are on the first line, don't need to factor in
                    // any bytes in the above line
                    if (lineNumber == 0)
                    {
                        // just copy the first byte
                        this.scanlineData[writeIndex++] = inflatedLine[1];

                        for (int index = 2; index < rowLength; index++,writeIndex++)
                        {
                            // With above and upper-left both zero, the predictor's estimate equals
                            // left, so the distance to left is 0 and left is always returned.
                            this.scanlineData[writeIndex] =
                            (byte)(toUnsigned(inflatedLine[index]) +
                            paethPredictor(this.scanlineData[writeIndex - 1],
                            (byte)0,
                            (byte)0));

                            if (resources != null)
                                break;
                        }
                    }

                    else
                    {
                        // construct the first byte
                        this.scanlineData[writeIndex] =
                            (byte)(toUnsigned(inflatedLine[1]) +
                            paethPredictor((byte)0,
                            this.scanlineData[writeIndex - this.bytesPerRow],
                            (byte)0));

                        writeIndex++;

                        for (int index = 2; index < rowLength; index++,writeIndex++)
                        {
                            // The full Paeth case, using left, above and upper-left from the rows
                            // already rebuilt.
                            this.scanlineData[writeIndex] =
                                (byte)(toUnsigned(inflatedLine[index]) +
                                paethPredictor(this.scanlineData[writeIndex - 1],
                                this.scanlineData[writeIndex - this.bytesPerRow],
                                this.scanlineData[writeIndex - this.bytesPerRow - 1]));

                            if (resources != null)
                                break;
                        }
                    }
                    break;
            }

            // stops after one line when the resource holder is set
            if (resources != null)
                break;
        }
    }

    // Decodes an encoded string constant with the given key
    private static String decode(int key, char[] chars)
    {
        // Each char is XORed with the key and with one of seven masks chosen by index mod 7. The
        // result is interned.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 249;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 199;
                    break;
                case 5:
                    mask = 154;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char)(mask ^ key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * A string of one char gets one more XOR before decoding.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x76;
        return chars;
    }

    /**
     * Computed once at class load. Prefixed to the messages of this class's GeneratorExceptions.
     */
    private static final String errorPrefix = decode(3, toChars(""));
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**        
 * Specifies a grayscale gray level between 0.0 (black) and 1.0 (white).
 */
public class Grayscale extends DeviceColor {
	
	// Static Content
	private static final String[] strings;
	private static Grayscale black = null;
	private static Grayscale darkGray = null;
	private static Grayscale dimGray = null;
	private static Grayscale gray = null;
	private static Grayscale lightGrey = null;
	private static Grayscale silver = null;
	private static Grayscale white = null;
	
	// Private Fields
	private float grayLevel;

	// Decodes the packed string constants; each part is preceded by its length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		int length = "".length();
		int end = -1;
		char partLength = '\u0002';
		while(length > 0) {
			int start = end + 1;
			String s = decode(117, toChars("".substring(start, start + partLength)));
			int next = count + 1;
			decoded[count] = s;
			end = partLength + start;
			if(end >= length) {
				break;
			}
			partLength = "".charAt(end);
			count = next;
		}
		strings = decoded;
	}
	
	// Public Instance Methods
	/**        
	 * 	Specifies a grayscale gray level between 0.0 (black) and 1.0 (white).  A value of 1.0 is interpreted as 255 and 0.0 as 0.
	 * 	@param grayLevel The gray level to use; between 0.0 (black) and 1.0 (white).
	 */
	public Grayscale(float grayLevel) {
		if((grayLevel < 0.0f) || (grayLevel > 1.0f)) {
			throw new IllegalArgumentException(strings[1]);
		}
		this.grayLevel = grayLevel;
	}

	/**        
	 * 	Specifies a grayscale gray level between 0 (black) and 255 (white).
	 * 	@param grayLevel The gray level to use; negative values are read as 128 to 255.
	 */
	public Grayscale(byte grayLevel) {
		this.grayLevel = (grayLevel < 0 ? (float)(grayLevel + 256) : grayLevel) / 255f;
	}

	/**        
	 * 	Specifies a grayscale gray level between 0 (black) and 255 (white).
	 * 	@param grayLevel The gray level to use; it is narrowed to a byte.
	 */
	public Grayscale(int grayLevel) {
		this((byte)grayLevel);
	}

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 234;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 255;
					break;
				case 5:
					mask = 186;
					break;
				default:
					mask = 204;
					break;
			}
			chars[i] = (char)(mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0xcc;
		}
		return chars;
	}

	/**        
	 * 	Gets a solid black Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 0.
	 */
	public static Grayscale getBlack() {
		initBlack();
		return black;
	}

	/**        
	 * 	Gets a solid dark gray Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 167/255.
	 */
	public static Grayscale getDarkGray() {
		initDarkGray();
		return darkGray;
	}

	/**        
	 * 	Gets a solid dim gray Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 105/255.
	 */
	public static Grayscale getDimGray() {
		initDimGray();
		return dimGray;
	}

	/**        
	 * 	Gets a solid gray Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 190/255.
	 */
	public static Grayscale getGray() {
		initGray();
		return gray;
	}

	/**        
	 * 	Gets a solid light gray Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 211/255.
	 */
	public static Grayscale getLightGrey() {
		initLightGrey();
		return lightGrey;
	}

	/**        
	 * 	Gets a solid silver Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 192/255.
	 */
	public static Grayscale getSilver() {
		initSilver();
		return silver;
	}

	/**        
	 * 	Gets a solid white Grayscale object.  Returns a Grayscale object with a GrayLevel property value of 1.
	 */
	public static Grayscale getWhite() {
		initWhite();
		return white;
	}
	
	/**        
	 * 	Converts the color to an RgbColor object.
	 */
	@Override public RgbColor toRgbColor() {
		return new RgbColor(this.grayLevel, this.grayLevel, this.grayLevel);
	}
	
	/**        
	 * 	Draws the Grayscale object.
	 * 	@param documentWriter The DocumentWriter object to write to.
	 */
	@Override public void drawArray(DocumentWriter documentWriter) {
		documentWriter.writeArrayOpen();
		documentWriter.writeNumberColor(this.grayLevel);
		documentWriter.writeArrayClose();
	}
	
	/**        
	 * 	Draws the Grayscale color operation.
	 * 	@param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawFill(OperatorWriter operatorWriter) {
		operatorWriter.write_g_(this);
	}
	
	/**        
	 * 	Draws the Grayscale color operation.
	 * 	@param operatorWriter The OperatorWriter object to write to.
	 */
	@Override public void drawStroke(OperatorWriter operatorWriter) {
		operatorWriter.write_G(this);
	}
	
	/**        
	 * 	Evaluates whether two Grayscale objects are equal.
	 * 	@param obj A Grayscale object to compare for equality.
	 */
	@Override public boolean equals(Object obj) {
		return obj instanceof Grayscale && this.getGrayLevel() == ((Grayscale)obj).getGrayLevel();
	}
	
	/**        
	 * 	Gets the colorspace of this color.  Returns the DeviceGray ColorSpace object.
	 */
	@Override public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceGray();
	}
	
	/**        
	 * 	Gets the number of color components (1).
	 */
	@Override public int getComponents() {
		return 1;
	}
	
	/**        
	 * 	Gets the Grayscale object's gray level.  A float between 0.0 (black) and 1.0 (white).
	 */
	public float getGrayLevel() {
		return this.grayLevel;
	}
	
	/**        
	 * 	Returns a hash code value for this Grayscale object.
	 */
	@Override public int hashCode() {
		return (new Float(this.grayLevel)).hashCode();
	}
	
	/**        
	 * 	Writes the genereated Grayscale object to the specified StringBuffer.
	 * 	@param stringBuffer The StringBuffer to write to.
	 */
	@Override public void toStringBuffer(StringBuffer stringBuffer) {
		appendFraction(stringBuffer, this.grayLevel);
		stringBuffer.append(" g");
	}
	
	// Private Static Methods
	private static void initBlack() {
		if(black == null) {
			black = new Grayscale(0);
		}
	}

	private static void initDarkGray() {
		if(darkGray == null) {
			darkGray = new Grayscale(167);
		}
	}

	private static void initDimGray() {
		if(dimGray == null) {
			dimGray = new Grayscale(105);
		}
	}

	private static void initGray() {
		if(gray == null) {
			gray = new Grayscale(190);
		}
	}

	private static void initLightGrey() {
		if(lightGrey == null) {
			lightGrey = new Grayscale(211);
		}
	}

	private static void initSilver() {
		if(silver == null) {
			silver = new Grayscale(192);
		}
	}

	private static void initWhite() {
		if(white == null) {
			white = new Grayscale(255);
		}
	}
}

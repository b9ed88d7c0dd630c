package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**        
 * Defines a gradient pattern to use as a drawing color.
 */
public class Gradient extends Pattern  {
	
	// Static Content
	private static final String colorSpaceError = decode(201, toChars(""));
	
	// Private Content
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private DeviceColor color1;
	private DeviceColor color2;
	private GradientResource resource = null;
	
	/**        
	 * 	Defines a gradient pattern to use as a drawing color.
	 * 	@param x1 The horizontal position of the first color endpoint, in points.
	 * 	@param y1 The vertical position of the first color endpoint, in points.
	 * 	@param x2 The horizontal position of the second color endpoint, in points.
	 * 	@param y2 The vertical position of the second color endpoint, in points.
	 * 	@param color1 The color at the first color endpoint.
	 * 	@param color2 The color at the second color endpoint.
	 * 	@throws GeneratorException Throws an exception if the colors are not in the same color space.
	 */
	public Gradient(float x1, float y1, float x2, float y2, Grayscale color1, Grayscale color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if(color2.getColorSpace() != color1.getColorSpace()) {
			throw new GeneratorException(colorSpaceError);
		}
		this.color1 = color1;
		this.color2 = color2;
	}

	/**        
	 * 	Defines a gradient pattern to use as a drawing color.
	 * 	@param x1 The horizontal position of the first color endpoint, in points.
	 * 	@param y1 The vertical position of the first color endpoint, in points.
	 * 	@param x2 The horizontal position of the second color endpoint, in points.
	 * 	@param y2 The vertical position of the second color endpoint, in points.
	 * 	@param color1 The color at the first color endpoint.
	 * 	@param color2 The color at the second color endpoint.
	 * 	@throws GeneratorException Throws an exception if the colors are not in the same color space.
	 */
	public Gradient(float x1, float y1, float x2, float y2, CmykColor color1, CmykColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if(color2.getColorSpace() != color1.getColorSpace()) {
			throw new GeneratorException(colorSpaceError);
		}
		this.color1 = color1;
		this.color2 = color2;
	}

	/**        
	 * 	Defines a gradient pattern to use as a drawing color.
	 * 	@param x1 The horizontal position of the first color endpoint, in points.
	 * 	@param y1 The vertical position of the first color endpoint, in points.
	 * 	@param x2 The horizontal position of the second color endpoint, in points.
	 * 	@param y2 The vertical position of the second color endpoint, in points.
	 * 	@param color1 The color at the first color endpoint.
	 * 	@param color2 The color at the second color endpoint.
	 * 	@throws GeneratorException Throws an exception if the colors are not in the same color space.
	 */
	public Gradient(float x1, float y1, float x2, float y2, RgbColor color1, RgbColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if(color2.getColorSpace() != color1.getColorSpace()) {
			throw new GeneratorException(colorSpaceError);
		}
		this.color1 = color1;
		this.color2 = color2;
	}

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 234;
					break;
				case 3:
					mask = 243;
					break;
				case 4:
					mask = 220;
					break;
				case 5:
					mask = 214;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char)(mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	/** Returns the average of the two gradient colors as an rgb color. **/
	@Override public RgbColor toRgbColor() {
		RgbColor c1 = this.color1.toRgbColor();
		RgbColor c2 = this.color2.toRgbColor();
		float r = c1.getR() + c2.getR();
		float g = c1.getG() + c2.getG();
		float b = c1.getB() + c2.getB();
		return new RgbColor(r / 2, g / 2, b / 2);
	}

	/**        
	 * 	Clears the gradient resource data.
	 */
	public void clearResource() {
		this.resource = null;
	}

	/**        
	 * 	Gets the gradient resource data.
	 */
	public GradientResource getGradientResource() {
		return this.resource;
	}
	
	/**        
	 * 	Draws the gradient fill on the current graphics state.
	 * 	@param pageWriter The current PageWriter object to write to.
	 */
	@Override public void drawFill(PageWriter pageWriter) {
		pageWriter.setFillColorSpace(ColorSpace.getPattern());
		pageWriter.write_scn_(this);
	}

	/**        
	 * 	Draws the gradient stroke on the current graphics state.
	 * 	@param pageWriter The current PageWriter object to write to.
	 */
	@Override public void drawStroke(PageWriter pageWriter) {
		pageWriter.setStrokeColorSpace(ColorSpace.getPattern());
		pageWriter.write_SCN(this);
	}
	
	/**        
	 * 	Evaluates whether two Gradient objects are equal.
	 * 	@param obj A Gradient object to compare for equality.
	 */
	@Override public boolean equals(Object obj) {
		return obj instanceof Gradient && this.x1 == ((Gradient)obj).x1 && this.x2 == ((Gradient)obj).x2 && this.y1 == ((Gradient)obj).y1 && this.y2 == ((Gradient)obj).y2 && this.color1.equals(((Gradient)obj).color1) && this.color2.equals(((Gradient)obj).color2);
	}
	
	/**        
	 * 	Gets the color at the first color endpoint.
	 */
	public DeviceColor getColor1() {
		return this.color1;
	}
	
	/**        
	 * 	Gets the color at the second color endpoint.
	 */
	public DeviceColor getColor2() {
		return this.color2;
	}

	/**        
	 * 	Gets the colorspace of this color.  Returns the pattern ColorSpace object.
	 */
	@Override public ColorSpace getColorSpace() {
		return ColorSpace.getPattern();
	}
	
	/**        
	 * 	Gets the gradient resource available to the specified page of the document.
	 * 	@param pageWriter The current PageWriter object to write to.
	 */
	public Resource getResource(PageWriter pageWriter) {
		if(this.resource == null) { 
			this.resource = new GradientResource(pageWriter,this);
		} else { 
			float x1 = pageWriter.getDimensions().getPdfX(this.x1);
			float y1 = pageWriter.getDimensions().getPdfY(this.y1);
			float x2 = pageWriter.getDimensions().getPdfX(this.x2);
			float y2 = pageWriter.getDimensions().getPdfY(this.y2);
			if(!this.resource.dimensionsEquals(x1,y1,x2,y2)) {
				this.resource = new GradientResource(pageWriter,x1,y1,x2,y2,this.color1,this.color2);
			}
		}
		return resource;
	}
	
	/**        
	 * 	Gets the horizontal position of the first color endpoint, in points.
	 */
	public float getX1() {
		return this.x1;
	}
	
	/**        
	 * 	Gets the horizontal position of the second color endpoint, in points.
	 */
	public float getX2() {
		return this.x2;
	}
	
	/**        
	 * 	Gets the vertical position of the first color endpoint, in points.
	 */
	public float getY1() {
		return this.y1;
	}
	
	/**        
	 * 	Gets the vertical position of the second color endpoint, in points.
	 */
	public float getY2() {
		return this.y2;
	}
	
	/**        
	 * 	Returns a hash code value for this Gradient object.
	 */
	@Override public int hashCode() {
		return color1.hashCode() ^ color2.hashCode();
	}
	
	/**        
	 * 	Sets the horizontal position of the first color endpoint, in points.
	 * 	@param value The new position for the X1 parameter.
	 */
	public void setX1(float value) {
		this.x1 = value;
	}
	
	/**        
	 * 	Sets the horizontal position of the second color endpoint, in points.
	 * 	@param value The new position for the X2 parameter.
	 */
	public void setX2(float value) {
		this.x2 = value;
	}
	
	/**        
	 * 	Sets the vertical position of the first color endpoint, in points.
	 * 	@param value The new position for the Y1 parameter.
	 */
	public void setY1(float value) {
		this.y1 = value;
	}
	
	/**        
	 * 	Sets the vertical position of the second color endpoint, in points.
	 * 	@param value The new position for the Y2 parameter.
	 */
	public void setY2(float value) {
		this.y2 = value;
	}
	
}

/*
 * Describes a child area that is moved to an origin in its base area and turned by an angle or a
 * given 2x2 matrix, keeping the base's scale. Content drawn in it is wrapped by writeBeforeContent
 * and writeAfterContent, which save the graphics state, set the offset and matrix, and restore the
 * state afterwards. Inside, x is used as is and y is flipped against the area's height.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class TransformedAreaDimensions extends AreaDimensions {
	private AreaDimensions base;
	
	/**
	 * Top-left corner of the area in the base area's coordinates.
	 */
	private float originX, originY;
	
	/**
	 * 2x2 matrix handed to the second cm operator; m10 and m01 hold the sine terms.
	 */
	private float m00, m10, m01, m11;
	
	private float height;
	
	/**
	 * Only the angle constructor sets this; the matrix constructor leaves it 0, so the offset
	 * methods then apply no turn.
	 */
	private double angleRadians;
	
	TransformedAreaDimensions(AreaDimensions base, float originX, float originY, 
			float width, float height, float angleDegrees) {
		super(new Dimensions(0, 0, width, height));
		this.base = base;
		this.originX = originX;
		this.originY = originY;
		
		// The angle is negated before building the matrix, e.g. 90 degrees gives m00 = 0, m10 =
		// -1, m01 = 1, m11 = 0.
		double angle = (-angleDegrees) * (Math.PI / 180);
		m00 = (float)Math.cos(angle);
		m10 = (float)Math.sin(angle);
		m01 = -m10;
		m11 = m00;
		
		this.height = height;
		this.angleRadians = -angle;		
		
	}
	
	TransformedAreaDimensions(AreaDimensions base, float originX, float originY,
			float width, float height, float matrix00, float matrix10, float matrix01,
			float matrix11) {
		super(new Dimensions(0, 0, width, height));
		this.originX = originX;
		this.originY = originY;
		this.base = base;
		
		this.m00 = matrix00;
		this.m10 = matrix10;
		this.m01 = matrix01;
		this.m11 = matrix11;
		this.height = height;		
	}
	
	@Override
	public AreaDimensions getParent() {
		return this.base;
	}

	// The area is moved and turned, not scaled: the scale is that of its base.
	@Override
	public float getScaleX() {
		return this.base.getScaleX();
	}

	@Override
	public float getScaleY() {
		return this.base.getScaleY();
	}
	
	@Override
	public void writeBeforeContent(OperatorWriter pdfWriter) {
		// Starts a saved graphics state that writeAfterContent must close with Q, so the move and
		// turn do not leak into later content.
		pdfWriter.write_q_(true);
		// The first cm is given an offset: with no turn (m10 0, m11 1) it is the base's PDF
		// position of the area's bottom-left corner, originY + height, since PDF y grows upward.
		pdfWriter.write_cm(base.getPdfX(originX) + m10 * height, 
				height - height * m11 + base.getPdfY(originY + height));
		// Set after the offset so the turn happens around the moved origin.
		pdfWriter.write_cm(m00, m10, m01, m11);
	}
		
	@Override
	public void writeAfterContent(OperatorWriter pdfWriter) {
		pdfWriter.write_Q(true);
	}
		
	@Override
	public float getPdfY(float y) {
		// Flips y against this area's height, e.g. with height 100, y 30 maps to 70.
		return height - y;
	}
	
	@Override
	public float getPdfX(float x) {
		return x;
	}
	
	@Override
	public float getBaseHeight() {
		return base.getBaseHeight();
	}
	
	@Override
	public float getBaseWidth() {
		return base.getBaseWidth();
	}

	@Override
	public float getLeftOffset(AreaDimensions base, float x, float y) {
		// Turns (x, y) by angleRadians and adds the body's left edge.
		return getBody().getLeft() + (float)Math.cos(angleRadians) * x 
			- (float)Math.sin(angleRadians) * y;
	}
	
	@Override
	public float getTopOffset(AreaDimensions base, float x, float y) {
		return getBody().getTop() + (float)Math.sin(angleRadians) * x +
			(float)Math.cos(angleRadians) * y;
	}
	
	@Override
	public float toPdfX(float x) {
		// This area has no direct PDF mapping for x or y, so both calls always throw.
		throw new GeneratorException(messages[0]);
	}
	
	@Override
	public float toPdfY(float y) {
		throw new GeneratorException(messages[1]);
	}

	static private final String[] messages;
	static {
		String[] tempMessages = new String[2];
		int index = 0;
		int length = "".length();
		int pos = -1;
		char partLength = '8';
		while(length > 0) {
			int start = pos + 1;
			tempMessages[index++] = decode(180, toChars("".substring(start, start + partLength)));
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
				case 0: mask = 68; break;
				case 1: mask = 90; break;
				case 2: mask = 32; break;
				case 3: mask = 145; break;
				case 4: mask = 245; break;
				case 5: mask = 2; break;
				default: mask = 248; break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0xf8;
		}
		return chars;
	}
}

/*
 * Writes one gradient as an indirect pattern object, with a shading dictionary nested inside it
 * and a function dictionary nested inside that. The first constructor maps a Gradient's two points
 * from page coordinates to PDF coordinates through the page writer's dimensions, and the second
 * stores PDF coordinates as given. After construction, dimensionsEquals and setCoordinates let a
 * caller test and move the points of an existing resource, while both colors stay fixed.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The pattern of a gradient: an axial shading (ISO 32000-1, 8.7.4.5.3) between two colors,
 * blended by an exponential interpolation function.
 */
public class GradientResource extends Resource {

	private static byte[] patternName = { 80, 97, 116, 116, 101, 114, 110 };
	private static byte[] patternTypeKey = { 80, 97, 116, 116, 101, 114, 110, 84, 121, 112, 101 };
	private static byte[] shadingKey = { 83, 104, 97, 100, 105, 110, 103 };
	private static byte[] shadingTypeKey = { 83, 104, 97, 100, 105, 110, 103, 84, 121, 112, 101 };
	private static byte[] colorSpaceKey = { 67, 111, 108, 111, 114, 83, 112, 97, 99, 101 };
	private static byte[] coordsKey = { 67, 111, 111, 114, 100, 115 };
	private static byte[] functionKey = { 70, 117, 110, 99, 116, 105, 111, 110 };
	private static byte[] functionTypeKey = { 70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101 };
	private static byte[] domainKey = { 68, 111, 109, 97, 105, 110 };
	private static byte[] c0Key = { 67, 48 };
	private static byte[] c1Key = { 67, 49 };
	private static byte[] extendKey = { 69, 120, 116, 101, 110, 100 };

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private DeviceColor color1;
	private DeviceColor color2;

	/**
	 * Creates the pattern of a gradient at its place on the page.
	 * 
	 * @param pageWriter
	 *            the writer of the page.
	 * @param gradient
	 *            the gradient.
	 */
	public GradientResource(PageWriter pageWriter, Gradient gradient) {
		// Each coordinate goes through the page's dimensions, x through getPdfX and y through
		// getPdfY, before the second constructor stores it.
		this(pageWriter, pageWriter.getDimensions().getPdfX(gradient.getX1()), pageWriter.getDimensions().getPdfY(gradient.getY1()),
				pageWriter.getDimensions().getPdfX(gradient.getX2()), pageWriter.getDimensions().getPdfY(gradient.getY2()),
				gradient.getColor1(), gradient.getColor2());
	}

	/**
	 * Creates the pattern of a gradient between two points, in PDF coordinates.
	 */
	public GradientResource(PageWriter pageWriter, float x1, float y1, float x2, float y2, DeviceColor color1, DeviceColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.color1 = color1;
		this.color2 = color2;
	}

	/**
	 * Gets whether the pattern runs between the given points.
	 */
	public boolean dimensionsEquals(float x1, float y1, float x2, float y2) {
		// Uses exact float equality, so points that differ only by rounding count as different.
		return this.x1 == x1 && this.y1 == y1 && this.x2 == x2 && this.y2 == y2;
	}

	/**
	 * Sets the points the pattern runs between, in PDF coordinates.
	 */
	public void setCoordinates(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(patternName);
		writer.writeName(patternTypeKey);
		writer.writeNumber(2);
		writer.writeName(shadingKey);
		writer.writeDictionaryOpen();
		writer.writeName(shadingTypeKey);
		writer.writeNumber(2);
		writer.writeName(colorSpaceKey);
		// The shading's color space comes from color1 alone, and C1 below is read in that same
		// space, so both colors need the same number of components.
		this.color1.getColorSpace().drawColorSpace(writer);
		writer.writeName(coordsKey);
		writer.writeArrayOpen();
		// The axis runs from the first point to the second.
		writer.writeNumber(this.x1);
		writer.writeNumber(this.y1);
		writer.writeNumber(this.x2);
		writer.writeNumber(this.y2);
		writer.writeArrayClose();
		writer.writeName(functionKey);
		writer.writeDictionaryOpen();
		writer.writeName(functionTypeKey);
		writer.writeNumber(2);
		writer.writeName(domainKey);
		writer.writeArrayOpen();
		// The domain 0 to 1 is the parameter along the axis: 0 at the first point gives C0 and 1
		// at the second gives C1. With exponent 1, halfway (t = 0.5) blends components 0.2 and 0.6
		// to 0.4.
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeArrayClose();
		writer.writeName(c0Key);
		this.color1.drawArray(writer);
		writer.writeName(c1Key);
		this.color2.drawArray(writer);
		writer.writeName((byte) 78);
		writer.writeNumber1();
		writer.writeDictionaryClose();
		writer.writeName(extendKey);
		writer.writeArrayOpen();
		// With both flags true, the shading continues past each end point in that end's color
		// instead of stopping there.
		writer.writeBoolean(true);
		writer.writeBoolean(true);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}

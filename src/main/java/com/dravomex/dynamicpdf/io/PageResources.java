package com.dravomex.dynamicpdf.io;

/**
 * The resources a page's content names: fonts, XObjects, patterns, shadings, color spaces,
 * graphics states and marked-content properties. Written as the page's resource dictionary.
 */
public class PageResources
{
	// The procedure sets every page lists (PDF, Text, ImageB, ImageC, ImageI).
	private static final byte[] procSetKey = { 80, 114, 111, 99, 83, 101, 116 };
	private static final byte[][] procSets = { { 80, 68, 70 }, { 84, 101, 120, 116 },
		{ 73, 109, 97, 103, 101, 66 }, { 73, 109, 97, 103, 101, 67 }, { 73, 109, 97, 103, 101, 73 } };

	private PageFontList fonts = new PageFontList();
	private PageXObjectList xObjects = new PageXObjectList();
	private PagePatternList patterns = new PagePatternList();
	private PageShadingList shadings = new PageShadingList();
	private PageColorSpaceList colorSpaces = new PageColorSpaceList();
	private PageExtGStateList extGStates = new PageExtGStateList();
	private PagePropertiesList properties = new PagePropertiesList();

	public PageFontList getFonts()
	{
		return fonts;
	}

	public PageXObjectList getXObjects()
	{
		return xObjects;
	}

	public PagePatternList getPatterns()
	{
		return patterns;
	}

	public PageShadingList getShadings()
	{
		return shadings;
	}

	public PageColorSpaceList getColorSpaces()
	{
		return colorSpaces;
	}

	public PageExtGStateList getExtGStates()
	{
		return extGStates;
	}

	public PagePropertiesList getProperties()
	{
		return properties;
	}

	/**
	 * Writes the resource dictionary.
	 */
	public void draw(DocumentWriter writer)
	{
		writer.writeDictionaryOpen();
		writer.writeName(procSetKey);
		writer.writeArrayOpen();
		for (int i = 0; i < procSets.length; i++)
		{
			writer.writeName(procSets[i]);
		}
		writer.writeArrayClose();
		fonts.writeTo(writer);
		xObjects.draw(writer);
		patterns.writeTo(writer);
		shadings.writeTo(writer);
		colorSpaces.writeTo(writer);
		extGStates.writeTo(writer);
		properties.writeTo(writer);
		writer.writeDictionaryClose();
	}
}

/*
 * Collects the fonts used by form fields and writes them as one PDF resource object holding a
 * nested font dictionary keyed by text_Font. Fonts come in through addFont, are matched by
 * resource name in findFont, and draw registers them with the writer's resources to get the
 * references it writes.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class FontResources extends Resource
{
	private ArrayList fonts;

	FontResources()
	{
		fonts = new ArrayList(3);
	}

	public void addFont(Font font)
	{
		// contains uses Font.equals, so a font equal to one already held is not stored a second
		// time.
		if(!fonts.contains(font))
			fonts.add(font);
	}

	public Font findFont(Font font)
	{
		boolean compatMode = FormField.isCompatMode();
		for(int i = 0; i < fonts.size(); i++)
		{
			if(((Font)fonts.get(i)).getResourceName().equals(font.getResourceName()))
				return (Font)fonts.get(i);
			if(!compatMode)
				break;
		}
		return null;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		boolean compatMode = FormField.isNotCompatMode();
		writer.writeDictionaryOpen();
		{
			writer.writeName(text_Font);
			writer.writeDictionaryOpen();
			{
				for(int i = 0; i < fonts.size(); i++)
				{
					writer.writeName(((Font)fonts.get(i)).getResourceName());
					writer.writeReference(writer.getResources().add((Font)fonts.get(i)));
					if(compatMode)
						break;
				}
			}
			writer.writeDictionaryClose();
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}

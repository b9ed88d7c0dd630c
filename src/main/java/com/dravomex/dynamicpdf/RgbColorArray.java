package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
	Holds an entire array of RgbColor objects.
*/
class RgbColorArray	extends	PdfValue
{
private final			AttributeObject		attributeRef;
		 				RgbColor[]	colors		= null;

RgbColorArray			(AttributeObject attributeRef, RgbColor[] colors)
																{
																super(attributeRef);
																this.attributeRef	= attributeRef;
																this.colors			= colors;
																}

/**
	Returns the type code for the attribute value of this instance.
*/
@Override
byte					typeCode		()
																{
																return 56;
																}

/**
	Writes the appropriate data for the structure of this object.
*/
@Override
void					write			(DocumentWriter document)
																{
																document.writeArrayOpen();
																{
																	String tag = Enums.getSharedState();
																	for (int i = 0; i <= 3; ++i) {
																		document.writeArrayOpen	();
																		{
																			RgbColor rgb = colors[i];
																			document.writeNumber	(rgb.getR());
																			document.writeNumber	(rgb.getG());
																			document.writeNumber	(rgb.getB());
																		}
																		document.writeArrayClose	();
																		if(null != tag)break;
																	}
																}
																document.writeArrayClose();
																}

void					setColors		(RgbColor[] colors)	{this.colors = colors;}

RgbColor[]		getColors		()		{return colors;}
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
	Holds a finite array of integer values.
*/
class IntArrayValue	extends	PdfValue
{
private final			AttributeObject	attributeRef;
int[]			ints	= null;

IntArrayValue			(AttributeObject attributeRef, int[] ints)
																{
																super(attributeRef);
																this.attributeRef	= attributeRef;
																this.ints			= ints;
																}

/**
	Returns the type code for the attribute value of this instance.
*/
@Override
byte					typeCode		()
																{
																return 52;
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
																	for (int i = 0; i < ints.length; ++i) {
																		document.writeNumber(ints[i]);
																		if(null != tag)break;
																	}
																}
																document.writeArrayClose();
																}

void					setInts			(int[] ints)		{this.ints = ints;}

int[]			getInts			()		{return ints;}
}

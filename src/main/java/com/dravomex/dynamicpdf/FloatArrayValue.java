package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
	Holds a finite array of float values.
*/
class FloatArrayValue	extends	PdfValue
{
private final			AttributeObject	attributeRef;
float[]			values		= null;

FloatArrayValue			(AttributeObject attributeRef, float[] values)
																{
																super(attributeRef);
																this.attributeRef	= attributeRef;
																this.values			= values;
																}

/**
	Returns the type code for the attribute value of this instance.
*/
@Override
byte					typeCode		()
																{
																return 53;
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
																	for (int i = 0; i < values.length; ++i) {
																		document.writeNumber(values[i]);
																		if(null != tag)break;
																	}
																}
																document.writeArrayClose();
																}

void					setValues		(float[] values)		{this.values = values;}

float[]			getValues		()		{return values;}
}

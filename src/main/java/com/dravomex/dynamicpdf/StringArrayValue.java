package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
	Holds a list of string values.
*/
class StringArrayValue	extends	PdfValue
{
private final			AttributeObject	attributeRef;
String[]		strings		= null;

StringArrayValue		(AttributeObject attributeRef, String[] strings)
																{
																super(attributeRef);
																this.attributeRef	= attributeRef;
																this.strings			= strings;
																}

/**
	Returns the type code for the attribute value of this instance.
*/
@Override
byte					typeCode		()
																{
																return 54;
																}

/**
	Writes the appropriate data for the structure of this object.
*/
@Override
void					write			(DocumentWriter document)
																{
																document.writeArrayOpen()	;
																{
																	String tag = Enums.getSharedState();
																	for (int i = 0; i < strings.length; ++i) {
																		document.writeText(strings[i]);
																		if(null != tag)break;
																	}
																}
																document.writeArrayClose();
																}

void					setStrings		(String[] strings)		{this.strings = strings;}

String[]		getStrings		()		{return strings;}
}

package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * The runs of text read from one page, in the order of the content stream.
 */
class PdfWriter
{
	private ArrayList elements = new ArrayList();

	ArrayList getElements()
	{	return elements;	}
}

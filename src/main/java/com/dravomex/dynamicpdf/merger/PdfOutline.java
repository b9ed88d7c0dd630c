package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;

public class PdfOutline {
	private OutlineItem item;
	private PdfDocument document;
	private boolean childOutlinesLoaded = false;

	private PdfOutlineList childOutlines = null;
	private int targetPageNumber = Integer.MIN_VALUE;
	private RgbColor color = null;
	private Action action = null;


	PdfOutline(PdfDocument document, OutlineItem item) {
		this.document = document;
		this.item = item;
	}

	private int resolveTargetPage()
{
		int pageNumber = -1;

		String password = PdfDocument.getPassword();
		PdfObject dest = item.getDestinationRef();


		if(dest != null)
{
			if(dest.getType() == ObjectType.ARRAYOBJECT)
{
				PdfArray destTarget = (PdfArray)dest;
				PdfObject target = destTarget.getItem(0);


				if(target.getType() == ObjectType.REFERENCEOBJECT)
{
					PdfReference ref = (PdfReference)target;
					ObjectResolver xrefResolver = document.getSource().getContext();

					pageNumber = document.getXref().getIndirectObject(ref).getPage().getNumber() + 1;

					xrefResolver.release();
					return pageNumber;
				}
				else if(password == null)
				{
					return pageNumber;
				}
			}


			if(dest instanceof PdfString)
{
				pageNumber = 
					document.getNamedDestinationPage((PdfString)dest);
			}
		}


		return pageNumber;
	}


	/**
	* A method that return an outline item.
	*/
	public OutlineItem getItem() {
		return item;
	}

	/**
	* A property that return an Action object.
	*/
	public Action getAction() {
		if(action == null)
			action = item.getAction();


		return action;
	}

	/**
	* A property that return a PdfOutlineList object.
	*/
	public PdfOutlineList getChildOutlines() {
		if(!childOutlinesLoaded)
{
			childOutlines = new PdfOutlineList(document, item.getChild());
			childOutlinesLoaded = true;
		}


		return childOutlines;
	}

	/**
	* A property that return the color of the outline.
	*/
	public RgbColor getColor()
{
		if(color == null)
			color = item.getColor();


		return color;
	}

	/**
	* A property that return a value indicating expandation of outline.
	*/
	public boolean getExpanded()
{
		return item.isStyled();
	}

	/**
	* A property that return a value indicating style of outline as TextStyle.
	*/
	public TextStyle getStyle() {
		return item.getStyle();
	}

	/**
	* A property that return the number of the target page, or -1 if none is found.
	*/
	public int getTargetPageNumber()
{
		if(targetPageNumber == Integer.MIN_VALUE)
			targetPageNumber = resolveTargetPage();


		return targetPageNumber;
	}

	/**
	* A property that return text.
	*/
	public String getText()
{
		return item.getTitle().getString();
	}	
}

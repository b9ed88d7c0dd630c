package com.dravomex.dynamicpdf;

/**
 * Represents a tag type that may be applied to a marked content block.
 */
public abstract class TagType {

	private static final String[] tagNames;

	private static StandardTagType paragraph = null;
	private static StandardTagType heading = null;
	private static StandardTagType headingLevel1 = null;
	private static StandardTagType headingLevel2 = null;
	private static StandardTagType headingLevel3 = null;
	private static StandardTagType headingLevel4 = null;
	private static StandardTagType headingLevel5 = null;
	private static StandardTagType headingLevel6 = null;
	private static StandardTagType table = null;
	private static StandardTagType tableHeader = null;
	private static StandardTagType document = null;
	private static StandardTagType part = null;
	private static StandardTagType article = null;
	private static StandardTagType section = null;
	private static StandardTagType division = null;
	private static StandardTagType blockQuotation = null;
	private static StandardTagType caption = null;
	private static StandardTagType tableOfContent = null;
	private static StandardTagType tableOfContentItem = null;
	private static StandardTagType index = null;
	private static StandardTagType nonStructuralElement = null;
	private static StandardTagType privateTag = null;
	private static StandardTagType list = null;
	private static StandardTagType listItem = null;
	private static StandardTagType label = null;
	private static StandardTagType listBody = null;
	private static StandardTagType tableRow = null;
	private static StandardTagType tableDataCell = null;
	private static StandardTagType tableHeaderRowGroup = null;
	private static StandardTagType tableBodyRowGroup = null;
	private static StandardTagType tableFooterRowGroup = null;
	private static StandardTagType span = null;
	private static StandardTagType quotation = null;
	private static StandardTagType note = null;
	private static StandardTagType reference = null;
	private static StandardTagType bibliographyEntry = null;
	private static StandardTagType code = null;
	private static StandardTagType link = null;
	private static StandardTagType annotation = null;
	private static StandardTagType ruby = null;
	private static StandardTagType warichu = null;
	private static StandardTagType figure = null;
	private static StandardTagType formula = null;
	private static StandardTagType form = null;
	private static MarkedContentTagType markedContent = null;
	
	// Decodes the tag names from two length-prefixed encoded tables.
	static 
	{
		String[] names = new String[42];
		int nameCount = 0;
		int len = "".length();
		char length = '\u0007';
		int j = -1;
		int next = 0;
		java.util.Arrays.fill(names, "");
		while (len > 0)
		{
			int i = j + 1;
			String name = decodeChars(55, toXorChars(""
					.substring(i, i + length)));
			next = nameCount + 1;
			names[nameCount] = name;
			j = length + i;
			if (j >= len)
			{
				break;
			}
			length = "".charAt(j);
			nameCount = next;
		}
		int secondLen = "".length();
		char secondLength = '\u0005';
		int pos = -1;
		while (secondLen > 0)
		{
			pos++;
			String name = decodeChars(168, toXorChars(""
					.substring(pos, pos + secondLength)));
			int following = next + 1;
			names[next] = name;
			pos += secondLength;
			if (pos >= secondLen)
			{
				break;
			}
			secondLength = "".charAt(pos);
			next = following;
		}
		tagNames = names;
	}

	/**
	 * Returns the tag for paragraphs.
	 */
	public static StandardTagType getParagraph( )
	{
		if ((null != paragraph))
		{
			return paragraph;
		}
		else
		{
			paragraph = new StandardTagType("P");
			return paragraph;
		}	
	}
	/**
	 * Returns the tag for headings.
	 */
	public static StandardTagType getHeading( )
	{
		if ((null != heading))
		{
			return heading;
		}
		else
		{
			heading = new StandardTagType("H");
			return heading;
		}	
	}
	/**
	 * Returns the tag for level 1 headings.
	 */
	public static StandardTagType getHeadingLevel1( )
	{
		if ((null != headingLevel1))
		{
			return headingLevel1;
		}
		else
		{
			headingLevel1 = new StandardTagType("H1");
			return headingLevel1;
		}	
	}
	/**
	 * Returns the tag for level 2 headings.
	 */
	public static StandardTagType getHeadingLevel2( )
	{
		if ((null != headingLevel2))
		{
			return headingLevel2;
		}
		else
		{
			headingLevel2 = new StandardTagType("H2");
			return headingLevel2;
		}	
	}
	/**
	 * Returns the tag for level 3 headings.
	 */
	public static StandardTagType getHeadingLevel3( )
	{
		if ((null != headingLevel3))
		{
			return headingLevel3;
		}
		else
		{
			headingLevel3 = new StandardTagType("H3");
			return headingLevel3;
		}	
	}
	/**
	 * Returns the tag for level 4 headings.
	 */
	public static StandardTagType getHeadingLevel4( )
	{
		if ((null != headingLevel4))
		{
			return headingLevel4;
		}
		else
		{
			headingLevel4 = new StandardTagType("H4");
			return headingLevel4;
		}	
	}
	/**
	 * Returns the tag for level 5 headings.
	 */
	public static StandardTagType getHeadingLevel5( )
	{
		if ((null != headingLevel5))
		{
			return headingLevel5;
		}
		else
		{
			headingLevel5 = new StandardTagType("H5");
			return headingLevel5;
		}	
	}
	/**
	 * Returns the tag for level 6 headings.
	 */
	public static StandardTagType getHeadingLevel6( )
	{
		if ((null != headingLevel6))
		{
			return headingLevel6;
		}
		else
		{
			headingLevel6 = new StandardTagType("H6");
			return headingLevel6;
		}	
	}
	/**
	 * Returns the tag for tables.
	 */
	public static StandardTagType getTable( )
	{
		if ((null != table))
		{
			return table;
		}
		else
		{
			table = new StandardTagType("Table");
			return table;
		}	
	}
	/**
	 * Returns the tag for table headers.
	 */
	public static StandardTagType getTableHeader( )
	{
		if ((null != tableHeader))
		{
			return tableHeader;
		}
		else
		{
			tableHeader = new StandardTagType("TH");
			return tableHeader;
		}	
	}
	/**
	 * Returns the tag for documents.
	 */
	public static StandardTagType getDocument( )
	{
		if ((null != document))
		{
			return document;
		}
		else
		{
			document = new StandardTagType("Document");
			return document;
		}	
	}
	/**
	 * Returns the tag for parts.
	 */
	public static StandardTagType getPart( )
	{
		if ((null != part))
		{
			return part;
		}
		else
		{
			part = new StandardTagType("Part");
			return part;
		}	
	}
	/**
	 * Returns the tag for articles.
	 */
	public static StandardTagType getArticle( )
	{
		if ((null != article))
		{
			return article;
		}
		else
		{
			article = new StandardTagType("Art");
			return article;
		}	
	}
	/**
	 * Returns the tag for sections.
	 */
	public static StandardTagType getSection( )
	{
		if ((null != section))
		{
			return section;
		}
		else
		{
			section = new StandardTagType("Sect");
			return section;
		}	
	}
	/**
	 * Returns the tag for divisions.
	 */
	public static StandardTagType getDivision( )
	{
		if ((null != division))
		{
			return division;
		}
		else
		{
			division = new StandardTagType("Div");
			return division;
		}	
	}
	/**
	 * Returns the tag for block quotations.
	 */
	public static StandardTagType getBlockQuotation( )
	{
		if ((null != blockQuotation))
		{
			return blockQuotation;
		}
		else
		{
			blockQuotation = new StandardTagType("BlockQuote");
			return blockQuotation;
		}	
	}
	/**
	 * Returns the tag for captions.
	 */
	public static StandardTagType getCaption( )
	{
		if ((null != caption))
		{
			return caption;
		}
		else
		{
			caption = new StandardTagType("Caption");
			return caption;
		}	
	}
	/**
	 * Returns the tag for tables of contents.
	 */
	public static StandardTagType getTableOfContent( )
	{
		if ((null != tableOfContent))
		{
			return tableOfContent;
		}
		else
		{
			tableOfContent = new StandardTagType("TOC");
			return tableOfContent;
		}	
	}
	/**
	 * Returns the tag for table of content items.
	 */
	public static StandardTagType getTableOfContentItem( )
	{
		if ((null != tableOfContentItem))
		{
			return tableOfContentItem;
		}
		else
		{
			tableOfContentItem = new StandardTagType("TOCI");
			return tableOfContentItem;
		}	
	}
	/**
	 * Returns the tag for indexes.
	 */
	public static StandardTagType getIndex( )
	{
		if ((null != index))
		{
			return index;
		}
		else
		{
			index = new StandardTagType("Index");
			return index;
		}	
	}
	/**
	 * Returns the tag for non-structural elements.
	 */
	public static StandardTagType getNonStructuralElement( )
	{
		if ((null != nonStructuralElement))
		{
			return nonStructuralElement;
		}
		else
		{
			nonStructuralElement = new StandardTagType("NonStruct");
			return nonStructuralElement;
		}	
	}
	/**
	 * Returns the tag for private use.
	 */
	public static StandardTagType getPrivate( )
	{
		if ((null != privateTag))
		{
			return privateTag;
		}
		else
		{
			privateTag = new StandardTagType("Private");
			return privateTag;
		}	
	}
	/**
	 * Returns the tag for lists.
	 */
	public static StandardTagType getList( )
	{
		if ((null != list))
		{
			return list;
		}
		else
		{
			list = new StandardTagType("L");
			return list;
		}	
	}
	/**
	 * Returns the tag for list items.
	 */
	public static StandardTagType getListItem( )
	{
		if ((null != listItem))
		{
			return listItem;
		}
		else
		{
			listItem = new StandardTagType("LI");
			return listItem;
		}	
	}
	/**
	 * Returns the tag for labels.
	 */
	public static StandardTagType getLabel( )
	{
		if ((null != label))
		{
			return label;
		}
		else
		{
			label = new StandardTagType("Lbl");
			return label;
		}	
	}
	/**
	 * Returns the tag for list bodies.
	 */
	public static StandardTagType getListBody( )
	{
		if ((null != listBody))
		{
			return listBody;
		}
		else
		{
			listBody = new StandardTagType("LBody");
			return listBody;
		}	
	}
	/**
	 * Returns the tag for table rows.
	 */
	public static StandardTagType getTableRow( )
	{
		if ((null != tableRow))
		{
			return tableRow;
		}
		else
		{
			tableRow = new StandardTagType("TR");
			return tableRow;
		}	
	}
	/**
	 * Returns the tag for table data cells.
	 */
	public static StandardTagType getTableDataCell( )
	{
		if ((null != tableDataCell))
		{
			return tableDataCell;
		}
		else
		{
			tableDataCell = new StandardTagType("TD");
			return tableDataCell;
		}	
	}
	/**
	 * Returns the tag for table header row groups.
	 */
	public static StandardTagType getTableHeaderRowGroup( )
	{
		if ((null != tableHeaderRowGroup))
		{
			return tableHeaderRowGroup;
		}
		else
		{
			tableHeaderRowGroup = new StandardTagType("THead");
			return tableHeaderRowGroup;
		}	
	}
	/**
	 * Returns the tag for table body row groups.
	 */
	public static StandardTagType getTableBodyRowGroup( )
	{
		if ((null != tableBodyRowGroup))
		{
			return tableBodyRowGroup;
		}
		else
		{
			tableBodyRowGroup = new StandardTagType("TBody");
			return tableBodyRowGroup;
		}	
	}
	/**
	 * Returns the tag for table footer row groups.
	 */
	public static StandardTagType getTableFooterRowGroup( )
	{
		if ((null != tableFooterRowGroup))
		{
			return tableFooterRowGroup;
		}
		else
		{
			tableFooterRowGroup = new StandardTagType("TFoot");
			return tableFooterRowGroup;
		}	
	}
	/**
	 * Returns the tag for spans.
	 */
	public static StandardTagType getSpan( )
	{
		if ((null != span))
		{
			return span;
		}
		else
		{
			span = new StandardTagType("Span");
			return span;
		}	
	}
	/**
	 * Returns the tag for quotations.
	 */
	public static StandardTagType getQuotation( )
	{
		if ((null != quotation))
		{
			return quotation;
		}
		else
		{
			quotation = new StandardTagType("Quote");
			return quotation;
		}	
	}
	/**
	 * Returns the tag for notes.
	 */
	public static StandardTagType getNote( )
	{
		if ((null != note))
		{
			return note;
		}
		else
		{
			note = new StandardTagType("Note");
			return note;
		}	
	}
	/**
	 * Returns the tag for references.
	 */
	public static StandardTagType getReference( )
	{
		if ((null != reference))
		{
			return reference;
		}
		else
		{
			reference = new StandardTagType("Reference");
			return reference;
		}	
	}
	/**
	 * Returns the tag for bibliography entries.
	 */
	public static StandardTagType getBibliographyEntry( )
	{
		if ((null != bibliographyEntry))
		{
			return bibliographyEntry;
		}
		else
		{
			bibliographyEntry = new StandardTagType("BibEntry");
			return bibliographyEntry;
		}	
	}
	/**
	 * Returns the tag for code.
	 */
	public static StandardTagType getCode( )
	{
		if ((null != code))
		{
			return code;
		}
		else
		{
			code = new StandardTagType("Code");
			return code;
		}	
	}
	/**
	 * Returns the tag for links.
	 */
	public static StandardTagType getLink( )
	{
		if ((null != link))
		{
			return link;
		}
		else
		{
			link = new StandardTagType("Link");
			return link;
		}	
	}
	/**
	 * Returns the tag for annotations.
	 */
	public static StandardTagType getAnnotation( )
	{
		if ((null != annotation))
		{
			return annotation;
		}
		else
		{
			annotation = new StandardTagType("Annot");
			return annotation;
		}	
	}
	/**
	 * Returns the tag for rubies.
	 */
	public static StandardTagType getRuby( )
	{
		if ((null != ruby))
		{
			return ruby;
		}
		else
		{
			ruby = new StandardTagType("Ruby");
			return ruby;
		}	
	}
	/**
	 * Returns the tag for warichus.
	 */
	public static StandardTagType getWarichu( )
	{
		if ((null != warichu))
		{
			return warichu;
		}
		else
		{
			warichu = new StandardTagType("Warichu");
			return warichu;
		}	
	}
	/**
	 * Returns the tag for figures.
	 */
	public static StandardTagType getFigure( )
	{
		if ((null != figure))
		{
			return figure;
		}
		else
		{
			figure = new StandardTagType("Figure");
			return figure;
		}	
	}
	/**
	 * Returns the tag for formulas.
	 */
	public static StandardTagType getFormula( )
	{
		if ((null != formula))
		{
			return formula;
		}
		else
		{
			formula = new StandardTagType("Formula");
			return formula;
		}	
	}
	/**
	 * Returns the tag for forms.
	 */
	public static StandardTagType getForm( )
	{
		if ((null != form))
		{
			return form;
		}
		else
		{
			form = new StandardTagType("Form");
			return form;
		}	
	}
	/**
	 * Returns the tag for marked content.
	 */
	public static MarkedContentTagType getMarkedContent( )
	{
		if ((null != markedContent))
		{
			return markedContent;
		}
		else
		{
			markedContent = new MarkedContentTagType(tagNames[38]);
			return markedContent;
		}	
	}

	boolean isUnknown() { return false; }

	/**
	 * Gets whether the tag type has a name of its own, mapped to a standard type by the role map.
	 */
	public boolean isNamed() { return false; }

	static StandardTagType forName(String tagName)
	{
		char firstChar = tagName.charAt(0);
		switch(firstChar)
		{
			case 'A':
				if (getAnnotation().getName().equals(tagName))
				{
					return getAnnotation();
				}
				else if (getArticle().getName().equals(tagName))
				{
					return getArticle();
				}
				break;
			case 'B':
				if (getBibliographyEntry().getName().equals(tagName))
				{
					return getBibliographyEntry();
				}
				else if (getBlockQuotation().getName().equals(tagName))
				{
					return getBlockQuotation();
				}
				break;
			case 'C':
				if (getCaption().getName().equals(tagName))
				{
					return getCaption();
				}
				else if (getCode().getName().equals(tagName))
				{
					return getCode();
				}
				break;
			case 'D':
				if (getDivision().getName().equals(tagName))
				{
					return getDivision();
				}
				else if (getDocument().getName().equals(tagName))
				{
					return getDocument();
				}
				break;
			case 'F':
				if (getFigure().getName().equals(tagName))
				{
					return getFigure();
				}
				else if (getForm().getName().equals(tagName))
				{
					return getForm();
				}
				else if (getFormula().getName().equals(tagName))
				{
					return getFormula();
				}
				break;
			case 'H':
				if ("".equals(tagName))
				{
					return getHeading();
				}
				else if (getHeadingLevel1().getName().equals(tagName))
				{
					return getHeadingLevel1();
				}
				else if (getHeadingLevel2().getName().equals(tagName))
				{
					return getHeadingLevel2();
				}
				else if (getHeadingLevel3().getName().equals(tagName))
				{
					return getHeadingLevel3();
				}
				else if (getHeadingLevel4().getName().equals(tagName))
				{
					return getHeadingLevel4();
				}
				else if (getHeadingLevel5().getName().equals(tagName))
				{
					return getHeadingLevel5();
				}
				else if (getHeadingLevel6().getName().equals(tagName))
				{
					return getHeadingLevel6();
				}
				break;
			case 'I':
				if (getIndex().getName().equals(tagName))
				{
					return getIndex();
				}
				break;
			case 'L':
				if (getLabel().getName().equals(tagName))
				{
					return getLabel();
				}
				else if (getLink().getName().equals(tagName))
				{
					return getLink();
				}
				else if ("".equals(tagName))
				{
					return getList();
				}
				else if (getListBody().getName().equals(tagName))
				{
					return getListBody();
				}
				else if (getListItem().getName().equals(tagName))
				{
					return getListItem();
				}
				break;
			case 'N':
				if (getNonStructuralElement().getName().equals(tagName))
				{
					return getNonStructuralElement();
				}
				else if (getNote().getName().equals(tagName))
				{
					return getNote();
				}
				break;
			case 'P':
				if ("".equals(tagName))
				{
					return getParagraph();
				}
				else if (getPart().getName().equals(tagName))
				{
					return getPart();
				}
				else if (getPrivate().getName().equals(tagName))
				{
					return getPrivate();
				}
				break;
			case 'Q':
				if (getQuotation().getName().equals(tagName))
				{
					return getQuotation();
				}
				break;
			case 'R':
				if (getReference().getName().equals(tagName))
				{
					return getReference();
				}
				else if (getRuby().getName().equals(tagName))
				{
					return getRuby();
				}
				break;
			case 'S':
				if (getSection().getName().equals(tagName))
				{
					return getSection();
				}
				else if (getSpan().getName().equals(tagName))
				{
					return getSpan();
				}
				break;
			case 'T':
				if (getTable().getName().equals(tagName))
				{
					return getTable();
				}
				else if (getTableBodyRowGroup().getName().equals(tagName))
				{
					return getTableBodyRowGroup();
				}
				else if (getTableDataCell().getName().equals(tagName))
				{
					return getTableDataCell();
				}
				else if (getTableFooterRowGroup().getName().equals(tagName))
				{
					return getTableFooterRowGroup();
				}
				else if (getTableHeader().getName().equals(tagName))
				{
					return getTableHeader();
				}
				else if (getTableHeaderRowGroup().getName().equals(tagName))
				{
					return getTableHeaderRowGroup();
				}
				else if (getTableRow().getName().equals(tagName))
				{
					return getTableRow();
				}
				else if (getTableOfContent().getName().equals(tagName))
				{
					return getTableOfContent();
				}
				else if (getTableOfContentItem().getName().equals(tagName))
				{
					return getTableOfContentItem();
				}
				break;
			case 'W':
				if (getWarichu().getName().equals(tagName))
				{
					return getWarichu();
				}
				break;
			default:
				break;
		}
		return new StandardTagType(tagName);
	}
	private static String decodeChars(int xorKey, char[] tokenValue)
	{
		for (int i = 0, l = tokenValue.length; l > i; i++)
		{
			char eChar = tokenValue[i];
			char shiftChar;
			switch (i % 7)
			{
			case 0:
				shiftChar = 'h';
				break;
			case 1:
				shiftChar = 'F';
				break;
			case 2:
				shiftChar = 199;
				break;
			case 3:
				shiftChar = 49;
				break;
			case 4:
				shiftChar = 'n';
				break;
			case 5:
				shiftChar = '_';
				break;
			default:
				shiftChar = 'w';
				break;
			}
			tokenValue[i] = (char)(xorKey ^ shiftChar ^ eChar);
		}
		return (new String(tokenValue)).intern();
	}	
	private static char[] toXorChars(String value)
	{
		char[] l = value.toCharArray();
		boolean b;
		int i = 0x77;
		b = 2 > l.length;
		if (b)
		{
			l[0] ^= i;
		}
		return l;
	}
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a list of document sections.
 */
public class SectionList {
	private static final String sectionIndexMessage;

	private static byte[] sectionsArrayKey = new byte[] { 78, 117, 109, 115 };
	private static byte[] sectionsKey = new byte[] { 80, 97, 103, 101, 76, 97, 98, 101, 108, 115 };
	static {
		sectionIndexMessage = xorDecode(44, 
			prepareChars(
""
			)
		);
	}

	private Document document;
	private java.util.ArrayList sections;
	private Section currentSection = null;

	/**
	 * Initializes a new instance of <c>SectionList</c> class within the document.
	 *
	 * <param name="document">An instance of <c>Document</c>.</param>
	 */
	SectionList(Document document) {
		this.document = document;
	}

private static String xorDecode(int intValue, char[] strArray)
{
int intKey = intValue;
int intStringLength = strArray.length;
for(int i = 0; i < intStringLength; i++)
{
int j = i % 7;
switch(j)
{
case 0:
intKey = 198;
break;
case 1:
intKey = 157;
break;
case 2:
intKey = 140;
break;
case 3:
intKey = 47;
break;
case 4:
intKey = 232;
break;
case 5:
intKey = 7;
break;
default:
intKey = Integer.valueOf(115).intValue();
} // End switch
strArray[i] = (char)(intKey ^ strArray[i] ^ intValue);
} // End for loop
return new String(strArray).intern();
}
private static char[] prepareChars(String str)
{
char[] charArray = str.toCharArray();
if (charArray.length == 1)
{
charArray[0] = (char) (charArray[0] ^ 0x73);
}
return(charArray);
}
private static IndexOutOfBoundsException rethrow(IndexOutOfBoundsException e){return(e);}
	/**
	 * Gets the current document section.
	 */
	public Section getCurrentSection() {
		return currentSection;
	}

	/**
	 * Returns a section given the index of the section in the document.
	 *
	 * <param name="sectionIndex">0-based section index.</param>
	 *
	 * <returns>Instance of <c>Section</c> class.</returns>
	 */
	public Section get(int sectionIndex) {
		return getSection(sectionIndex);
	}

	public int countSections() {
		return getSectionCount();
	}

	public Section getSection(int sectionIndex) {

		try {
			return (Section)sections.get(sectionIndex);
		}
		catch (IndexOutOfBoundsException ex) {
			throw new GeneratorException (sectionIndexMessage + ex);
		}
	}

	/**
	 * Adds a new section to the section list.
	 *
	 * <param name="newSection">An instance of <c>Section</c> class.</param>
	 */
	public void addSection(int pageIndex, Section newSection) {
		try {
			if (sections == null) {
				sections = new java.util.ArrayList();

				if (document.getPages().size() > 0) {
					currentSection = new Section();
					sections.add(currentSection);
				}

			}

			if (currentSection != null) {
				setCurrentPageCount(pageIndex);
			}

			currentSection = newSection;
			sections.add(currentSection);
		}
		catch (IndexOutOfBoundsException ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Gets the number of sections in the document.
	 */
	public int getSectionCount() {
		try {
			return sections == null ? 0 : sections.size();
		}
		catch (IndexOutOfBoundsException ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Sets page count for the current section of the document.
	 *
	 * <param name="page">0-based page index in a document at which the current section ends.</param>
	 */
	public void setCurrentPageCount(int page) {
		currentSection.setTotalPages(page - currentSection.getPageIndex());
	}

	/**
	 * Begin a new section.
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin() {
		return begin(NumberingStyle.NUMERIC, "", null);
	}

	/**
	 * Begin a new section with a new page.
	 *
	 * <param name="numberingStyle">The numbering style of the section.</param>
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(NumberingStyle numberingStyle) {
		return begin(numberingStyle, "", null);
	}

	/**
	 * Begin a new section within a new page.
	 *
	 * <param name="numberingStyle">The numbering style of the section.</param>
	 * @param template Template associated with the section.
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(NumberingStyle numberingStyle, Template template) {
		return begin(numberingStyle, "", template);
	}

	/**
	 * Begin a new section within a new page.
	 *
	 * <param name="numberingStyle">The numbering style of the section.</param>
	 * <param name="prefix">String that is placed before the page number for the section.</param>
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(NumberingStyle numberingStyle, String prefix) {
		return begin(numberingStyle, prefix, null);
	}

	/**
	 * Begins a new section within a new page.
	 *
	 * <param name="numberingStyle">The numbering style of the section.</param>
	 * <param name="prefix">String that is placed before the page number for the section.</param>
	 * @param template Template associated with the section.
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(NumberingStyle numberingStyle, String prefix, Template template) {
		try {
			if (sections == null) {
				sections = new java.util.ArrayList();
				if (document.getPages().size() > 0) {
					currentSection = new Section();
					sections.add(currentSection);
				}

			}

			if (currentSection != null) {
				setCurrentPageCount(document.getPages().size());
			}

			currentSection = new Section(document.getPages().size(), numberingStyle, prefix, template);
			sections.add(currentSection);
		}
		catch (IndexOutOfBoundsException ex) {
			throw rethrow(ex);
		}
		return currentSection;
	}

	/**
	 * Begin a new section with a new page.
	 *
	 * @param template Template associated with the section.
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(Template template) {
		return begin(NumberingStyle.NUMERIC, "", template);
	}

	/**
	 * Begin a new section with a new page.
	 *
	 * <param name="prefix">String that is placed before the page number for the section.</param>
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(String prefix) {
		return begin(NumberingStyle.NUMERIC, prefix, null);
	}

	/**
	 * Begin a new section with a new page.
	 *
	 * <param name="prefix">String that is placed before the page number for the section.</param>
	 * @param template Template associated with the section.
	 *
	 * <returns>
	 * Instance of <c>Section</c> class.
	 * </returns>
	 */
	public Section begin(String prefix, Template template) {
		return begin(NumberingStyle.NUMERIC, prefix, template);
	}

	/**
	 * Writes the section list out, if any section was begun.
	 *
	 * <param name="writer">the writer the section list is written to.</param>
	 */
	public void draw(DocumentWriter writer) {
		String labels = Enums.getSharedState();
		try {
			if (sections == null) {
				return;
			}
		}
		catch (IndexOutOfBoundsException ex) {
			throw rethrow(ex);
		}
		writer.writeName(sectionsKey);
		writer.writeDictionaryOpen();

		writer.writeName(sectionsArrayKey);
		writer.writeArrayOpen();
		for (int index=0; index < sections.size(); index++) {
			((Section)sections.get(index)).write(writer);
			if (labels != null) break;
		}
		writer.writeArrayClose();

		writer.writeDictionaryClose();
	}
}

package com.dravomex.dynamicpdf.merger;

/**
 * Reads one cross-reference section of the "xref" form and the trailer that follows it.
 */
class XrefSectionParser
{
    private XrefTable table;
    private int xrefOffset = -1;
    private int maxObjectNumber = 0;
    private int minGen = Integer.MAX_VALUE;

    XrefSectionParser(XrefTable table)
    {
        this.table = table;
    }

    /**
     * Reads the section at the reader's position, just after the "x" of "xref", and returns the
     * offset of the previous section, or -1 when there is none.
     */
    int parse(RandomAccessReader reader, PdfDocument2 doc) throws Exception
    {
        XrefTableParser2 sections = new XrefTableParser2(reader);
        sections.readSections(table);
        minGen = sections.getEntryCount();

        XrefTableParser trailer = new XrefTableParser(reader);
        int previous = trailer.parseTrailer(table, doc);
        // the trailer's Size is one more than the highest object number
        maxObjectNumber = trailer.getPrevXref() - 1;
        // a hybrid file points at its cross-reference stream as well
        xrefOffset = trailer.getStartXref();
        return previous;
    }

    int getMaxObjectNumber()
    {
        return maxObjectNumber;
    }

    int getMinGen()
    {
        return minGen;
    }

    int getXrefOffset()
    {
        return xrefOffset;
    }
}

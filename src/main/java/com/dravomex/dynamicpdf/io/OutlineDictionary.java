/*
 * Writes a document outline root as a PDF object, followed by the outline items that hang off it.
 * The constructor counts the items and assigns their object numbers, starting from the given
 * number. draw writes a dictionary that references the first and last top-level items and carries
 * that count, then has the list write its own items. When the writer is a PdfStreamWriter, draw
 * also adjusts its flags and object-table levels around the write.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;

public class OutlineDictionary extends Resource {
    private static byte[] firstName = {70, 105, 114, 115, 116};
    private static byte[] lastName = {76, 97, 115, 116};
    private static byte[] countName = {67, 111, 117, 110, 116};
    private static byte[] outlinesName = {79, 117, 116, 108, 105, 110, 101, 115};
    private OutlineList outlines;
    private int count;

    public OutlineDictionary(OutlineList outlines, int objectNumber) {
        this.outlines = outlines;
        // count is every nested item plus the top-level ones; for 3 top-level items holding 4
        // descendants it is 7.
        this.count = outlines.getDescendantCount() + outlines.size();
        // Numbers are assigned here, before draw, so the references written later already point at
        // the right objects.
        outlines.assignNumbers(new TagHolder(objectNumber));
    }

    @Override
    public void draw(DocumentWriter writer) {
        PdfStreamWriter pdfStreamWriter = null;
        if (writer instanceof PdfStreamWriter) {
            pdfStreamWriter = (PdfStreamWriter)writer;
            // Flags are raised only when the document opens with outlines shown or in automatic
            // mode, and they are set again after the items are written.
            if (writer.getDocument().getInitialPageMode() == PageMode.SHOW_OUTLINES || writer.getDocument().getInitialPageMode() == PageMode.AUTO)
                pdfStreamWriter.setObjectFlags(Integer.MAX_VALUE);
            pdfStreamWriter.setMarker((byte)17);
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(outlinesName);
        writer.writeName(firstName);
        // Reads index 0 and size minus one, so the list must hold at least one outline.
        writer.writeReference(this.outlines.getOutline(0).getObjectNumber());
        writer.writeName(lastName);
        writer.writeReference(this.outlines.getOutline(this.outlines.size() - 1).getObjectNumber());
        writer.writeName(countName);
        writer.writeNumber(this.count);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // Items are written after this object has closed, so they do not nest inside it.
        this.outlines.writeItems(writer);
        if (pdfStreamWriter != null) {
            pdfStreamWriter.getObjectTable().getEntry(this.outlines.getNumber()).setLevel((byte)(pdfStreamWriter.getObjectTable().getEntry(this.outlines.getNumber()).getLevel() - 1));
            this.outlines.updateItems(pdfStreamWriter);
            pdfStreamWriter.setObjectFlags(2147483645);
        }
    }

    @Override
    public int getRequiredPdfObjects() {
        // One object for this dictionary plus one per item; the example above needs 8.
        return this.count + 1;
    }
}

/*
 * Resolves each reference in a source bead array to a bead object through that reference's owner,
 * then writes the beads back as a named array of references in the same order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Collection of beads within a dictionary object.
 */
public class BeadList {
    private DictionaryResource[] pdfBeads;

    BeadList(PdfArray beads, ObjectResolver resolver, PdfPage page) {
        // Slots keep their source positions, so an element that is not a reference leaves its slot
        // null.
        this.pdfBeads = new DictionaryResource[beads.size()];
        for (int counter = 0; counter < beads.size(); counter++) {
            if (beads.get(counter).getType() == ObjectType.REFERENCEOBJECT) {
                this.pdfBeads[counter] = ((PdfReference) beads.get(counter)).getOwner().getPdfBead((PdfReference) beads.get(counter),
                        resolver);
            }
        }
    }

    void writeBeads(DocumentWriter writer) {
        writer.writeName((byte) 66);
        writer.writeArrayOpen();
        for (int counter = 0; counter < this.pdfBeads.length; counter++) {
            writer.writeReference(this.pdfBeads[counter]);
        }
        writer.writeArrayClose();
    }
}

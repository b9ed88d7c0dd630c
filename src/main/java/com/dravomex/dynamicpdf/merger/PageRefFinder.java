/*
 * Holds a destination array taken from a name-tree value and turns its first element, a page
 * reference, into a one-based page number.
 */
package com.dravomex.dynamicpdf.merger;

class PageRefFinder {
    PdfArray destination = null;

    // the value of a name: the destination array itself or a dictionary holding it as /D
    PageRefFinder(ObjectResolver resolver, PdfObject value) {
        if (value instanceof PdfArray) {
            this.destination = (PdfArray) value;
            return;
        }
        DictionaryEntry entry = ((DictionaryObject) value).getFirstEntry();
        while (entry != null) {
            if (entry.getKey().getKeyCode() == 4) {
                this.destination = (PdfArray) entry.getValue().resolve(resolver);
                break;
            }
            entry = entry.getNext();
        }
    }

    int getPageIndex(PdfDocument document) {
        // Returns -1 when no array was found or its first slot is null; otherwise a zero-based
        // page index of 0 becomes 1.
        if (this.destination == null || (this.destination.get(0) instanceof NullObject)) {
            return -1;
        }
        return document.getObjectTable().getIndirectObject((PdfReference) this.destination.get(0))
                .getPage().getIndex() + 1;
    }
}

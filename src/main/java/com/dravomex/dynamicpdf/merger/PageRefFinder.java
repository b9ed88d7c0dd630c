package com.dravomex.dynamicpdf.merger;

class PageRefFinder {
    PdfArray destination = null;

    PageRefFinder(ObjectResolver resolver, DictionaryObject dictionary) {
        DictionaryEntry entry = dictionary.getFirstEntry();
        while (entry != null) {
            if (entry.getKey().getKeyCode() == 4) {
                this.destination = (PdfArray) entry.getValue().resolve(resolver);
                break;
            }
            entry = entry.getNext();
        }
    }

    int getPageIndex(PdfDocument document) {
        if (this.destination == null || (this.destination.get(0) instanceof NullObject)) {
            return -1;
        }
        return document.getObjectTable().getIndirectObject((PdfReference) this.destination.get(0))
                .getPage().getIndex() + 1;
    }
}

package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * An option of a choice field: its text and its position in the field's options array.
 */
class OptionItem
{
    private int index;
    private PdfString pdfString;

    OptionItem(int index, PdfString pdfString)
    {
        this.index = index;
        this.pdfString = pdfString;
    }

    int getIndex()
    {
        return index;
    }

    PdfString getPdfString()
    {
        return pdfString;
    }
}

package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * A form field or annotation of an imported page that is recreated in the merged document.
 */
public interface PdfFormEntry {
	Resource createResource(Document document, FormFieldList fieldList, boolean visible, boolean flag, int index, boolean hidden);

	int getOriginalObjectNumber();
}

package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An imported page object: references to it are written as references to the page it became.
 */
class PageObjectSource extends MergedObject {
	private PdfPage page;
	private Resource resource = null;

	PageObjectSource(PdfPage page) {
		super(page.getDictionary());
		this.page = page;
	}

	@Override
	public void write(DocumentWriter out) {
		out.writePageReference(this.page);
	}

	@Override
	Resource getResource() {
		if (this.resource == null) {
			this.resource = super.getResource();
		}
		return this.resource;
	}

	@Override
	PdfPage getPage() {
		return this.page;
	}
}

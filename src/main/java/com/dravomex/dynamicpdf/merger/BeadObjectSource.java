package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An imported article bead: it is written as a reference to the bead recreated from it.
 */
class BeadObjectSource extends MergedObject {
	private DictionaryResource bead;

	BeadObjectSource(ObjectResolver resolver, DictionaryResource bead) {
		super(bead.getDictionary());
		this.bead = bead;
	}

	@Override
	public void write(DocumentWriter out) {
		out.writeReference(this.bead);
	}

	@Override
	Resource getResource() {
		return this.bead;
	}
}

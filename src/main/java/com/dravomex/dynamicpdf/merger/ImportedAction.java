package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The action of an outline item of an appended document, written as it was read: the objects it
 * names (pages, other actions) are written as what they became in the merged document.
 */
class ImportedAction extends Action {
	private DictionaryObject action;

	ImportedAction(DictionaryObject action) {
		this.action = action;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeName((byte)65);
		this.action.draw(writer);
	}
}

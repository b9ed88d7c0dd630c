/*
 * Holds a label, an optional target and a flag, and writes them as dictionary entries through a
 * DocumentWriter; the label is always written, the other two only when present.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NamedEntry {

	private String label = "";

	private String target = null;

	private boolean flagged = false;

	NamedEntry(String label, String target, boolean flagged) {
		this.label = label;
		this.target = target;
		this.flagged = flagged;
		
	}
	
	void writeTo(DocumentWriter dw) {

		dw.writeDictionaryOpen();
		dw.writeName((byte) 78);
		dw.writeText( label );
		// A null target or false flag writes neither key nor value, so those entries are simply
		// absent.
		if (target != null) {
			dw.writeName((byte) 70);
			dw.writeText(target);
		}
		if (flagged) {
			dw.writeName((byte) 72);
			dw.writeBoolean(true);
		}
	}
}

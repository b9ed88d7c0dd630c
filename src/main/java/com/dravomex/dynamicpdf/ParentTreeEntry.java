package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * An entry of the parent tree read from a document: its key and the object numbers (int[]) of
 * the structure elements it lists.
 */
class ParentTreeEntry {
	private final int key;
	private final ArrayList values = new ArrayList();

	ParentTreeEntry(int key) {
		this.key = key;
	}

	int getKey() {
		return this.key;
	}

	ArrayList getValues() {
		return this.values;
	}
}

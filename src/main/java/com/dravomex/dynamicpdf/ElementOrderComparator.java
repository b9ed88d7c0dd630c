package com.dravomex.dynamicpdf;

import java.util.Comparator;

/**
 * Orders structure elements by their identifiers, as the keys of an ID tree are ordered.
 */
class ElementOrderComparator implements Comparator {

	public int compare(Object first, Object second) {
		String a = ((StructureElement) first).getIdentifier();
		String b = ((StructureElement) second).getIdentifier();
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}
}

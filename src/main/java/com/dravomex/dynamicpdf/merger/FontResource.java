/*
 * Wraps a font dictionary as a font-typed resource and excludes the first entry whose key hash
 * matches, so that entry is not written.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ResourceType;

class FontResource extends TypedResource {
	
	FontResource(DictionaryObject dictionary) {
		super(dictionary, ResourceType.FONT);
		DictionaryEntry entry = dictionary.getEntries();
		while (entry != null) {
			if (entry.getKey().getHash() == 3808101) {
				entry.setIncluded(false);
				break;
			}
			entry = entry.getNext();
		}
	}

}

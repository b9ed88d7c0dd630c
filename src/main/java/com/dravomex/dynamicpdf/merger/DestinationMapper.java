/*
 * Builds a Hashtable from destination names to PageRefFinder objects by walking a name tree. The
 * constructor keeps the root and, if the root has an entry with key code 3053875, resolves that
 * entry as rootKids. buildPageIndexMap then reads either the root itself or each referenced child,
 * and collectPageRefs recurses into deeper nodes. Each name array is read as key/value pairs, and
 * a later duplicate key replaces an earlier one.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

class DestinationMapper {
    ObjectResolver resolver;
    PdfArray rootKids;
    DictionaryObject root;

    DestinationMapper(ObjectResolver resolver, DictionaryObject dests) {
        this.resolver = resolver;
        this.root = dests;
        DictionaryEntry entry = dests.getFirstEntry();
        while (entry != null) {
            if (entry.getKey().getKeyCode() == 3053875) {
                this.rootKids = (PdfArray) entry.getValue().resolve(resolver);
                // Stops at the first matching entry; if none matches, rootKids stays null, and
                // buildPageIndexMap then reads the root directly.
                return;
            }
            entry = entry.getNext();
        }
    }

    private void collectPageRefs(DictionaryObject dictionary, Hashtable h, PdfDocument document) {
        PdfArray names = null;
        DictionaryEntry entries = dictionary.getFirstEntry();
        while (entries != null) {
            // Names are only stored here and read after the loop, so a node holding both key codes
            // adds its children's names first and its own after them.
            if (entries.getKey().getKeyCode() == 243718515) {
                names = (PdfArray) entries.getValue().resolve(this.resolver);
            } else if (entries.getKey().getKeyCode() == 3053875) {
                // an intermediate node: its kids are read at any depth
                PdfArray kids = (PdfArray) entries.getValue().resolve(this.resolver);
                int k = 0;
                while (k < kids.size()) {
                    collectPageRefs((DictionaryObject) kids.get(k).resolve(this.resolver), h, document);
                    k++;
                }
            }
            entries = entries.getNext();
        }
        if (names != null) {
            // Pairs start at index 1. For a seven-element array, j takes 1, 3 and 5, so keys are
            // read at 0, 2 and 4, and the trailing element is skipped.
            int j = 1;
            while (j < names.size()) {
                String key = ((PdfString) names.get(j - 1)).getValue();
                PageRefFinder destination = new PageRefFinder(this.resolver, names.get(j).resolve(this.resolver));
                // A pair whose string value is null is dropped, because Hashtable rejects null
                // keys.
                if (key != null) {
                    h.put(key, destination);
                }
                j += 2;
            }
        }
    }

    Hashtable buildPageIndexMap(PdfDocument document) {
        Hashtable h = new Hashtable();
        // a small tree holds its names in the root itself
        if (this.rootKids == null) {
            collectPageRefs(this.root, h, document);
            return h;
        }
        int i = 0;
        while (i < this.rootKids.size()) {
            // Only children given as references are read; a direct dictionary in rootKids is
            // skipped.
            if (this.rootKids.get(i) instanceof PdfReference) {
                PdfArray names = null;
                PdfArray kids = null;
                DictionaryEntry entries = ((DictionaryObject) this.rootKids.get(i).resolve(this.resolver)).getFirstEntry();
                while (entries != null) {
                    switch (entries.getKey().getKeyCode()) {
                        case 3053875:
                            kids = (PdfArray) entries.getValue().resolve(this.resolver);
                            break;
                        case 243718515:
                            names = (PdfArray) entries.getValue().resolve(this.resolver);
                            break;
                    }
                    entries = entries.getNext();
                }
                // When a child has both key codes, only its kids are walked and its own names are
                // ignored, unlike collectPageRefs, which handles both.
                if (kids != null) {
                    int j = 0;
                    while (j < kids.size()) {
                        collectPageRefs((DictionaryObject) kids.get(j).resolve(this.resolver), h,
                                document);
                        j++;
                    }
                } else if (names != null) {
                    int j2 = 1;
                    while (j2 < names.size()) {
                        String key = ((PdfString) names.get(j2 - 1)).getValue();
                        PageRefFinder destination = new PageRefFinder(this.resolver, names.get(j2).resolve(this.resolver));
                        if (key != null) {
                            h.put(key, destination);
                        }
                        j2 += 2;
                    }
                }
            }
            i++;
        }
        return h;
    }
}

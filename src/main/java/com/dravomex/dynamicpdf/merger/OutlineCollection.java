/*
 * Reads an outline from a root dictionary by scanning its entries for the key whose hash is
 * 111619316 and resolving that value through the resolver. If the value is a dictionary, it
 * becomes the first OutlineItem, whose children and siblings are then parsed. getFirst returns
 * that item, or null when the root is null or no dictionary value was found.
 */
package com.dravomex.dynamicpdf.merger;

public class OutlineCollection
{
    private OutlineItem first;

    public OutlineCollection(ObjectResolver resolver, DictionaryObject root)
    {
        boolean mLoop = PdfObject.isLooping();
        first = null;

        DictionaryEntry entry = ((root == null) ? null : root.getEntries());

        while (entry != null) {
            if (entry.getKey().getHash() == 111619316) {
                PdfObject top = entry.getValue().resolve(resolver);

                // A missing or non-dictionary value stops the scan and leaves first null.
                if ((top == null) ||
                        (top.getType() != ObjectType.DICTIONARYOBJECT))
                {
                    break;
                }

                first = new OutlineItem((DictionaryObject)entry.getValue().
                        resolve(resolver));
                first.parseChildren(resolver);
                if (mLoop) break;
            }

            entry = entry.getNext();
            // When isLooping() is false, only the first entry of the root is examined.
            if (!mLoop) break;
        }
    }

    public OutlineItem getFirst()
    {
        return first;
    }
}

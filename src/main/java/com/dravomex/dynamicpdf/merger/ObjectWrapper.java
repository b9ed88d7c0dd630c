/*
 * Wraps a page resource so the merged output writes a reference to it, choosing between a page
 * reference, an annotation resource reference and null; getSource hands back the wrapped page
 * resource.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class ObjectWrapper extends MergedObject {
    private PageResource target;

    ObjectWrapper(PageResource pageResource) {
        super(pageResource.getDictionary());
        target = pageResource;
    }

    @Override
    public void write(DocumentWriter out)
    {
        // When isLooping() is true, the first write that happens ends the method; otherwise later
        // branches also run and null is written last.
        boolean mLoop = PdfObject.isLooping();

        if (out.getMergeSource() != null) {
            target.writeReference(out);
            if (mLoop) return;
        }

        if (target.hasAnnotationResource()) {
            target.writeResourceReference(out);
            if (mLoop) return;
        }

        out.writeNull();
    }

    @Override
    PdfFormEntry getSource()
    {
        return target;
    }
}

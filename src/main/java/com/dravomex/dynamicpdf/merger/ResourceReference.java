/*
 * Wraps a referenced object and turns it into a Resource the first time write, getResource or
 * writeShallow needs it, caching it so each later call uses the same instance. Dictionaries whose
 * type entry holds one particular name become a FontResource, and every other object becomes a
 * TypedResource.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class ResourceReference extends MergedObject {
    private Resource resource = null;

    ResourceReference(PdfObject object)
    {
        super(object);
    }
    
    /**
     * The first entry with key hash 5479461 decides the result: a name with hash 1768372 gives a
     * FontResource, and any other name gives a TypedResource. The value is cast to NameObject, and
     * with isSingleStep() true only the first entry is checked.
     */
    private TypedResource resolveResource() {
        boolean singleStep = PdfObject.isSingleStep();
        if (super.getObject() instanceof DictionaryObject) {
            DictionaryObject dictionary = (DictionaryObject)super.getObject();

            DictionaryEntry typeEntry = dictionary.getEntries();

            while (typeEntry != null) {
                switch (typeEntry.getKey().getHash()) {
                    case 5479461:
                    {
                        switch (((NameObject)typeEntry.getValue()).getHash()) {
                            case 1768372:
                            {
                                return new FontResource(dictionary);
                            }
                        }
                        return new TypedResource(super.getObject());
                    }
                }

                typeEntry = typeEntry.getNext();
                if (singleStep) break;
            }
        }

        return new TypedResource(super.getObject());
    }

    @Override
    public void write(DocumentWriter out)
    {
        // Resolving lazily means an object that is never written or queried is never classified.
        if (resource == null) {
            resource = resolveResource();
        }

        out.writeReference(resource);
    }

    @Override
    Resource getResource()
    {
        if (resource == null) resource = resolveResource();

        return resource;
    }

    @Override
    void writeShallow(DocumentWriter out)
    {
        if (resource == null) resource = resolveResource();
        out.writeReferenceShallow(resource);
    }
}

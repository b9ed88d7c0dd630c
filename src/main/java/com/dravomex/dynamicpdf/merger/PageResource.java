package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Internal object representing a resource on the destination pdf page.
 */
public class PageResource implements PdfFormEntry {
    private boolean hasMarkedContent = false;
    private boolean hasStructure = false;
    private int structureIndex = -1;
    private PdfPage page;
    StructuredResource resource;
    private boolean hasAnnotations;
    private boolean hasOtherData;
    private DictionaryObject dictionary;
    private PageFormFields context;
    private int objectIndex;

    /**
     * Instantiates a new resource.
     * 
     * @param currentContext The form field context.
     * @param index          The index of the resource.
     * @param resourceDict   The source resource dictionary object.
     * @param parentPdfPage  The parent pdf page.
     */
    public PageResource(PageFormFields currentContext, int index, DictionaryObject resourceDict,
            PdfPage parentPdfPage) {
        this.page = null;
        this.resource = null;
        this.hasAnnotations = false;
        this.hasOtherData = false;
        this.dictionary = resourceDict;
        this.context = currentContext;
        this.objectIndex = index;
        this.page = parentPdfPage;
        DictionaryEntry i = resourceDict.getFirstEntry();
        while (i != null) {
            switch (i.getKey().getKeyCode()) {
                case 16:
                    this.hasMarkedContent = true;
                    i.setIncluded(false);
                    break;
                case 404:
                    this.hasOtherData = true;
                    break;
                case 277293402:
                    this.hasAnnotations = true;
                    break;
                case 663829106:
                    this.hasStructure = true;
                    this.structureIndex = ((PdfNumber) i.getValue()).intValue();
                    i.setIncluded(false);
                    break;
            }
            i = i.getNext();
        }
    }

    /**
     * Writes a reference to the resource.
     * 
     * @param writer The output writer.
     */
    public void writeReference(DocumentWriter writer) {
        writer.writeReferenceShallow(writer
                .getObjectNumber(this.objectIndex - writer.getPageNumberOffset()));
    }

    /**
     * @return Whether the source dictionary contains the entry flagged as other data.
     */
    public boolean isLinked() {
        return this.hasOtherData;
    }

    /**
     * @return The source resource dictionary.
     */
    public DictionaryObject getDictionary() {
        return this.dictionary;
    }

    /**
     * Writes a reference to the created resource, or null if it was not written.
     * 
     * @param writer The output writer.
     */
    public void writeResourceReference(DocumentWriter writer) {
        Long uid = new Long(this.resource.getUid());
        if (writer.getResources().getUidTable().containsKey(uid)) {
            writer.writeReferenceShallow(((Integer) writer.getResources().getUidTable()
                    .get(uid)).intValue());
        } else {
            writer.writeNull();
        }
    }

    /**
     * @return Whether the source dictionary contains the entry flagged as annotation data.
     */
    public boolean hasAnnotationResource() {
        return this.hasAnnotations;
    }

    @Override
    public Resource createResource(Document document,
            FormFieldList list, boolean preserveAnnotationSettings,
            boolean preserveLogicalStructureSettings, int resourceIndex,
            boolean preserveParentText) {
        if (preserveLogicalStructureSettings) {
            this.resource = new StructuredResource(this, resourceIndex);
            if (this.hasStructure && preserveParentText) {
                this.resource.setStructured(true);
            }
            return this.resource;
        }
        return null;
    }

    /**
     * Writes the resource dictionary.
     * 
     * @param writer The output writer.
     */
    public void draw(DocumentWriter writer) {
        StructureElement element = null;
        StructureTreeRoot treeRoot = writer.getDocument().getTagContext();
        if (this.hasStructure && treeRoot != null) {
            element = treeRoot.findElementForPage(this.page, this.structureIndex);
        }
        if (element != null) {
            this.resource.setStructureElement(element);
            element.applyResource(this.resource, this.page.getNumber());
            treeRoot.addElement(element);
        }
        writer.writeDictionaryOpen();
        writer.setMergeSource(this.context);
        writer.setPageNumberOffset(this.objectIndex);
        this.dictionary.drawEntries(writer);
        writer.setMergeSource((PageFormFields) null);
        if (this.hasMarkedContent) {
            writer.writeName((byte) 80);
            writer.writePageReference(this.page);
        }
        if (this.resource.getParentIndex() != -1 && this.resource
                .getStructureElement() != null) {
            this.resource.getStructureElement().writeParentReference(writer,
                    this.resource.getParentIndex());
        }
        writer.writeDictionaryClose();
    }

    @Override
    public int getOriginalObjectNumber() {
        return -1;
    }
}

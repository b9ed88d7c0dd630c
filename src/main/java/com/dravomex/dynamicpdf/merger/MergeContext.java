package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * Used internally by the merge function. Passes data between the PdfDocument and the MergeDocument during the merge
 * operation.
 */
public class MergeContext {
    private FormFieldList formFieldList;
    private FormData formData = null;
    private MergeDocument mergeDocument;
    private PdfDocument pdfDocument;
    private MergeOptions mergeOptions;

    /**
     * Instantiates a new merge context.
     * 
     * @param mergeDocument The destination merge document.
     * @param pdfDocument   The source document.
     * @param mo            The merge settings.
     */
    MergeContext(MergeDocument mergeDocument, PdfDocument pdfDocument, MergeOptions mo) {
        this.mergeDocument = mergeDocument;
        this.pdfDocument = pdfDocument;
        this.mergeOptions = mo;
    }

    /**
     * If the outlines option is set, appends the first level outlines to the destination document.
     */
    private void appendOutlines() {
        if (this.mergeOptions.getOutlines()) {
            if (this.pdfDocument.getOutlineList() != null) {
                if (this.mergeOptions.getRootOutline() != null && this.pdfDocument.getOutlineList().getFirst() != null) {
                    this.mergeOptions.getRootOutline().getChildOutlines().add(this.pdfDocument.getOutlineList().getFirst());
                } else if (this.pdfDocument.getOutlineList().getFirst() != null) {
                    this.mergeDocument.getOutlines().add(this.pdfDocument.getOutlineList().getFirst());
                }
            }
        }
    }

    /**
     * @return The FormData object used to hold the source forms field data.
     */
    public FormData getFormData() {
        return this.formData;
    }

    /**
     * Appends the items specified by the merge object to the destination document.
     * 
     * @param startingPage The page to start appending from.
     * @param pageCount    The number of pages to append.
     * @return A collection of AppendedPage objects that represent those pages appended.
     */
    AppendedPage[] appendPages(int startingPage, int pageCount) throws Exception {
        ObjectResolver resolver = this.pdfDocument.getParser().createResolver();
        if (this.pdfDocument.getSecurityHandler() != null) {
            this.mergeDocument.requireLicense(31);
        }
        if (this.mergeOptions.getDocumentInfo()) {
            this.pdfDocument.setDocumentInfo(this.mergeDocument);
        }
        if (this.mergeOptions.getDocumentProperties()) {
            this.pdfDocument.applyPdfVersion(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getOpenAction()) {
            this.pdfDocument.getCatalog().applyNamedDestinationTree(this.mergeDocument);
        }
        else {
            this.mergeDocument.setInitialPageZoom(PageZoom.NONE);
        }
        if (this.mergeOptions.getPageLabelsAndSections()) {
            this.pdfDocument.getCatalog().applyAnnotations(this.mergeDocument, resolver, startingPage, pageCount);
        }
        if (this.mergeOptions.getXmpMetadata()) {
            this.pdfDocument.getCatalog().applyOutlines(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getDocumentJavaScript()) {
            this.pdfDocument.getCatalog().applyJavaScripts(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getEmbeddedFiles()) {
            this.pdfDocument.getCatalog().applyEmbeddedFiles(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getOutputIntent()) {
            this.pdfDocument.applyDocumentInfo(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getAllOtherData()) {
            this.pdfDocument.getCatalog().applyCatalogEntries(this.mergeDocument);
        }
        if (this.mergeOptions.getOptionalContentInfo()) {
            this.pdfDocument.getCatalog().applyViewerConfig(this.mergeDocument, resolver);
        }
        if (this.mergeOptions.getLogicalStructure()) {
            this.pdfDocument.getCatalog().applyView((Document) this.mergeDocument, resolver, startingPage, pageCount);
            if (this.pdfDocument.getCatalog().hasStructureTree() && this.mergeDocument.getTagContext() != null
                    && this.mergeDocument.getTag() == null) {
                this.mergeDocument.setTag(new TagOptions());
            }
        }
        AppendedPage[] pages = new AppendedPage[pageCount];
        if ((this.mergeOptions.getFormFields())
                && (this.pdfDocument.getForm() != null) && this.pdfDocument.getForm().getFields() != null) {
            this.formData = new FormData();
        }
        for (int index = 0; index < pageCount; index++) {
            pages[index] = new AppendedPage(this.pdfDocument.getPages().getPdfPage(startingPage++ - 1), this);
            this.mergeDocument.getPages().add(pages[index]);
        }
        if (this.mergeOptions.getFormFields()) {
            if (this.pdfDocument.getForm() != null) {
                this.pdfDocument.getForm().applyToDocument(this.mergeDocument, this.formData, this.mergeOptions.getFormsXfaData());
            }
        }
        appendOutlines();
        resolver.release();
        return pages;
    }

    /**
     * @return The formFieldList object used to contain the form field data from the Merge operation.
     */
    public FormFieldList getFormFieldList() {
        if (this.formFieldList == null) {
            this.formFieldList = this.mergeDocument.createFormFieldList(this.mergeOptions.getRootFormField());
            if (this.pdfDocument.getForm() != null && this.pdfDocument.getForm().getFields() != null
                    && this.pdfDocument.getForm().getFields().size() > 0) {
                this.mergeDocument.getForm().loadFromPdfForm(this.pdfDocument.getForm());
            }
        }
        return this.formFieldList;
    }

    /**
     * Returns whether or not form fields should be processed.
     * 
     * @return whether or not form fields should be processed.
     */
    boolean isFormFieldsEnabled() {
        return this.mergeOptions.getFormFields();
    }

    /**
     * @return True if page annotations should be merged.
     */
    boolean isPageAnnotationsEnabled() {
        return this.mergeOptions.getPageAnnotations();
    }

    /**
     * @return whether to include any other (unspecified) data
     */
    boolean isAllOtherDataEnabled() {
        return this.mergeOptions.getAllOtherData();
    }

    /**
     * @return The current MergeDocument.
     */
    MergeDocument getMergeDocument() {
        return this.mergeDocument;
    }

    /**
     * Returns whether or not to copy the source document structure into the destination.
     * 
     * @return Whether or not to copy the source document structure into the destination.
     */
    boolean isLogicalStructureEnabled() {
        return this.mergeOptions.getLogicalStructure();
    }

}

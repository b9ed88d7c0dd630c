/*
 * Lazily loads one numbered object from a source document through the subclass's loadPdfObject and
 * caches it in objectSource. The type of objectSource changes with use: ResourceReference for
 * plain loads, PageObjectSource after createPage, ObjectWrapper or FormFieldResource for form use,
 * UnsupportedObject around an ObjectStream, and BeadObjectSource. getResource, writeObject and
 * drawReference open and close their own resolver when nothing is cached; the other methods use
 * the caller's.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public abstract class PdfObjectHolder {
	/**
	 * Null until the first load. Later calls either reuse or replace it, so the order of calls
	 * decides which wrapper is active.
	 */
	private MergedObject objectSource;
	private boolean dirty;
	private int objectNumber;
	private PdfDocument document;
	
	PdfObjectHolder(int objectNumber, PdfDocument document) {
		this.objectSource = null;
		this.dirty = false;
		this.objectNumber = objectNumber;
		this.document = document;
	}
	
	public Resource getResource() {
		if (this.objectSource == null) {
			// The resolver made here is closed in the finally block, even when loading throws.
			ObjectResolver resolver = this.document.getSource().createResolver();
			try {
				this.objectSource = new ResourceReference(this.loadPdfObject(resolver));
			} finally {
				resolver.close();
			}
		}
		
		return this.objectSource.getResource();
	}
	
	/**
	 * Needs objectSource already loaded with a dictionary; after this call, getPage returns the
	 * new page.
	 */
	public PdfPage createPage(int pageNumber, PageBox pageBox) {
		PdfPage page = new PdfPage((DictionaryObject)this.objectSource.getObject(), pageNumber, pageBox);
		this.objectSource = new PageObjectSource(page);
		return page;
	}

	/**
	 * Reuses a cached form entry. Otherwise it loads the dictionary again and caches an
	 * ObjectWrapper, which replaces any earlier ResourceReference.
	 */
	public PdfFormEntry getFormSource(PageFormFields formFields, int index, ObjectResolver resolver, PdfPage page) {
		PdfFormEntry entry;
		if (this.objectSource instanceof FormFieldResource) {
			entry = this.objectSource.getFormEntry();
		} else {
			if (this.objectSource == null || this.objectSource.getFormEntry() == null) {
				DictionaryObject dictionary = (DictionaryObject)this.loadPdfObject(resolver);
				PageResource pageResource = new PageResource(formFields, index, dictionary, page);
				this.objectSource = new ObjectWrapper(pageResource);
			}
			
			entry = this.objectSource.getFormEntry();
		}
		
		return entry;
	}
	
	/**
	 * The cast throws when the cached object is not an EncodedStream.
	 */
	EncodedStream getParsedObject(ObjectResolver resolver) {
		if (this.objectSource == null) {
			this.objectSource = new ResourceReference(this.loadPdfObject(resolver));
		}
		
		return (EncodedStream)this.objectSource.getObject();
	}
	
	/**
	 * Loads the dictionary again on every call without caching it, and marks the holder that the
	 * reference points to as dirty.
	 */
	public PdfFormField createFormField(PdfReference reference, PdfForm form, ObjectResolver resolver) {
		DictionaryObject dictionary = (DictionaryObject)this.loadPdfObject(resolver);
		reference.getIndirectObject2().setDirty(true);
		return PdfFormField.create(resolver, form, reference.getObjectNumber(), null, dictionary);
	}
	
	public PdfFormField createChildFormField(PdfReference reference, PdfForm form, PdfFormField parent, ObjectResolver resolver) {
		DictionaryObject dictionary = (DictionaryObject)this.loadPdfObject(resolver);
		reference.getIndirectObject2().setDirty(true);
		PdfFormField field = PdfFormField.create(resolver, form, reference.getObjectNumber(), parent, dictionary);
		// The cached source is replaced only for fields with the inherited flag.
		if (field.isInheritedFlag()) {
			this.objectSource = new FormFieldResource(field);
		}

		return field;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}
	
	public void writeObject(DocumentWriter writer) {
		if (this.objectSource == null) {
			ObjectResolver resolver = this.document.getSource().createResolver();
			try {
				this.objectSource = new ResourceReference(this.loadPdfObject(resolver));
			} finally {
				resolver.close();
			}
		}
		
		this.objectSource.write(writer);
	}
	
	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public MergedObject getObjectSource() {
		return this.objectSource;
	}
	
	public PdfObject getObject(ObjectResolver resolver) {
		if (this.objectSource == null) {
			this.objectSource = new ResourceReference(this.loadPdfObject(resolver));
		}
		
		return this.objectSource.getObject();
	}
	
	public PdfPage getPage() {
		return this.objectSource != null ? this.objectSource.getPage() : null;
	}
	
	/**
	 * On the first call, a loaded EncodedStream is wrapped in an ObjectStream and cached; the call
	 * returns null if the load gave null. With looping off, the first call also returns null, and
	 * only later calls return the cached stream.
	 */
	public ObjectStream getStreamObject(ObjectResolver resolver) {
		boolean looping = PdfObject.isLooping();
		if (this.objectSource == null) {
			PdfObject loaded = this.loadPdfObject(resolver);
			if (loaded == null) {
				return null;
			}
			
			ObjectStream stream = new ObjectStream((EncodedStream)loaded);
			this.objectSource = new UnsupportedObject(stream);
			if (!looping) {
				return null;
			}
		}
		
		return this.objectSource.getObjectStream();
	}
	
	PdfDocument getDocument() {
		return this.document;
	}
	
	public void drawReference(DocumentWriter writer) {
		boolean looping = PdfObject.isLooping();
		if (this.objectSource == null) {
			ObjectResolver resolver = this.document.getSource().createResolver();
			try {
				this.objectSource = new ResourceReference(this.loadPdfObject(resolver));
			} finally {
				resolver.close();
			}
		}
		
		// A cached null object is written as a null value.
		if (this.objectSource.getObject() == null) {
			writer.writeNull();
			if (looping) {
				return;
			}
		}
		
		this.objectSource.writeReference(writer);
	}
	
	public int getObjectNumber() {
		return this.objectNumber;
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	/**
	 * Loads a fresh dictionary every time, but caches a BeadObjectSource only when nothing was
	 * cached before, so an earlier cached source keeps priority.
	 */
	public DictionaryResource getPdfBead(PdfReference reference, ObjectResolver resolver) {
		DictionaryObject dictionary = (DictionaryObject)this.loadPdfObject(resolver);
		DictionaryResource bead = new DictionaryResource(resolver, dictionary, this);
		if (this.objectSource == null) {
			this.objectSource = new BeadObjectSource(resolver, bead);
		}
		
		return bead;
	}

	/**
	 * Subclasses read and parse the object and may return null when nothing can be read.
	 */
	public abstract PdfObject loadPdfObject(ObjectResolver resolver);

}

package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.Template;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page taken from an existing PDF document into a MergeDocument. It is drawn as the page it
 * was: its boxes, resources, content streams and the annotations and form fields the merge took;
 * the page elements added to it are drawn over that content.
 */
public class AppendedPage extends Page {
	// resource categories, whose entries a page's new content adds to (PDF names)
	private static final byte[] fontKey = { 70, 111, 110, 116 };
	private static final byte[] xObjectKey = { 88, 79, 98, 106, 101, 99, 116 };
	private static final byte[] patternKey = { 80, 97, 116, 116, 101, 114, 110 };
	private static final byte[] shadingKey = { 83, 104, 97, 100, 105, 110, 103 };
	private static final byte[] colorSpaceKey = { 67, 111, 108, 111, 114, 83, 112, 97, 99, 101 };
	private static final byte[] extGStateKey = { 69, 120, 116, 71, 83, 116, 97, 116, 101 };
	private static final byte[] propertiesKey = { 80, 114, 111, 112, 101, 114, 116, 105, 101, 115 };
	private static final byte[] typeKey = { 84, 121, 112, 101 };
	private static final byte[] pageName = { 80, 97, 103, 101 };
	private static final byte[] parentKey = { 80, 97, 114, 101, 110, 116 };
	private static final byte[] rotateKey = { 82, 111, 116, 97, 116, 101 };
	private static final byte[] resourcesKey = { 82, 101, 115, 111, 117, 114, 99, 101, 115 };
	private static final byte[] contentsKey = { 67, 111, 110, 116, 101, 110, 116, 115 };
	private static final byte[] annotsKey = { 65, 110, 110, 111, 116, 115 };
	private static final byte[] structParentsKey = { 83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116, 115 };
	// hashes of the category names, as NameObject computes them
	private static final int fontHash = 1768372;
	private static final int xObjectHash = 406725201;
	private static final int patternHash = 277299595;
	private static final int shadingHash = 329388686;
	private static final int colorSpaceHash = 276615959;
	private static final int extGStateHash = 87121142;
	private static final int propertiesHash = 572024150;

	private PdfPage pdfPage;
	private Resource[] annotations;

	/**
	 * Takes the page for the merge: its dimensions and rotation, and the annotations and form
	 * fields that the merge options keep.
	 * 
	 * @param pdfPage the page of the appended document.
	 * @param context the merge the page is appended by.
	 */
	AppendedPage(PdfPage pdfPage, MergeContext context) {
		super(pdfPage.getDimensions());
		this.pdfPage = pdfPage;
		// importing a page is a licensed feature: level 4, 31 for a page of an encrypted document
		context.getMergeDocument().requireLicense(pdfPage.getFlags());
		this.setRotate(pdfPage.getRotate());
		this.setRegistration(pdfPage);
		// the index the page takes in the merged document
		pdfPage.setIndex(context.getMergeDocument().getPages().size());
		PageFormFields fields = pdfPage.getResources();
		if (fields != null && (context.isFormFieldsEnabled() || context.isPageAnnotationsEnabled())) {
			this.annotations = fields.createResources(context, context.isFormFieldsEnabled(),
					context.isPageAnnotationsEnabled(), context.getFormData());
		}
	}

	/**
	 * Gets the page of the appended document this page was made from.
	 */
	public PdfPage getPdfPage() {
		return this.pdfPage;
	}

	/**
	 * Draws the page object: the source page's own entries, its resources with those of the new
	 * content added, its content streams followed by the new content, and its annotations.
	 */
	@Override
	public void drawPage(DocumentWriter writer, int parentNode, int pageNumber, int sectionPageNumber) {
		Document document = writer.getDocument();
		boolean structured = this.beginPage(document, pageNumber);
		// the new content's marked content ids follow those of the source content
		this.getMarkedContentCounter().setLastId(this.pdfPage.getHighestNumber());
		PageContents contents = this.pdfPage.getContentStream();
		DictionaryObject sourceResources = contents != null ? contents.getResources() : null;

		// the new content: under the source content the background and template, over it the
		// elements and the stamp template; the source content runs between q and Q
		PageResources resources = new PageResources();
		int firstName = firstFreeNameNumber(sourceResources);
		resources.getFonts().setStartingNameNumber(firstName);
		resources.getXObjects().setStartingNameNumber(firstName);
		resources.getPatterns().setStartingNameNumber(firstName);
		resources.getShadings().setStartingNameNumber(firstName);
		resources.getColorSpaces().setStartingNameNumber(firstName);
		resources.getExtGStates().setStartingNameNumber(firstName);
		resources.getProperties().setStartingNameNumber(firstName);
		PageWriter under = new PageWriter(this, resources, writer, null, pageNumber, sectionPageNumber);
		PageWriter over = new PageWriter(this, resources, writer, null, pageNumber, sectionPageNumber);
		Section section = writer.getCurrentSection();
		Template template = document.getTemplate();
		Template stampTemplate = document.getStampTemplate();
		if (section != null && section.getTemplate() != null) {
			template = section.getTemplate();
		}
		if (section != null && section.getStampTemplate() != null) {
			stampTemplate = section.getStampTemplate();
		}
		under.drawWatermarkPrepend();
		if (template != null && template.hasPageElements(pageNumber)) {
			template.draw(under);
		}
		under.write_q_();
		over.write_Q();
		// a form that is not retained: its fields are drawn into the page (flattened) or left out,
		// and leave the form, so that no AcroForm is written for them
		FormOutput output = document.getForm().getOutput();
		for (int i = 0; output != FormOutput.RETAIN && this.annotations != null && i < this.annotations.length; i++) {
			if (this.annotations[i] instanceof FormField) {
				FormField field = (FormField)this.annotations[i];
				if (output == FormOutput.FLATTEN) {
					field.writePageContentAt(over, pageNumber);
				}
				while (field.getParent() != null) {
					field = field.getParent();
				}
				document.getForm().getFields().remove(field);
			}
		}
		this.getElements().draw(over);
		if (stampTemplate != null && stampTemplate.hasPageElements(pageNumber)) {
			stampTemplate.draw(over);
		}
		over.drawWatermarkAppend();

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(typeKey);
		writer.writeName(pageName);
		writer.writeName(parentKey);
		writer.writeReferenceShallow(parentNode);
		this.getDimensions().draw(writer);
		if (this.getRotate() % 360 != 0) {
			writer.writeName(rotateKey);
			writer.writeNumber(this.getRotate());
		}
		// the entries of the source page that were not read (Group, Tabs, Thumb ...)
		this.pdfPage.getDictionary().drawEntries(writer);

		writer.writeName(resourcesKey);
		drawResources(writer, sourceResources, resources);

		writer.writeName(contentsKey);
		writer.writeArrayOpen();
		writer.writeReference(writer.getResources().add(under));
		PdfObject sourceContents = this.pdfPage.getCurrentValue();
		if (sourceContents != null && sourceContents.getType() == ObjectType.ARRAYOBJECT) {
			PdfArray streams = (PdfArray)sourceContents;
			for (int i = 0; i < streams.getCount(); i++) {
				streams.getItem(i).draw(writer);
			}
		} else if (sourceContents != null) {
			sourceContents.draw(writer);
		}
		writer.writeReference(writer.getResources().add(over));
		writer.writeArrayClose();

		int annotationCount = 0;
		if (this.annotations != null) {
			for (int i = 0; i < this.annotations.length; i++) {
				if (isRetained(this.annotations[i], output)) {
					annotationCount++;
				}
			}
		}
		if (annotationCount > 0 || under.getAnnotations().size() > 0 || over.getAnnotations().size() > 0) {
			writer.writeName(annotsKey);
			writer.writeArrayOpen();
			if (this.annotations != null) {
				for (int i = 0; i < this.annotations.length; i++) {
					if (isRetained(this.annotations[i], output)) {
						writer.writeReference(this.annotations[i]);
					}
				}
			}
			under.getAnnotations().writeAnnotations(writer);
			over.getAnnotations().writeAnnotations(writer);
			writer.writeArrayClose();
		}
		if (structured) {
			writer.writeName(structParentsKey);
			writer.writeNumber(this.getCache());
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	// whether the annotation is written as such: the form fields only when the form is retained
	private static boolean isRetained(Resource annotation, FormOutput output) {
		return annotation != null && (output == FormOutput.RETAIN || !(annotation instanceof FormField));
	}

	/**
	 * Writes the source page's resource dictionary with the entries of the new content added to
	 * its categories.
	 */
	private static void drawResources(DocumentWriter writer, DictionaryObject source, PageResources added) {
		boolean fonts = false;
		boolean xObjects = false;
		boolean patterns = false;
		boolean shadings = false;
		boolean colorSpaces = false;
		boolean extGStates = false;
		boolean properties = false;
		writer.writeDictionaryOpen();
		if (source != null) {
			ObjectResolver resolver = source.getDocument().getReader().getSource().createResolver();
			for (DictionaryEntry entry = source.getEntries(); entry != null; entry = entry.getNext()) {
				if (!entry.isIncluded()) {
					continue;
				}
				PdfObject value = entry.getValue().resolve(resolver);
				if (!(value instanceof DictionaryObject)) {
					entry.draw(writer);
					continue;
				}
				switch (entry.getKey().getHash()) {
					case fontHash:
						fonts = true;
						break;
					case xObjectHash:
						xObjects = true;
						break;
					case patternHash:
						patterns = true;
						break;
					case shadingHash:
						shadings = true;
						break;
					case colorSpaceHash:
						colorSpaces = true;
						break;
					case extGStateHash:
						extGStates = true;
						break;
					case propertiesHash:
						properties = true;
						break;
					default:
						entry.draw(writer);
						continue;
				}
				entry.getKey().draw(writer);
				writer.writeDictionaryOpen();
				((DictionaryObject)value).drawEntries(writer);
				drawAdded(writer, entry.getKey().getHash(), added);
				writer.writeDictionaryClose();
			}
			resolver.release();
		}
		drawCategory(writer, fonts, fontKey, fontHash, added);
		drawCategory(writer, xObjects, xObjectKey, xObjectHash, added);
		drawCategory(writer, patterns, patternKey, patternHash, added);
		drawCategory(writer, shadings, shadingKey, shadingHash, added);
		drawCategory(writer, colorSpaces, colorSpaceKey, colorSpaceHash, added);
		drawCategory(writer, extGStates, extGStateKey, extGStateHash, added);
		drawCategory(writer, properties, propertiesKey, propertiesHash, added);
		writer.writeDictionaryClose();
	}

	// writes a category the source resources lack, when the new content uses it
	private static void drawCategory(DocumentWriter writer, boolean written, byte[] key, int hash,
			PageResources added) {
		if (!written && addedCount(hash, added) > 0) {
			writer.writeName(key);
			writer.writeDictionaryOpen();
			drawAdded(writer, hash, added);
			writer.writeDictionaryClose();
		}
	}

	private static int addedCount(int hash, PageResources added) {
		switch (hash) {
			case fontHash:
				return added.getFonts().size();
			case xObjectHash:
				return added.getXObjects().size();
			case patternHash:
				return added.getPatterns().size();
			case shadingHash:
				return added.getShadings().size();
			case colorSpaceHash:
				return added.getColorSpaces().size();
			case extGStateHash:
				return added.getExtGStates().size();
			case propertiesHash:
				return added.getProperties().size();
			default:
				return 0;
		}
	}

	private static void drawAdded(DocumentWriter writer, int hash, PageResources added) {
		if (addedCount(hash, added) == 0) {
			return;
		}
		switch (hash) {
			case fontHash:
				added.getFonts().drawEntries(writer);
				break;
			case xObjectHash:
				added.getXObjects().drawEntries(writer);
				break;
			case patternHash:
				added.getPatterns().drawEntries(writer);
				break;
			case shadingHash:
				added.getShadings().drawEntries(writer);
				break;
			case colorSpaceHash:
				added.getColorSpaces().drawEntries(writer);
				break;
			case extGStateHash:
				added.getExtGStates().drawEntries(writer);
				break;
			case propertiesHash:
				added.getProperties().drawEntries(writer);
				break;
		}
	}

	/**
	 * Gets a number above that of every resource name of the source page ending in digits, so
	 * that the names the new content gives (a prefix and a number) are not in use there.
	 */
	private static int firstFreeNameNumber(DictionaryObject source) {
		int first = 0;
		if (source == null) {
			return first;
		}
		ObjectResolver resolver = source.getDocument().getReader().getSource().createResolver();
		for (DictionaryEntry entry = source.getEntries(); entry != null; entry = entry.getNext()) {
			PdfObject value = entry.getValue().resolve(resolver);
			if (!(value instanceof DictionaryObject)) {
				continue;
			}
			for (DictionaryEntry name = ((DictionaryObject)value).getEntries(); name != null; name = name.getNext()) {
				String text = name.getKey().getValue();
				int digits = text.length();
				while (digits > 0 && Character.isDigit(text.charAt(digits - 1))) {
					digits--;
				}
				if (digits < text.length() && text.length() - digits < 9) {
					first = Math.max(first, Integer.parseInt(text.substring(digits)) + 1);
				}
			}
		}
		resolver.release();
		return first;
	}
}

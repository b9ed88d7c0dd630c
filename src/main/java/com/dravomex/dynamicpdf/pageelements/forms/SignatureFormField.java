package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.SigningInfo;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.SignatureDictionary;
import com.dravomex.dynamicpdf.io.SignatureAppearance;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The field and widget annotation a Signature writes: its signature dictionary when the document
 * is signed in it, and the appearance of its panels.
 */
public class SignatureFormField extends SignatureField
{
	private Signature signature;
	private WidgetAnnotation annotation;
	private DocumentWriter documentWriter;
	private SignatureDictionary signatureDictionary = null;

	SignatureFormField(String name, Signature signature, float width, float height, float top, float left,
			float right, float bottom, int pageIndex, DocumentWriter documentWriter)
	{
		super(name);
		this.signature = signature;
		this.annotation = new WidgetAnnotation(signature, width, height, top, left, right, bottom, pageIndex);
		this.documentWriter = documentWriter;
		if (signature.getToolTip() != null)
			super.setAlternateName(signature.getToolTip());
		if (signature.getMappingName() != null)
			super.setMappingName(signature.getMappingName());
		if (signature.readOnlyFlag() != 0)
			setFlag(signature.readOnlyFlag());
	}

	/**
	 * Gets the signature element the field was made for.
	 */
	public Signature getSignature()
	{
		return this.signature;
	}

	// The signing the document was given for this field, or null.
	private SigningInfo getSigningInfo()
	{
		Hashtable signatures = this.documentWriter.getDocument().getSignatures();
		if (signatures == null)
			return null;
		return (SigningInfo) signatures.get(this.signature.getName());
	}

	/**
	 * Gets the signature dictionary (the field's value) when the document is signed in this field;
	 * null otherwise. It takes the place of its signing among the writer's signature entries.
	 */
	public Resource getSignatureDictionary()
	{
		if (this.signatureDictionary == null && getSigningInfo() != null)
		{
			Hashtable signatures = this.documentWriter.getDocument().getSignatures();
			int index = 0;
			// The entries are filled in the order the signings are listed.
			for (Enumeration keys = signatures.keys(); keys.hasMoreElements(); index++)
			{
				if (keys.nextElement().equals(this.signature.getName()))
					break;
			}
			this.signatureDictionary = new SignatureDictionary(getSigningInfo(), this.signature.getReason(),
					this.signature.getLocation(), index);
		}
		return this.signatureDictionary;
	}

	private SignatureAppearance createAppearance(DocumentWriter writer)
	{
		SigningInfo info = getSigningInfo();
		Certificate certificate = info == null ? null : info.getCertificate();
		return new SignatureAppearance(this, this.annotation.getWidth(), this.annotation.getHeight(), certificate, writer,
				writer.getCompressor());
	}

	/**
	 * Draws the signature's appearance onto the page, for a flattened field.
	 */
	void flatten(PageWriter pw)
	{
		this.annotation.drawOnPage(pw, createAppearance(pw.getDocumentWriter()));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		if (getSignatureDictionary() != null)
		{
			writer.writeName((byte) 'V');
			writer.writeReference(getSignatureDictionary());
		}
		this.annotation.writeEntries(writer, this, null, null, 0);
		if (this.signature.isVisible() && this.annotation.getWidth() > 0 && this.annotation.getHeight() > 0)
			WidgetAnnotation.writeAppearance(writer, createAppearance(writer));
		this.annotation.writeStructureReference(writer, this);
	}
}

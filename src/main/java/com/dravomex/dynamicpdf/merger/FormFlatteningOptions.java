package com.dravomex.dynamicpdf.merger;

/**
 * Says how a document's form is flattened (Document.setFormFlattening): the fields are drawn
 * onto their pages, and the digital signature fields are flattened, removed or kept as the
 * options say.
 */
public class FormFlatteningOptions {
	private SignatureFieldFlatteningOptions digitalSignatures;

	/**
	 * Creates options that flatten the signature fields with the others.
	 */
	public FormFlatteningOptions() {
		this(SignatureFieldFlatteningOptions.FLATTEN);
	}

	/**
	 * Creates options that treat the signature fields as given.
	 */
	public FormFlatteningOptions(SignatureFieldFlatteningOptions digitalSignatures) {
		this.digitalSignatures = digitalSignatures;
	}

	public SignatureFieldFlatteningOptions getDigitalSignatures() {
		return this.digitalSignatures;
	}

	public void setDigitalSignatures(SignatureFieldFlatteningOptions digitalSignatures) {
		this.digitalSignatures = digitalSignatures;
	}
}

package com.dravomex.dynamicpdf;

/**
 * An unsigned attribute of a signer: SEQUENCE { OBJECT IDENTIFIER, SET { value } }, such as the
 * time stamp token of a signature.
 */
class SignatureAttribute {

	private String oid;
	private byte[] value;

	/**
	 * Creates an attribute.
	 * 
	 * @param oid
	 *            the object identifier of the attribute type, in dotted form.
	 * @param value
	 *            the DER encoded value.
	 */
	SignatureAttribute(String oid, byte[] value) {
		this.oid = oid;
		this.value = value;
	}

	/**
	 * Encodes the attribute.
	 */
	byte[] serialize() {
		byte[] type = new KeyCodec().encodeOid(this.oid);
		byte[] values = ContentHasher.encode(this.value);
		byte[] content = new byte[type.length + values.length];
		System.arraycopy(type, 0, content, 0, type.length);
		System.arraycopy(values, 0, content, type.length, values.length);
		return HashEncoder.encode(content);
	}
}

/*
 * Copies a dictionary object from a merged source document into the output as an indirect object.
 * When the source trailer has no encryption and the output does not use AES with a crypt filter,
 * the dictionary is drawn as it stands. When the source encryption has crypt filters or the output
 * uses AES with a crypt filter, the dictionary is rewritten entry by entry. In that case,
 * dictionaries referenced from the entry with name id 326 are emitted as separate crypt filter
 * resources. In the remaining case the dictionary is again drawn unchanged.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.merger.CryptFilterResource;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.PdfReference;

class MergedObjectResource extends Resource {
	private DictionaryObject dictionary;

	MergedObjectResource(DictionaryObject value) {
		this.dictionary = value;
	}

	@Override
	public void draw(DocumentWriter writer) {
		boolean hasSharedState = Enums.getSharedState() != null;
		if (this.dictionary.getDocument().getTrailer().getEncryption() == null
				&& (writer.getDocument().getSecurity() == null || writer
				.getDocument().getSecurity().getEncryptionMode() != EncryptionMethod.AES
				|| !writer.getDocument().getSecurity().isCryptFilterUsed())) {
			writer.writeBeginObject();
			this.dictionary.draw(writer);
			writer.writeEndObject();
			if (!hasSharedState)
				return;
		}
		// Rewrite path, entered when the source encryption has crypt filters or the output uses
		// AES with a crypt filter.
		if ((this.dictionary.getDocument().getTrailer().getEncryption() != null && this.dictionary
				.getDocument().getTrailer().getEncryption().hasCryptFilters())
				|| (writer.getDocument().getSecurity() != null
				&& writer.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES && writer
				.getDocument().getSecurity().isCryptFilterUsed())) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			DictionaryEntry entry;
			for (entry = this.dictionary.getEntries(); entry != null; entry = entry.getNext()) {
				switch (entry.getKey().getNameId()) {
					case 326:
						// Referenced dictionaries inside this entry are written as unique crypt filter resources
						if (entry.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
							entry.getKey().draw(writer);
							writer.writeDictionaryOpen();
							DictionaryEntry subEntry = ((DictionaryObject) entry.getValue())
									.getEntries();
							// Sub-entries whose key has text are copied as they are; for the
							// others, a reference value is resolved through the source object
							// table and decryptor.
							while (subEntry != null) {
								if (!subEntry.getKey().getText().equals("")) {
									subEntry.draw(writer);
								} else {
									subEntry.getKey().draw(writer);
									if (subEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
										PdfReference reference = (PdfReference) subEntry.getValue();
										PdfObjectHolder holder = reference.getDocument().getObjectTable()
												.getIndirectObject(reference.getObjectNumber());
										// If the table holds no object for the reference, nothing
										// follows the key; a resolved dictionary is written as a
										// unique reference to a new CryptFilterResource.
										if (holder != null) {
											PdfObject object = holder.getObject(reference
													.getDocument().getReader().getDecryptor());
											if (object.getType() == ObjectType.DICTIONARYOBJECT)
												writer.writeReferenceUnique(new CryptFilterResource(
														(DictionaryObject) object, writer));
										}
										if (hasSharedState) {
											subEntry.draw(writer);
										}
									}
								}
								subEntry = subEntry.getNext();
								if (hasSharedState) {
									break;
								}
							}
							writer.writeDictionaryClose();
							if (!hasSharedState)
								break;
							entry.draw(writer);
							break;
						}
						break;
					default:
						// Entries other than id 326 are copied unchanged.
						entry.draw(writer);
						break;
				}
				if (hasSharedState) {
					break;
				}
			}
			writer.writeDictionaryClose();
			writer.writeEndObject();
			if (!hasSharedState)
				return;
		}
		// Reached when the source is encrypted without crypt filters and the output is not AES
		// with a crypt filter, or when shared state is set.
		writer.writeBeginObject();
		this.dictionary.draw(writer);
		writer.writeEndObject();
	}

}

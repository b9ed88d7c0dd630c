package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/// Represents an open entry
class OpenEntry extends NamedEntry {
	private boolean open = false;

	OpenEntry(String destination,boolean open,String name,boolean nameUnicode){
		super(destination,name,nameUnicode);
		this.open = open;
	}
	/// Writes this entry to the given document writer.
	/// <param name="writer">The document writer to write the entry to.</param>
	@Override
	void writeTo(DocumentWriter writer) {
		super.writeTo(writer);
		writer.writeName((byte) 86);
		writer.writeBoolean(open);
		writer.writeDictionaryClose();
	}

}

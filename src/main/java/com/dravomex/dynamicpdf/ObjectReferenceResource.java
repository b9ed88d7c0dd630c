package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**        
 * Resource that writes, for each level of a StructureTreeRoot, the object references of its elements.
 */
public class ObjectReferenceResource extends Resource {
	
	// Static Content
	 private static byte[] emptyName = new byte[] { 78, 117, 109, 115 };

	// Private Fields
	private StructureTreeRoot source = null;
	
	// Public Instance Methods
	public ObjectReferenceResource(StructureTreeRoot source) {
		this.source = source;
	}
	
	/**        
	 * 	Draws the object reference dictionary.
	 * 	@param documentWriter The DocumentWriter object to write to.
	 */
	@Override public void draw(DocumentWriter documentWriter) {
		documentWriter.writeBeginObject();
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(emptyName);
		documentWriter.writeArrayOpen();
		ElementList l = source.getLevels();
		for(int i = 0; i < l.getCapacity(); i++) {
			if(l.getItem(i) != null) {
				int len = l.getItem(i).getElements().getCount();
				if(len != 0) {
					documentWriter.writeNumber(i);
					// A single element is written as a plain reference, otherwise as an array
					if(l.getItem(i).isSingle()) {
						if(source.getLevelElement(i,0) != null) {
							int n = Integer.parseInt(source.getElementMap().get(source.getLevelElement(i,0)).toString());
							documentWriter.writeReferenceShallow(n);
						}
					} else {
						documentWriter.writeArrayOpen();
						for(int x = 0; x < len; x++) {
							if(source.getLevelElement(i,x) != null) {
								int n = Integer.parseInt(source.getElementMap().get(source.getLevelElement(i,x)).toString());
								documentWriter.writeReferenceShallow(n);
							} else {
								documentWriter.writeNull();
							}
						}
						documentWriter.writeArrayClose();
					}
				}
			}
		}
		documentWriter.writeArrayClose();
		documentWriter.writeDictionaryClose();
		documentWriter.writeEndObject();
	}
	
}

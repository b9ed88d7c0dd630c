/*
 * Writes one held object as a single indirect object and reports a resource type, which is DEFAULT
 * when none is given.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TypedResource extends Resource {

	private ResourceType resourceType = ResourceType.DEFAULT;
	private PdfObject content;

	
	public TypedResource(PdfObject object) {
		this(object, ResourceType.DEFAULT);
	}
	
	public TypedResource(PdfObject object, ResourceType typeByte) {
		super();
		content = object;
		resourceType = typeByte;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		content.draw(writer);
		writer.writeEndObject();
	}
	/**
	 * This is always one, matching the single begin/end object pair that draw writes.
	 */
	@Override
	public int getRequiredPdfObjects(){
		return 1;
	}
	@Override
	public ResourceType getResourceType() {
		return resourceType;
	}
	
	public PdfObject getContent() {
		return content;
	}
}

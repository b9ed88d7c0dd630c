package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class StructuredResource extends Resource {

	
	private int objectNumber = -1;
	private StructureElement structureElement = null;
	private boolean hasStream = false;
	private PageResource content;
	private int parentIndex;
	private boolean structured = false;
	
	StructuredResource(PageResource content, int objNumber) {
		super();
		this.content = content;
		this.parentIndex = objNumber;
	}

	// set when the annotation is part of the logical structure the merge copies
	void setStructured(boolean structured) {
		this.structured = structured;
	}

	// the key of the annotation in the parent tree (its StructParent), or -1 when it has none
	int getParentIndex() {
		return this.structured ? this.parentIndex : -1;
	}

	@Override
	public void setIndex(int index) {
		objectNumber = index;
	}
	
	public void setStructureElement(StructureElement elem) {
		structureElement = elem;
	}

	public void setHasStream(boolean value) {
		hasStream = value;
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		content.draw(writer);
		writer.writeEndObject();
	}
	@Override
	public int getDefaultIndex() {
		return objectNumber;
	}
	@Override
	public boolean isCacheable() {
		return hasStream;
	}
	@Override
	public boolean isTransparent() {
		return content.isLinked();
	}
	
	public StructureElement getStructureElement() {
		return structureElement;
	}
}

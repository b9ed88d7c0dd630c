package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public  class ZoomDestination extends Destination {

	private  PageZoom zoom;
	
	private static byte[] fitKey = { 70, 105, 116 };
	private static byte[] fitWidthKey = { 70, 105, 116, 72 };
	private static byte[] fitBoxKey = { 70, 105, 116, 66 };
	private static byte[] fitHeightKey = { 70, 105, 116, 86 };
	
	public ZoomDestination(int pageNumber, PageZoom zoom) {
		super(pageNumber);
		
		this.zoom = zoom;
	}
	
	public void draw(DocumentWriter writer) {
		writer.writeName(destinationKey);
		writer.writeArrayOpen();
		writer.writeReferenceShallow(writer.getPageObject(super.getPageNumber()));
		// A fit to the width or the height leaves the other coordinate as it is (null).
		switch (zoom.getValue()) {
			case 1:
				writer.writeName(fitKey);
				break;
			case 2:
				writer.writeName(fitWidthKey);
				writer.writeNull();
				break;
			case 3:
				writer.writeName(fitHeightKey);
				writer.writeNull();
				break;
			case 4:
				writer.writeName(fitBoxKey);
				break;
			default:
				// RETAIN, and NONE, which sets no zoom of its own: the view stays as it is.
				writer.writeName(xyzKey);
				writer.writeNull();
				writer.writeNull();
				writer.writeNull();
		}
		writer.writeArrayClose();
	}

	public PageZoom getZoom() {
		return zoom;
	}

	public void setZoom(PageZoom zoom) {
		this.zoom = zoom;
	}

}

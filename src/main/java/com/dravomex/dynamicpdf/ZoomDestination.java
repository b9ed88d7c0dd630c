package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public  class ZoomDestination extends Destination {

	private  PageZoom zoom;
	
	private static byte[] fitKey = { 70, 105, 116 };
	private static byte[] fitWidthKey = { 70, 105, 116, 72 };
	private static byte[] fitBoxKey = { 70, 105, 116, 66 };
	private static byte[] fitBoxWidthKey = { 70, 105, 116, 66, 72 };
	
	public ZoomDestination(int pageNumber, PageZoom zoom) {
		super(pageNumber);
		
		this.zoom = zoom;
	}
	
	public void draw(DocumentWriter writer) {
		writer.writeName(destinationKey);
		String sa = Enums.getSharedState();
		
		writer.writeArrayOpen();
		writer.writeReferenceShallow(writer.getPageObject(super.getPageNumber()));
		switch (zoom.getValue()) {
			case 0:
				writer.writeName(xyzKey);
				writer.writeNull();
				writer.writeNull();
				writer.writeNull();
				writer.writeArrayClose();
				if (sa==null) {
					break;
				}
			case 1:
				writer.writeName(fitKey);
				writer.writeArrayClose();
				if (sa==null) {
					break;
				}
			case 2:
				writer.writeName(fitWidthKey);
				writer.writeArrayClose();
				if (sa==null) {
					break;
				}
			case 3:
				writer.writeName(fitBoxKey);
				writer.writeArrayClose();
				if (sa==null) {
					break;
				}
			case 4:
				writer.writeName(fitBoxWidthKey);
				writer.writeArrayClose();
				if (sa==null) {
					break;
				}
		}
		
	}

	public PageZoom getZoom() {
		return zoom;
	}

	public void setZoom(PageZoom zoom) {
		this.zoom = zoom;
	}

}

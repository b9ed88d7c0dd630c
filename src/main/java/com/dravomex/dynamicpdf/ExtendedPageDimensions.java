package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The dimensions of a page that has page boundaries besides its media box (ISO 32000-1, 14.11.2):
 * a crop box not at the media box's origin, or bleed, trim or art boxes. The boxes are given in
 * the page's default coordinates.
 */
public class ExtendedPageDimensions extends PageDimensions {

	private static byte[] mediaBoxKey = new byte[] { 77, 101, 100, 105, 97, 66, 111, 120 };
	private static byte[] cropBoxKey = new byte[] { 67, 114, 111, 112, 66, 111, 120 };
	private static byte[] bleedBoxKey = new byte[] { 66, 108, 101, 101, 100, 66, 111, 120 };
	private static byte[] trimBoxKey = new byte[] { 84, 114, 105, 109, 66, 111, 120 };
	private static byte[] artBoxKey = new byte[] { 65, 114, 116, 66, 111, 120 };

	private Dimensions cropBox;
	private Dimensions bleedBox;
	private Dimensions trimBox;
	private Dimensions artBox;

	/**
	 * Creates the dimensions of a page from its boxes.
	 * 
	 * @param mediaBox
	 *            the media box.
	 * @param cropBox
	 *            the crop box.
	 * @param bleedBox
	 *            the bleed box.
	 * @param trimBox
	 *            the trim box.
	 * @param artBox
	 *            the art box.
	 * @param body
	 *            the area that is drawn on.
	 */
	public ExtendedPageDimensions(Dimensions mediaBox, Dimensions cropBox, Dimensions bleedBox, Dimensions trimBox,
			Dimensions artBox, Dimensions body) {
		super(mediaBox, body);
		this.cropBox = cropBox.cloneMe();
		this.bleedBox = bleedBox.cloneMe();
		this.trimBox = trimBox.cloneMe();
		this.artBox = artBox.cloneMe();
	}

	private static void drawBox(DocumentWriter documentWriter, byte[] key, Dimensions box) {
		documentWriter.writeName(key);
		documentWriter.writeArrayOpen();
		documentWriter.writeNumber(box.getLeft());
		documentWriter.writeNumber(box.getTop());
		documentWriter.writeNumber(box.getRight());
		documentWriter.writeNumber(box.getBottom());
		documentWriter.writeArrayClose();
	}

	/**
	 * Draws the boxes of the page, each box that differs from the one it defaults to.
	 */
	@Override
	public void draw(DocumentWriter documentWriter) {
		drawBox(documentWriter, mediaBoxKey, getEdge());
		if (!this.cropBox.equals(getEdge())) {
			drawBox(documentWriter, cropBoxKey, this.cropBox);
		}
		if (!this.bleedBox.equals(this.cropBox)) {
			drawBox(documentWriter, bleedBoxKey, this.bleedBox);
		}
		if (!this.trimBox.equals(this.cropBox)) {
			drawBox(documentWriter, trimBoxKey, this.trimBox);
		}
		if (!this.artBox.equals(this.cropBox)) {
			drawBox(documentWriter, artBoxKey, this.artBox);
		}
	}
}

/*
 * Collects a page's boxes (media, crop, bleed, trim, art and a body rectangle), turning each
 * PdfRectangle into Dimensions and flagging which optional boxes were given. select returns one
 * box for a kind with fallback to crop and then media box. applyDefaults gives the media box a
 * size when it is missing or not positive, and build fills unset boxes from others and returns
 * plain or extended page dimensions. build reads mediaBox directly, so a media box must exist
 * before it is called.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.ExtendedPageDimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class PageBoxSet {

	private Dimensions mediaBox;

	private Dimensions cropBox;

	private Dimensions bleedBox;

	private Dimensions trimBox;

	private Dimensions artBox;

	private Dimensions body;

	/**
	 * The has flags mark boxes that were given; build fills unset boxes without setting flags, so
	 * select and copy still treat them as unset.
	 */
	private boolean hasCropBox;

	private boolean hasBleedBox;

	private boolean hasTrimBox;

	private boolean hasArtBox;

	private boolean hasBody;

	PageBoxSet() {
	}

	/**
	 * Coordinates are passed as left, bottom, right, top.
	 */
	private Dimensions toDimensions(PdfRectangle rect) {
		float x1 = rect.getLeft().floatValue();
		float y1 = rect.getBottom().floatValue();
		float x2 = rect.getRight().floatValue();
		float y2 = rect.getTop().floatValue();
		return new Dimensions(x1, y1, x2, y2);
	}

	Dimensions select(ObjectKind kind) {
		Dimensions answer;
		// Values 2 to 4 try the bleed, trim or art box first; values 1 to 4 then fall back to the
		// crop box, then the media box, and other values give the media box. For example, value 3
		// with only a crop box set returns the crop box.
		switch (kind.getValue()) {
			case 1:
				return hasCropBox ? cropBox : mediaBox;
			case 2:
				return hasBleedBox ? bleedBox : hasCropBox ? cropBox : mediaBox;
			case 3:
				return hasTrimBox ? trimBox : hasCropBox ? cropBox : mediaBox;
			case 4:
				return hasArtBox ? artBox : hasCropBox ? cropBox : mediaBox;
			default:
				answer = mediaBox;
				break;
		}
		return answer;
	}

	/**
	 * Each non-null box is duplicated through cloneMe, null boxes stay null, and the flags are
	 * copied as they are.
	 */
	PageBoxSet copy() {
		PageBoxSet dup = new PageBoxSet();
		if (mediaBox != null) {
			dup.mediaBox = mediaBox.cloneMe();
		}
		if (cropBox != null) {
			dup.cropBox = cropBox.cloneMe();
		}
		if (bleedBox != null) {
			dup.bleedBox = bleedBox.cloneMe();
		}
		if (trimBox != null) {
			dup.trimBox = trimBox.cloneMe();
		}
		if (artBox != null) {
			dup.artBox = artBox.cloneMe();
		}
		if (body != null) {
			dup.body = body.cloneMe();
		}

		dup.hasCropBox = hasCropBox;
		dup.hasBleedBox = hasBleedBox;
		dup.hasTrimBox = hasTrimBox;
		dup.hasArtBox = hasArtBox;
		dup.hasBody = hasBody;

		return dup;
	}

	void setMediaBox(PdfRectangle rect) {
		mediaBox = toDimensions(rect);
	}

	public PageDimensions build() {
		// Fallbacks: crop comes from media, trim, bleed and art come from crop, and body comes
		// from art; these assignments share objects rather than copying them.
		if (!hasCropBox) {
			cropBox = mediaBox;
		}
		if (!hasTrimBox) {
			trimBox = cropBox;
		}
		if (!hasBleedBox) {
			bleedBox = cropBox;
		}
		if (!hasArtBox) {
			artBox = cropBox;
		}
		if (!hasBody) {
			body = artBox;
		}

		PageDimensions answer;
		// The simple form needs media left and top both zero and no body, trim, bleed or crop box;
		// a given art box is still passed as the second argument.
		if (mediaBox.getLeft() == 0 && mediaBox.getTop() == 0 && !hasBody && !hasTrimBox && !hasBleedBox && !hasCropBox) {
			// simple (PageDimensions)
			answer = new PageDimensions(mediaBox, artBox);
		} else {
			answer = new ExtendedPageDimensions(mediaBox, cropBox, bleedBox, trimBox, artBox, body);
		}
		return answer;

	}

	void setCropBox(PdfRectangle rect) {
		cropBox = toDimensions(rect);
		hasCropBox = true;
	}

	/**
	 * Zero or negative sizes are replaced, so a zero-size media box becomes 612 wide and 792 high.
	 */
	void applyDefaults() {
		if (mediaBox == null) {
			mediaBox = new Dimensions(0, 0, 0, 0);
		}
		if (mediaBox.getWidth() <= 0) {
			mediaBox.setWidth(612);
		}
		if (mediaBox.getHeight() <= 0) {
			mediaBox.setHeight(792);
		}
	}

	void setBleedBox(PdfRectangle rect) {
		bleedBox = toDimensions(rect);
		hasBleedBox = true;
	}

	void setTrimBox(PdfRectangle rect) {
		trimBox = toDimensions(rect);
		hasTrimBox = true;
	}

	void setArtBox(PdfRectangle rect) {
		artBox = toDimensions(rect);
		hasArtBox = true;
	}

	void setBody(PdfRectangle rect) {
		body = toDimensions(rect);
		hasBody = true;
	}

}

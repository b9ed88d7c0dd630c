package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.ExtendedPageDimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class PageBoxSet {

	private Dimensions base;

	private Dimensions alt1;

	private Dimensions alt2;

	private Dimensions alt3;

	private Dimensions alt4;

	private Dimensions alt5;

	private boolean hasAlt1;

	private boolean hasAlt2;

	private boolean hasAlt3;

	private boolean hasAlt4;

	private boolean hasAlt5;

	PageBoxSet() {
	}

	private Dimensions toDimensions(PdfRectangle rect) {
		float x1 = rect.getLeft().floatValue();
		float y1 = rect.getBottom().floatValue();
		float x2 = rect.getRight().floatValue();
		float y2 = rect.getTop().floatValue();
		return new Dimensions(x1, y1, x2, y2);
	}

	Dimensions select(ObjectKind kind) {
		Dimensions answer;
		switch (kind.getValue()) {
			case 1:
				return hasAlt1 ? alt1 : base;
			case 2:
				return hasAlt2 ? alt2 : hasAlt1 ? alt1 : base;
			case 3:
				return hasAlt3 ? alt3 : hasAlt1 ? alt1 : base;
			case 4:
				return hasAlt4 ? alt4 : hasAlt1 ? alt1 : base;
			default:
				answer = base;
				break;
		}
		return answer;
	}

	PageBoxSet copy() {
		PageBoxSet dup = new PageBoxSet();
		if (base != null) {
			dup.base = base.cloneMe();
		}
		if (alt1 != null) {
			dup.alt1 = alt1.cloneMe();
		}
		if (alt2 != null) {
			dup.alt2 = alt2.cloneMe();
		}
		if (alt3 != null) {
			dup.alt3 = alt3.cloneMe();
		}
		if (alt4 != null) {
			dup.alt4 = alt4.cloneMe();
		}
		if (alt5 != null) {
			dup.alt5 = alt5.cloneMe();
		}

		dup.hasAlt1 = hasAlt1;
		dup.hasAlt2 = hasAlt2;
		dup.hasAlt3 = hasAlt3;
		dup.hasAlt4 = hasAlt4;
		dup.hasAlt5 = hasAlt5;

		return dup;
	}

	void setBase(PdfRectangle rect) {
		base = toDimensions(rect);
	}

	public PageDimensions build() {
		if (!hasAlt1) {
			alt1 = base;
		}
		if (!hasAlt3) {
			alt3 = alt1;
		}
		if (!hasAlt2) {
			alt2 = alt1;
		}
		if (!hasAlt4) {
			alt4 = alt1;
		}
		if (!hasAlt5) {
			alt5 = alt4;
		}

		PageDimensions answer;
		if (base.getLeft() == 0 && base.getTop() == 0 && !hasAlt5 && !hasAlt3 && !hasAlt2 && !hasAlt1) {
			// simple (PageDimensions)
			answer = new PageDimensions(base, alt4);
		} else {
			answer = new ExtendedPageDimensions(base, alt1, alt2, alt3, alt4, alt5);
		}
		return answer;

	}

	void setAlt1(PdfRectangle rect) {
		alt1 = toDimensions(rect);
		hasAlt1 = true;
	}

	void applyDefaults() {
		if (base == null) {
			base = new Dimensions(0, 0, 0, 0);
		}
		if (base.getWidth() <= 0) {
			base.setWidth(612);
		}
		if (base.getHeight() <= 0) {
			base.setHeight(792);
		}
	}

	void setAlt2(PdfRectangle rect) {
		alt2 = toDimensions(rect);
		hasAlt2 = true;
	}

	void setAlt3(PdfRectangle rect) {
		alt3 = toDimensions(rect);
		hasAlt3 = true;
	}

	void setAlt4(PdfRectangle rect) {
		alt4 = toDimensions(rect);
		hasAlt4 = true;
	}

	void setAlt5(PdfRectangle rect) {
		alt5 = toDimensions(rect);
		hasAlt5 = true;
	}

}

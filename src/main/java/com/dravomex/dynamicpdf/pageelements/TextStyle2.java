/*
 * Holds text formatting values, each of which may be left unset: null for objects,
 * InheritableBoolean.INHERIT for the three flags, and Float.MIN_VALUE for font size, leading and
 * the two spacings. Styles are resolved by layering. The two-argument constructor merges two
 * styles into a new one, inheritFrom fills this style's unset fields in place from another, and
 * copyWithDefaults makes a copy whose unset fields can be replaced by fixed defaults. The getters
 * return stored values, unset markers included, so callers must test for the markers themselves.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class TextStyle2 {

	/**
	 * Float.MIN_VALUE here, as in leading and both spacings, means not set; it is the smallest
	 * positive float, not a negative number.
	 */
	private float fontSize;
	/**
	 * INHERIT means this flag takes its value from another style when styles are merged or
	 * defaulted.
	 */
	private InheritableBoolean bold;
	private InheritableBoolean italic;
	private InheritableBoolean underline;
	private TextAlign textAlign;
	private VAlign verticalAlign;
	private Color color;
	private float leading;
	private Font font;
	private Color backgroundColor;
	private float spacingBefore;
	private float spacingAfter;

	/**
	 * Builds a style with nothing set: the four floats get Float.MIN_VALUE, the three flags
	 * INHERIT, and the object fields stay null.
	 */
	TextStyle2() {
		fontSize = Float.MIN_VALUE;
		bold = InheritableBoolean.INHERIT;
		italic = InheritableBoolean.INHERIT;
		underline = InheritableBoolean.INHERIT;
		leading = Float.MIN_VALUE;
		spacingBefore = Float.MIN_VALUE;
		spacingAfter = Float.MIN_VALUE;
	}

	/**
	 * Merges two styles field by field, and both arguments must be non-null. A field set on ts2 is
	 * always copied from ts2. A field unset on ts2 is taken from ts22 when
	 * TaggablePageElement.isTaggingDisabled() returns true, and otherwise keeps ts2's unset
	 * marker. For example, with tagging disabled, ts2.fontSize = Float.MIN_VALUE and ts22.fontSize
	 * = 10 give fontSize 10, while ts2.fontSize = 14 gives 14.
	 */
	TextStyle2(TextStyle2 ts2, TextStyle2 ts22) {
		this();
		boolean isTaggingDisable = TaggablePageElement.isTaggingDisabled();
		if (ts2.font == null) {
			font = ts22.font;
			if (!isTaggingDisable) {
				font = ts2.font;
			}
		} else {
			font = ts2.font;
		}
		if (ts2.fontSize == Float.MIN_VALUE) {
			fontSize = ts22.fontSize;
			if (!isTaggingDisable) {
				fontSize = ts2.fontSize;
			}
		} else {
			fontSize = ts2.fontSize;
		}
		if (ts2.textAlign == null) {
			textAlign = ts22.textAlign;
			if (!isTaggingDisable) {
				textAlign = ts2.textAlign;
			}
		} else {
			textAlign = ts2.textAlign;
		}
		if (ts2.verticalAlign == null) {
			verticalAlign = ts22.verticalAlign;
			if (!isTaggingDisable) {
				verticalAlign = ts2.verticalAlign;
			}
		} else {
			verticalAlign = ts2.verticalAlign;
		}
		if (ts2.color == null) {
			color = ts22.color;
			if (!isTaggingDisable) {
				color = ts2.color;
			}
		} else {
			color = ts2.color;
		}
		if (ts2.backgroundColor == null) {
			backgroundColor = ts22.backgroundColor;
			if (!isTaggingDisable) {
				backgroundColor = ts2.backgroundColor;
			}
		} else {
			backgroundColor = ts2.backgroundColor;
		}
		if (ts2.bold == InheritableBoolean.INHERIT) {
			bold = ts22.bold;
			if (!isTaggingDisable) {
				bold = ts2.bold;
			}
		} else {
			bold = ts2.bold;
		}
		if (ts2.italic == InheritableBoolean.INHERIT) {
			italic = ts22.italic;
			if (!isTaggingDisable) {
				italic = ts2.italic;
			}
		} else {
			italic = ts2.italic;
		}
		if (ts2.underline == InheritableBoolean.INHERIT) {
			underline = ts22.underline;
			if (!isTaggingDisable) {
				underline = ts2.underline;
			}
		} else {
			underline = ts2.underline;
		}
		if (ts2.leading == Float.MIN_VALUE) {
			leading = ts22.leading;
			if (!isTaggingDisable) {
				leading = ts2.leading;
			}
		} else {
			leading = ts2.leading;
		}
		if (ts2.spacingBefore == Float.MIN_VALUE) {
			spacingBefore = ts22.spacingBefore;
			if (!isTaggingDisable) {
				spacingBefore = ts2.spacingBefore;
			}
		} else {
			spacingBefore = ts2.spacingBefore;
		}
		// The early return keeps ts22's spacingAfter; every other path falls through to the
		// assignment from ts2 below.
		if (ts2.spacingAfter == Float.MIN_VALUE) {
			spacingAfter = ts22.spacingAfter;
			if (isTaggingDisable) {
				return;
			}
		}
		spacingAfter = ts2.spacingAfter;
	}

	InheritableBoolean getUnderline() {
		return underline;
	}

	/**
	 * Returns a new style; background color and leading are copied unchanged in every case. When
	 * flag is true and tagging is disabled, each other unset field gets a fixed default:
	 * Helvetica, size 12, LEFT, TOP, black, FALSE for bold, italic and underline, and 0 for both
	 * spacings. Otherwise the result copies this style field for field, unset markers included.
	 */
	TextStyle2 copyWithDefaults(boolean flag) {
		TextStyle2 obj = new TextStyle2();
		boolean isTaggingDisable = TaggablePageElement.isTaggingDisabled();
		obj.setBackgroundColor(backgroundColor);
		obj.setLeading(leading);
		if (font == null && flag) {
			obj.setFont(Font.getHelvetica());
			if (!isTaggingDisable) {
				obj.setFont(font);
			}
		} else {
			obj.setFont(font);
		}
		if (fontSize == Float.MIN_VALUE && flag) {
			obj.setFontSize(12);
			if (!isTaggingDisable) {
				obj.setFontSize(fontSize);
			}
		} else {
			obj.setFontSize(fontSize);
		}
		if (textAlign == null && flag) {
			obj.setTextAlign(TextAlign.LEFT);
			if (!isTaggingDisable) {
				obj.setTextAlign(textAlign);
			}
		} else {
			obj.setTextAlign(textAlign);
		}
		if (verticalAlign == null && flag) {
			obj.setVerticalAlign(VAlign.TOP);
			if (!isTaggingDisable) {
				obj.setVerticalAlign(verticalAlign);
			}
		} else {
			obj.setVerticalAlign(verticalAlign);
		}
		if (color == null && flag) {
			obj.setColor(Grayscale.getBlack());
			if (!isTaggingDisable) {
				obj.setColor(color);
			}
		} else {
			obj.setColor(color);
		}
		if (bold == InheritableBoolean.INHERIT && flag) {
			obj.setBold(InheritableBoolean.FALSE);
			if (!isTaggingDisable) {
				obj.setBold(bold);
			}
		} else {
			obj.setBold(bold);
		}
		if (italic == InheritableBoolean.INHERIT && flag) {
			obj.setItalic(InheritableBoolean.FALSE);
			if (!isTaggingDisable) {
				obj.setItalic(italic);
			}
		} else {
			obj.setItalic(italic);
		}
		if (underline == InheritableBoolean.INHERIT && flag) {
			obj.setUnderline(InheritableBoolean.FALSE);
			if (!isTaggingDisable) {
				obj.setUnderline(underline);
			}
		} else {
			obj.setUnderline(underline);
		}
		if (spacingBefore == Float.MIN_VALUE && flag) {
			obj.setSpacingBefore(0);
			if (!isTaggingDisable) {
				obj.setSpacingBefore(spacingBefore);
			}
		} else {
			obj.setSpacingBefore(spacingBefore);
		}
		// As in the constructor, the early return keeps the default 0; on every other path
		// spacingAfter is copied over it.
		if (spacingAfter == Float.MIN_VALUE && flag) {
			obj.setSpacingAfter(0);
			if (isTaggingDisable) {
				return obj;
			}
		}
		obj.setSpacingAfter(spacingAfter);
		return obj;
	}

	void setLeading(float f) {
		leading = f;
	}

	public void setColor(Color color1) {
		color = color1;
	}

	void setFont(Font font1) {
		font = font1;
	}

	public void setTextAlign(TextAlign textalign) {
		textAlign = textalign;
	}

	void setVerticalAlign(VAlign valign) {
		verticalAlign = valign;
	}

	void setUnderline(InheritableBoolean inheritableboolean) {
		underline = inheritableboolean;
	}

	/**
	 * Fills only the unset fields of this style, in place, from ts2's getters. Fields already set
	 * are never overwritten, and the tagging flag is not read here. ts2 must be non-null, and a
	 * field that is also unset on ts2 stays unset.
	 */
	void inheritFrom(TextStyle2 ts2) {
		if (backgroundColor == null) {
			backgroundColor = ts2.getBackgroundColor();
		}
		if (font == null) {
			font = ts2.getFont();
		}
		if (fontSize == Float.MIN_VALUE) {
			fontSize = ts2.getFontSize();
		}
		if (textAlign == null) {
			textAlign = ts2.getTextAlign();
		}
		if (verticalAlign == null) {
			verticalAlign = ts2.getVerticalAlign();
		}
		if (color == null) {
			color = ts2.getColor();
		}
		if (bold == InheritableBoolean.INHERIT) {
			bold = ts2.getBold();
		}
		if (italic == InheritableBoolean.INHERIT) {
			italic = ts2.getItalic();
		}
		if (underline == InheritableBoolean.INHERIT) {
			underline = ts2.getUnderline();
		}
		if (leading == Float.MIN_VALUE) {
			leading = ts2.getLeading();
		}
		if (spacingBefore == Float.MIN_VALUE) {
			spacingBefore = ts2.getSpacingBefore();
		}
		if (spacingAfter == Float.MIN_VALUE) {
			spacingAfter = ts2.getSpacingAfter();
		}
	}

	float getLeading() {
		return leading;
	}

	void setSpacingBefore(float f) {
		spacingBefore = f;
	}

	public void setBackgroundColor(Color color1) {
		backgroundColor = color1;
	}

	public void setBold(InheritableBoolean inheritableboolean) {
		bold = inheritableboolean;
	}

	float getSpacingBefore() {
		return spacingBefore;
	}

	void setSpacingAfter(float f) {
		spacingAfter = f;
	}

	public void setItalic(InheritableBoolean inheritableboolean) {
		italic = inheritableboolean;
	}

	float getSpacingAfter() {
		return spacingAfter;
	}

	void setFontSize(float f) {
		fontSize = f;
	}

	public InheritableBoolean getBold() {
		return bold;
	}

	public InheritableBoolean getItalic() {
		return italic;
	}

	/**
	 * Returns null when no font was set.
	 */
	Font getFont() {
		return font;
	}

	/**
	 * May return Float.MIN_VALUE when the size was never set or inherited.
	 */
	float getFontSize() {
		return fontSize;
	}

	public Color getColor() {
		return color;
	}

	public TextAlign getTextAlign() {
		return textAlign;
	}

	VAlign getVerticalAlign() {
		return verticalAlign;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}
}

package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The UnorderedListStyle class contains predefined bullets or custom bullets and
 * controls the characteristics of a bullet.
 */
public class UnorderedListStyle {
	public static final UnorderedListStyle NONE = new UnorderedListStyle('\u0000');

	/**
	 * The asterisk (*) bullet style.
	 */
	public static final UnorderedListStyle ASTERISK;
	/**
	 * Returns a circle bullet style.
	 */
	public static final UnorderedListStyle CIRCLE;
	/**
	 * Returns the dash bullet style.
	 */
	public static final UnorderedListStyle DASH;
	/**
	 * Returns the disc bullet style.
	 */
	public static final UnorderedListStyle DISC;
	/**
	 * Returns a square bullet style.
	 */
	public static final UnorderedListStyle SQUARE;

	private String bulletChar;
	private Font bulletFont;
	private float bulletSize;
	private String customText;

	private UnorderedListStyle(final int bulletchar) {
		bulletChar = new StringBuffer().append("").append((char) bulletchar).toString();
	}

	private UnorderedListStyle(final int bulletchar, final Font bulletfont) {
		bulletChar = new StringBuffer().append("").append((char) bulletchar).toString();
		bulletFont = bulletfont;
	}

	/**
	 * UnorderedListStyle.
	 *
	 * @param customText
	 *            The characters that make up the bullet.
	 * @param bulletFont
	 *            The custom font the bullet will use.
	 */
	public UnorderedListStyle(final String customText, final Font bulletFont) {
		this.customText = customText;
		this.bulletFont = bulletFont;
	}

	String getBulletChar() {
		return bulletChar;
	}

	void render(final PageWriter pageWriter, float x, float y, final ListItem listItem, final UnorderedListStyle bullet) {
		boolean isTaggingDisable = TaggablePageElement.isTaggingDisabled();
		pageWriter.setTextMode();
		if (pageWriter.getDocument().getTag() != null) {
			pageWriter.setTextMode();
			pageWriter.setMarkedContentId(pageWriter.getMarkedContentId() + 1);
			listItem.getBulletTag().drawListItem(pageWriter, listItem, x, y);
		}
		Color outlineColor = listItem.getTextOutlineColor();
		float outlineWidth = listItem.getTextOutlineWidth();
		Color textColor = listItem.getTextColor();
		if (outlineColor != null && outlineWidth > 0) {
			if (textColor != null) {
				pageWriter.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
				pageWriter.setStrokeColor(outlineColor);
				pageWriter.setFillColor(textColor);
				if (!isTaggingDisable) {
					pageWriter.setTextRenderingMode(TextRenderingMode.STROKE);
					pageWriter.setStrokeColor(outlineColor);
				}
			} else {
				pageWriter.setTextRenderingMode(TextRenderingMode.STROKE);
				pageWriter.setStrokeColor(outlineColor);
			}
			pageWriter.setLineWidth(outlineWidth);
			if (!isTaggingDisable) {
				if (textColor != null) {
					pageWriter.setTextRenderingMode(TextRenderingMode.FILL);
					pageWriter.setFillColor(textColor);
					pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				} else {
					pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				}
			}
		} else if (textColor != null) {
			pageWriter.setTextRenderingMode(TextRenderingMode.FILL);
			pageWriter.setFillColor(textColor);
			if (!isTaggingDisable) {
				pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
			}
		} else {
			pageWriter.setTextRenderingMode(TextRenderingMode.INVISIBLE);
		}
		if (listItem.getBulletSize() != (float) 0) {
			bulletSize = listItem.getBulletSize();
		} else {
			bulletSize = listItem.getFontSize();
			if (!isTaggingDisable) {
				bulletSize = listItem.getBulletSize();
			}
		}
		pageWriter.setFont(bulletFont, bulletSize);
		// shift the bullet within the bullet area: CODE_2 to the far edge, CODE_1 to the middle
		alignment: {
			switch (listItem.getBulletAlign().getValue()) {
			case BulletAlignment.CODE_1:
				break;
			case BulletAlignment.CODE_2:
				if (customText == null) {
					if (!listItem.getRightToLeft()) {
						x = listItem.getBulletAreaWidth() + x - bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize);
						if (isTaggingDisable) {
							break alignment;
						}
					}
					x = x - listItem.getBulletAreaWidth() + bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize);
					if (isTaggingDisable) {
						break alignment;
					}
				}
				if (!listItem.getRightToLeft()) {
					x = listItem.getBulletAreaWidth() + x - bulletFont.getTextWidth(customText, bulletSize);
					if (isTaggingDisable) {
						break alignment;
					}
				}
				x = x - listItem.getBulletAreaWidth() + bulletFont.getTextWidth(customText, bulletSize);
				if (!isTaggingDisable) {
					break;
				}
				break alignment;
			default:
				break alignment;
			}
			if (customText == null) {
				if (!listItem.getRightToLeft()) {
					x = listItem.getBulletAreaWidth() / (float) 2 + x - bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize) / (float) 2;
					if (isTaggingDisable) {
						break alignment;
					}
				}
				x = x - listItem.getBulletAreaWidth() / (float) 2 + bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize) / (float) 2;
				if (isTaggingDisable) {
					break alignment;
				}
			}
			if (!listItem.getRightToLeft()) {
				x = listItem.getBulletAreaWidth() / (float) 2 + x - bulletFont.getTextWidth(customText, bulletSize) / (float) 2;
				if (!isTaggingDisable) {
					x = x - listItem.getBulletAreaWidth() / (float) 2 + bulletFont.getTextWidth(customText, bulletSize) / (float) 2;
				}
			} else {
				x = x - listItem.getBulletAreaWidth() / (float) 2 + bulletFont.getTextWidth(customText, bulletSize) / (float) 2;
			}
		}
		float baseline = listItem.getFont().getBaseLine(listItem.getFontSize(), listItem.getLeading())
		    + y
		    - ((listItem.getFont().getAscender(listItem.getFontSize()) - bulletFont.getAscender(bulletSize)
		        * (float) 2.95 / (float) 3)
		        * (float) 0.43);
		if (listItem.getRightToLeft()) {
			x = x + listItem.getLeftIndent() + listItem.getRightIndent() + listItem.getWidth();
			if (customText != null) {
				pageWriter.write_Tm(x - bulletFont.getTextWidth(customText, bulletSize), baseline);
				if (!isTaggingDisable) {
					pageWriter.write_Tm(x - bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize), baseline);
					pageWriter.write_Tm(x, baseline);

				}
			} else {
				pageWriter.write_Tm(x - bulletFont.getTextWidth(bullet.getBulletChar(), bulletSize), baseline);
				if (!isTaggingDisable) {
					pageWriter.write_Tm(x, baseline);
				}
			}
		} else {
			pageWriter.write_Tm(x, baseline);
		}
		if (customText == null) {
			pageWriter.write_Tj_(bullet.getBulletChar().toCharArray(), 0, bullet.getBulletChar().length(), listItem.getRightToLeft());
			if (!isTaggingDisable) {
				pageWriter.write_Tj_(customText.toCharArray(), 0, customText.length(), listItem.getRightToLeft());
			}
		} else {
			pageWriter.write_Tj_(customText.toCharArray(), 0, customText.length(), listItem.getRightToLeft());
		}

		if (pageWriter.getDocument().getTag() != null) {
			Tag.endStructure(pageWriter);
		}

	}

	static {
		ASTERISK = new UnorderedListStyle('*', Font.getHelvetica());
		CIRCLE = new UnorderedListStyle('a', Font.getCeTeBullets());
		DASH = new UnorderedListStyle('-', Font.getHelvetica());
		DISC = new UnorderedListStyle('b', Font.getCeTeBullets());
		SQUARE = new UnorderedListStyle('d', Font.getCeTeBullets());
	}
}

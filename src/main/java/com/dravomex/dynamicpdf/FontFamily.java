package com.dravomex.dynamicpdf;

/**
 * A family of fonts: the regular, bold, italic and bold italic fonts of one typeface, under a name.
 */
public class FontFamily {

	private static FontFamily helvetica = null;
	private static FontFamily times = null;
	private static FontFamily courier = null;
	private static FontFamily symbol = null;
	private static FontFamily zapfDingbats = null;

	private String name;
	private Font regular;
	private Font bold;
	private Font italic;
	private Font boldItalic;

	/**
	 * Creates a font family.
	 * 
	 * @param name
	 *            the name of the family.
	 * @param regular
	 *            the regular font.
	 * @param bold
	 *            the bold font.
	 * @param italic
	 *            the italic font.
	 * @param boldItalic
	 *            the bold italic font.
	 */
	public FontFamily(String name, Font regular, Font bold, Font italic, Font boldItalic) {
		this.name = name;
		this.regular = regular;
		this.bold = bold;
		this.italic = italic;
		this.boldItalic = boldItalic;
	}

	/**
	 * Gets the Helvetica family of core fonts.
	 */
	public static FontFamily getHelvetica() {
		if (helvetica == null) {
			helvetica = new FontFamily("Helvetica", Font.getHelvetica(), Font.getHelveticaBold(),
					Font.getHelveticaOblique(), Font.getHelveticaBoldOblique());
		}
		return helvetica;
	}

	/**
	 * Gets the Times family of core fonts.
	 */
	public static FontFamily getTimes() {
		if (times == null) {
			times = new FontFamily("Times", Font.getTimesRoman(), Font.getTimesBold(), Font.getTimesItalic(),
					Font.getTimesBoldItalic());
		}
		return times;
	}

	/**
	 * Gets the Courier family of core fonts.
	 */
	public static FontFamily getCourier() {
		if (courier == null) {
			courier = new FontFamily("Courier", Font.getCourier(), Font.getCourierBold(), Font.getCourierOblique(),
					Font.getCourierBoldOblique());
		}
		return courier;
	}

	/**
	 * Gets the family of the Symbol core font, which has one style.
	 */
	public static FontFamily getSymbol() {
		if (symbol == null) {
			symbol = new FontFamily("Symbol", Font.getSymbol(), Font.getSymbol(), Font.getSymbol(), Font.getSymbol());
		}
		return symbol;
	}

	/**
	 * Gets the family of the ZapfDingbats core font, which has one style.
	 */
	public static FontFamily getZapfDingbats() {
		if (zapfDingbats == null) {
			zapfDingbats = new FontFamily("ZapfDingbats", Font.getZapfDingbats(), Font.getZapfDingbats(),
					Font.getZapfDingbats(), Font.getZapfDingbats());
		}
		return zapfDingbats;
	}

	public String getName() {
		return this.name;
	}

	public Font getRegular() {
		return this.regular;
	}

	public Font getBold() {
		return this.bold;
	}

	public Font getItalic() {
		return this.italic;
	}

	public Font getBoldItalic() {
		return this.boldItalic;
	}
}

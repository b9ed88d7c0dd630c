package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.LineBreaker;

/**
 * A font of the form of an appended document (an entry of its default resources or of a field's
 * resources): written as it was read, measured by its Widths and font descriptor; a core font of
 * the same family stands in where new appearances need a font of the library.
 */
public class PdfFormFieldEntry extends Font {
	// hashes of the font dictionary keys, as NameObject computes them
	private static final int baseFontHash = 42320626;
	private static final int firstCharHash = 111780998;
	private static final int widthsHash = 396774683;
	private static final int fontDescriptorHash = 598973023;

	private DictionaryObject fontDictionary = null;
	private String baseFont = "";
	private int firstChar = 0;
	private int[] widths = null;
	private short ascender = 0;
	private short descender = 0;
	private boolean hasMetrics = false;
	private Font replacement;

	/**
	 * Reads the font.
	 * 
	 * @param font     the font dictionary or a reference to it.
	 * @param resolver the resolver of the appended document.
	 */
	public PdfFormFieldEntry(PdfObject font, ObjectResolver resolver) {
		super(Encoder.getLatin1());
		PdfObject resolved = font.resolve(resolver);
		if (resolved instanceof DictionaryObject) {
			this.fontDictionary = (DictionaryObject)resolved;
			for (DictionaryEntry entry = this.fontDictionary.getEntries(); entry != null; entry = entry.getNext()) {
				PdfObject value = entry.getValue().resolve(resolver);
				switch (entry.getKey().getHash()) {
					case baseFontHash:
						if (value instanceof NameObject) {
							this.baseFont = ((NameObject)value).getName();
						}
						break;
					case firstCharHash:
						if (value instanceof PdfNumber) {
							this.firstChar = ((PdfNumber)value).getIntValue();
						}
						break;
					case widthsHash:
						if (value instanceof PdfArray) {
							PdfArray array = (PdfArray)value;
							this.widths = new int[array.getCount()];
							for (int i = 0; i < this.widths.length; i++) {
								PdfObject width = array.getItem(i).resolve(resolver);
								this.widths[i] = width instanceof PdfNumber ? ((PdfNumber)width).getIntValue() : 0;
							}
						}
						break;
					case fontDescriptorHash:
						if (value instanceof DictionaryObject) {
							this.readDescriptor((DictionaryObject)value, resolver);
						}
						break;
				}
			}
		}
		this.replacement = standIn(this.baseFont);
	}

	private void readDescriptor(DictionaryObject descriptor, ObjectResolver resolver) {
		for (DictionaryEntry entry = descriptor.getEntries(); entry != null; entry = entry.getNext()) {
			String key = entry.getKey().getName();
			PdfObject value = entry.getValue().resolve(resolver);
			if (!(value instanceof PdfNumber)) {
				continue;
			}
			if ("Ascent".equals(key)) {
				this.ascender = (short)((PdfNumber)value).getIntValue();
				this.hasMetrics = true;
			} else if ("Descent".equals(key)) {
				this.descender = (short)((PdfNumber)value).getIntValue();
				this.hasMetrics = true;
			}
		}
	}

	// the core font of the family and style the base font name tells
	private static Font standIn(String name) {
		String lower = name.toLowerCase();
		boolean bold = lower.indexOf("bold") >= 0;
		boolean italic = lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0;
		if (lower.indexOf("times") >= 0 || lower.indexOf("serif") >= 0 && lower.indexOf("sans") < 0) {
			return bold ? (italic ? Font.getTimesBoldItalic() : Font.getTimesBold())
					: (italic ? Font.getTimesItalic() : Font.getTimesRoman());
		}
		if (lower.indexOf("courier") >= 0 || lower.indexOf("mono") >= 0) {
			return bold ? (italic ? Font.getCourierBoldOblique() : Font.getCourierBold())
					: (italic ? Font.getCourierOblique() : Font.getCourier());
		}
		if (lower.indexOf("symbol") >= 0) {
			return Font.getSymbol();
		}
		if (lower.indexOf("zapf") >= 0 || lower.indexOf("dingbat") >= 0) {
			return Font.getZapfDingbats();
		}
		return bold ? (italic ? Font.getHelveticaBoldOblique() : Font.getHelveticaBold())
				: (italic ? Font.getHelveticaOblique() : Font.getHelvetica());
	}

	/**
	 * Gets the core font that stands for this one by its name.
	 */
	public Font getFontObject() {
		return this.replacement;
	}

	/**
	 * Gets the core font new appearances are drawn with in place of this one.
	 */
	public Font getReplacementFont() {
		return this.replacement;
	}

	/**
	 * Gets whether the appearances keep the original font beside the replacement: a font the
	 * document carries (it has a dictionary of its own) is kept.
	 */
	public boolean keepsOriginalFont() {
		return this.fontDictionary != null;
	}

	@Override
	public boolean isFormFieldFont() {
		return true;
	}

	@Override
	public String getName() {
		return this.baseFont.length() > 0 ? this.baseFont : this.replacement.getName();
	}

	@Override
	public short getAscender() {
		return this.hasMetrics ? this.ascender : this.replacement.getAscender();
	}

	@Override
	public short getDescender() {
		return this.hasMetrics ? this.descender : this.replacement.getDescender();
	}

	@Override
	public int getGlyphWidth(char c) {
		int index = c - this.firstChar;
		if (this.widths != null && index >= 0 && index < this.widths.length) {
			return this.widths[index];
		}
		return this.replacement.getGlyphWidth(c);
	}

	@Override
	public LineBreaker getLineBreaker() {
		return this.replacement.getLineBreaker();
	}

	/**
	 * Writes the font dictionary as the appended document held it.
	 */
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		if (this.fontDictionary != null) {
			this.fontDictionary.draw(writer);
		} else {
			writer.writeDictionaryOpen();
			writer.writeDictionaryClose();
		}
		writer.writeEndObject();
	}
}

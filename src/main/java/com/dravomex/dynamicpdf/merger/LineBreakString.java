package com.dravomex.dynamicpdf.merger;

/**
 * A literal string that opens with a line break. As in any literal string, the end-of-line marker
 * reads as a single line feed.
 */
class LineBreakString extends PdfString {
	LineBreakString(PdfDocument2 document, byte[] data, int start) {
		super(document, data, start);
	}

	@Override
	public String getString() {
		String text = super.getString();
		if (text.startsWith("\r\n")) {
			return "\n" + text.substring(2);
		}
		return text.startsWith("\r") ? "\n" + text.substring(1) : text;
	}
}

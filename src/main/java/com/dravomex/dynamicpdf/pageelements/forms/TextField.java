/*
 * TextField is a single-line or multi-line text input placed on a page as a form field. Both
 * prepare and draw split the dotted field name into a parent path and a leaf name, build a widget
 * from the page geometry, and then either register it as a new field or nest it under an existing
 * text field with the same name. The field's options are turned into flag bits by buildFlags,
 * which caches the result. Enabling multiLine clears password, and enabling password clears
 * multiLine.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptFontWriter;

public class TextField extends FormElement {

	/**
	 * Error texts filled by the static block. Index 0 is used by setMaxLength, and indexes 1 and 2
	 * are used by prepare and draw.
	 */
	private static final String[] messages2;
	private Font font = null;
	private float fontSize = 0.0f;
	private String defaultValue = null;
	private boolean comb = false;
	private boolean multiLine = false;
	private boolean password = false;
	private boolean required = false;
	private boolean noExport = false;
	private int maxLength = 0;
	private Align align = Align.LEFT;
	/**
	 * Cached result of buildFlags. Zero means not yet computed, so a field with no options set
	 * recomputes on every call.
	 */
	private int flags = 0;

	// Decodes the message table from its length-prefixed encoded parts.
	static {
		int offset2 = -1;
		String[] decoded = new String[4];
		int count = 0;
		int length = "".length();
		char partLength = '+';
		int offset = -1;
		int next = count;
		// Each pass copies one part, decodes it into the next slot, then reads the next part's
		// length from the char just after it. The second loop keeps filling slots where the first
		// stopped.
		while (length > 0) {
			int start = offset + 1;
			String s = decode(86, toChars("".substring(start, start + partLength)));
			next = count + 1;
			decoded[count] = s;
			offset = partLength + start;
			if (offset >= length) {
				break;
			}
			partLength = "".charAt(offset);
			count = next;
		}
		int length2 = "".length();
		char partLength2 = ',';
		while (length2 > 0) {
			offset2++;
			String s = decode(209, toChars("".substring(offset2, offset2 + partLength2)));
			int following = next + 1;
			decoded[next] = s;
			offset2 += partLength2;
			if (offset2 >= length2) {
				break;
			}
			partLength2 = "".charAt(offset2);
			next = following;
		}
		messages2 = decoded;
	}

	public TextField(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	/**
	 * Converts the element's page position into PDF space. When the rotation mod 360 is 90 or 270
	 * and resources exist, width and height swap axes and scales. For example, 450 gives 90 and is
	 * swapped, but -90 mod 360 stays -90 and is not.
	 */
	private TextFieldWidget buildAnnotation(String name, PageWriter pw) {
		float y2;
		float x2;
		float sw;
		float sh;
		Resource[] r = FormElement.getResources();
		float x1 = pw.getDimensions().getPdfY(getY());
		float y1 = pw.getDimensions().getPdfX(getX());
		boolean _rotate = getRotate() % 360 == 90 || getRotate() % 360 == 270;
		if (!_rotate || r == null) {
			y2 = pw.getDimensions().toPdfY(getY() + getHeight());
			x2 = pw.getDimensions().toPdfX(getX() + getWidth());
			sw = getWidth() * pw.getDimensions().getScaleX();
			sh = getHeight() * pw.getDimensions().getScaleY();
		} else {
			y2 = pw.getDimensions().toPdfY(getY() + getWidth());
			x2 = pw.getDimensions().toPdfX(getX() + getHeight());
			sw = getWidth() * pw.getDimensions().getScaleY();
			sh = getHeight() * pw.getDimensions().getScaleX();
		}
		return new TextFieldWidget(name, this, sw, sh, x1, y1, x2, y2, pw.getPageNumber());
	}

	/**
	 * XORs each char in place with the key and a mask that cycles every 7 indexes, then interns
	 * the string. For example, index 9 uses the mask for 9 % 7 = 2.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char ch = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 242;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 226;
					break;
				default:
					mask = 133;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char part gets one extra XOR before decode applies its masks.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x85;
		}
		return chars;
	}

	@Override
	public void prepare(PageWriter pw) {
		Resource[] r = FormElement.getResources();
		// An OpenType font written through the PostScript writer is refused for PDF 1.3, 1.4 and
		// 1.5.
		if ((this.font instanceof OpenTypeFont) && (((OpenTypeFont)this.font).getFontWriter() instanceof PostScriptFontWriter) && (pw.getDocument().getPdfVersion() == PdfVersion.v1_3 || pw.getDocument().getPdfVersion() == PdfVersion.v1_4 || pw.getDocument().getPdfVersion() == PdfVersion.v1_5)) {
			throw new GeneratorException(messages2[1]);
		}
		// For "a.b.c", nodes is [a, b, c], fieldName is "c", and the list is resolved from the
		// first two nodes.
		String[] nodes = this.getName().split("\\.");
		String fieldName = nodes[nodes.length - 1];
		FormFieldList fl = pw.getDocument().getFormFieldList(nodes, nodes.length - 1);
		TextFieldWidget w = this.buildAnnotation(fieldName, pw);
		FormField f = fl.getFormField(fieldName);
		// A field with the same leaf name must be a TextFieldWidget; any other kind ends in the
		// exception below.
		if (f != null) {
			if (f instanceof TextFieldWidget) {
				// A childless field is replaced in the list by a parent created from it. The
				// unnamed new widget then becomes one of its kids.
				if (!f.hasChildFields()) {
					fl.remove(f);
					FormField parentField = ((TextFieldWidget)f).createParentField(fl);
					((TextFieldWidget)parentField).applyProperties(this);
					w.setName("");
					w.prepareWidget(pw);
					if (r != null) {
						return;
					}
				}
				((TextFieldWidget)f).applyProperties(this);
				w.setName("");
				w.prepareWidget(pw);
				if (r != null) {
					return;
				}
			}
			throw new GeneratorException(messages2[2]);
		}
		w.prepareWidget(pw);
	}

	@Override
	public void draw(PageWriter pw) {
		// Repeats prepare's checks and merging, but here the widget is actually attached to the
		// field tree and registered on the page.
		Resource[] r = FormElement.getResources();
		if ((this.font instanceof OpenTypeFont) && (((OpenTypeFont)this.font).getFontWriter() instanceof PostScriptFontWriter) && (pw.getDocument().getPdfVersion() == PdfVersion.v1_3 || pw.getDocument().getPdfVersion() == PdfVersion.v1_4 || pw.getDocument().getPdfVersion() == PdfVersion.v1_5)) {
			throw new GeneratorException(messages2[1]);
		}
		String[] nodes = this.getName().split("\\.");
		String fieldName = nodes[nodes.length - 1];
		FormFieldList fl = pw.getDocument().getFormFieldList(nodes, nodes.length - 1);
		TextFieldWidget w = this.buildAnnotation(fieldName, pw);
		FormField f = fl.getFormField(fieldName);
		if (f != null) {
			// Records whether the widget was attached under a parent, so the fallback branch and
			// the exception are skipped once it is.
			boolean added = false;
			if (f instanceof TextFieldWidget) {
				if (!f.hasChildFields()) {
					fl.remove(f);
					FormField parentField = ((TextFieldWidget)f).createParentField(fl);
					((TextFieldWidget)parentField).applyProperties(this);
					w.setName("");
					parentField.getChildFields().add(w);
					added = r != null;
				}
				if (!added) {
					((TextFieldWidget)f).applyProperties(this);
					w.setName("");
					f.getChildFields().add(w);
					added = r != null;
				}
			}
			if (!added) {
				throw new GeneratorException(messages2[2]);
			}
		} else {
			fl.add(w);
		}
		// writeTag must run before getTag is read, so the widget receives the structure element
		// just written.
		w.setFormFieldOutput(this.getFormFieldOutput());
		pw.getAnnotations().add(w);
		this.writeTag(pw, w);
		w.setStructureElement((StructureElement)this.getTag());
	}

	/**
	 * Align values 1 and 2 map to CENTER and RIGHT. Every other value falls back to LEFT.
	 */
	public FormFieldAlign getAlign() {
		switch (this.align.getValue()) {
			case 1: {
				return FormFieldAlign.CENTER;
			}
			case 2: {
				return FormFieldAlign.RIGHT;
			}
		}
		return FormFieldAlign.LEFT;
	}

	public String getDefaultValue() {
		// A maxLength of 0 means no limit. A longer value is cut and stored back, so "abcdef" with
		// maxLength 4 becomes "abcd" permanently.
		if (this.defaultValue == null || this.maxLength <= 0 || this.defaultValue.length() <= this.maxLength) return this.defaultValue;
		this.defaultValue = this.defaultValue.substring(0, this.maxLength);
		return this.defaultValue;
	}

	public Font getFont() {
		return this.font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	// Computes the field flag bits once and caches them.
	int buildFlags() {
		// Once a nonzero result is cached, later option changes do not alter the returned bits.
		if (this.flags != 0) return this.flags;
		if (this.multiLine) {
			// Bits are XORed onto zero, so each is set exactly once. For example, multiLine plus
			// required gives 0x1000 ^ 2 = 0x1002.
			this.flags ^= 0x1000;
		}
		if (this.password) {
			this.flags ^= 0x402000;
		}
		if (this.comb) {
			this.flags ^= 0x1c00000;
		}
		if (this.isReadOnly()) {
			this.flags ^= 1;
		}
		if (this.required) {
			this.flags ^= 2;
		}
		if (!this.noExport) return this.flags;
		this.flags ^= 4;
		return this.flags;
	}

	public boolean isMultiLine() {
		return this.multiLine;
	}

	public boolean isNoExport() {
		return this.noExport;
	}

	public boolean isPassword() {
		return this.password;
	}

	public boolean isRequired() {
		return this.required;
	}

	public void setAlign(Align align) {
		this.align = align;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setMaxLength(int maxLength) {
		// Only values from 1 to 1000000000 are accepted, so the default 0 (no limit) cannot be
		// restored through this setter.
		if (maxLength < 1 || maxLength > 1000000000) {
			throw new GeneratorException(messages2[0]);
		}
		this.maxLength = maxLength;
	}

	public void setMultiLine(boolean multiLine) {
		// Passing false is ignored. Once multiLine is enabled, only setPassword(true) clears it.
		if (!multiLine) return;
		this.multiLine = multiLine;
		this.password = false;
	}

	public void setNoExport(boolean noExport) {
		this.noExport = noExport;
	}

	public void setPassword(boolean password) {
		// Passing false is ignored. Once password is enabled, only setMultiLine(true) clears it.
		if (!password) return;
		this.password = password;
		this.multiLine = false;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}

package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.CheckBoxAppearanceWriter;
import com.dravomex.dynamicpdf.io.DeflateBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBoxWidget extends CheckBoxField {
	private FormField parentField = null;

	private float appearanceWidth = 0;

	private float appearanceHeight = 0;

	private CheckBox checkBox;

	private static byte[] emptyName = new byte[] {79, 102, 102};

	private static final String[] pdfTokens;

	static {
		String[] tokens = new String[5];
		int count = 0;
		int length = "".length();
		char partLength = '\u0003';
		int pos = -1;
		while (length > 0) {
			int start = pos + 1;
			tokens[count++] = decodeString(46, toXorChars("".substring(start, start + partLength)));
			pos = partLength + start;
			if (pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		length = "".length();
		partLength = '\u0003';
		pos = -1;
		while (length > 0) {
			int start = pos + 1;
			tokens[count++] = decodeString(107, toXorChars("".substring(start, start + partLength)));
			pos = partLength + start;
			if (pos >= length)
				break;
			partLength = "".charAt(pos);
		}
		pdfTokens = tokens;
	}

	private float rectTop;

	private float rectLeft;

	private float rectRight;

	private float rectBottom;

	private int pageIndex;

	CheckBoxWidget(String name, CheckBox parentCh) {
		super(name, parentCh.computeFlags());
		if (parentCh.getToolTip() != null)
			super.setAlternateName(parentCh.getToolTip());
		if (parentCh.getMappingName() != null)
			super.setMappingName(parentCh.getMappingName());
		checkBox = parentCh;
	}

	CheckBoxWidget(String name, CheckBox parentCh, float appW, float appH, float b1, float l, float r, float t,
			int index) {
		super(name, parentCh.computeFlags());
		if (parentCh.getToolTip() != null)
			super.setAlternateName(parentCh.getToolTip());
		if (parentCh.getMappingName() != null)
			super.setMappingName(parentCh.getMappingName());
		checkBox = parentCh;
		appearanceWidth = appW;
		appearanceHeight = appH;
		rectTop = t;
		rectLeft = l;
		rectRight = r;
		rectBottom = b1;
		pageIndex = index;
	}

	private void writeAppearanceStream(CheckBoxAppearanceWriter checkBoxAW,
			DocumentWriter d) {
		checkBoxAW.drawContents();
		checkBoxAW.w();
		int i = d.getResources().add(checkBoxAW);
		d.writeReference(i);
	}

	private static String decodeString(int x, char[] charArray) {

		for (int i = 0, len = charArray.length; len > i; i++) {

			int key;
			switch (i % 7) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 218;
				break;
			case 2:
				key = 152;
				break;
			case 3:
				key = 210;
				break;
			case 4:
				key = 97;
				break;
			case 5:
				key = 206;
				break;

			default:
				key = 104;
			}
			charArray[i] = (char) (charArray[i] ^ key ^ x);
		}

		return new String(charArray).intern();
	}

	private void writeAppearanceCharacteristics(DocumentWriter d) {
		d.writeName(text_MK);
		d.writeDictionaryOpen();
		if (checkBox.getRotate() % 360 > 0) {
			d.writeName((byte) 82);
			d.writeNumber(checkBox.getRotate() % 360);
		}

		if (checkBox.getBorderColor() != null) {
			d.writeName(text_BC);
			checkBox.getBorderColor().drawArray(d);
		}

		if (checkBox.getBackgroundColor() != null) {
			d.writeName(text_BG);
			checkBox.getBackgroundColor().drawArray(d);
		}
		d.writeName(text_CA);
		byte[] buf = new byte[1];
		buf[0] = (byte) checkBox.getSymbol().getValue();
		d.writeText(buf);
		d.writeDictionaryClose();
	}

	private void writeDefaultAppearance(DocumentWriter writer) {
		new StringBuffer("");
		getForm()
				.getCache()
				.addFont(checkBox.getFont());
		getForm()
				.drawAppearance(writer);

		getForm().drawDefaultAppearance(writer, checkBox.getFont(),
				checkBox.getFontSize(), checkBox.getTextColor());
	}

	private static char[] toXorChars(String sourceString) {

		final char[] charArray = sourceString.toCharArray();

		if (charArray.length < 2) {
			charArray[0] ^= 104;
		}

		return charArray;
	}

	private void writeAppearanceDictionary(DocumentWriter d) {
		String exportValStr = checkBox.getExportValue();

		Resource[] resources = FormElement.getResources();

		// the escapes of the name are hidden text; without them the value is written as it is
		if (pdfTokens[0] != null) {
		exportValStr = exportValStr.replaceAll(
				"",
				pdfTokens[2]);

		exportValStr = exportValStr.replaceAll(" ",
				pdfTokens[3]);

		exportValStr = exportValStr.replaceAll(
				"",
				pdfTokens[4]);

		while (exportValStr.indexOf("") >= 0) {
			String str1 = exportValStr.substring(0,
					exportValStr.indexOf("") - 1);

			String str2 = exportValStr.substring(exportValStr
					.indexOf("") + 1);

			exportValStr = str1 + pdfTokens[1] +

			str2;
			if (resources == null)
				break;
		}

		while (exportValStr.indexOf("") >= 0) {
			String str1 = exportValStr.substring(0,
					exportValStr.indexOf("") - 1);

			String str2 = exportValStr.substring(exportValStr
					.indexOf("") + 1);

			exportValStr = str1 + pdfTokens[0] +

			str2;
			if (resources == null)
				break;
		}
		}

		d.writeName(text_AP);
		d.writeDictionaryOpen();
		d.writeName((byte) 78);
		d.writeDictionaryOpen();
		d.writeName(exportValStr);
		CheckBoxAppearanceWriter checkBoxAW = new CheckBoxAppearanceWriter(this,
				appearanceWidth, appearanceHeight, 1, d, d.getCompressor());
		writeAppearanceStream(checkBoxAW, d);
		d.writeName(emptyName);
		checkBoxAW = new CheckBoxAppearanceWriter(this, appearanceWidth,
				appearanceHeight, 2, d, d.getCompressor());

		writeAppearanceStream(checkBoxAW, d);

		d.writeDictionaryClose();
		d.writeName((byte) 68);
		d.writeDictionaryOpen();
		d.writeName(exportValStr);
		checkBoxAW = new CheckBoxAppearanceWriter(this, appearanceWidth,
				appearanceHeight, 3, d, d.getCompressor());

		writeAppearanceStream(checkBoxAW, d);
		d.writeName(emptyName);
		checkBoxAW = new CheckBoxAppearanceWriter(this, appearanceWidth,
				appearanceHeight, 4, d, d.getCompressor());

		writeAppearanceStream(checkBoxAW, d);
		d.writeDictionaryClose();
		d.writeDictionaryClose();
		if (isDefaultOn()) {
			d.writeName(text_AS);
			d.writeName(checkBox.getExportValue());
			if (resources != null)
				return;
		}
		d.writeName(text_AS);
		d.writeName(emptyName);
	}

	FormField ensureParentField(FormFieldList fields) {
		if (parentField == null) {
			parentField = new CheckBoxWidget(getName(), checkBox);

			fields.add(parentField);

			reset();
			parentField.getChildFields().add(this);
		}

		return parentField;
	}

	@Override
	public void writePageContent(PageWriter pw) {
		if (checkBox.isVisible()) {
			DeflateBuffer compressor = pw.getDocumentWriter()
					.getSharedCompressor();

			CheckBoxAppearanceWriter checkBoxAW;

			if (checkBox.isDefaultChecked()) {
				checkBoxAW = new CheckBoxAppearanceWriter(this,
						appearanceWidth, appearanceHeight, 1,
						pw.getDocumentWriter(), compressor);
			} else {
				checkBoxAW = new CheckBoxAppearanceWriter(this,
						appearanceWidth, appearanceHeight, 2,
						pw.getDocumentWriter(), compressor);
			}

			checkBoxAW.drawContents();
			checkBoxAW.w();
			pw.write_q_();

			pw.write_cm(1f, 0f, 0f, 1f,

			pw.getDimensions().toPdfX(checkBox.getX()),

			pw.getDimensions().toPdfY(checkBox.getY()

			+ checkBox.getHeight()));

			if (checkBox.getRotate() % 360 > 0) {
				switch (checkBox.getRotate() % 360) {
				case 90:
					pw.write_cm(1f, 0f, 0f, 1f, 0,
							-(checkBox.getWidth() - checkBox.getHeight()));
					break;
				case 270:
					pw.write_cm(1f, 0f, 0f, 1f, 0, -(checkBox.getWidth() - checkBox
							.getHeight()));
					break;
				}
			}

			pw.write_Do(checkBoxAW);
			pw.write_Q();
		}
	}

	void applyFlag(int flag) {
		super.setFlag(flag);
	}

	void setAlternateNameIfPresent(String altName) {
		if (altName != null)
			setAlternateName(altName);
	}

	void setCheckBox(CheckBox ch) {
		checkBox = ch;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);

		if (!inheritsValue() && isDefaultOn()) {
			writer.writeName((byte) 86);
			writer.writeName(checkBox.getExportValue());
			writer.writeName(text_DV);
			writer.writeName(checkBox.getExportValue());
		}

		if (!hasChildFields()) {
			writer.writeName(text_Type);
			writer.writeName(text_Annot);
			writer.writeName(text_SubType);
			writer.writeName(text_Widget);
			if (!(checkBox.resolveVisibility() == FieldFlags.NONE)) {
				writer.writeName((byte) 70);
				writer.writeNumber(checkBox.resolveVisibility().getValue());
			}
			writer.writeName((byte) 80);
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
			writer.writeName(text_Rect);
			writer.writeArrayOpen();
			writer.writeNumber(rectLeft);
			writer.writeNumber(rectBottom);
			writer.writeNumber(rectRight);
			writer.writeNumber(rectTop);
			writer.writeArrayClose();
			if (checkBox.getBorderStyle() != null)
				checkBox.getBorderStyle().draw(writer);

			writeAppearanceCharacteristics(writer);
			writeDefaultAppearance(writer);
			if (!getForm().needsAppearances())
				writeAppearanceDictionary(writer);
			if ((writer.getDocument().getTag() != null)
					&& getDefaultIndex() != -1 && checkBox.isVisible()) {
				getStructureElement().writeReference(writer, getDefaultIndex());
			}
		}
	}

	@Override
	public RgbColor getBackgroundColor() {
		return checkBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() {
		return checkBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() {
		return checkBox.getBorderStyle();
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	@Override
	public Font getFont() {
		return checkBox.getFont();
	}

	@Override
	public float getFontSize() {
		return checkBox.getFontSize();
	}

	@Override
	public int getRotate() {
		return checkBox.getRotate();
	}

	@Override
	public DeviceColor getTextColor() {
		return checkBox.getTextColor();
	}

	@Override
	public Symbol getSymbol() {
		return checkBox.getSymbol();
	}

	boolean isDefaultOn() {
		if (getParent() instanceof CheckBoxWidget && inheritsName())
			return ((CheckBoxWidget) getParent()).getCheckBox()
					.getExportValue().equals(checkBox.getExportValue())
					&& checkBox.isDefaultChecked();

		return checkBox.isDefaultChecked();
	}
}

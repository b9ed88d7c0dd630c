/*
 * Builds and writes a document's interactive form dictionary. It holds the field list, the
 * calculation order, a default font, size, colour, alignment, resources and appearance string, and
 * optional XFA data. drawDefaultAppearance, drawAppearanceContent and drawDefaultResources compare
 * per-field settings with these defaults and write an entry only where they differ, and a first
 * call may itself set the default. drawDictionary reads the same state, so defaults captured by
 * those calls reach the form dictionary only if they run before draw.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.util.ArrayList;

public class Form extends Resource
{
	
	private static byte[] needsAppearancesName = {78, 101, 101, 100, 65, 112, 112, 101, 97, 114, 97, 110, 99, 101, 115};
	
    private static byte[] fieldsName = {70, 105, 101, 108, 100, 115};
	
	private static byte[] signatureFlagsName = {83, 105, 103, 70, 108, 97, 103, 115};
	
	static byte[] defaultResourcesName = {68, 82};
	
	static byte[] defaultAppearanceName = {68, 65};
	
	static byte[] xfaName = {88, 70, 65};
	
    private static final String fontOperator = decode(16, toCharArray(""));
	
	/**
	 * Last Align passed to setAlign; it stays null until then, even though defaultAlign starts as
	 * LEFT.
	 */
	private Align align;
	private FontResources cache = null;
	private PdfString appearanceContent = null;
	/**
	 * True when defaultAppearance was built here or set through setDefaultAppearance, and false
	 * when it came from loadFromPdfForm; drawDictionary uses it to choose between writing
	 * defaultAppearance as text and drawing appearanceContent.
	 */
	private boolean appearanceDefined = false;
	private PdfObject xfaData = null;
	private Resource defaultResources;
	private String defaultAppearance;
	private Font defaultFont;
	private float defaultFontSize;
	private DeviceColor defaultColor;
	private SignatureFlags signatureFlags;
	private boolean readOnly;
	private FormFieldAlign defaultAlign;
	private FormCalculationOrder calculationOrder;
	private boolean needsAppearances;
	private boolean xfaOverridden;
	/**
	 * Bit set that requireLicense ORs into; it starts at 0.
	 */
	private int requiredLicenseLevel;
	private boolean excludeXfaDataIfValuesChanged;
	/**
	 * Raw list of FormFieldsAddedEventListener objects; null entries are tolerated and skipped
	 * when firing.
	 */
	private ArrayList listeners;
	private Font substituteFont;
	private FormOutput output;
	private FormFieldOutput signatureFieldsOutput;
	private boolean fieldsFlattened;
	private FormFieldList fields;

	public Form() {
		boolean notCompat = FormField.isNotCompatMode();
		defaultResources = null;
		defaultAppearance = null;
		defaultFont = Font.getHelvetica();
		defaultFontSize = 12.0f;
		defaultColor = Grayscale.getBlack();
		signatureFlags = SignatureFlags.NONE;
		readOnly = false;
		defaultAlign = FormFieldAlign.LEFT;
		calculationOrder = new FormCalculationOrder();
		needsAppearances = false;
		xfaOverridden = false;
		requiredLicenseLevel = 0;
		excludeXfaDataIfValuesChanged = true;
		listeners = new ArrayList();
		substituteFont = Font.getHelvetica();
		output = FormOutput.RETAIN;
		signatureFieldsOutput = FormFieldOutput.INHERIT;
		fieldsFlattened = false;
		fields = new FormFieldList(this, null);
		if (notCompat) {
			Resource.setCompatArgs(new String[5]);
		}
	}

	// Decodes a string with a rotating XOR key
	private static String decode(int index, char[] arr)
    {
		int length = arr.length;
		for (int i = 0; length > i; i++) {
			char c = arr[i];
			int num;
			switch (i % 7) {
				case 0:
					num = 183;
					break;
				case 1:
					num = 120;
					break;
				case 2:
					num = 138;
					break;
				case 3:
					num = 241;
					break;
				case 4:
					num = 101;
					break;
				case 5:
					num = 112;
					break;
				default:
					num = 140;
					break;
			}
			arr[i] = (char)(c ^ index ^ num);
		}
		return new String(arr).intern();
	}


	/**
	 * Builds font name, a space, the size, " Tf " and the colour's text. With isNotCompatMode
	 * false, a null font falls back to defaultFont, a negative size to defaultFontSize and a null
	 * colour to defaultColor, while a size of zero is kept. For example, a font and size 12.0f
	 * give "<name> 12.0 Tf " followed by what the colour appends, because StringBuffer writes a
	 * float in decimal form.
	 */
	private String buildDefaultAppearance(Font font, float size, DeviceColor color)
    {
		boolean notCompat = FormField.isNotCompatMode();
	    StringBuffer charbuff = new StringBuffer("");
		if (font == null)
        {
			charbuff.append(defaultFont.getFormFontName());
			if (notCompat)
            {
				charbuff.append(font.getFormFontName());
			}
		}
        else
        {
			charbuff.append(font.getFormFontName());
		}
		charbuff.append(" ");
		if (size >= 0.0f)
        {
			charbuff.append(size);
			if (notCompat)
            {
				charbuff.append(defaultFontSize);
			}
		}
        else
        {
			charbuff.append(defaultFontSize);
		}
		charbuff.append(" Tf ");
		if (color == null)
        {
			defaultColor.toStringBuffer(charbuff);
			if (notCompat)
            {
				color.toStringBuffer(charbuff);
			}
		}
        else
        {
			color.toStringBuffer(charbuff);
		}
		return charbuff.toString();
	}

	/**
	 * Only a one-character string has its character XORed with 0x8c; empty and longer strings pass
	 * through unchanged.
	 */
	private static char[] toCharArray(String str)
	{
		char[] charArray = str.toCharArray();
		if (charArray.length == 1)
        {
			charArray[0] ^= 0x8c;
		}
		return charArray;
	}

	/**
	 * Passes the lazily created font cache, so this call makes the cache the form's default
	 * resources when none are set yet.
	 */
	public void drawAppearance(DocumentWriter writer)
    {
		drawDefaultResources(writer, getCache());
	}

	/**
	 * On the first call with no default appearance, this registers defaultFont in the cache,
	 * builds the form-level string and marks it as defined. A field entry is then written only
	 * when the form string was not defined here, or when the field's font differs by identity, its
	 * size differs or its colour is not equal.
	 */
	public void drawDefaultAppearance(DocumentWriter writer, Font font, float size, DeviceColor color)
    {
		if (defaultAppearance == null)
        {
			appearanceDefined = true;
			getCache().addFont(defaultFont);
			defaultAppearance = buildDefaultAppearance(defaultFont, defaultFontSize, defaultColor);
		}
		// Example: a field with defaultFont, size 12.0f and black writes nothing, so it relies on
		// the form-level entry; the same field at size 10.0f writes its own entry.
		if (!appearanceDefined || font != defaultFont || size != defaultFontSize || !defaultColor.equals(color))
        {
			writer.writeName(defaultAppearanceName); 
			writer.writeText(buildDefaultAppearance(font, size, color));
		}
	}

	/**
	 * A null resource does nothing. The first non-null resource becomes the form default and
	 * writes no entry; a later resource that is a different object gets its own entry, while the
	 * same object is skipped.
	 */
	public void drawDefaultResources(DocumentWriter writer, Resource resource)
    {
		if (resource != null)
        {
			if (defaultResources == null)
            {
				defaultResources = resource;
			}
            else if (defaultResources != resource)
            {
				writer.writeName(defaultResourcesName);
				writer.writeReference(resource);
			}
		}
	}

	/**
	 * With no form default, this clears appearanceDefined and writes the field's content when
	 * there is any. Otherwise it writes the content only when its trimmed text differs from
	 * defaultAppearance.
	 */
	public void drawAppearanceContent(DocumentWriter writer, PdfString content)
    {
		if (defaultAppearance == null)
        {
			appearanceDefined = false;
			if (content != null) {
				writer.writeName(defaultAppearanceName);
				content.draw(writer);
			}
		}
        else if (!content.getString().trim().equals(defaultAppearance))
        {
			writer.writeName(defaultAppearanceName);
			content.draw(writer);
		}
	}

	public void setXfaData(PdfObject obj)
    {
		xfaData = obj;
	}

	/**
	 * Copies the existing form's defaults only if neither the default appearance nor the default
	 * resources is set yet. The resource is taken even when that form has no default appearance,
	 * and appearanceDefined is left unchanged.
	 */
	public void loadFromPdfForm(PdfForm pdfForm)
    {
		if (defaultAppearance == null && defaultResources == null)
        {
			if (pdfForm.getDefaultAppearance() != null) {
				defaultAppearance = pdfForm.getDefaultAppearance().getString().trim();
				appearanceContent = pdfForm.getDefaultAppearance();
			}
			defaultResources = pdfForm.getResource();
		}
	}

	public void setFieldsFlattened(boolean z)
    {
		fieldsFlattened = z;
	}

	public void addFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
    {
		listeners.add(listener);
	}

	public void setXfaOverridden(boolean z)
    {
		xfaOverridden = z;
	}

	/**
	 * Wraps the dictionary entries in an indirect object with begin and end markers.
	 */
	@Override
    public void draw(DocumentWriter writer)
    {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		drawDictionary(writer); 
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * Entries follow a fixed order: the needs-appearances flag, the fields array, alignment,
	 * signature flags, calculation order, resources, appearance and then XFA. Each optional entry
	 * is written only when it differs from its default.
	 */
	protected void drawDictionary(DocumentWriter writer)
    {
		boolean compat = FormField.isCompatMode();
		if (needsAppearances)
        {
			writer.writeName(needsAppearancesName);
			writer.writeBoolean(true);
		}
		writer.writeName(fieldsName);
		writer.writeArrayOpen();
		fields.drawKidReferences(writer);
		writer.writeArrayClose();
		// Alignment is written as its numeric value and only when it is not LEFT.
		if (defaultAlign != FormFieldAlign.LEFT)
        {
			writer.writeName((byte) 81);
			writer.writeNumber(defaultAlign.getValue());
		}
		if (signatureFlags.getValue() != SignatureFlags.VAR_NONE)
        {
			writer.writeName(signatureFlagsName);
			writer.writeNumber(signatureFlags.getValue());
		}
		// The output mode is read from the writer's document form rather than from this object,
		// and an empty calculation order writes nothing.
		if (writer.getDocument().getForm().getOutput() == FormOutput.RETAIN && calculationOrder.size() > 0)
        {
			calculationOrder.drawReferences(writer);
		}
		if (defaultResources != null)
        {
			writer.writeName(defaultResourcesName);
			writer.writeReference(defaultResources);
		}
		// Text built or set here is written as it stands, while text loaded from an existing form
		// is drawn from the stored PdfString.
		if (defaultAppearance != null)
        {
			writer.writeName(defaultAppearanceName);
			if (appearanceDefined)
            {
				writer.writeText(defaultAppearance);
				if (!compat)
                {
					appearanceContent.draw(writer);
				}
			}
            else
            {
				appearanceContent.draw(writer);
			}
		}
		if (xfaData != null && !needsAppearances)
        {
			// Reduces to: XFA is kept unless exclusion is on and the form is marked overridden.
			// For example, exclude true with overridden true omits it, and exclude false keeps it
			// either way.
			if (excludeXfaDataIfValuesChanged && !xfaOverridden || (!excludeXfaDataIfValuesChanged))
            {
				writer.writeName(xfaName);
				xfaData.draw(writer);
			}
		}
	}

	public Align getAlign()
    {
		return align;
	}

	public FormCalculationOrder getCalculationOrder()
    {
		return calculationOrder;
	}

	public FormFieldAlign getDefaultAlign()
    {
		return defaultAlign;
	}

	public String getDefaultAppearance()
    {
		return defaultAppearance;
	}

	public DeviceColor getDefaultColor()
    {
		return defaultColor;
	}

	public Font getDefaultFont()
    {
		return defaultFont;
	}

	public float getDefaultFontSize()
    {
		return defaultFontSize;
	}

	public Resource getDefaultResources()
    {
		return defaultResources;
	}

	public boolean getExcludeXfaDataIfValuesChanged()
    {
		return excludeXfaDataIfValuesChanged;
	}

	public FormFieldList getFields()
    {
		return fields;
	}

	public FormOutput getOutput()
    {
		return output;
	}

	public int getRequiredLicenseLevel()
    {
		return requiredLicenseLevel;
	}

	public FormFieldOutput getSignatureFieldsOutput()
    {
		return signatureFieldsOutput;
	}

	public SignatureFlags getSignatureFlags()
    {
		return signatureFlags;
	}

	public Font getSubstituteFont()
    {
		return substituteFont;
	}

	/**
	 * Returns a new TextFieldList over this form on each call.
	 */
	public TextFieldList getTextFields()
    {
		return new TextFieldList(this);
	}

	public boolean isReadOnly()
    {
		return readOnly;
	}

	public boolean isFieldsFlattened()
    {
		return fieldsFlattened;
	}

	/**
	 * Created on first use and reused after that, so every font registered through
	 * drawDefaultAppearance lands in the same object.
	 */
	public FontResources getCache()
    {
		if (cache == null)
        {
			cache = new FontResources();
		}
		return cache;
	}

	public boolean hasXfaData()
    {
		return xfaData != null;
	}

	public boolean needsAppearances()
    {
		return needsAppearances;
	}

	public boolean isXfaOverridden()
    {
		return xfaOverridden;
	}

	/**
	 * Null entries are skipped, and each notified listener receives its own FormEventObject. The
	 * loop repeats only while compat mode is on; otherwise it stops after the first entry.
	 */
	public void fireFormFieldsAdded()
    {
		boolean compat = FormField.isCompatMode();
		if (listeners.size() > 0)
        {
			int i = 0;
			do
            {
				if (i >= listeners.size())
                {
					return;
				}
				FormFieldsAddedEventListener listener = (FormFieldsAddedEventListener) listeners.get(i);
				if (listener != null)
                {
					listener.actionPerformed(new FormEventObject(this));
				}
				i++;
			} while (compat);
		}
	}

	public void removeFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
    {
		listeners.remove(listener);
	}

	/**
	 * Accumulates with OR, so requesting 1 and then 4 leaves 5, and a level can never be removed.
	 */
	public void requireLicense(int i)
    {
		requiredLicenseLevel |= i;
	}

	/**
	 * With isNotCompatMode false, values 0, 1 and 2 give LEFT, CENTER and RIGHT. Any other value
	 * leaves defaultAlign unchanged, although align is still stored.
	 */
	public void setAlign(Align align)
    {
		boolean notCompat = FormField.isNotCompatMode();
		this.align = align;
		switch (align.getValue())
        {
		case 0:
			break;
		case 1:
			defaultAlign = FormFieldAlign.CENTER;
			if (notCompat) {
				break;
			}
			return;
		case 2:
			defaultAlign = FormFieldAlign.RIGHT;
			return;
		default:
			return;
		}
		defaultAlign = FormFieldAlign.LEFT;
		if (!notCompat) {
			return;
		}
		defaultAlign = FormFieldAlign.RIGHT;
	}

	public void setDefaultAlign(FormFieldAlign formFieldAlign)
    {
		defaultAlign = formFieldAlign;
	}

	/**
	 * Setting the string directly marks it as defined, so drawDictionary writes it as text and
	 * drawDefaultAppearance does not rebuild it.
	 */
	public void setDefaultAppearance(String str)
    {
		defaultAppearance = str;
		appearanceDefined = true;
	}

	public void setDefaultResources(Resource resource)
    {
		defaultResources = resource;
	}

	public void setExcludeXfaDataIfValuesChanged(boolean z)
    {
		excludeXfaDataIfValuesChanged = z;
	}

	public void setNeedsAppearances(boolean z)
    {
		needsAppearances = z;
	}

	public void setOutput(FormOutput formOutput)
    {
		output = formOutput;
	}

	public void setReadOnly(boolean z)
    {
		readOnly = z;
	}

	public void setSignatureFieldsOutput(FormFieldOutput formFieldOutput)
    {
		signatureFieldsOutput = formFieldOutput;
	}

	public void setSignatureFlags(SignatureFlags signatureFlags)
    {
		this.signatureFlags = signatureFlags;
	}

	public void setSubstituteFont(Font font)
    {
		substituteFont = font;
	}
}

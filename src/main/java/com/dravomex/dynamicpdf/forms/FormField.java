/*
 * Form field resource that holds a field's name, flag bits, appearance settings and its links to a
 * form, a parent and child fields, and writes itself as one PDF dictionary object. attachTo must
 * run before drawing or setting output, since it creates the child list those paths use, and reset
 * undoes it. draw frames the entries that drawDictionary writes: a parent reference, kid
 * references, the name, alternate and mapping names, and flags. When the field has a value and the
 * document's form settings are read-only, bit 1 is added to the written flags. getFullName and
 * setName work through the parent chain, and a static compat flag shared by all fields steers
 * setOutput and setReadOnly.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * The FormField class is the base class for all classes that instantiate
 * form fields. A form field is an interactive field of a PDF document, which
 * can be filled in by users.
 *
 */
public class FormField extends Resource 
{
	/**
	 * Identifies the form field object.
	 */
	private String m_name;
	/**
	 * Contains the form field flags.
	 */
	private int m_flags;
	/**
	 * Position handed in through setIndex and returned by getDefaultIndex; it stays -1 until
	 * setIndex is called.
	 */
	private int m_index;
	
	/**
	 * Rendering options.
	 */
	private boolean m_lstVisible;
	private DeviceColor m_oBorderColor;
	private RgbColor m_oBackgroundColor;
	private BorderStyle m_oBorderStyle;
	private DeviceColor m_oTextColor;
	private int m_rotate;
	
	/**
	 * Starts at -1 in the constructor and keeps that value until setFontSize replaces it.
	 */
	private float m_fontSize;
	private boolean m_useSubstituteFont;
	private Font m_oFont;
	private boolean m_Annotation;
	/**
	 * Form, parent and child list are set together by attachTo and cleared together by reset; a
	 * non-null form marks the field as attached.
	 */
	private Form m_oForm;
	private FormField m_parent;
	private FormFieldList m_oChildFields;
	private String m_alternateName = "";
	private static final String attachErrorMessage = decodeString(176, toCharsForDecode(""));
	
	private String m_mappingname;
	private StructureElement m_oStructElem;
	
	/**
	 * Static, so one value is shared by every field; the static block sets it to true at class
	 * load, and setOutput and setReadOnly branch on it.
	 */
	private static boolean compatMode;

	static 
	{
		setCompatMode(true);
	}

	public static void setCompatMode(boolean value) 
	{
		compatMode = value;
	}

	public static boolean isCompatMode()
	{
		return compatMode;
	}

	public static boolean isNotCompatMode()
	{
		return !isCompatMode();
	}

	/**
	 * Returns the single-byte key held in text_F.
	 */
	public static byte getFlagKey()
	{
		return text_F;
	}
	
	public FormField(String name)
	{
		this(name, FormFieldFlags.NONE);
	}
	
	public FormField(String name, FormFieldFlags flags)
	{
		m_oForm = null;
		m_parent = null;
		boolean b = isNotCompatMode();
		m_oChildFields = null;
		m_mappingname = "";
		m_index = -1;
		try
		{
			m_oStructElem = null;
			m_lstVisible = true;
			m_oBorderColor = null;
			m_oBackgroundColor = null;
			m_oBorderStyle = null;

			m_oTextColor = null;
			m_rotate = 0;

			m_fontSize = -1;
			m_useSubstituteFont = true;

			m_name = name;
			m_flags = flags.getValue();
			if (resolveEditableFormsEntry() == null)
			{
				setCompatMode(true ^ b);
			} 
			return; 
		}
		catch (GeneratorException ex2)
		{
			try
			{
				throw wrapException(ex2);
			}
			catch (GeneratorException ex5)
			{
				throw wrapException(ex5);
			}
		}
	}

	/*
	 * Decodes a string: each character is XOR-ed with the key and a
	 * position-dependent value.
	 */
	private static String decodeString(int key, char[] chars)
	{
		// Each char is XORed with the key and with one of seven masks chosen by index % 7, so the
		// masks repeat every seven positions; the array is changed in place and the result is
		// interned.
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 226;
				break;
			case 1:
				mask = 218;
				break;
			case 2:
				mask = 94;
				break;
			case 3:
				mask = 163;
				break;
			case 4:
				mask = 191;
				break;
			case 5:
				mask = 228;
				break;
			default:
				mask = 132;
				break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char input has that char XORed with 0x84 before decoding; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toCharsForDecode(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x84;
		}
		return chars;
	}

	/**
	 * Returns its argument unchanged, so every catch block in this class rethrows the original
	 * GeneratorException; since these try blocks throw no checked exception, GeneratorException
	 * must be unchecked.
	 */
	private static GeneratorException wrapException(GeneratorException ex)
	{
		return ex;
	}

	/**
	 * Returns the same list reference it is given.
	 */
	public ArrayList adaptList(ArrayList lst)
	{
		return lst;
	}
	
	@Override
	public void setIndex(int index)
	{
		m_index = index;
	}
	
	public void setStructureElement(StructureElement oStructElem)
	{
		m_oStructElem = oStructElem;
	}
	
	/**
	 * A field can be attached once: a second call while m_oForm is set throws, and only reset
	 * clears it for reuse. The child list is created here, so drawDictionary and setOutput rely on
	 * this call having run.
	 */
	void attachTo(Form oForm, FormField parent)
	{
		try
		{
			if (m_oForm != null)
			{
			
					throw new GeneratorException(attachErrorMessage);
			
			}
			else
			{
				m_oForm = oForm;
				m_parent = parent;
				m_oChildFields = new FormFieldList(oForm, this);
			}
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
	}
	
	public void drawResources(DocumentWriter oWriter)
	{
	}
	
	public void writePageContent(PageWriter oWriter)
	{
	}
	
	public void writePageContentAt(PageWriter oWriter, int index)
	{
	}
	
	public void setVisible(boolean visible)
	{
		m_lstVisible = visible;
	}
	
	protected void clearFlag(int value)
	{
		m_flags = m_flags & ~value;
	}
	
	@Override
	public void draw(DocumentWriter oWriter)
	{
		// The dictionary body comes from drawDictionary, which subclasses can extend, framed as
		// one object by the begin/end and open/close calls.
		oWriter.writeBeginObject();
		oWriter.writeDictionaryOpen();
		drawDictionary(oWriter);
		oWriter.writeDictionaryClose();
		oWriter.writeEndObject();
	}
	
	protected void drawDictionary(DocumentWriter oWriter)
	{
		try
		{
			// The parent is added to the writer's resources, and the value that add returns is
			// written as a reference.
			if (m_parent != null)
			{
				oWriter.writeName(FIELD_PARENT);
				oWriter.writeReferenceShallow(oWriter.getResources().add(m_parent));
			}
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
		try
		{
			// m_oChildFields is only created in attachTo, so a field drawn without being attached
			// fails here.
			if (m_oChildFields.size() > 0)
			{
				oWriter.writeName(FIELD_KIDS);
				oWriter.writeArrayOpen();
				m_oChildFields.drawKidReferences(oWriter);
				oWriter.writeArrayClose();
			}
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
		try
		{
			// A field whose name is empty returns here, so it writes no T, alternate name, mapping
			// name or flags entries.
			if (inheritsName())
			{
				return;
			}

			int nameLength = m_name.length();
			if (nameLength > 0)
			{
				oWriter.writeName((byte) 'T');
				oWriter.writeText(m_name);
			}
		}
		catch (GeneratorException genEx2)
		{
			try
			{
				throw wrapException(genEx2);
			}
			catch (GeneratorException genEx6)
			{
				throw wrapException(genEx6);
			}
		}
		try
		{
			if (m_alternateName.length() > 0)
			{
				oWriter.writeName(FIELD_ALTNAME);
				oWriter.writeText(m_alternateName);
			}
		}
		catch (GeneratorException genEx3)
		{
			throw wrapException(genEx3);
		}
		try
		{
			if (m_mappingname.length() > 0)
			{
				oWriter.writeName(FIELD_MAPPINGNAME);
				oWriter.writeText(m_mappingname);
			}
		}
		catch (GeneratorException genEx4)
		{
			throw wrapException(genEx4);
		}
		
		// Works on a local copy so the document-wide read-only setting never changes m_flags.
		// Example: m_flags 0, hasValue true and read-only form settings give Ff 1; with hasValue
		// false the stored flags are written as they are, and a result of 0 writes no entry.
		int flags = m_flags;	
		try
		{
			if (hasValue())
			{
				if (oWriter.getDocument().getFormSettings().isReadOnly())
				{
					// Bit 1 is the same bit isReadOnly tests.
					flags = flags | 1;
				}
			}
		}
		catch (GeneratorException genEx5)
		{
			throw wrapException(genEx5);
		}
		
		if (flags != 0)
		{
			try
			{
				oWriter.writeName(FIELD_FLAGS);
				oWriter.writeNumber(flags);
				return;
			} 
			catch (GeneratorException genEx6)
			{
				throw wrapException(genEx6);
			}
		}
		else
		{
			return;
		}
	}
	
	@Override
	public int getDefaultIndex()
	{
		return m_index;
	}
	
	public String getAlternateName()
	{
		return m_alternateName;
	}

	protected boolean getAnnotation()
	{
		return m_Annotation;
	}
	
	public RgbColor getBackgroundColor()
	{
		return m_oBackgroundColor;
	}
	
	public DeviceColor getBorderColor()
	{
		return m_oBorderColor;
	}
	
	public BorderStyle getBorderStyle()
	{
		return m_oBorderStyle;
	}
	
	public FormFieldList getChildFields()
	{
		return m_oChildFields;
	}
	
	public FormFieldFlags getFlags()
	{
		return  new FormFieldFlags(m_flags);
	}
	
	public Font getFont()
	{
		return m_oFont;
	}
	
	public float getFontSize()
	{
		return m_fontSize;
	}
	
	public Form getForm()
	{
		return m_oForm;
	}
	
	/**
	 * Walks up the parent chain recursively, joining names with dots; a field with an empty name
	 * takes its parent's full name. Example: a root named address with a child named city gives
	 * address.city, and an unnamed child of city also gives address.city.
	 */
	public String getFullName()
	{
		try
		{
			if (m_parent == null)
			{
				return m_name;
			}
		}
		catch (GeneratorException genEx3)
		{
			throw wrapException(genEx3);
		}
		try
		{
			if (inheritsName())
			{
				return m_parent.getFullName();
			}
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}

		String fullName = m_parent.getFullName();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(fullName);
		stringBuffer.append('.');
		stringBuffer.append(m_name);
		return stringBuffer.toString();
	}
	
	public String getMappingName()
	{
		return m_mappingname;
	}
	
	public String getName()
	{
			return m_name;
	}
	
	public FormFieldOutput getOutput()
	{
		return super.getFormFieldOutput();
	}
	
	public FormField getParent()
	{
		return m_parent;
	}
	
	/**
	 * Each field needs one PDF object, the one draw writes.
	 */
	@Override
	public int getRequiredPdfObjects()
	{

		return 1;
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.ANNOTATION;
	}
	
	public int getRotate()
	{
		return m_rotate;
	}
	
	public DeviceColor getTextColor()
	{
		return m_oTextColor;
	}
	
	public boolean getUseSubstituteFont()
	{
		return m_useSubstituteFont;
	}
	
	public String getValue()
	{
		return "";
	}
	
	/**
	 * Caching follows the visibility set by setVisible, which the constructor sets to true.
	 */
	@Override
	public boolean isCacheable()
	{
		return m_lstVisible;
	}
	
	public boolean hasChildFields()
	{
		boolean result = false;
		try
		{
			// The null check covers fields not yet attached or already reset, which report no
			// children.
			result = (m_oChildFields != null) && (m_oChildFields.size() > 0);
		}
		catch (GeneratorException genEx)
		{
			try
			{
				throw wrapException(genEx);
			}
			catch (GeneratorException genEx2)
			{
				throw wrapException(genEx2);
			}
		}
		return result;
	}
	
	public boolean hasValue()
	{
		return false;
	}
	
	public boolean inheritsName()
	{
		try
		{
			return m_name.length() == 0;
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
	}
	
	/**
	 * True only when the field has a value and an empty name; this class's own hasValue returns
	 * false, so without an override the result is false.
	 */
	public boolean inheritsValue()
	{
		try
		{
			return hasValue() && inheritsName();
		}
		catch (GeneratorException genEx2)
		{
			try
			{
				throw wrapException(genEx2);
			}
			catch (GeneratorException genEx3)
			{
				throw wrapException(genEx3);
			}
		}
	}
	
	/**
	 * Tests only bit 1 of the stored flags; the document-wide read-only setting that
	 * drawDictionary applies is not seen here.
	 */
	public boolean isReadOnly()
	{
		try
		{
			return (m_flags & 1) == 1;
		}
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
	}
	
	public PdfFormField getPdfFormField()
	{
		return null;
	}

	/**
	 * Returns the field of a merged document this field was made from, or null.
	 */
	public PdfFormField getSourceField()
	{
		return getPdfFormField();
	}

	/**
	 * Returns whatever getPdfFormField returns, which in this class is null.
	 */
	PdfFormField resolveEditableFormsEntry()
	{
		return getPdfFormField();
	}

	/**
	 * Returns the kind of the field; a field that only holds child fields has none.
	 */
	FieldKind getFieldType()
	{
		return FieldKind.NONE;
	}
	
	FormFieldAlign2 getDefaultInstance()
	{
		return FormFieldAlign2.JUSTIFY;
	}
	
	/**
	 * Clears the form, parent and child links that attachTo set, so attachTo can run again; the
	 * name is emptied, which makes inheritsName true.
	 */
	protected void reset()
	{
		m_oForm = null;
		m_parent = null;
		m_oChildFields = null;
		m_name = "";
	}
	
	public StructureElement getStructureElement()
	{
		return m_oStructElem;
	}
	

			
	/**
	 * Sets the alternate name of the form field object.
	 * 
	 * @param alternateName
	 *            the alternate name of the form field object.
	 */
	public void setAlternateName(String alternateName)
	{
		m_alternateName = alternateName;
	}
	
	
	protected void setAnnotation(boolean isAnnotation)
	{
		m_Annotation = isAnnotation;
	}
	
	
	protected void setFlag(int value)
	{
		m_flags |= value;
	}

	

	/**
	 * Sets the font of the form field object.
	 * 
	 * @param font
	 *            the font of the form field object.
	 */
	public void setFont(Font font)
	{
		m_oFont = font;
	}
	


	/**
	 * Sets the font size of the text in the form field object.
	 * 
	 * @param fontSize
	 *            the font size of the text in the form field object.
	 */
	public void setFontSize(float fontSize)
	{
		m_fontSize = fontSize;
	}
	

	
	/**
	 * Sets the mapping name of the form field object.
	 * 
	 * @param mappingName
	 *            the mapping name of the form field object.
	 */
	public void setMappingName(String mappingName)
	{
		m_mappingname = mappingName;
	}
	

	
	/**
	 * Sets the name of the form field object.
	 * 
	 * @param name
	 *            the name of the form field object.
	 */
	public void setName(String name)
	{
		// The parent's child list is rekeyed while m_name still holds the old name, which is
		// passed as the first argument before the field is updated.
		try
		{
			if (m_parent != null)
			{
				FormFieldList list = m_parent.getChildFields();
				list.rekey(m_name, name);
			}
		}
		catch (GeneratorException genEx2)
		{
			throw wrapException(genEx2);
		}
		m_name = name;
	}
	
	public void setOutput(FormFieldOutput output)
	{
		// Read once before the loop: in compat mode b is false, so the do-while keeps going until
		// every child has the output and the early return ends it.
		boolean b = isNotCompatMode();
		try
		{
			// Setting an output on an attached field also marks its form's fields as flattened.
			super.setFormFieldOutput(output);
			if (m_oForm != null)
			{
				m_oForm.setFieldsFlattened(true);
			}
		} 
		catch (GeneratorException genEx)
		{
			throw wrapException(genEx);
		}
		
		if (hasChildFields())
		{
			int i = 0;
			do
			{
				if (i >= m_oChildFields.size())
				{
					return;
				}
				m_oChildFields.getFormField(i).setOutput(output);
				i++;
			} 
			while (!b);
		}
	}
	
	
	public void setReadOnly(boolean readOnly)
	{
		// In compat mode, which the static block turns on, true sets bit 1 and returns, and false
		// clears it.
		boolean b = isCompatMode();
		try
		{
			if (readOnly)
			{
				setFlag(1);
				if (b)
				{
					return;
				}
			}
			clearFlag(1);
		}
		catch (GeneratorException genEx)
		{
			try
			{
				throw wrapException(genEx);
			}
			catch (GeneratorException genEx2)
			{
				throw wrapException(genEx2);
			}
		}
	}
	
	public void setUseSubstituteFont(boolean useSubstituteFont)
	{
		m_useSubstituteFont = useSubstituteFont;
	}
	

	
	public void setValue(String value)
	{
	}


	
	

	/**
	 * Key for the parent reference.
	 */
	private static byte[] FIELD_PARENT = new byte[] {80, 97, 114, 101, 110, 116};
	/**
	 * Key for the kid references.
	 */
	private static byte[] FIELD_KIDS = new byte[] {75, 105, 100, 115};
	/**
	 * Key for the alternate name.
	 */
	private static byte[] FIELD_ALTNAME = new byte[] { (byte) 'T', (byte) 'U' };
	/**
	 * Key for the mapping name.
	 */
	private static byte[] FIELD_MAPPINGNAME = new byte[] { (byte) 'T', (byte) 'M' };
	/**
	 * The field flags.
	 */
	private static byte[] FIELD_FLAGS = new byte[] { (byte) 'F', (byte) 'f' };
	/**
	 * These keys are not private, so other classes in the package and subclasses can write them as
	 * well.
	 */
	static byte[] FIELD_TYPE = new byte[] { (byte) 'F', (byte) 'T' };
	static byte[] FIELD_DEFAULTRESOURCES = new byte[] { (byte) 'D', (byte) 'R' };
	static byte[] FIELD_DEFAULTAPPEARANCE = new byte[] { (byte) 'D', (byte) 'A' };
	protected static final byte[] text_AP = new byte[] { (byte) 'A', (byte) 'P' };
	protected static final byte[] text_AS = new byte[] { (byte) 'A', (byte) 'S' };
	protected static final byte[] text_Annot = new byte[] {65, 110, 110, 111, 116};
	protected static final byte[] text_Widget = new byte[] {87, 105, 100, 103, 101, 116};
	protected static final byte[] text_Rect = new byte[] {82, 101, 99, 116};
	protected static final byte[] text_MK = new byte[] { (byte) 'M', (byte) 'K' };
	protected static final byte[] text_BC = new byte[] { (byte) 'B', (byte) 'C' };
	protected static final byte[] text_BG = new byte[] { (byte) 'B', (byte) 'G' };
	protected static final byte[] text_DV = new byte[] { (byte) 'D', (byte) 'V' };
	/**
	 * Single-byte keys for writer calls that take one byte, as with the key getFlagKey returns.
	 */
	protected static byte text_F = (byte) 'F';
	protected static byte text_P = (byte) 'P';
	protected static byte text_R = (byte) 'R';
	protected static byte text_N = (byte) 'N';
	protected static byte text_D = (byte) 'D';
	protected static byte text_V = (byte) 'V';
	protected static byte[] text_BS = new byte[] { (byte) 'B', (byte) 'S' };
	
}

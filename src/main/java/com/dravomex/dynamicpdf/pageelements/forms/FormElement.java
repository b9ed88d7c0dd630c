/*
 * Abstract base for positioned form fields: it holds a field's name, box, colours, border,
 * rotation and visibility switches, and subclasses read these through the getters when they build
 * their widgets during prepare and draw. The class-wide resources array is shared by every
 * element; it is set in the static block and can be replaced through setResources.
 * resolveVisibility and setRotate branch on whether that array is null. After a subclass creates
 * its widget it calls writeTag, which attaches a form structure element when the document is
 * tagged; setTag lets callers supply their own tag instead.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public abstract class FormElement extends TaggablePageElement {
    /**
     * Shared by all instances; replacing it through setResources changes the behaviour of every
     * element that reads it.
     */
    private static Resource[] resources;

private static final String[] strings;

	private String name;
	private String toolTip = null;
	private String mappingName = null;
	private float x, y, width, height;
	private boolean readOnly = false;
	private boolean visible = true;
	private boolean printable = true;
	private DeviceColor textColor = Grayscale.getBlack();
	private DeviceColor borderColor = null;
	private RgbColor backgroundColor = null;
	private BorderStyle borderStyle = null;
	private int rotate = 0;
	private FieldFlags visibility = FieldFlags.PRINT;
	private boolean autoTagging = true;

	static
	{
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		// Starts the shared array as a non-null three-slot array, so the null branches in
		// resolveVisibility and setRotate are not taken until setResources(null) is called.
		setResources(new Resource[3]);
		int end = -1;
		char chunkLength = '(';
		// Each chunk is preceded by a character holding its length.
		while (length > 0)
		{
			int start = end + 1;
			String s = decode ( 216, 
			                    toChars( "".substring(start, start + chunkLength) ) );
			int next = index + 1;
			decoded[index] = s;
			end = chunkLength + start;
			if (end >= length)
			{
				break;
			}
			chunkLength = "".charAt(end);
			index = next;
		}
		strings = decoded;
	}

	protected FormElement(String name, float x, float y, float width,
			float height) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		super.setRequiredLicenseLevel(3);
	}
	
	public static void setResources(com.dravomex.dynamicpdf.Resource[] resources)
	{
		FormElement.resources = resources;
	}	
	
	public static com.dravomex.dynamicpdf.Resource[] getResources()
	{
		return FormElement.resources;
	}
	
	public void prepare(PageWriter writer) {}

	private static char [] toChars ( String s )
	{
	    char [] chars = s.toCharArray();
	    if ( chars.length < 2 )
	    {
		chars[ 0] ^= 104;
	    }
	    return chars;
	}

	/**
	 * Another simple string decrypter
	 */
	private static String decode ( int key, char[] value )
	{
		int mask;
		for ( int i = 0, l = value.length; i < l; i++)
		{
			switch ( i%7 )
			{
			case 0:
				mask = 167;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 128;
				break;
			case 4:
				mask = 234;
				break;
			case 5:
				mask = 56;
				break;
			default:
				mask = 104;
			}

			value[ i] = (char) ( value[ i] ^ mask ^ key );
		}		
		
		return new String ( value ).intern(  );
	}

	@Override
	public byte getKind() {
		return 64;
	}
	
	/**
	 * Get the FormFieldOutput object used by the FormElement.
	 * @return FormFieldOutput 
	 */
	public FormFieldOutput getOutput()
	{		
		return super.getFormFieldOutput();		
	}
	
	/**
	 * Set the FormFieldOutput object used by the FormElement
	 * @param output
	 */
	public void setOutput(FormFieldOutput output)
	{
		super.setFormFieldOutput(output);
	}

	void writeTag(PageWriter pw, Resource res)
	{
		//
		// Check to see if the Document is flagged for Tagging of the 
		// documents content.  If so we make sure we have a Tag object
		// (i.e. StructureElement) created for this object.  If not we 
		// create an instance.
		//
		if (pw.getDocument().getTag() != null)
		{								
			// A tag is rebuilt on each call unless setTag turned autoTagging off, so a
			// caller-supplied tag survives while an automatic one is replaced with a fresh form
			// element carrying the current tag order.
			if (getTag() == null || autoTagging)
			{
				super.setTag(new StructureElement(TagType.getForm(), true));
				((StructureElement)getTag()).setOrder(getTagOrder());
			}
			
			// Invisible elements still get a tag object but write nothing into the structure tree.
			if (this.visible)
				((StructureElement)getTag()).writeElementWithResource(pw, this, res);
		}
	}
	
	/**
	 * Derives the flags from the two switches and caches them in visibility. For example,
	 * visible=false with printable=true gives FieldFlags(36), and visible=true with
	 * printable=false gives NONE.
	 */
	FieldFlags resolveVisibility()
	{
    Resource[] resources = FormElement.getResources (  );
	
		// Without resources every element ends up hidden.
		if (resources == null)
		{
			this.visibility = FieldFlags.HIDDEN;
		}
		else if (this.visible && this.printable)
		{
			this.visibility = FieldFlags.PRINT;
		}
		else if (this.visible && !this.printable)
		{
			this.visibility = FieldFlags.NONE;
		}
		else if (!this.visible && this.printable)
		{
			this.visibility = new FieldFlags(36);
		}
		else 
		{
			this.visibility = FieldFlags.HIDDEN;
		}
		
		return this.visibility;
	}
	
	public RgbColor getBackgroundColor() {
		return backgroundColor;
	}

	public DeviceColor getBorderColor() {
		return borderColor;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public float getHeight() {
		return height;
	}
	
	public String getMappingName() {
		return mappingName;
	}
	
	public String getName() {
		return name;
	}
	
	public int getRotate() {
		return rotate;
	}

	public DeviceColor getTextColor() {
		return textColor;
	}

	public String getToolTip() {
		return toolTip;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
	
	public boolean isPrintable() {
		return printable;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setBackgroundColor(RgbColor backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBorderColor(DeviceColor borderColor) {
		this.borderColor = borderColor;
		// Setting a colour with no style chosen installs SOLID, just as setBorderStyle fills in
		// black when no colour is set, so setting one never leaves the other null.
		if (borderStyle == null)
		{
			borderStyle = BorderStyle.SOLID;
			borderStyle.setType(83);
		}
	}

	public void setBorderStyle(BorderStyle borderStyle) {
		this.borderStyle = borderStyle;
		if(borderColor == null)
		{
			borderColor = Grayscale.getBlack();
		}
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrintable(boolean printable) {
		this.printable = printable;
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public void setRotate(int intRotate) {
    Resource[] resources = FormElement.getResources (  );
	
		// Values other than 0, 90, 180 and 270 fall to the default case and throw; callers such as
		// ComboBox compare rotate modulo 360 against 90 and 270 to swap width and height.
		switch (intRotate)
		{
			case 0:
			case 90:
			case 180:
			case 270:
				this.rotate = intRotate;
				if (resources != null)
					return;
			default:
				throw new GeneratorException(strings[ 1]);
		}
	}

	@Override
	public void setTag(Tag tag) {
		if ( tag != null )
		{
			// Marked-content tags are rejected with a GeneratorException because writeTag casts
			// the tag to StructureElement.
			if ( tag.getTagType(  ) == TagType.getMarkedContent(  ) )
			{
				throw new GeneratorException( strings[ 0 ] );
			}
		}	
		super.setTag(tag);
		
		// Turning off autoTagging makes writeTag keep this tag instead of creating its own;
		// passing null also turns it off, so writeTag will then create a tag once and keep reusing
		// it.
		autoTagging = false;
	}
	
	public void setTextColor(DeviceColor textColor) {
    	// Null is ignored, so textColor keeps its previous value (black by default) and is never
    	// null.
    	if (textColor != null)
    		this.textColor = textColor;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public void setVisible(boolean visible) {
		this.visible  = visible;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
	
	

}

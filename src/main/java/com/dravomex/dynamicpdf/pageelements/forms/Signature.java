package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ProfiledArea;

/**
 * Describes the appearance and content of a digital signature form field.
 */
public class Signature extends FormElement 
{ 	private static final String[] decodedStrings;
	private Font font;
	private String reason;
	private String location;
	private SignaturePanelLayout panelLayout;
	private SignaturePanel leftPanel;
	private SignaturePanel rightPanel;
	private SignaturePanel fullPanel;
		
	/**
	 * Gets the <code>Font</code> used for any text fields in the signature.
	 */
	public Font getFont() {
		return this.font;
	}
	
	/**
	 * Gets the <code>SignaturePanel</code> describing the appearance of the digital 
	 * signature when a single full panel is used.
	 * @return The <code>SignaturePanel</code> that describes the appearance of the digital 
	 * signature.
	 */
	public SignaturePanel getFullPanel() {
		return this.fullPanel;
	}
	
	/**
	 * Gets the left <code>SignaturePanel</code> of the signature.
	 * @return The left <code>SignaturePanel</code>.
	 */
	public SignaturePanel getLeftPanel() {
		return this.leftPanel;
	}
	
	/**
	 * Gets the location of the signatory.
	 * @return Where the signature was created.
	 */
	public String getLocation() {
		return this.location;
	}
	
	/**
	 * Gets the <code>SignaturePanelLayout</code> that specifies the number of 
	 * <code>SignaturePanel</code> objects that are used when an end user signs a 
	 * PDF document.
	 */
	public SignaturePanelLayout getPanelLayout() {
		return this.panelLayout;
	}

	/**
	 * Gets the reason for signing.
	 * @return The reason for signing.
	 */
	public String getReason() {
		return this.reason;
	}
	
	/**
	 * Gets the right <code>SignaturePanel</code> of the signature.
	 * @return The right <code>SignaturePanel</code>.
	 */
	public SignaturePanel getRightPanel() {
		return this.rightPanel;
	}

	/**
	 * Hides all text in the left, right and full signature panels.
	 */
	public void hideAllText() {
		this.leftPanel.hideAllText();
		this.rightPanel.hideAllText();
		this.fullPanel.hideAllText();
	}

	/**
	 * Initializes a new instance of the <code>Signature</code> class.
	 * The signature is created invisible and without a position.
	 * @param name Name of the digital signature.
	 */ 
	public Signature(String name) {		
		super(name,0,0,0,0);	
		this.font = Font.getHelvetica();
		this.reason = null;
		this.location = null;		
		this.panelLayout = SignaturePanelLayout.AUTO;
		this.leftPanel = new SignaturePanel(false,true,false,false,false,false);
		this.rightPanel = new SignaturePanel(true,false,true,true,true,true);
		this.fullPanel = new SignaturePanel(false,false,false,false,false,false);	
		super.setBackgroundColor(RgbColor.getWhite());	
		super.setVisible(false);
	}
	
	/**
	 * Initializes a new instance of the <code>Signature</code> class.
	 * @param name Name of the digital signature.
	 * @param x X-coordinate of the digital signature.
	 * @param y Y-coordinate of the digital signature.
	 * @param width Width of the digital signature.
	 * @param height Height of the digital signature.
	 */
	public Signature(String name,float x,float y,float width,float height) {		
		super(name,x,y,width,height);	
		this.font = Font.getHelvetica();
		this.reason = null;
		this.location = null;		
		this.panelLayout = SignaturePanelLayout.AUTO;
		this.leftPanel = new SignaturePanel(false,true,false,false,false,false);
		this.rightPanel = new SignaturePanel(true,false,true,true,true,true);
		this.fullPanel = new SignaturePanel(false,false,false,false,false,false);
		super.setBackgroundColor(RgbColor.getWhite());
		super.setVisible(true);
	}
	
	/**
	 * Creates a SignatureFormField object using the bounding box of the 
	 * signature element on the PDF page.  
	 * @param name Name of the field.
	 * @param w A PageWriter object for the desired page.
	 * @return SignatureFormField object.
	 */ 
	public SignatureFormField createField(String name, PageWriter w) {
		Resource[] r = FormElement.getResources();
		int pageNumber=w.getPageNumber();	
		float pdfCoordinateTop = this.getY();
		float pdfCoordinateLeft = this.getX();
		float pdfCoordinateBottom=0;
		float pdfCoordinateRight=0;
		float pdfCoordinateBoundingBoxWidth=0;
		float pdfCoordinateBoundingBoxHeight=0;	
		if(this.isVisible())
		{	
			pdfCoordinateTop = w.getPage().getDimensions().getPdfY(this.getY());	
			pdfCoordinateLeft = w.getPage().getDimensions().getPdfX(this.getX());
			boolean rotated = (this.getRotate() % 360==90)||(this.getRotate() % 360==270);
			if(rotated) {
				pdfCoordinateRight = w.getDimensions().convertX(this.getX()+this.getHeight());	
				pdfCoordinateBottom = w.getDimensions().getPdfY(this.getY()+this.getWidth());
				pdfCoordinateBoundingBoxWidth = this.getWidth() * w.getDimensions().getVerticalScale();
				pdfCoordinateBoundingBoxHeight = this.getHeight() * w.getDimensions().getHorizontalScale();
			}
			// the rotated values are only kept while the shared resources are set
			if(!rotated || r == null) {
				pdfCoordinateRight = w.getDimensions().convertX(this.getX()+this.getWidth());	
				pdfCoordinateBottom = w.getDimensions().convertY(this.getY() + this.getHeight());
				pdfCoordinateBoundingBoxWidth = this.getWidth() * w.getDimensions().getHorizontalScale();
				pdfCoordinateBoundingBoxHeight = this.getHeight() * w.getDimensions().getVerticalScale();			
			}
		}	
		SignatureFormField returnObj = new SignatureFormField(name , this, pdfCoordinateBoundingBoxWidth,
		pdfCoordinateBoundingBoxHeight, pdfCoordinateTop, pdfCoordinateLeft, pdfCoordinateRight, pdfCoordinateBottom, pageNumber,w.getDocumentWriter());
		return returnObj;		
	}
	
	private static GeneratorException rethrow(GeneratorException e) {
		return e;
	}
	
	private static char[] toXorChars(String encrypted) {
		char[] c = encrypted.toCharArray();
		if (c.length < 2) {
			c[0] = (char)(c[0] ^ 66);
		}
		return c;
	}

	private static String xorString(int key, char[] input) {
		int inputLength = input.length;
		for (int i = 0; i < inputLength; i++) {
			char x = input[i];
			switch (i % 7) {
				case 0: {
					x = (char)(x ^ 185);
					break;
				}
				case 1: {
					x = (char)(x ^ 243);
					break;
				}
				case 2: {
					x = (char)(x ^ 36);
					break;
				}
				case 3: {
					x = (char)(x ^ 207);
					break;
				}
				case 4: {
					x = (char)(x ^ 191);
					break;
				}
					
				case 5: {
	                x = (char)(x ^ 57);
	                break;
	            }
				default:
					x = (char)(x ^ 66);
					break;
			}
			x = (char)(x ^ key);
			input[i] = x;
		}
		return new String(input).intern();
	}
	
	
	static {
		String encrypted = "";
		String[] strings = new String[2];
		int index = 0;
		int length = encrypted.length();
		int end = -1;
		char count = '\u0002';
		// each entry is preceded by a character holding the length of the next entry
		while (length > 0) {
			int start = end + 1;
			strings[index++] = Signature.xorString(123, Signature.toXorChars(encrypted.substring(start, start + count)));
			end = start + count;
			if (end >= length) {
				break;
			}
			count = encrypted.charAt(end);
		}
		decodedStrings = strings;
	}	
	
	/**
	 * This form element is not added to content areas.
	 * @param xPosition X location to place item.
	 * @param currentContentArea Current  ContentArea object.
	 * @param currentProfiledArea Current  ProfiledArea object.
	 */
	@Override
	public void addToArea(float xPosition, ContentArea currentContentArea, ProfiledArea currentProfiledArea) {
		
	}
	
	
	/**
	 * Adds the field to the document's form field list or flattens it, 
	 * depending on the form field output settings.
	 * Throws an exception if a field with the same name exists that is 
	 * not a signature field.
	 */
	@Override
	public void prepare(PageWriter w) { 
		String name = this.getName();
		String[] names = name.split("\\.");
		Resource[] r = FormElement.getResources();
		String fieldName = names[names.length-1];
		FormFieldList ff = w.getDocument().getFormFieldList(names,names.length-1);
		SignatureFormField fieldToAdd = this.createField(fieldName,w);
		FormField collectionField = ff.getFormField(fieldName);	
		if(collectionField != null) {
			if(collectionField instanceof SignatureFormField) {
				FormFieldOutput fo= w.getDocument().getFormSettings().getSignatureFieldsOutput();
				if(fo == FormFieldOutput.FLATTEN) {
					fieldToAdd.flatten(w);
					if (r == null) {
						throw new GeneratorException(decodedStrings[1]);
					}
				}
			}
			else {
				throw new GeneratorException(decodedStrings[1]);
			}			
		}
		else {
			if(this.getFormFieldOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN){
				ff.add(fieldToAdd);
				w.getAnnotations().add(fieldToAdd);
				if (r != null) {
					return;
				}
			}
			if(this.getFormFieldOutput() == FormFieldOutput.FLATTEN ||
					(w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN) ||
			    	(w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)){	
				fieldToAdd.flatten(w);
			}	
		}
		return;
	}
	
	/**
	 * Draws this signature field on the page. Throws an exception if a 
	 * field with the same name already exists.
	 * @param w An instance of the PageWriter object for the current
	 * page.
	 */
	@Override
	public void draw(PageWriter w) { 
		String name = this.getName();
		String[] names = name.split("\\.");
		Resource[] r = FormElement.getResources();
		String fieldName = names[names.length-1];
		FormFieldList ff = w.getDocument().getFormFieldList(names,names.length-1);
		SignatureFormField fieldToAdd = this.createField(fieldName,w);
		FormField collectionField = ff.getFormField(fieldName);	
		if(collectionField != null) {
			throw new GeneratorException(decodedStrings[1]);
		}
		else {
			if(this.getFormFieldOutput() == FormFieldOutput.RETAIN ||
			   (this.getFormFieldOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) ||
			    (w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {
				ff.add(fieldToAdd);
			}
		}	
		
		fieldToAdd.setOutput(this.getFormFieldOutput());
		if(this.getFormFieldOutput() == FormFieldOutput.RETAIN ||
		   (this.getFormFieldOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN) ||
		   (w.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && w.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {			
			w.getAnnotations().add(fieldToAdd);
		}
		
		this.writeTag(w, fieldToAdd);
		fieldToAdd.setStructureElement((StructureElement) this.getTag());
		if (r == null){Resource.setNames(new String[2]);}
		return;		
	}	 
	
	// 1 if the field is read-only, otherwise 0
	int readOnlyFlag(){return this.isReadOnly()?1:0;}
	
	/**
	 * Sets the <code>Font</code> used for any text fields in the signature.
	 * Null values are ignored.
	 * @param value The <code>Font</code> used for any text fields in the signature.
	 */
	public void setFont(com.dravomex.dynamicpdf.text.TextFont value) {
		if (value != null)
		{
			this.font = value;
		}
	}

	/**
	 * Sets the location of the signatory.
	 * @param value Where the signature was created.
	 */
	public void setLocation(String value) {
		this.location = value;
	}
	
	/**
	 * Sets the <code>SignaturePanelLayout</code> that specifies the number of 
	 * <code>SignaturePanel</code> objects that are used when an end user signs a 
	 * PDF document. 
	 * @param value The <code>SignaturePanelLayout</code> object that specifies the number of 
	 * <code>SignaturePanel</code> objects that are used when an end user signs a 
	 * PDF document.
	 */
	public void setPanelLayout(SignaturePanelLayout value) {
		this.panelLayout = value;
	}
	
	/**
	 * Sets the reason for signing.
	 * @param value The reason for signing.
	 */
	public void setReason(String value) {
		this.reason = value;
	}
	
}

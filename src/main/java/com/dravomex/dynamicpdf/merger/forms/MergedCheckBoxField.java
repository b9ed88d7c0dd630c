package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.io.CheckBoxAppearanceWriter;
import com.dravomex.dynamicpdf.io.DeflateBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

import java.util.ArrayList;

public class MergedCheckBoxField extends CheckBoxField {	
	private static final String[] stateNames;
	private static byte[] emptyBytes = { 79, 102, 102 };
	private PdfButtonField field = null;
	private boolean hasOwnValue = false;
	private PdfButtonValue ownValue = null; 
	private byte[] appearanceData = null;
	private int pageIndex;

	static {
		// Decode the packed string table.
		String[] names = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char partLength = '\u0003';
		while (length > 0) {
			int start = end + 1;
			String name = decode(27, toChars("".substring(start, start + partLength)));
			int next = index + 1;
			names[index] = name;
			end = partLength + start;
			if (end >= length)
				break;
			partLength = "".charAt(end);
			index = next;
		}
		stateNames = names;
	}
	
	public MergedCheckBoxField(PdfButtonField field, int pageIndex) {
		super(field.getName(), field.getFlags().getValue());
		super.setAnnotation(field.isInheritedFlag());
		this.field = field;
		this.pageIndex = pageIndex;				

		if (field.getTooltipObject() != null)
			super.setAlternateName(field.getTooltipObject().getText());
		if (field.getDefaultValueObject() != null)
			super.setMappingName(field.getDefaultValueObject().getText());
	}		

	// Returns the widget from the array that wraps the given child field, or null if there is none.
	private MergedCheckBoxField findByField(PdfFormField field, MergedCheckBoxField[] list) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].getPdfFormField().getPageIndex() == field.getPageIndex()) {
				return list[i];
			}
		}
		
		return null;
	}  

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 201;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}
	
	@Override
	public ArrayList adaptList(ArrayList list) {
		if (this.field.hasChildFields()) {
			MergedCheckBoxField[] temp = new MergedCheckBoxField[list.size()];
			for (int i = 0; i < list.size(); i++)
				temp[i] = (MergedCheckBoxField)list.get(i);
			
			PdfFormFieldList childList = this.field.getChildFields();
			MergedCheckBoxField[] newList = new MergedCheckBoxField[childList.size()];
			for (int i = 0; i < childList.size(); i++) {
				newList[i] = findByField(childList.getPdfFormField(i), temp);							
			}
			
			ArrayList list2 = new ArrayList(list.size());
			for (int i = 0; i < newList.length; i++)
				list2.add(newList[i]);			
			
			return list2;
		}
		
		return list;
	}		
	
	@Override
	public PdfFormField getPdfFormField() {
		return this.field;
	}	
	
	public float getFontSize() {
		return this.field.getFontSize();
	}			
	
	public Font getFont() {
		return this.field.getFont();
	}		

	public BorderStyle getBorderStyle() {
		return this.field.getBorderStyle();
	}
	
	public DeviceColor getBorderColor() {		
		return this.field.getBorderColor();
	}
	
	public int getRotate() {
		return this.field.getRotate();
	}
	
	public RgbColor getBackgroundColor() {
		return this.field.getBackgroundColor();
	}					
	
	public DeviceColor getTextColor() {
		return this.field.getTextColor();
	}												
	
	@Override
	public void writePageContentAt(PageWriter pageWriter, int index) {
		if (this.field.isDisplayable()) {
			if (this.field.getAppearanceDict() != null) {
				String appearanceName = "";
				if (this.hasOwnValue) {										
					// Get the set value.				
					if (ownValue != null) {
						appearanceName = ownValue.getAppearance().getName();
					} else {
						String fieldValue = this.getValue();
						PdfButtonValue value = this.field.toDecodeChars(fieldValue);	
						if (fieldValue != null && value != null) {
							appearanceName = value.getAppearance().getName();
						} else appearanceName = stateNames[0];				
					}										
				} else {					
					if (this.field.getStyleNumber() != null) {
						appearanceName = this.field.getStyleNumber().getName();
					} else appearanceName = this.field.getValue();
				}
				
				ObjectStream appearanceStream = this.field.getEntry(appearanceName);
				if (appearanceStream != null) {				
					this.appearanceData = appearanceStream.decodeStream();
					if (this.appearanceData != null) {
						float width;
						float height;
						// Swap width and height for fields rotated by 90 or 270 degrees.
						if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
							width = this.field.getHeight();
							height = this.field.getWidth();
						} else {
							width = this.field.getWidth();
							height = this.field.getHeight();
						}				
						DeflateBuffer compressor = pageWriter.getDocumentWriter().getSharedCompressor();
						CheckBoxAppearanceWriter appearance = new CheckBoxAppearanceWriter(this, width, height, 1, 
								pageWriter.getDocumentWriter(), compressor);
						compressor.reserve(this.appearanceData.length).writeBytes(this.appearanceData);																												
						appearance.loadFormFields(appearanceStream);			
						appearance.finish();
						pageWriter.write_q_();
						pageWriter.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.field.getRectangle().getLeft().getFloatValue(), pageWriter.getDimensions().toDeviceY(field.getY(pageWriter.getDocument().getPages().getPage(index - 1)) + field.getHeight()));
						pageWriter.write_Do(appearance);
						pageWriter.write_Q();
					}
				}
			} else {
				drawAppearanceOnPage(pageWriter, index);
			}
		}
	}			
	
	private void drawAppearanceOnPage(PageWriter pageWriter, int pageIndex) {
		// Swap width and height for fields rotated by 90 or 270 degrees.
		float width;
		float height;
		if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
			width = this.field.getHeight();
			height = this.field.getWidth();
		} else {
			width = this.field.getWidth();
			height = this.field.getHeight();					
		}			

		CheckBoxAppearanceWriter appearance;
		if (this.getValue().equals(stateNames[1]))			
			appearance = new CheckBoxAppearanceWriter(this, width, height, 1, 
					pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getSharedCompressor());
		else appearance = new CheckBoxAppearanceWriter(this, width, height, 2, 
				pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getSharedCompressor());

		appearance.drawContents();		
		appearance.loadFormFields((ObjectStream) null);									
		appearance.finish();
		pageWriter.write_q_();
		pageWriter.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.field.getRectangle().getLeft().getFloatValue(), pageWriter.getDimensions().toDeviceY(field.getY(pageWriter.getDocument().getPages().getPage(pageIndex - 1)) + field.getHeight()));
		pageWriter.write_Do(appearance);
		pageWriter.write_Q();
	}				
	
	protected void drawDictionary(DocumentWriter writer) {						
		StructureTreeRoot structureTreeRoot = writer.getDocument().getTagContext();
		if (this.field.hasIndex() && structureTreeRoot != null) {																	
			StructureElement element = structureTreeRoot.findElementForPageIndexed(this.field.getFieldDict().getDocument().getDocument().getPage(
					this.field.getOriginalPageNumber()), this.field.getParentIndex(), this.field.getPageIndex());
			if (element != null && super.getAnnotation() && this.field.isVisible()) {
				super.setStructureElement(element);											
				element.attachFormField(this, this.field.getOriginalPageNumber() - 1);
				structureTreeRoot.addElement(element);
			}
		}			

		this.field.write(writer);
		super.drawDictionary(writer);
		
		if (!this.inheritsValue() && ((this.hasOwnValue && this.ownValue != null) || (!this.hasOwnValue && this.field.getRectObject() != null))) {
			writer.writeName((byte) 86);
			if (this.hasOwnValue) 
				this.ownValue.getAppearance().draw(writer);
			 else this.field.getRectObject().draw(writer);
		}
			
		this.getForm().drawDefaultResources(writer, this.field.getResources());				
		// Write the appearance state.
		if (!this.hasChildFields()) {
			if (this.isChecked()) {					
				writer.writeName(text_AS);
				if (this.ownValue != null) {
					this.ownValue.getAppearance().draw(writer);
				}	else {
					String fieldValue = this.getValue();
					PdfButtonValue value = this.field.toDecodeChars(fieldValue);	
					if (!fieldValue.trim().equals("") && value != null) {
						value.getAppearance().draw(writer);
					} else writer.writeName(emptyBytes);												
				}							
			} else {
				if (this.field.getStyleNumber() != null) {
					writer.writeName(text_AS);
					this.field.getStyleNumber().draw(writer);
				}						
			}
		}
		
		if (this.field.getDefaultAppearance() != null)
  	   this.getForm().drawAppearanceContent(writer, this.field.getDefaultAppearance());		
	
		// Write Appearance Style Dict
		if (this.field.getAppearanceStyleDict() != null) {
			writer.writeName(text_MK);
			this.field.getAppearanceStyleDict().draw(writer);
		}				
		// Write Border Style Dict
		if (this.field.getBorderDict() != null) {
			writer.writeName(text_BS);
			this.field.getBorderDict().draw(writer);
		}
		
		if (this.field.getAppearanceDict() != null) {
			writer.writeName(text_AP);
			this.field.getAppearanceDict().draw(writer);
		}						
		
		// Write out the page reference.
		if (pageIndex > 0) {
			writer.writeName((byte) 80);
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
		}
		
		if (this.getStructureElement() != null && this.getDefaultIndex() != -1) {
			this.getStructureElement().writeReference(writer, this.getDefaultIndex());
		}
	}		
	
	public String getValue() {
		if (this.inheritsValue()) {
			return this.getParent().getValue();			
		}
		
		if (this.hasOwnValue) {
			if (this.ownValue == null) return "";					
			else return this.ownValue.getValueString();
		} else return this.field.getValue();									
	}							
		
	public void setValue(String value) {
		if (this.inheritsValue()) {
			this.getParent().setValue(value);
			this.ownValue = null;	
			return;
		}
									
		ownValue = this.field.toDecodeChars(value);													
		hasOwnValue = true;		
		this.getForm().requireLicense(13);
		this.getForm().setXfaOverridden(true);	
	}				
			
	@Override
	public Symbol getSymbol() {
		return Symbol.CHECK;
	}				
	
	boolean isChecked() {
		if (this.inheritsValue() && this.getParent() instanceof MergedCheckBoxField) {
			return ((MergedCheckBoxField)this.getParent()).isChecked();	
		} else return this.hasOwnValue;
	}	
}

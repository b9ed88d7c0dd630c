package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.DeflateBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

public class MergedRadioButtonField extends RadioButtonField {
	private static final String[] stateNames;
	private static byte[] emptyBytes = { 79, 102, 102 };
	private boolean hasOwnValue = false;
	private PdfButtonValue ownValue = null;
	private byte[] appearanceData = null; 
	private PdfButtonField field;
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
			String name = decode(89, toChars("".substring(start, start + partLength)));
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
	
	MergedRadioButtonField(PdfButtonField field, int pageIndex) {	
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
	private MergedRadioButtonField findByField(PdfFormField field, MergedRadioButtonField[] list) {		
		for (int i = 0; i < list.length; i++) {
			if (list[i].getPdfFormField().getPageIndex() == field.getPageIndex())
				return list[i];
		}
		
		return null;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 213;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 198;
					break;
			}
			chars[i] = (char) (mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xc6;
		}
		return chars;
	}
	
	@Override
	public ArrayList adaptList(ArrayList list) {
		if (this.field.hasChildFields()) {
			MergedRadioButtonField[] temp = new MergedRadioButtonField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				temp[i] = (MergedRadioButtonField)list.get(i);
			}
			
			PdfFormFieldList childList = this.field.getChildFields();			
			MergedRadioButtonField[] newList = new MergedRadioButtonField[childList.size()];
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
	
	public Font getFont() {
		return super.getFont() != null? super.getFont() : this.field.getFont();
	}	
	
	public float getFontSize() {
		return super.getFontSize() > -1 ? super.getFontSize() : this.field.getFontSize();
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
	
	public BorderStyle getBorderStyle() {
		return this.field.getBorderStyle();
	}	
	
	public DeviceColor getTextColor() {
		return this.field.getTextColor();
	}	
	
	@Override
	public PdfFormField getPdfFormField() {
		return this.field;
	}	
	
	@Override
	public void writePageContentAt(PageWriter pageWriter, int index) {
		if (this.field.isDisplayable()) {
			if (this.field.getAppearanceDict() != null) {
				String appearanceName = "";
				if (this.isChecked()) {										
					// Get the set value.				
					if (this.ownValue != null) {
						appearanceName = this.ownValue.getAppearance().getName();
					} else {
						String fieldValue = this.getValue();
						PdfButtonValue value = this.field.toDecodeChars(fieldValue);	
						if (fieldValue != null && value != null) {
							appearanceName = value.getAppearance().getName();
						} else appearanceName = stateNames[1];				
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
						CheckBoxAppearance appearance = new CheckBoxAppearance(this, width, height, 1, 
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

		CheckBoxAppearance appearance;
		if (this.getValue().equals(stateNames[0])) {
			appearance = new CheckBoxAppearance(this, width, height, 1, 
					pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getSharedCompressor());				
			appearance.drawContents();
		} else {
			appearance = new CheckBoxAppearance(this, width, height, 2, 
					pageWriter.getDocumentWriter(), pageWriter.getDocumentWriter().getSharedCompressor());				
			appearance.drawContents();
		}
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
			if (this.hasOwnValue) {
				this.ownValue.getAppearance().draw(writer);	
			} else {															
				this.field.getRectObject().draw(writer);
			}
		}
			
		this.getForm().drawDefaultResources(writer, this.field.getResources());
		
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
		
		// Write the appearance state.
		if (!this.hasChildFields()) {
			if (this.isChecked()) {					
				writer.writeName(text_AS);
				if (this.ownValue != null) {					
					this.ownValue.getAppearance().draw(writer);
				} else {
					String fieldValue = this.getValue();
					PdfButtonValue value = this.field.toDecodeChars(fieldValue);	
					if ((fieldValue != "") && value != null) {				
						value.getAppearance().draw(writer);
					}	else writer.writeName(emptyBytes);
				}				
			} else {
				if (this.field.getStyleNumber() != null) {
					writer.writeName(text_AS);
					this.field.getStyleNumber().draw(writer);
				}						
			}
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
	
	boolean isChecked() {
		if (this.inheritsValue() && this.getParent() instanceof MergedRadioButtonField) {
			return ((MergedRadioButtonField)this.getParent()).isChecked();	
		} else return this.hasOwnValue;	
	}
}

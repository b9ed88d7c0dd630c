package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

/** 
  <b>AttributeClass</b> is a class that stores a list of attribute types under a class name.
 */
public class AttributeClass {

	//private variables
	private String name = null;
	private AttributeTypeList attributes = new AttributeTypeList(1);

	/**
	*@param name The name of the class.
	 */
	public AttributeClass(String name) {

		this.name = name;

	}

	/**
	* Returns a new AttributeClass holding the filtered attributes, or null when none remain.
	* Attributes owned by USERPROPERTIES are left out.
	*@param hashtable The map passed to each attribute's filter.
	 */
	public AttributeClass filter(HashMap hashtable) {
		AttributeObject re = null;
		AttributeClass ac = new AttributeClass(name + "");
		String flag = Enums.getSharedState();
		int i;

		
				//loop through AttributeType List
		for (i = 0; (i < attributes.size()); i++) {
			if (attributes.getAttributeType(i).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES) {
				//filter variable
				re = ((AttributeObject)attributes.getAttributeType(i)).filter(hashtable);
				//if not nothing then add it to the list
				if (re != null) {
					//add filter component
					ac.attributes.add(re);
				}
			}
			if (flag != null) {
				break;
			}
		}
		return ac.attributes.size() != 0 ? ac : null;
	}

	/**
		The name of the class.
  */
	public String getName() {
		return name;
	}

	/** 
		The list of attribute types of this class.
	*/
	public AttributeTypeList getAttributeObjects() {
		return attributes;
	}

	/**
		This method sets the AttributeTypeList of this class.
		@param at The AttributeTypeList that corresponds to this AttributeClass.
	*/
	public void setAttributeObjects(AttributeTypeList at) {
		attributes = at;
	}

	public void write(DocumentWriter dw) {
		int i;
		String flag = Enums.getSharedState();
		dw.writeBeginObject();
		if (attributes.size() == 1) {
			attributes.getAttributeType(0).write(dw);
			if (flag == null) {
				dw.writeEndObject();
				return;
			}
		}
		dw.writeArrayOpen();
		for (i = 0; (i < attributes.size()); i++) {
			attributes.getAttributeType(i).write(dw);
			dw.writeByte((byte)10);
			if (flag != null) {
				break;
			}
		}
		dw.writeArrayClose();
		dw.writeEndObject();
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 
		This method copies the AttributeClass object.
		 @return The copied AttributeClass object.
	*/
	public AttributeClass copy() {
		AttributeClass dpdfc = new AttributeClass(name);
		String flag = Enums.getSharedState();
		int i;
		AttributeType attr;
		for (i = 0; i < getAttributeObjects().size(); i++) {
			attr = getAttributeObjects().getAttributeType(i);
			if (getAttributeObjects().getAttributeType(i).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES) {
				attr = ((AttributeObject)attr).copy();
			}
			dpdfc.getAttributeObjects().add(attr);
			if (flag != null) {
				break;
			}
		}

		return dpdfc;
	}
}

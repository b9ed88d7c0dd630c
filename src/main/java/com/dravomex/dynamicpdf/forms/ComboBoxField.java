/*
 * Abstract combo box: a choice field that always reports having a value, tags itself as the
 * combo-box kind and leaves its options to subclasses.
 */
package com.dravomex.dynamicpdf.forms;

public abstract class ComboBoxField extends ChoiceField {
	 public ComboBoxField(String name, int flags)
     {

         super(name, flags);

     }
	 
	    public abstract String[] getOptions();

	    @Override
	    public boolean hasValue()
	    {
	        return true;
	    }

	    @Override
	    FieldKind getFieldType()
	    {
	        return FieldKind.COMBO_BOX;
	    }
}

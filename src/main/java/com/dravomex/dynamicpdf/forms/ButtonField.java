/*
 * Base for button form fields that stores a string value and an optional Behavior and reports the
 * button field kind. When it writes its dictionary, it adds the field type entry only when it has
 * no button parent, then lets FormField write the rest.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.forms.Behavior;

public abstract class ButtonField extends FormField {
	
    private static byte[] emptyName = {66, 116, 110};
	
	protected static final byte[] text_CA = {67, 65};
	
	protected static final byte[] text_AC = {65, 67};
	
    protected static final byte[] text_RC = {82, 67};
	
	private String value;
	private Behavior behavior = null;

	protected ButtonField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}
	
	public void setBehavior(Behavior behavior) {
		this.behavior = behavior;
	}
	
	/**
	 * Only stores the given string as the value that getValue2 returns; nothing is converted here.
	 */
	public void toCharsForDecode(String value) {
		this.value = value;
	}
	
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		// Only the top-level button writes the field type entry
		if (getParent() == null || !(getParent() instanceof ButtonField)) {
			writer.writeName(FormField.FIELD_TYPE);
			writer.writeName(emptyName);
		}
		// Runs after the type entry, so the type entry comes before the entries that FormField
		// writes.
		super.drawDictionary(writer);
	}
	
	@Override
    FieldKind getFieldType() {
       return FieldKind.BUTTON;
    }
	
    public String getValue2() {
		return value;
	}
    
	public Behavior getBehavior() {
		return behavior;
	}
}

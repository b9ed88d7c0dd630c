/*
 * Abstract check box: a button that always reports having a value, tags itself as the check-box
 * kind and leaves its symbol to subclasses.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public abstract class CheckBoxField extends ButtonField {
    public CheckBoxField(String name, int flags) {
        super(name, flags);
    }

    public abstract Symbol getSymbol();

    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    FieldKind getFieldType() {
        return FieldKind.CHECK_BOX;
    }
}

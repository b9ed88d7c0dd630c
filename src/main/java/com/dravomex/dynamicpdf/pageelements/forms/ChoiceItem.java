package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a list box or combo box: the name shown, the value exported for it and whether it is
 * selected.
 */
public class ChoiceItem
{
    private String itemName;
    private String exportValue;
    private boolean selected;

    ChoiceItem(String itemName, String exportValue, boolean selected)
    {
        this.itemName = itemName;
        this.exportValue = exportValue;
        this.selected = selected;
    }

    public String getItemName()
    {
        return this.itemName;
    }

    public String getExportValue()
    {
        return this.exportValue;
    }

    public boolean getSelected()
    {
        return this.selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}

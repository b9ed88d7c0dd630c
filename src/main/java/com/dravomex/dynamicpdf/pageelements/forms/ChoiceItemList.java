package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * Represents the choice items for a list box or combo box.
 */
public class ChoiceItemList
{
    private ArrayList items = new ArrayList();

    public int indexOf(ChoiceItem item){
        return items.indexOf(item);
    }

    ChoiceItem[] getSelectedItems()
    {
        ChoiceItem[] selected = new ChoiceItem[this.items.size()];
        Resource[] resources = FormElement.getResources();
        int index = 0;
        int count = 0;

        while (index < this.items.size())
        {
            if (((ChoiceItem) this.items.get(index)).getSelected())
            {
                selected[count++] = (ChoiceItem) this.items.get(index);
            }

            ++index;
            if (resources == null)
            {
                break;
            }
        }

        ChoiceItem[] result = new ChoiceItem[count];
        System.arraycopy(selected, 0, result, 0, count);
        return result;
    }

    /**
     * Adds a choice item to the list.
     *
     * @param itemName The name of the item.
     * @return A ChoiceItem object.
     */
    public ChoiceItem add(String itemName)
    {
        return this.add(itemName, (String) null, false);
    }

    /**
     * Adds a choice item to the list.
     *
     * @param itemName   The name of the item.
     * @param exportName The value of the exported item.
     * @return A ChoiceItem object.
     */
    public ChoiceItem add(String itemName, String exportName)
    {
        return this.add(itemName, exportName, false);
    }

    /**
     * Adds a choice item to the list.
     *
     * @param itemName   The name of the item.
     * @param exportName The value of the exported item.
     * @param isSelected Whether this choice item is selected.
     * @return A ChoiceItem object.
     */
    public ChoiceItem add(String itemName, String exportName, boolean isSelected)
    {
        Object choiceItem = this.getChoiceItem(itemName);
        if (choiceItem == null)
        {
            choiceItem = new ChoiceItem(itemName, exportName, isSelected);
            this.items.add(choiceItem);
        }

        return (ChoiceItem) choiceItem;
    }

    /**
     * Adds a choice item to the list.
     *
     * @param itemName   The name of the item.
     * @param isSelected Whether this choice item is selected.
     * @return A ChoiceItem object.
     */
    public ChoiceItem add(String itemName, boolean isSelected)
    {
        return this.add(itemName, (String) null, isSelected);
    }

    public ChoiceItem getChoiceItem(int index)
    {
        return (ChoiceItem) this.items.get(index);
    }

    /**
     * Gets the choice item with the given name.
     *
     * @param itemName Specifies the name of a choice item.
     * @return A ChoiceItem object.
     */
    public ChoiceItem getChoiceItem(String itemName)
    {
        Resource[] resources = FormElement.getResources();
        int index = 0;

        while (index < this.items.size())
        {
            if (((ChoiceItem) this.items.get(index)).getItemName()
                    .equals(itemName))
            {
                return (ChoiceItem) this.items.get(index);
            }

            ++index;
            if (resources == null)
            {
                break;
            }
        }

        return null;
    }

    public void remove(int index)
    {
        this.items.remove(index);
    }

    /**
     * The number of choice items in a list box or combo box.
     */
    public int size()
    {
        return this.items != null ? this.items.size() : 0;
    }
}

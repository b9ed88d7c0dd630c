package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The items of a list. It measures them, works out where they break across pages, and draws
 * them with their bullets one under the other.
 */
public class ListItemList
{
	private List list;
	private ArrayList items = new ArrayList();
	private ObjectStack stack;
	private int itemCount = 0;

	ListItemList(final List list)
	{
		this.list = list;
	}

	/**
	 * Adds an item with the given text, formatted as the list is.
	 * @param text The text of the item.
	 * @return The new item.
	 */
	public ListItem add(final String text)
	{
		final ListItem item = new ListItem(this.list.getWidth(), this.list.getHeight(), this.list, text);
		this.items.add(item);
		return item;
	}

	/**
	 * Gets the item at the given index.
	 */
	public ListItem getItem(final int index)
	{
		return (ListItem) this.items.get(index);
	}

	/**
	 * Gets the number of items.
	 */
	public int size()
	{
		return this.items.size();
	}

	/**
	 * The lines and nested items counted by the last measure.
	 */
	int getItemCount()
	{
		return this.itemCount;
	}

	/**
	 * The stack left by the last pagination: where the items go on on the next page.
	 */
	ObjectStack getStack()
	{
		return this.stack;
	}

	// The height of the items from the position held in the stack on.
	float measureHeight(final ObjectStack itemStack)
	{
		this.itemCount = 0;
		float height = 0;
		int index = 0;
		ObjectStack line = itemStack;
		if (line != null)
		{
			final Object counter = line.pop();
			if (counter != null)
				index = ((Integer) counter).intValue();
		}
		while (index < size())
		{
			final ListItem item = getItem(index);
			height += item.getRequiredHeight(line);
			this.itemCount += item.getLineCount();
			// Only the first item resumes part way; the others are measured whole.
			line = null;
			index++;
		}
		return height;
	}

	// Pushes onto dst where the items break when only availableHeight is left on the page.
	void paginate(ObjectStack src, ObjectStack dst, float availableHeight)
	{
		this.stack = dst;
		int index = 0;
		ObjectStack measureSrc = src;
		if (src != null)
		{
			final Integer counter = (Integer) src.pop();
			if (counter != null)
				index = counter.intValue();
			measureSrc = src.cloneMe();
		}
		while (index < size())
		{
			final ListItem item = getItem(index);
			final float h = item.getRequiredHeight(measureSrc);
			if (h <= availableHeight)
			{
				availableHeight -= h;
				src = null;
				measureSrc = null;
			}
			else
			{
				// The item starts on this page and goes on on the next one.
				dst.push(new Integer(index));
				item.computeBreaks(src, dst, availableHeight);
				dst = item.getRemainder();
				break;
			}
			index++;
		}
		this.stack = dst;
	}

	/**
	 * Draws the items from the position held in the stack, with the list's bullets, and gives
	 * the y below the last one drawn.
	 */
	float render(final PageWriter pageWriter, final float x, float y, final ObjectStack subListIndexList, float availableHeight)
	{
		int listItemIndex = 0;
		int nestedSubListIndex = 0;
		ObjectStack indexList = null;
		if (subListIndexList != null)
		{
			final Integer pendingIndex = (Integer) subListIndexList.pop();
			if (pendingIndex != null)
				listItemIndex = pendingIndex.intValue();
			indexList = subListIndexList.cloneMe();
			if (subListIndexList.length() - 2 == subListIndexList.getFront())
				nestedSubListIndex = ((Integer) subListIndexList.getNext()).intValue();
		}
		while (listItemIndex < size())
		{
			final ListItem item = getItem(listItemIndex);
			if (subListIndexList != null)
			{
				if (subListIndexList.getFront() < subListIndexList.length() - 2)
					nestedSubListIndex = -1;
				else if (subListIndexList.length() - 1 == subListIndexList.getFront())
					nestedSubListIndex = 0;
			}
			final boolean oneLine = item.getTextLineCount() == 1;
			if (pageWriter.getDocument().getTag() != null)
			{
				final boolean breakLineItem = oneLine && item.getLeading() + item.getListItemTopMargine()
					+ item.getListItemBottomMargine() > availableHeight && nestedSubListIndex == 0;
				drawListItem(pageWriter, item, x, y, breakLineItem);
			}
			final float requiredHeight = item.getRequiredHeight(indexList);
			if (requiredHeight >= availableHeight)
			{
				// Nothing of the item fits: it goes on on the next page.
				if (nestedSubListIndex == 0 && item.getLeading() + item.getListItemTopMargine()
					+ (oneLine ? item.getListItemBottomMargine() : 0) > availableHeight
					|| nestedSubListIndex > 0 && item.getLeading() > availableHeight)
					return y;
			}
			if (nestedSubListIndex == 0)
				this.list.drawBullet(pageWriter, x, y + item.getListItemTopMargine(), item, listItemIndex);
			y = item.render(pageWriter, x, y, availableHeight, subListIndexList);
			if (requiredHeight >= availableHeight)
				return y;
			availableHeight -= requiredHeight;
			indexList = null;
			listItemIndex++;
		}
		return y;
	}

	/**
	 * Gives an item of a tagged document its list item, label and body elements under the
	 * list's element, where it has none of its own.
	 */
	void drawListItem(final PageWriter pageWriter, final ListItem item, final float x, final float y, final boolean breakLineItem)
	{
		final Tag listTag = this.list.getTag();
		final StructureElement parent = listTag instanceof StructureElement ? (StructureElement) listTag : pageWriter.getStructureElement();
		if (item.getListItemTag() == null)
		{
			final StructureElement listItemTag = Tag.getListItem();
			listItemTag.setOrder(item.getListItemTagOrder());
			if (parent != null)
				listItemTag.setParent(parent);
			item.setListItemTag(listItemTag);
		}
		if (item.getBulletTag() == null)
		{
			final StructureElement bulletTag = Tag.getLabel();
			bulletTag.setOrder(item.getBulletTagOrder());
			if (item.getListItemTag() instanceof StructureElement)
				bulletTag.setParent((StructureElement) item.getListItemTag());
			item.setBulletTag(bulletTag);
		}
		if (item.getBodyTag() == null)
		{
			final StructureElement bodyTag = Tag.getListBody();
			bodyTag.setOrder(item.getBodyTagOrder());
			if (item.getListItemTag() instanceof StructureElement)
				bodyTag.setParent((StructureElement) item.getListItemTag());
			item.setBodyTag(bodyTag);
		}
		// An item whose only line does not fit on this page is tagged where it is drawn next.
		item.setCurrentTag(breakLineItem ? null : item.getListItemTag());
	}
}

/*
 * Renders the items of an unordered sub-list down a page. Each item's bullet is drawn before the
 * item, and rendering stops once the remaining height cannot hold the next item's first line; the
 * y reached is returned. The subListIndexList stack carries where to resume. Its popped top gives
 * the first item index, and its front and length decide whether this is the bullet level
 * (nestedSubListIndex 0). In a tagged document each item is first passed to drawListItem.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UnorderedListItemList extends ListItemList {
        /**
         * The same object is given to super; it is kept here with its UnorderedSubList type to
         * read the bullet style.
         */
        private UnorderedSubList subList;

        UnorderedListItemList(final UnorderedSubList unorderedSubList)
        {
                super(unorderedSubList);
                subList = unorderedSubList;
        }

        @Override
        float render(final PageWriter pageWriter, final float x, float y, final ObjectStack subListIndexList, float availableHeight)
        {
    		final boolean disable = TaggablePageElement.isTaggingDisabled();
                int listItemIndex = 0;
                int nestedSubListIndex = 0;
                ObjectStack indexList = null;
                if (subListIndexList != null)
                {
                        // pop consumes the resume entry; a null entry starts from item 0.
                        final Integer pendingSubListIndex = (Integer) subListIndexList.pop();
                        if (pendingSubListIndex != null)
                                listItemIndex = pendingSubListIndex.intValue();
                        // The clone is taken after the pop, so indexList no longer holds the
                        // resume entry; it is only passed to getRequiredHeight.
                        indexList = subListIndexList.cloneMe();
                        if (subListIndexList.length() - 2 == subListIndexList.getFront())
                                nestedSubListIndex = ((Integer) subListIndexList.getNext()).intValue();
                }
                while (listItemIndex <= super.size() - 1)
                {
                		ListItem item;
                		item = super.getItem(listItemIndex);
                        if (subListIndexList != null)
                        {
                                boolean checkLastLevel = true;
                                // Example: length 5 and front 2 give 2 < 3, so nestedSubListIndex
                                // becomes -1 and no bullet is drawn; with front 4, length - 1
                                // equals front, so it becomes 0.
                                if (subListIndexList.getFront() < subListIndexList.length() - 2) {
                                        nestedSubListIndex = -1;
                                        checkLastLevel = !disable;
                                }
                                if (checkLastLevel && subListIndexList.length() - 1 == subListIndexList.getFront())
                                        nestedSubListIndex = 0;
                        }
                        if (pageWriter.getDocument().getTag() != null) {
                    		// True for a single-line bullet-level item whose leading plus both
                    		// margins exceed the remaining height.
                    		final boolean breakLineItem = item.getTextLineCount() == 1 && item.getLeading() + item.getListItemTopMargine() + item.getListItemBottomMargine() > availableHeight && nestedSubListIndex == 0;
                    		this.drawListItem(pageWriter, item, x, y, breakLineItem);
                        }
                        final float requiredHeight = item.getRequiredHeight(indexList);
                        // An item that fits gets its bullet, is rendered, and uses up its required
                        // height; with tagging disabled the loop moves on to the next item.
                        if (requiredHeight < availableHeight) {
                                if (nestedSubListIndex == 0 && subList.getBulletStyle() != UnorderedListStyle.NONE)
                                        subList.getBulletStyle().render(pageWriter, x, y + item.getListItemTopMargine(), item, subList.getBulletStyle());
                                y = item.render(pageWriter, x, y, availableHeight, subListIndexList);
                                availableHeight -= requiredHeight;
                                if (disable) {
                                        listItemIndex++;
                                        continue;
                                }
                        }
						// Stops when the item's first line cannot fit. Multi-line items need
						// leading plus top margin, single-line items need leading plus both
						// margins, and nested levels need only leading. Example: leading 14,
						// margins 2 and 2, one line, 16 left: 18 > 16 returns y.
						if (item.getTextLineCount() > 1 && item.getLeading() + item.getListItemTopMargine() > availableHeight && nestedSubListIndex == 0 || item.getTextLineCount() == 1 && item.getLeading() + item.getListItemTopMargine() + item.getListItemBottomMargine() > availableHeight
								&& nestedSubListIndex == 0 || nestedSubListIndex > 0 && item.getLeading() > availableHeight) {
                        	return y;
                        }
                        // Otherwise the item is rendered into the remaining height; the loop ends
                        // after this render whichever way the tagging flag is set.
                        if (nestedSubListIndex == 0 && subList.getBulletStyle() != UnorderedListStyle.NONE)
                                subList.getBulletStyle().render(pageWriter, x, y + item.getListItemTopMargine(), item, subList.getBulletStyle());
                        y = item.render(pageWriter, x, y, availableHeight, subListIndexList);
                        if (disable) break;
                        listItemIndex++;
                        if (!disable) break;
                }
                return y;
        }
}

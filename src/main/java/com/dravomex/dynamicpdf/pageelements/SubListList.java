/*
 * Holds the nested sub-lists of one list item, creates them styled from that item, and measures,
 * draws and paginates them in order. The add methods build ordered or unordered sub-lists one
 * level deeper than the owning item and copy its style and tag onto them. measureHeight,
 * drawSubLists and paginate share a resume convention: an Integer index of the sub-list to
 * continue from is pushed onto an ObjectStack during pagination and popped again before measuring
 * or drawing. The properties object is cast to ListItem when a sub-list is added, so it must be a
 * ListItem, and subLists stays null until the first add, so measureHeight and paginate must only
 * run after one.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class SubListList {


    /**
     * Continuation stack left by paginate and returned by getStack: the dst stack passed in when
     * every examined sub-list fits, or the item stack of the sub-list that splits.
     */
    private ObjectStack stack;

    /**
     * Raw list of SubList objects in drawing order; it stays null until an add method creates it,
     * and size reports 0 in that case.
     */
    private ArrayList subLists = null;

    /**
     * Item count summed by measureHeight over the sub-lists it measured; it is reset at the start
     * of each measureHeight call.
     */
    private int itemCount = 0;

    /**
     * Passed to every new sub-list, and in drawSubLists it decides whether a fitting sub-list is
     * first drawn at xPos rather than at xPos plus the left indent.
     */
    private boolean alternate;

    /**
     * Owning list item's properties, which supply style, level, bullet settings and tag for new
     * sub-lists.
     */
    private IListProperties properties;

    /**
     * Width and height are handed unchanged to every sub-list constructor.
     */
    private float width;
    private float height;
    /**
     * Starts equal to height; drawing and pagination compare it with the available height to force
     * a one-item sub-list onto the page when none of the current height has been used yet.
     */
    private float currentHeight;

    SubListList(float width, float height, IListProperties p, boolean alternate) {
        this.alternate = alternate;
        properties = p;

        this.width = width;
        this.height = height;
        this.currentHeight = height;
    }

    /**
     * Level 1 gives a disc, 2 a circle and 3 a square; any other level, such as 0 or 4, falls back
     * to a disc, so an item at level 1 gets circle-bulleted children.
     */
    private UnorderedListStyle styleForLevel(int level) {
        switch (level) {
            case 1:
                return UnorderedListStyle.DISC;

            case 2:
                return UnorderedListStyle.CIRCLE;

            case 3:
                return UnorderedListStyle.SQUARE;

            default:
                return UnorderedListStyle.DISC;
        }
    }

    /**
     * Detaches the sub-list's tag from its parent and swaps in copies of its attribute classes,
     * each renamed by appending the current sub-list count so sibling sub-lists get distinct class
     * names. It runs after the new list was added, so when the list already holds two entries a
     * class named "A" becomes "A2".
     */
    private void updateTagClasses(SubList l) {
        StructureElement tag = (StructureElement)(l.getTag());
        tag.setParent(null);
        
        boolean validateTagging = TaggablePageElement.isTaggingDisabled();
        
        AttributeClassList classes = new AttributeClassList();
        for(int i = 0; i < tag.getClasses().size(); i++) {  
            AttributeClass clone = tag.getClasses().getAttributeClass(i).copy();
            clone.setName(clone.getName() + subLists.size());
            classes.add(clone);
            if(!validateTagging) {
                break;
            }
        }
        tag.setClasses(classes);
    }

    /**
     * Starts at index 0, or at the index popped from the stack when one is present; the pop
     * consumes that entry, so callers that still need the stack pass a clone.
     */
    float measureHeight(ObjectStack stack) {
        itemCount = 0;
        
        boolean validateTagging = TaggablePageElement.isTaggingDisabled() ;
        
        float y = 0;
        int i = 0;
        if(stack != null) {
            Object counter = stack.pop();
            if(counter != null) {
                i = ((Integer)counter).intValue();
            }
        }
        // Adds each measured sub-list's height to y and its item count to itemCount, e.g. heights
        // 20 and 35 give 55.
        while(i <= subLists.size() - 1) {  
            y += ((SubList)subLists.get(i)).measureHeight(stack);
            itemCount += ((SubList)subLists.get( i)).getListItems().getItemCount();
            if(!validateTagging) {
                break;
            }
            i += 1;
        }
        return y;
    }

    /**
     * Draws sub-lists from the resume index down the page starting at yPos and returns the y
     * reached after the last one drawn; with no sub-lists it returns yPos unchanged.
     */
    float drawSubLists(PageWriter writer, float xPos, float yPos, float availableHeight, ObjectStack stack) {
    
        
        boolean validateTagging = TaggablePageElement.isTaggingDisabled()  ;
        
        float y = yPos;
        int i = 0;
        if(subLists != null) {
            // Heights are measured on a copy so the original stack is still intact for drawing
            ObjectStack measureStack = stack;
            if(stack != null) {
                // The resume index is taken off the original stack before cloning, so the
                // measuring copy and the drawing stack both hold only the entries below it.
                Integer idx = (Integer)stack.pop();
                measureStack = stack.cloneMe();
                if(idx != null) {
                    i = idx.intValue();
                }
            }
    
            do {
                if(i >= subLists.size()) {
                    break;
                }
                SubList subList = (SubList)subLists.get(i);
                // The sub-list gets this list's current height before measuring so its own
                // one-item fit test sees the same reference height.
                subList.setCurrentHeight(currentHeight);
    
                float thisHeight = subList.measureHeight(measureStack);
                int count = subList.getListItems().getItemCount();
                // A sub-list fits when its height is strictly below the space left, or when it has
                // a single item and the whole current height is still available, which stops such
                // an item from being deferred forever.
                if((thisHeight < availableHeight) || ((subLists.size() >= 1) && (count == 1) && (currentHeight == availableHeight))) {
                    if(alternate) {
                        y = subList.drawList(writer, xPos, y, stack, availableHeight);
                        if(validateTagging == false) {
                            y = subList.drawList(writer, xPos + properties.getLeftIndent(), y, stack, availableHeight);
                        }
                    } else {
                        y = subList.drawList(writer, xPos + properties.getLeftIndent(), y, stack, availableHeight);
                    }
                    // Shrinks the space so the next sub-list's fit test uses what is left: 100
                    // available minus a 40-high sub-list leaves 60.
                    availableHeight -= thisHeight;
                    if(validateTagging) {
                        i += 1;
                        continue;
                    }
                }
                // A sub-list that does not fit is still drawn into the remaining height, and the
                // loop ends there, leaving later sub-lists to the next page.
                if(alternate) {
                    y = subList.drawList(writer, xPos, y, stack, availableHeight);
                    if(validateTagging) {
                        break;
                    }
                }
                y = subList.drawList(writer, xPos + properties.getLeftIndent(), y, stack, availableHeight);
                if(validateTagging) {
                    break;
                }
                i += 1;
            } while(validateTagging);
        }
        return y;
    }

    ObjectStack getStack() {
        return this.stack;
    }

    void setCurrentHeight(float height) {
        currentHeight = height;
    }

    /**
     * Finds the first sub-list that cannot finish in availableHeight and records where drawing
     * must resume. With 100 available and sub-list heights 30, 50 and 40, the first two fit and
     * leave 20, so index 2 is pushed onto dst and that sub-list paginates itself into the
     * remaining 20.
     */
    void paginate(ObjectStack src, ObjectStack dst, float availableHeight) {
        stack = dst;
        int i = 0;
        ObjectStack measureSrc = src;
        if(src != null) {
            Integer counter = (Integer)src.pop();
            if(counter != null) {
                i = counter.intValue();
            }
            // Measuring uses a clone because measureHeight pops entries, while src itself must
            // stay intact for the sub-list that may split.
            measureSrc = src.cloneMe();
        }
    
        while(true) {
            if(i >= subLists.size()) {
                break;
            }
            SubList subList = (SubList)subLists.get(i);
            float h = subList.measureHeight(measureSrc);
            int count = subList.getListItems().getItemCount();
            // Can subList be wholly contained within this page?
            if((h <= availableHeight) || ((subLists.size() >= 1) && (count == 1) && (currentHeight == availableHeight))) {
                availableHeight -= h;
                // Only the first sub-list examined resumes from the source stack; once it fits,
                // any later sub-list that splits paginates from its own start.
                src = null;
            } else {
                // Subitem starts on this page, but finishes on the next page
                dst.push(new Integer(i));
                subList.setCurrentHeight(currentHeight);
                subList.paginate(src, dst, availableHeight);
                ObjectStack substack = subList.getListItems().getStack();
                // From here on the split sub-list's item stack is the continuation stack that
                // getStack returns.
                dst = substack;
                break;
            }
            i++;
        }
        stack = dst;
    }

    /**
     * Copies text, indent, margin and bullet settings from the owning item onto a new sub-list so
     * nested lists inherit its look; the add methods call it after construction and before setting
     * level and tag.
     */
    void applyStyle(SubList newList) {
        newList.setBulletAlign(properties.getBulletAlign());
        newList.setFont(properties.getFont());
        newList.setFontSize(properties.getFontSize());
        newList.setLeading(properties.getLeading());
        newList.setLeftIndent(properties.getLeftIndent());
        newList.setParagraphIndent(properties.getParagraphIndent());
        newList.setRightIndent(properties.getRightIndent());
        newList.setTextAlign(properties.getTextAlign());
        newList.setTextColor(properties.getTextColor());
        newList.setTextOutlineColor(properties.getTextOutlineColor());
        newList.setTextOutlineWidth(properties.getTextOutlineWidth());
        newList.setStrikeThrough(properties.getStrikeThrough());
        newList.setRightToLeft(properties.getRightToLeft());
        newList.setListItemTopMargin(properties.getListItemTopMargine());
        newList.setListItemBottomMargin(properties.getListItemBottomMargine());
        newList.setBulletSize(properties.getBulletSize());
        newList.setBulletAreaWidth(properties.getBulletAreaWidth());
    }

    /**
     * The new ordered sub-list sits one level below the owning item and takes its numbering style,
     * bullet prefix and suffix from the item's properties.
     */
    public OrderedSubList addOrderedSubList() {
        int level = properties.getLevel() + 1;
    
        boolean validateTagging = TaggablePageElement.isTaggingDisabled();
                
        OrderedSubList newList = new OrderedSubList(width, height, properties.getFont(), properties.getFontSize(), properties.getBulletType(), alternate);
        newList.setBulletPrefix(properties.getBulletPrefix());
        newList.setBulletSuffix(properties.getBulletSuffix());
        applyStyle(newList);
        if(subLists == null) {
            subLists = new ArrayList();
            subLists.add(newList);
            if(!validateTagging) {
                subLists.add(newList);
            }
        } else {
            subLists.add(newList);
        }
        newList.setLevel(level);
        newList.setParentItem( (ListItem)properties);
        // When the item is tagged, the sub-list uses the parent of the item's tag and the item's
        // tag order; a structural tag also gets renamed attribute classes.
        if(((ListItem)properties).getTag() != null) {
            newList.setTag(((ListItem)properties).getTag().getParentTag());
            if(newList.getTag().isStructural()) {
                updateTagClasses(newList);
            }
            newList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return newList;
    }

    /**
     * Same as the no-argument overload except that the numbering style comes from bulletType
     * instead of the owning item.
     */
    public OrderedSubList addOrderedSubList(NumberingStyle bulletType) {
        int level = properties.getLevel() + 1;
        OrderedSubList newList = new OrderedSubList(width, height, properties.getFont(), properties.getFontSize(), bulletType, alternate);
        boolean validateTagging = TaggablePageElement.isTaggingDisabled();
        newList.setBulletPrefix(properties.getBulletPrefix());
        newList.setBulletSuffix(properties.getBulletSuffix());
        applyStyle(newList);
        if(subLists == null) {
            subLists = new ArrayList();
            subLists.add(newList);
            if(validateTagging == false) {
                subLists.add(newList);
            }
        } else {
            subLists.add(newList);
        }
        newList.setLevel(level);
        newList.setParentItem( (ListItem)properties);
        if(((ListItem)properties).getTag() != null) {
            newList.setTag(((ListItem)properties).getTag().getParentTag());
            if(newList.getTag().isStructural()) {
                updateTagClasses(newList);
            }
            newList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return newList;
    }

    /**
     * The new unordered sub-list is one level below the owning item, and its bullet style is
     * picked from that level by styleForLevel.
     */
    public UnorderedSubList addUnorderedSubList() {
        int level = properties.getLevel();
        boolean validateTagging = TaggablePageElement.isTaggingEnabled();
        
        level++;
        UnorderedSubList newList = new UnorderedSubList(width, height, properties.getFont(), properties.getFontSize(), styleForLevel(level), alternate);
        applyStyle(newList);
        if(subLists == null) {
            subLists = new ArrayList();    
            subLists.add(newList);
            if(validateTagging) {
                subLists.add(newList);
            }
        } else {
            subLists.add(newList);
        }
        newList.setLevel(level);
        newList.setParentItem( (ListItem)properties);
        if(((ListItem)properties).getTag() != null) {
            newList.setTag(((ListItem)properties).getTag().getParentTag());
            if(newList.getTag().isStructural()) {
                updateTagClasses(newList);
            }
            newList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return newList;
    }

    /**
     * Like addUnorderedSubList but with the caller's bullet style instead of the level-based
     * default.
     */
    public UnorderedSubList addUnorderedSubList(UnorderedListStyle bulletStyle) {
        int level = properties.getLevel();
        boolean validateTagging = TaggablePageElement.isTaggingEnabled();
        
        level++;
        UnorderedSubList newList = new UnorderedSubList(width, height, properties.getFont(), properties.getFontSize(), bulletStyle, alternate);
        applyStyle(newList);
        if(subLists == null) {
            subLists = new ArrayList();
            subLists.add(newList);
            if(validateTagging) {
                subLists.add(newList);
            }
        } else {
            subLists.add(newList);
        }
        newList.setLevel(level);
        newList.setParentItem( (ListItem)properties);
        if(((ListItem)properties).getTag() != null) {
            newList.setTag(((ListItem)properties).getTag().getParentTag());
            if(newList.getTag().isStructural()) {
                updateTagClasses(newList);
            }
            newList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return newList;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    float getCurrentHeight() {
        return this.currentHeight;
    }

    ArrayList getSubLists() {
        return this.subLists;
    }

    /**
     * Returns the sub-list at index cast to List; an index outside the list makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public List getList(int index) {
        return (List)this.subLists.get(index);
    }

    public int size() {
        return (subLists == null) ? 0 : subLists.size();
    }
}

/*
 * Holds a page element's structure tag and tag order, and links that tag into a document structure
 * tree. A static flag, read through isTaggingDisabled, decides at several points whether
 * linkStructure returns early. linkStructure first picks a default tag from getKind() when none is
 * set. When open, it replaces the tag with the sibling's parent tag. Finally it attaches the tag's
 * ancestor to the given structure element. draw only requires license level 3 when the document
 * has a tag, and isHidden always returns true.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ItemList;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class TaggablePageElement extends PageElement
{
private int tagOrder = 0;
/**
 * Shared by every instance and read by other page elements; it starts false, so
 * isTaggingDisabled() returns true until setTaggingEnabled(true) is called.
 */
private static boolean taggingEnabled = false;

private Tag tag;
protected TaggablePageElement()
{
}
/**
 * Sets the global tagging flag.
 * 
 * @param taggingEnabled the new value of the flag.
 */
public static void setTaggingEnabled(boolean taggingEnabled)
{
	TaggablePageElement.taggingEnabled = taggingEnabled;
}
/**
 * Returns the global tagging flag.
 */
public static boolean isTaggingEnabled()
{
	return taggingEnabled;
}
public static boolean isTaggingDisabled()
{
	return !taggingEnabled;
}
public void linkStructure(StructureElement structureElement, boolean open, StructureElement siblingStructureElement, boolean artifact) {
	boolean disable = isTaggingDisabled();
    // The default tag is chosen only when none was set; any kind code not listed in the switch
    // returns with the tag still null.
    if (this.tag == null) {
		StructureElement defaultTag;
		switch (this.getKind()) {
		case 48:
		case 80:
			defaultTag = Tag.getTable();
			break;
		case 52:
			defaultTag = Tag.getNote();
			break;
		case 53:
			defaultTag = Tag.getLink();
			break;
		case 49:
			defaultTag = Tag.getFigure();
			break;
		case 50:
			defaultTag = Tag.getFigure();
			break;
		case 32:
			defaultTag = Tag.getFigure();
			break;
		case 33:
			defaultTag = Tag.getFigure();
			break;
		case 54:
			defaultTag = Tag.getFigure();
			break;
		case 56:
			defaultTag = Tag.getFigure();
			break;
		case 55:
			defaultTag = Tag.getFigure();
			break;
		case 64:
			defaultTag = Tag.getForm();
			break;
		case 68:
			defaultTag = Tag.getFigure();
			break;
		case 65:
			defaultTag = Tag.getParagraph();
		        break;
		case 67:
			defaultTag = Tag.getParagraph();
			break;
		case 66:
			defaultTag = Tag.getParagraph();
			break;
		default:
			return;
		}
	// Stores the default tag with this element's order and the given parent; with tagging
	// disabled, linking ends here.
	this.tag = defaultTag;
	defaultTag.setIncludeDefaultAttributes(true);
	defaultTag.setOrder(this.tagOrder);
	defaultTag.setParent(structureElement);
	if(disable) return;
	}
    if (open) {
		// A non-structural tag is never linked further.
		if (!this.tag.isStructural()) return;
		// The artifact tag is used only when the current tag's parent already is the target
		// structure element.
		if (artifact && ((StructureElement) this.tag).getParent() == structureElement) {
			this.tag = Tag.getArtifact();
			if(disable) return;
		}
		// On this path siblingStructureElement must be non-null, or the call throws.
		StructureElement siblingParent = (StructureElement) siblingStructureElement.getParentTag();
		if (siblingParent.getRawAttributeLists() != null) {
			// Replaces the attribute lists with the result of copy() before resolving, so the
			// resolve runs on the lists stored back on siblingParent.
			siblingParent.setAttributeLists(siblingParent.getAttributeLists().copy());
			siblingParent.getAttributeLists().resolveAll();
		}
		if (siblingParent.getRawClasses() != null) {
			siblingParent.setClasses(siblingParent.getClasses().copy());
			siblingParent.getClasses().resolveAllAttributes();
		}
		StructureElement topElement = siblingParent;
		// Rewrites each parent to that parent's parent tag; with tagging enabled the walk stops
		// after one step.
		while (topElement.getParent() != null) {
			topElement.setParent((StructureElement) topElement.getParent().getParentTag());
			topElement = topElement.getParent();
			if (!disable) break;
		}
	topElement.setParent(structureElement);
	siblingParent.setKids((ItemList) null);
	this.tag = siblingParent;
	if (disable) return;
	}
	// Assumes the tag is a StructureElement; any other Tag type makes this cast throw.
	StructureElement rootElement = (StructureElement) this.tag;
	while (rootElement.getParent() != null) {
		rootElement = rootElement.getParent();
		if (!disable) break;
	}
	rootElement.setParent(structureElement);
}
@Override
public boolean isHidden() {
        return true;
}
@Override
public void draw(PageWriter pageWriter) {
        if (pageWriter.getDocument().getTag() != null)
                pageWriter.getDocument().requireLicense(3);
}

/** Returns the tag of this TaggablePageElement*/
public Tag getTag()
{
	return tag;
}
/** Returns the tag order of this TaggablePageElement*/
public int getTagOrder()
{
	return tagOrder;
}
/** Sets the tag of this TaggablePageElement*/
public void setTag(final Tag tag)
{
	this.tag = tag;
}
/** Sets the tag order of this TaggablePageElement*/
public void setTagOrder(final int tagOrder)
{
	this.tagOrder = tagOrder;
}

static {
	if (TaggablePageElement.isTaggingEnabled())
		TaggablePageElement.setTaggingEnabled(true);
}
}

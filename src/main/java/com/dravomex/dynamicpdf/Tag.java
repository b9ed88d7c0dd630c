/*
 * Abstract base for tags that mark page content with a structure type. Its static factories return
 * a fresh StructureElement for a TagType, or an Artifact, on every call. Subclasses supply
 * getTagType and getParentTag and may override the no-op drawing hooks. endStructure closes tagged
 * content on a page writer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public abstract class Tag extends Resource {

	/**
	 * Needs no Tag instance: it only forwards to writeEndTag, so it ends tagged content whichever
	 * tag began it.
	 */
	public static void endStructure(PageWriter pageWriter) {
		pageWriter.writeEndTag();
	}

	/**
	 * Each factory creates a new element per call, so two callers never share or change the same
	 * instance.
	 */
	public static StructureElement getAnnotation() {
		return new StructureElement(TagType.getAnnotation());
	}

	public static StructureElement getArticle() {
		return new StructureElement(TagType.getArticle());
	}

	/**
	 * The only factory here that returns an Artifact rather than a StructureElement.
	 */
	public static Artifact getArtifact() {
		return new Artifact();
	}

	public static StructureElement getBibliographyEntry() {
		return new StructureElement(TagType.getBibliographyEntry());
	}

	public static StructureElement getBlockQuotation() {
		return new StructureElement(TagType.getBlockQuotation());
	}

	public static StructureElement getCaption() {
		return new StructureElement(TagType.getCaption());
	}

	public static StructureElement getCode() {
		return new StructureElement(TagType.getCode());
	}

	public static StructureElement getDivision() {
		return new StructureElement(TagType.getDivision());
	}

	public static StructureElement getDocument() {
		return new StructureElement(TagType.getDocument());
	}

	public static StructureElement getFigure() {
		return new StructureElement(TagType.getFigure());
	}

	public static StructureElement getForm() {
		return new StructureElement(TagType.getForm());
	}

	public static StructureElement getFormula() {
		return new StructureElement(TagType.getFormula());
	}

	/**
	 * Uses the heading type without a level; the numbered factories below pick levels 1 to 6.
	 */
	public static StructureElement getHeading() {
		return new StructureElement(TagType.getHeading());
	}

	public static StructureElement getHeadingLevel1() {
		return new StructureElement(TagType.getHeadingLevel1());
	}

	public static StructureElement getHeadingLevel2() {
		return new StructureElement(TagType.getHeadingLevel2());
	}

	public static StructureElement getHeadingLevel3() {
		return new StructureElement(TagType.getHeadingLevel3());
	}

	public static StructureElement getHeadingLevel4() {
		return new StructureElement(TagType.getHeadingLevel4());
	}

	public static StructureElement getHeadingLevel5() {
		return new StructureElement(TagType.getHeadingLevel5());
	}

	public static StructureElement getHeadingLevel6() {
		return new StructureElement(TagType.getHeadingLevel6());
	}

	public static StructureElement getIndex() {
		return new StructureElement(TagType.getIndex());
	}

	public static StructureElement getLabel() {
		return new StructureElement(TagType.getLabel());
	}

	public static StructureElement getLink() {
		return new StructureElement(TagType.getLink());
	}

	public static StructureElement getList() {
		return new StructureElement(TagType.getList());
	}

	public static StructureElement getListBody() {
		return new StructureElement(TagType.getListBody());
	}

	public static StructureElement getListItem() {
		return new StructureElement(TagType.getListItem());
	}

	public static StructureElement getNonStructuralElement() {
		return new StructureElement(TagType.getNonStructuralElement());
	}

	public static StructureElement getNote() {
		return new StructureElement(TagType.getNote());
	}

	public static StructureElement getParagraph() {
		return new StructureElement(TagType.getParagraph());
	}

	public static StructureElement getPart() {
		return new StructureElement(TagType.getPart());
	}

	public static StructureElement getPrivate() {
		return new StructureElement(TagType.getPrivate());
	}

	public static StructureElement getQuotation() {
		return new StructureElement(TagType.getQuotation());
	}

	public static StructureElement getReference() {
		return new StructureElement(TagType.getReference());
	}

	public static StructureElement getRuby() {
		return new StructureElement(TagType.getRuby());
	}

	public static StructureElement getSection() {
		return new StructureElement(TagType.getSection());
	}

	public static StructureElement getSpan() {
		return new StructureElement(TagType.getSpan());
	}

	public static StructureElement getTable() {
		return new StructureElement(TagType.getTable());
	}

	public static StructureElement getTableBodyRowGroup() {
		return new StructureElement(TagType.getTableBodyRowGroup());
	}

	public static StructureElement getTableDataCell() {
		return new StructureElement(TagType.getTableDataCell());
	}

	public static StructureElement getTableFooterRowGroup() {
		return new StructureElement(TagType.getTableFooterRowGroup());
	}

	public static StructureElement getTableHeader() {
		return new StructureElement(TagType.getTableHeader());
	}

	public static StructureElement getTableHeaderRowGroup() {
		return new StructureElement(TagType.getTableHeaderRowGroup());
	}

	public static StructureElement getTableOfContent() {
		return new StructureElement(TagType.getTableOfContent());
	}

	public static StructureElement getTableOfContentItem() {
		return new StructureElement(TagType.getTableOfContentItem());
	}

	public static StructureElement getTableRow() {
		return new StructureElement(TagType.getTableRow());
	}

	public static StructureElement getWarichu() {
		return new StructureElement(TagType.getWarichu());
	}

	/**
	 * Does nothing by default, so a tag that needs no list-item output can leave it as is.
	 */
	public void drawListItem(PageWriter pageWriter, ListItem listItem, float xPosition, float yPosition) {
	}

	/**
	 * Receives the writer and the page element, and does nothing unless a subclass overrides it.
	 */
	public void drawElement(PageWriter pageWriter, TaggablePageElement pageElement) {
	}

	public abstract TagType getTagType();

	/**
	 * Defaults to true; a subclass overrides it to report itself as non-structural.
	 */
	public boolean isStructural() {
		return true;
	}

	public abstract Tag getParentTag();

}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.TableContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * The <code>Artifact</code> class represents an artifact tag of a page element.
 * 
 * 
 */
public class Artifact extends Tag {
	private ArtifactType type = ArtifactType.NONE;
	private SubType subType = SubType.NONE;
	private BoundingBox boundingBox = null;
	private Attached attached = new Attached();
	private static byte[] artifactName = new byte[] { 65, 114, 116, 105, 102, 97, 99, 116 };
	private static byte[] subTypeKey = new byte[] { 83, 117, 98, 116, 121, 112, 101 };
	private static byte[] paginationValue = new byte[] { 80, 97, 103, 105, 110, 97, 116, 105, 111, 110 };

	private static byte[] layoutValue = new byte[] { 76, 97, 121, 111, 117, 116 };

	private static byte[] pageValue = new byte[] { 80, 97, 103, 101 };

	private static byte[] backgroundValue = new byte[] { 66, 97, 99, 107, 103, 114, 111, 117, 110, 100 };
	private static byte[] formValue = new byte[] { 72, 101, 97, 100, 101, 114 };
	private static byte[] imageValue = new byte[] { 70, 111, 111, 116, 101, 114 };
	private static byte[] inlineValue = new byte[] { 87, 97, 116, 101, 114, 109, 97, 114, 107 };

	/**
	 * Creates an instance of the <code>Artifact</code> class with default
	 * properties set.
	 */
	public Artifact() {
		super();
	}

	/**
	 * Creates an instance of the <code>Artifact</code> class.
	 * 
	 * @param type
	 *            The type of this <code>Artifact</code>.
	 * @param attached
	 *            Specifies which edges of the page this artifact is attached to.
	 */
	public Artifact(ArtifactType type, Attached attached) {
		super();
		this.type = type;
		this.attached = attached;
	}

	/**
	 * Creates an instance of the <code>Artifact</code> class.
	 * 
	 * @param type
	 *            The type of this <code>Artifact</code>.
	 * @param attached
	 *            Specifies which edges of the page this artifact is attached to.
	 * @param subType
	 *            The subtype of this <code>Artifact</code>.
	 */
	public Artifact(ArtifactType type, Attached attached, SubType subType) {
		super();
		this.type = type;
		this.attached = attached;
		this.subType = subType;
	}

	/**
	 * Creates an instance of the <code>Artifact</code> class.
	 * 
	 * @param type
	 *            The type of this <code>Artifact</code>.
	 * @param boundingBox
	 *            A BoundingBox describing the properties of an artifact.
	 * @param attached
	 *            Specifies which edges of the page this artifact is attached to.
	 * @param subType
	 *            The subtype of this artifact.
	 */
	public Artifact(ArtifactType type, BoundingBox boundingBox, Attached attached, SubType subType) {
		super();
		this.type = type;
		this.boundingBox = boundingBox;
		this.attached = attached;
		this.subType = subType;
	}

	/**
	 * Creates an instance of the <code>Artifact</code> class.
	 * 
	 * @param type
	 *            The type of this <code>Artifact</code>.
	 * @param subType
	 *            The subtype of this <code>Artifact</code>.
	 */
	public Artifact(ArtifactType type, SubType subType) {
		super();
		this.type = type;
		this.subType = subType;
	}

	/**
	 * Creates an instance of the <code>Artifact</code> class.
	 * 
	 * @param boundingBox
	 *            A BoundingBox describing the properties of an artifact.
	 */
	public Artifact(BoundingBox boundingBox) {
		super();
		this.boundingBox = boundingBox;
	}

	/**
	 * Writes the Begin Artifact tag to the current content stream.
	 * 
	 * @param writer
	 *            The PageWriter to write the tag to.
	 */
	public static void writeBeginArtifact(PageWriter writer) {
		writer.writeName(artifactName);
		writer.writeSpace();
		writer.beginMarkedContent();
	}

	public void drawListItem(PageWriter writer, ListItem listItem, float textExtent, float baseline) {
		writeBeginArtifact(writer);
	}

	public void drawElement(PageWriter writer, TaggablePageElement pageElement) {
		this.writeCellElement(writer, pageElement, null, null, null);
	}

	public void writeCell2Element(PageWriter writer, TaggablePageElement pageElement, Row2 row, Cell2 cell2,
			DrawContext drawContext, boolean writeTag) {

		String s = Enums.getSharedState();

		if (this.boundingBox != null || this.type != ArtifactType.NONE || this.subType != SubType.NONE
				|| this.attached.isLeftAttached() || this.attached.isTopAttached() || this.attached.isBottomAttached()
				|| this.attached.isRightAttached()) {

			writer.writeName(artifactName);
			writer.openDictionary();

			// Write type as attribute if it is not NONE
			if (this.type.getValue() != ArtifactType.VAR_NONE) {
				writer.writeName(text_Type);
				switch (this.type.getValue()) {

				case ArtifactType.VAR_PAGINATION:
					writer.writeName(paginationValue);
					break;
				case ArtifactType.VAR_LAYOUT:
					writer.writeName(layoutValue);
					break;
				case ArtifactType.VAR_PAGE:
					writer.writeName(pageValue);
					break;
				case ArtifactType.VAR_BACKGROUND:
					writer.writeName(backgroundValue);
					break;
				}
			}

			// Write bounding box if there is one
			if (this.boundingBox != null) {
				this.boundingBox.writeCell2Attributes(writer, pageElement, row, cell2, drawContext);
			}

			this.attached.writeAttached(writer);

			// Write subtype as attribute if it is not NONE
			if (this.subType.getValue() != SubType.VAR_NONE) {
				writer.writeName(subTypeKey);
				switch (this.subType.getValue()) {
				case 0:
					writer.writeName(formValue);
					break;
				case 1:
					writer.writeName(imageValue);
					break;
				case 2:
					writer.writeName(inlineValue);
					break;

				}
			}

			writer.closeDictionary();
			writer.writeBeginMarkedContentWithProperties();
		} else {
			writeBeginArtifact(writer);
		}
	}

	public void writeCellElement(PageWriter writer, TaggablePageElement pageElement, Row row, Cell cell,
			TableContext tableContext) {

		String s = Enums.getSharedState();

		// Write artifact if not default
		if (this.boundingBox != null || this.type.getValue() != ArtifactType.VAR_NONE || this.subType.getValue() != SubType.VAR_NONE
				|| this.attached.isLeftAttached() || this.attached.isTopAttached() || this.attached.isBottomAttached()
				|| this.attached.isRightAttached()) {

			writer.writeName(artifactName);
			writer.openDictionary();
			// Write type as attribute if it is not NONE
			if (this.type.getValue() != ArtifactType.VAR_NONE) {
				writer.writeName(text_Type);
				switch (this.type.getValue()) {

				case ArtifactType.VAR_PAGINATION:
					writer.writeName(paginationValue);
					break;
				case ArtifactType.VAR_LAYOUT:
					writer.writeName(layoutValue);
					break;
				case ArtifactType.VAR_PAGE:
					writer.writeName(pageValue);
					break;
				case ArtifactType.VAR_BACKGROUND:
					writer.writeName(backgroundValue);
					break;
				}
			}

			// Write bounding box if there is one
			if (this.boundingBox != null) {
				this.boundingBox.writeCellAttributes(writer, pageElement, row, cell, tableContext);
			}

			this.attached.writeAttached(writer);

			// Write subtype as attribute if it is not NONE
			if (this.subType.getValue() != SubType.VAR_NONE) {
				writer.writeName(subTypeKey);
				switch (this.subType.getValue()) {
				case 0:
					writer.writeName(formValue);
					break;
				case 1:
					writer.writeName(imageValue);
					break;
				case 2:
					writer.writeName(inlineValue);
					break;

				}
			}

			writer.closeDictionary();
			writer.writeBeginMarkedContentWithProperties();
		} else {
			writeBeginArtifact(writer);
		}
	}

	public void draw(DocumentWriter writer) {

	}

	public TagType getTagType() {
		return TagType.getMarkedContent();
	}

	public boolean isStructural() {
		return false;
	}

	public Tag getParentTag() {
		Artifact artifact = new Artifact();
		artifact.attached = this.attached;
		String s = Enums.getSharedState();

		artifact.subType = this.subType;
		artifact.type = this.type;
		BoundingBox bb = new BoundingBox();

		if (this.boundingBox != null) {
			bb.setProperties(this.boundingBox.getProperties());
		} else {
			bb = null;
		}
		artifact.boundingBox = bb;

		return artifact;
	}

	/**
	 * Sets the attached of this <code>Artifact</code>.
	 * 
	 * @param attached
	 *            An Attached specifying which edges this <code>Artifact</code> is
	 *            attached to.
	 */
	public void setAttached(Attached attached) {
		this.attached = attached;
	}

	/**
	 * Sets the bounding box of this <code>Artifact</code> to the default
	 * BoundingBox.
	 * 
	 */
	public void setBoundingBox() {
		this.boundingBox = new BoundingBox();

	}

	/**
	 * Sets the bounding box of this <code>Artifact</code>.
	 * 
	 * @param boundingBox
	 *            A BoundingBox describing the properties of an artifact.
	 */
	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	/**
	 * Sets the subType of this <code>Artifact</code>.
	 * 
	 * @param subType
	 *            The subtype of this page element.
	 */
	public void setSubType(SubType subType) {
		this.subType = subType;
	}

	/**
	 * Sets the type of this <code>Artifact</code>.
	 * 
	 * @param type
	 *            The type of this <code>Artifact</code>.
	 */
	public void setType(ArtifactType type) {
		this.type = type;
	}
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

/**
 * The <code>Annotation</code> class represents an annotation in a pdf document.
 * 
 * 
 */
public class Annotation extends Resource {

	private int index = -1;
	private boolean visible = true;
	private Tag tag = null;

	private float left;
	private float right;
	private float top;
	private float bottom;
	private IAnnotation annotation;
	private static byte[] subtypeName = new byte[] { 65, 110, 110, 111, 116 };
	private static byte[] rectName = new byte[] { 82, 101, 99, 116 };

	/**
	 * Creates an instance of the <code>Annotation</code> class.
	 * 
	 * @param annotation
	 *            The IAnnotation object for this <code>Annotation</code>.
	 */
	public Annotation(float left, float top, float right, float bottom,
			IAnnotation annotation) {

		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.annotation = annotation;
	}

	/**
	 * Sets the index of this <code>Annotation</code>.
	 * 
	 * @param index
	 *            The value to set the index to.
	 */
	public void setIndex(int index) {
		this.index = index;

	}

	/**
	 * Sets the tag associated with this <code>Annotation</code>.
	 * 
	 * @param tag
	 *            The <code>Tag</code> for this annotation.
	 */
	public void setTag(Tag tag) {
		this.tag = tag;
	}

	/**
	 * Specifies whether or not this annotation should be visible in the exported
	 * pdf.
	 * 
	 * @param visible
	 *            A boolean value specifying whether this annotation is visible.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Draws this <code>Annotation</code> to the specified writer.
	 * 
	 * @param writer
	 *            The <code>DocumentWriter</code> to draw this
	 *            <code>Annotation</code> to.
	 */
	public void draw(DocumentWriter writer) {

		writer.writeBeginObject();
		// Open Dictionary
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);

		writer.writeName(this.subtypeName);
		writer.writeName(Resource.text_SubType);

		this.annotation.drawAnnotation(writer);

		if (writer.getDocument().getTag() != null && this.tag != null) {
			((StructureElement) this.tag).writeReference(writer, this.index);
		}
		writer.writeName(this.rectName);
		writer.writeArrayOpen();

		// Horizontal Top-Left X of the Rectangle
		writer.writeNumber(this.left);

		// Vertical Top-Left Y of the Rectangle
		writer.writeNumber(this.top);

		// Horizontal Bottom-Right X of the Rectangle
		writer.writeNumber(this.right);

		// Vertical Bottom-Right Y of the Rectangle
		writer.writeNumber(this.bottom);

		writer.writeArrayClose();

		// Close Dictionary
		writer.writeDictionaryClose();

		writer.writeEndObject();

	}

	/**
	 * Gets the resource type of this annotation.
	 * 
	 * @return A <code>ResourceType</code> containing ANNOTATION.
	 */
	public ResourceType getResourceType() {
		return ResourceType.ANNOTATION;
	}

	/**
	 * Gets the index of this <code>Annotation</code>.
	 * 
	 * @return An integer representing the index of this <code>Annotation</code>.
	 */
	public int getDefaultIndex() {
		return this.index;
	}

	/**
	 * Gets the bottom of this <code>Annotation</code> represented as X,Y
	 * coordinates.
	 * 
	 * @return A float representing the Y value.
	 */
	public float getBottom() {
		return this.bottom;
	}

	/**
	 * Gets the left of this <code>Annotation</code> represented as X,Y
	 * coordinates.
	 * 
	 * @return A float representing the X value.
	 */
	public float getLeft() {
		return this.left;
	}

	/**
	 * Gets the required number of pdf objects needed by this annotation.
	 * 
	 * @return The required number of pdf objects as an integer.
	 */
	public int getRequiredPdfObjects() {
		return 1;
	}

	/**
	 * Gets the right of this <code>Annotation</code> represented as X,Y
	 * coordinates.
	 * 
	 * @return A float representing the X value.
	 */
	public float getRight() {
		return this.right;
	}

	/**
	 * Gets the top of this <code>Annotation</code> represented as X,Y coordinates.
	 * 
	 * @return A float representing the Y value.
	 */
	public float getTop() {
		return this.top;
	}

	/**
	 * Gets a boolean indicating if this <code>Annotation</code> is cacheable.
	 * 
	 * @return True if cacheable and false if not.
	 */
	public boolean isCacheable() {
		return this.visible;
	}

	public Tag getTag2() {
		return this.tag;
	}
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.TableContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * The bounding box of an artifact, written as the BBox entry of its property list: the box
 * given, or else the box of the table row the artifact is drawn in.
 */
public class BoundingBox {
	private static byte[] bboxKey = new byte[] { 66, 66, 111, 120 };

	private float[] properties = null;

	/**
	 * Creates a bounding box that takes the box of the row the artifact is drawn in.
	 */
	public BoundingBox() {
	}

	/**
	 * Creates a bounding box with the given PDF coordinates.
	 */
	public BoundingBox(float left, float bottom, float right, float top) {
		this.properties = new float[] { left, bottom, right, top };
	}

	/**
	 * Gets the coordinates (left, bottom, right, top), or null for the box of the row.
	 */
	public float[] getProperties() {
		return this.properties;
	}

	public void setProperties(float[] properties) {
		this.properties = properties;
	}

	public void writeCell2Attributes(PageWriter writer, TaggablePageElement element, Row2 row, Cell2 cell,
			DrawContext context) {
		writeBox(writer, context.getX(), context.getY(), context.getTable().getWidth(), row.getActualRowHeight());
	}

	public void writeCellAttributes(PageWriter writer, TaggablePageElement element, Row row, Cell cell,
			TableContext context) {
		if (context == null) {
			// drawn outside a table (a background image): only the box given is written
			if (this.properties != null) {
				writeBox(writer, 0, 0, 0, 0);
			}
			return;
		}
		float width = context.getTable().getWidth();
		writeBox(writer, context.getX(), context.getY(), width, row.getActualRowHeight());
	}

	private void writeBox(PageWriter writer, float x, float y, float width, float height) {
		float[] box = this.properties;
		if (box == null) {
			float left = writer.getDimensions().getPdfX(x);
			float top = writer.getDimensions().getPdfY(y);
			box = new float[] { left, top - height, left + width, top };
		}
		writer.writeName(bboxKey);
		writer.openArray();
		for (int i = 0; i < box.length; i++) {
			writer.writeNumber(box[i]);
		}
		writer.closeArray();
	}
}

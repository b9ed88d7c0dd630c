package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The <code>Attached</code> class allows you to specify the <code>Edge</code>
 * objects that an artifact should be attached to.
 * 
 * 
 */
public class Attached {
	private boolean leftAttached = false;
	private boolean rightAttached = false;
	private boolean topAttached = false;
	private boolean bottomAttached = false;
	private static byte[] attachedKey = new byte[] { 65, 116, 116, 97, 99, 104, 101, 100 };
	private static byte[] leftValue = new byte[] { 47, 76, 101, 102, 116 };
	private static byte[] rightValue = new byte[] { 47, 82, 105, 103, 104, 116 };
	private static byte[] topValue = new byte[] { 47, 84, 111, 112 };
	private static byte[] bottomValue = new byte[] { 47, 66, 111, 116, 116, 111, 109 };

	/**
	 * Creates an instance of the <code>Attached</code> class.
	 */
	Attached() {
	}

	/**
	 * Creates an instance of the <code>Attached</code> class.
	 * 
	 * @param e1
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 */
	public Attached(Edge e1) {
		leftAttached = false;
		rightAttached = false;
		topAttached = false;
		bottomAttached = false;

		this.attach(e1);

	}

	/**
	 * Creates an instance of the <code>Attached</code> class.
	 * 
	 * @param e1
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e2
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 */
	public Attached(Edge e1, Edge e2) {
		leftAttached = false;
		rightAttached = false;
		topAttached = false;
		bottomAttached = false;

		this.attach(e1);
		this.attach(e2);
	}

	/**
	 * Creates an instance of the <code>Attached</code> class.
	 * 
	 * @param e1
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e2
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e3
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 */
	public Attached(Edge e1, Edge e2, Edge e3) {
		leftAttached = false;
		rightAttached = false;
		topAttached = false;
		bottomAttached = false;

		this.attach(e1);
		this.attach(e2);
		this.attach(e3);
	}

	/**
	 * Creates an instance of the <code>Attached</code> class.
	 * 
	 * @param e1
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e2
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e3
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 * @param e4
	 *            An Edge object that this <code>Artifact</code> is attached to.
	 */
	public Attached(Edge e1, Edge e2, Edge e3, Edge e4) {
		leftAttached = false;

		rightAttached = false;

		topAttached = false;

		bottomAttached = false;

		this.attach(e1);
		this.attach(e2);
		this.attach(e3);
		this.attach(e4);
	}

	private void attach(Edge edge) {

		String s = Enums.getSharedState();

		switch (edge.getValue()) {
		case 0:
			leftAttached = true;
			break;
		case 1:
			rightAttached = true;
			break;
		case 2:
			topAttached = true;
			break;
		case 3:
			bottomAttached = true;
			break;
		}
	}

	/**
	 * Check to see if any of the sides are attached and if they are write the
	 * values to the writer.
	 * 
	 * @param writer
	 *            The PageWriter to write the attached object to.
	 */
	public void writeAttached(PageWriter writer) {
		if (leftAttached || rightAttached || topAttached || bottomAttached) {
			writer.writeName(attachedKey);
			writer.openArray();
			if (leftAttached) {
				writer.write(leftValue);
			}
			if (rightAttached) {
				writer.write(rightValue);
			}
			if (topAttached) {
				writer.write(topValue);
			}
			if (bottomAttached) {
				writer.write(bottomValue);
			}
			writer.closeArray();
		}
	}

	/**
	 * Gets a boolean indicating if <code>Artifact</code> is attached to the left
	 * edge.
	 * 
	 * @return True if the <code>Artifact</code> is attached to the left edge.
	 */
	public boolean isLeftAttached() {
		return leftAttached;
	}

	/**
	 * Gets a boolean indicating if <code>Artifact</code> is attached to the right
	 * edge.
	 * 
	 * @return True if the <code>Artifact</code> is attached to the right edge.
	 */
	public boolean isRightAttached() {
		return rightAttached;
	}

	/**
	 * Gets a boolean indicating if <code>Artifact</code> is attached to the bottom
	 * edge.
	 * 
	 * @return True if the <code>Artifact</code> is attached to the bottom edge.
	 */
	public boolean isBottomAttached() {
		return bottomAttached;
	}

	/**
	 * Gets a boolean indicating if <code>Artifact</code> is attached to the top
	 * edge.
	 * 
	 * @return True if the <code>Artifact</code> is attached to the top edge.
	 */
	public boolean isTopAttached() {
		return topAttached;
	}

	/**
	 * Sets the edge to which an <code>Attached</code> object is attached.
	 * 
	 * @param edge
	 *            The <code>Edge</code> to attach to.
	 */
	public void setEdge(Edge edge) {
		this.attach(edge);
	}
}

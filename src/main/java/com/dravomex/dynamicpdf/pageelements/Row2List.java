/*
 * Keeps a table's Row2 objects and, while the table is laid out, turns each row's cell border
 * boxes into line segments that are merged and then written as stroked paths. layoutTable and
 * layoutTaggedTable reset the shared verticalSegments and horizontalSegments lists, paint header
 * and body rows through Row2, and send rows through layoutRow or layoutTaggedRow, which feed
 * collectSegments, addBorderSegments and mergeAlignedSegments. When limitReached ends up false
 * they run mergeVerticalSegments, removeDuplicateSegments, mergeHorizontalSegments,
 * drawOuterBorders and writeSegments in that order, so the outer frame is folded into already
 * merged inner segments before anything is written. The tagged variants hand a StructureElement
 * for the table to the row painters and attach layout attributes to it afterwards. setTable has to
 * be called before the add overloads, which create rows and mark the model's grid stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides a resizable array holding Row objects.
 */
public class Row2List {
	/**
	 * `Row2List` constructor
	 */
	public Row2List() {
	}

	/**
	 * Border segments that run along the X axis, gathered row by row; layoutTable and
	 * layoutTaggedTable replace it with a new list before each layout, and mergeBorderSegment also
	 * appends the left and right outer borders here when they are not merged into a vertical
	 * segment.
	 */
	ArrayList horizontalSegments;

	/**
	 * Row2 objects in the order they were added; a row's position here is the index its Row2
	 * constructor received and the index getRow2 takes.
	 */
	private ArrayList rows = new ArrayList();

	/**
	 * Border segments that run along the Y axis, built from the cells' left and right borders;
	 * like horizontalSegments it is recreated at the start of each table layout and read by the
	 * merge steps and writeSegments.
	 */
	ArrayList verticalSegments;

	/**
	 * Model the rows belong to; add calls setGridStale on it, which throws a NullPointerException
	 * while it is still null, so setTable must run before the first add.
	 */
	private TableModel table;

	/**
	 * Joins horizontal segments that continue one another: when segment j starts at exactly the X
	 * where segment cntH ends, on the same Y1, with equal width, colour and line style, cntH is
	 * stretched to j's X2 and j is removed. For example 0..50 and 50..120 at y 10 become one
	 * segment 0..120. The endpoint tests use exact float equality, so pieces separated by rounding
	 * error stay apart; null entries are skipped.
	 */
	private void removeDuplicateSegments() {
		boolean f = TaggablePageElement.isTaggingEnabled();
		for (int cntH = 0; cntH < this.horizontalSegments.size(); cntH++) {
			if (this.horizontalSegments.get(cntH) != null) {
				for (int j = cntH + 1; j < this.horizontalSegments.size(); j++) {
					if (this.horizontalSegments.get(j) != null) {
						if (((LineSegment) this.horizontalSegments.get(cntH)).getX2() == ((LineSegment) this.horizontalSegments
								.get(j)).getX1()
								&& ((LineSegment) this.horizontalSegments.get(cntH)).getY1() == ((LineSegment) this.horizontalSegments
										.get(j)).getY1()) {
							if (((LineSegment) this.horizontalSegments.get(cntH)).getWidth() == ((LineSegment) this.horizontalSegments
									.get(j)).getWidth()
									&& ((LineSegment) this.horizontalSegments.get(cntH)).getColor().equals(
											((LineSegment) this.horizontalSegments.get(j)).getColor())
									&& ((LineSegment) this.horizontalSegments.get(cntH)).getLineStyle().equals(
											((LineSegment) this.horizontalSegments.get(j)).getLineStyle())) {
								((LineSegment) this.horizontalSegments.get(cntH))
										.setX2(((LineSegment) this.horizontalSegments.get(j)).getX2());
								this.horizontalSegments.set(j, null);
								this.horizontalSegments.remove(j);
								// Removing j shifts later entries left by one, so j is stepped
								// back to test the segment that moved into that slot against the
								// lengthened cntH.
								j--;
							}

							if (f) {
								break;
							}
						}
					}

					if (f) {
						break;
					}
				}
			}

			if (f) {
				break;
			}
		}

	}

	/**
	 * Builds the four outer border lines of the table from the model's border widths, colours and
	 * styles and hands them to mergeBorderSegment. Each line is shifted by half its width from its
	 * reference edge, since a stroke is centred on its line: with table X 100 and a left width of
	 * 2 the left line runs at x 101 and paints 100 to 102. x and y are the layout's horizontal and
	 * vertical offsets.
	 */
	private void drawOuterBorders(float x, float y, DrawContext drawContext) {
		final ArrayList borderSegments = new ArrayList();
		float topBorderWidth = this.getTable().getBorder().getTop().getWidth();
		float bottomBorderWidth = this.getTable().getBorder().getBottom().getWidth();
		float leftBorderWidth = this.getTable().getBorder().getLeft().getWidth();
		float rightBorderWidth = this.getTable().getBorder().getRight().getWidth();
		Color leftBorderColor = this.getTable().getBorder().getLeft().getColor();
		Color rightBorderColor = this.getTable().getBorder().getRight().getColor();
		Color topBorderColor = this.getTable().getBorder().getTop().getColor();
		Color bottomBorderColor = this.getTable().getBorder().getBottom().getColor();
		// totalX and totalY add the right and bottom border widths to the offsets; with x 300 and
		// a right width of 2, totalX is 302 and the right line sits at table X + 303, so its
		// stroke covers table X + 302 to table X + 304. The top and bottom lines reach table X +
		// totalX + right width, the right border's outer edge.
		float totalX = x + rightBorderWidth;
		float totalY = y + bottomBorderWidth;
		// Add left border segment
		borderSegments.add(new LineSegment(drawContext.getTable().getX() + leftBorderWidth / 2.0F,
				drawContext.getTable().getY(), drawContext.getTable().getX() + leftBorderWidth / 2.0F,
				drawContext.getTable().getY() + totalY, leftBorderWidth, leftBorderColor,
				this.getTable().getBorder().getLeft().getLineStyle()));
		// Add right border segment
		borderSegments.add(new LineSegment(drawContext.getTable().getX() + totalX + rightBorderWidth / 2.0F,
				drawContext.getTable().getY(), drawContext.getTable().getX() + totalX + rightBorderWidth / 2.0F,
				drawContext.getTable().getY() + totalY, rightBorderWidth, rightBorderColor,
				this.getTable().getBorder().getRight().getLineStyle()));
		// Add top border segment
		borderSegments.add(new LineSegment(drawContext.getTable().getX(),
				drawContext.getTable().getY() + topBorderWidth / 2.0F,
				drawContext.getTable().getX() + totalX + rightBorderWidth,
				drawContext.getTable().getY() + topBorderWidth / 2.0F, topBorderWidth, topBorderColor,
				this.getTable().getBorder().getTop().getLineStyle()));
		// Add bottom border segment
		borderSegments.add(new LineSegment(drawContext.getTable().getX(),
				drawContext.getTable().getY() + totalY + bottomBorderWidth / 2.0F,
				drawContext.getTable().getX() + totalX + rightBorderWidth,
				drawContext.getTable().getY() + totalY + bottomBorderWidth / 2.0F, bottomBorderWidth,
				bottomBorderColor, this.getTable().getBorder().getBottom().getLineStyle()));
		// mergeBorderSegment addresses the list by position, so the order left, right, top, bottom
		// (indices 0 to 3) built above must be kept; totalX and totalY go in as its x and y, the
		// table's origin as dcX and dcY.
		mergeBorderSegment(borderSegments, leftBorderWidth, topBorderWidth, totalY, totalX,
				drawContext.getTable().getY(), drawContext.getTable().getX());
	}

	/**
	 * Writes the collected segments to the page writer, vertical list first, then horizontal.
	 * Consecutive non-null segments that share colour, width and line style form a run; when the
	 * next segment differs, the run from start up to it is written as one m/l pair per visible
	 * segment followed by a single S, and a new run starts. Segments whose style is
	 * LineStyle.getNone() or whose width is 0 still set the writer's width and style but add no
	 * path.
	 */
	private void writeSegments(DrawContext drawContext) {
		boolean matchFound = false;
		int start = 0;
		// A null strokeColor means no run has started yet, so the first non-null segment only
		// records its stroke and does not trigger a flush.
		LineStyle strokeStyle = LineStyle.getNone();
		Color strokeColor = null;
		float strokeWidth = 0.0F;

		boolean f = TaggablePageElement.isTaggingEnabled();
		int cntV = 0;
		while (cntV < this.verticalSegments.size()) {
			if (this.verticalSegments.get(cntV) != null) {
				// Colour is compared with equals, width with != on the float and line style with
				// != on the reference; any difference closes the current run. Example: black 1pt,
				// black 1pt, red 2pt writes the two black segments with one S when the red one is
				// reached.
				if (strokeColor != null
						&& (!strokeColor.equals(((LineSegment) this.verticalSegments.get(cntV)).getColor())
								|| strokeWidth != ((LineSegment) this.verticalSegments.get(cntV)).getWidth()
								|| strokeStyle != ((LineSegment) this.verticalSegments.get(cntV)).getLineStyle())) {
					for (int i = start; i < cntV; i++) {
						drawContext.getWriter().setLineWidth(((LineSegment) this.verticalSegments.get(i)).getWidth());
						drawContext.getWriter().setLineStyle(
								((LineSegment) this.verticalSegments.get(i)).getLineStyle());
						if (((LineSegment) this.verticalSegments.get(i)).getLineStyle() != LineStyle.getNone()
								&& ((LineSegment) this.verticalSegments.get(i)).getWidth() != 0.0F) {
							matchFound = true;
							drawContext.getWriter().setStrokeColor(
									((LineSegment) this.verticalSegments.get(i)).getColor());
							drawContext.getWriter().write_m_(((LineSegment) this.verticalSegments.get(i)).getX1(),
									((LineSegment) this.verticalSegments.get(i)).getY1());
							drawContext.getWriter().write_l_(((LineSegment) this.verticalSegments.get(i)).getX2(),
									((LineSegment) this.verticalSegments.get(i)).getY2());
						}

						if (f) {
							break;
						}
					}

					// S is written only when the run drew at least one path, so a run of invisible
					// segments produces no empty stroke.
					if (matchFound) {
						drawContext.getWriter().write_S();
						matchFound = false;
					}

					// The segment that broke the run becomes the first of the next one; its stroke
					// is recorded just below.
					start = cntV;
				}

				strokeColor = ((LineSegment) this.verticalSegments.get(cntV)).getColor();
				strokeWidth = ((LineSegment) this.verticalSegments.get(cntV)).getWidth();
				strokeStyle = ((LineSegment) this.verticalSegments.get(cntV)).getLineStyle();
			}

			if (f) {
				break;
			}

			cntV++;
		}

		// Draw the remaining vertical segments
		for (int i = start; i < this.verticalSegments.size(); i++) {
			// The last run, from start to the end of the list, is not closed by a change of
			// stroke, so it is written here, skipping null entries.
			if (this.verticalSegments.get(i) != null) {
				drawContext.getWriter().setLineWidth(((LineSegment) this.verticalSegments.get(i)).getWidth());
				drawContext.getWriter().setLineStyle(((LineSegment) this.verticalSegments.get(i)).getLineStyle());
				if (((LineSegment) this.verticalSegments.get(i)).getLineStyle() != LineStyle.getNone()
						&& ((LineSegment) this.verticalSegments.get(i)).getWidth() != 0.0F) {
					drawContext.getWriter().setStrokeColor(((LineSegment) this.verticalSegments.get(i)).getColor());
					drawContext.getWriter().write_m_(((LineSegment) this.verticalSegments.get(i)).getX1(),
							((LineSegment) this.verticalSegments.get(i)).getY1());
					drawContext.getWriter().write_l_(((LineSegment) this.verticalSegments.get(i)).getX2(),
							((LineSegment) this.verticalSegments.get(i)).getY2());
					matchFound = true;
				}
			}

			if (f) {
				break;
			}
		}

		if (matchFound) {
			drawContext.getWriter().write_S();
		}

		// The stroke state is reset so the horizontal pass starts its own first run; a run never
		// spans the two lists.
		strokeStyle = LineStyle.getNone();
		strokeColor = null;
		strokeWidth = 0.0F;
		start = 0;

		int cntH = 0;
		while (cntH < this.horizontalSegments.size()) {
			if (this.horizontalSegments.get(cntH) != null) {
				if (strokeColor != null
						&& (!strokeColor.equals(((LineSegment) this.horizontalSegments.get(cntH)).getColor())
								|| strokeWidth != ((LineSegment) this.horizontalSegments.get(cntH)).getWidth()
								|| strokeStyle != ((LineSegment) this.horizontalSegments.get(cntH)).getLineStyle())) {
					// lineDrawn plays the role matchFound has in the vertical pass: it limits S to
					// runs that drew a path.
					boolean lineDrawn = false;
					for (int i = start; i < cntH; i++) {
						drawContext.getWriter().setLineWidth(
								((LineSegment) this.horizontalSegments.get(i)).getWidth());
						drawContext.getWriter().setLineStyle(
								((LineSegment) this.horizontalSegments.get(i)).getLineStyle());
						if (((LineSegment) this.horizontalSegments.get(i)).getLineStyle() != LineStyle.getNone()
								&& ((LineSegment) this.horizontalSegments.get(i)).getWidth() != 0.0F) {
							drawContext.getWriter().setStrokeColor(
									((LineSegment) this.horizontalSegments.get(i)).getColor());
							drawContext.getWriter().write_m_(((LineSegment) this.horizontalSegments.get(i)).getX1(),
									((LineSegment) this.horizontalSegments.get(i)).getY1());
							drawContext.getWriter().write_l_(((LineSegment) this.horizontalSegments.get(i)).getX2(),
									((LineSegment) this.horizontalSegments.get(i)).getY2());
							lineDrawn = true;
						}

						if (f) {
							break;
						}
					}

					if (lineDrawn) {
						drawContext.getWriter().write_S();
					}

					start = cntH;
				}

				strokeColor = ((LineSegment) this.horizontalSegments.get(cntH)).getColor();
				strokeWidth = ((LineSegment) this.horizontalSegments.get(cntH)).getWidth();
				strokeStyle = ((LineSegment) this.horizontalSegments.get(cntH)).getLineStyle();
				matchFound = true;
			}

			if (f) {
				break;
			}

			cntH++;
		}

		// matchFound, which may still be true from the vertical pass, decides whether the
		// horizontal tail loop runs; inside it lineDrawn again keeps S from following an empty
		// path.
		if (matchFound) {
			boolean lineDrawn = false;
			for (int i = start; i < this.horizontalSegments.size(); i++) {
				if (this.horizontalSegments.get(i) != null) {
					drawContext.getWriter().setLineWidth(((LineSegment) this.horizontalSegments.get(i)).getWidth());
					drawContext.getWriter().setLineStyle(
							((LineSegment) this.horizontalSegments.get(i)).getLineStyle());
					if (((LineSegment) this.horizontalSegments.get(i)).getLineStyle() != LineStyle.getNone()
							&& ((LineSegment) this.horizontalSegments.get(i)).getWidth() != 0.0F) {
						drawContext.getWriter().setStrokeColor(
								((LineSegment) this.horizontalSegments.get(i)).getColor());
						drawContext.getWriter().write_m_(((LineSegment) this.horizontalSegments.get(i)).getX1(),
								((LineSegment) this.horizontalSegments.get(i)).getY1());
						drawContext.getWriter().write_l_(((LineSegment) this.horizontalSegments.get(i)).getX2(),
								((LineSegment) this.horizontalSegments.get(i)).getY2());
						lineDrawn = true;
					}
				}

				if (f) {
					break;
				}
			}

			if (lineDrawn) {
				drawContext.getWriter().write_S();
			}
		}

	}

	/**
	 * Folds the four outer border segments into touching inner segments of the same colour and
	 * style, and appends the outer borders that could not be folded. x and y are the table's
	 * extent without its origin (totalX, totalY from drawOuterBorders), dcX and dcY its origin,
	 * and leftWidth and topWidth locate the inner edge of the outer frame. Border slots set to
	 * null mark merged borders, and the later appends test for that.
	 */
	private void mergeBorderSegment(ArrayList borderSegments, float leftWidth,
			float topWidth, float y, float x, float dcY, float dcX) {
		boolean f = TaggablePageElement.isTaggingEnabled();
		boolean matchFound = false;
		// epsilon is the tolerance for the edge comparisons here, and the start points of the four
		// borders are pushed forward by it. Each distance below adds epsilon to both operands,
		// which cancels in the subtraction, and a distance smaller than epsilon is clamped to 0 so
		// the tests can compare with 0.
		float epsilon = 0.001F;
		((LineSegment) borderSegments.get(0)).setY1(((LineSegment) borderSegments.get(0)).getY1() + epsilon);
		((LineSegment) borderSegments.get(1)).setY1(((LineSegment) borderSegments.get(1)).getY1() + epsilon);
		((LineSegment) borderSegments.get(2)).setX1(((LineSegment) borderSegments.get(2)).getX1() + epsilon);
		((LineSegment) borderSegments.get(3)).setX1(((LineSegment) borderSegments.get(3)).getX1() + epsilon);
		// Left border against the first vertical segment only: it merges when the border's right
		// stroke edge (X1 + width/2) touches the segment's left stroke edge (X1 - width/2), colour
		// and style are equal, and the segment spans from the frame's inner top edge (dcY +
		// topWidth) to the table bottom (dcY + y).
		if (((LineSegment) borderSegments.get(0)).getLineStyle() != LineStyle.getNone()) {
			if (this.verticalSegments.size() > 0 && this.verticalSegments.get(0) != null) {
				float leftBorderRight = ((LineSegment) borderSegments.get(0)).getX1()
						+ ((LineSegment) borderSegments.get(0)).getWidth() / 2.0F + epsilon;
				float leftVSRight = ((LineSegment) this.verticalSegments.get(0)).getX1()
						- ((LineSegment) this.verticalSegments.get(0)).getWidth() / 2.0F + epsilon;
				float leftSubResult = leftVSRight - leftBorderRight;
				if (leftBorderRight > leftVSRight) {
					leftSubResult = leftBorderRight - leftVSRight;
				}

				if (leftSubResult < epsilon) {
					leftSubResult = (float) 0;
				}

				if (leftSubResult == (float) 0
						&& ((LineSegment) borderSegments.get(0)).getColor().equals(
								((LineSegment) this.verticalSegments.get(0)).getColor())
						&& ((LineSegment) borderSegments.get(0)).getLineStyle().equals(
								((LineSegment) this.verticalSegments.get(0)).getLineStyle())) {
					float leftBorderBottom = (float) 0;
					float leftVSTop = (float) 0;
					float topSubResult = (float) 0;
					leftBorderBottom = dcY + topWidth + epsilon;
					leftVSTop = ((LineSegment) this.verticalSegments.get(0)).getY1() + epsilon;
					topSubResult = leftVSTop - leftBorderBottom;
					if (leftBorderBottom > leftVSTop) {
						topSubResult = leftBorderBottom - leftVSTop;
					}

					if (topSubResult < epsilon) {
						topSubResult = (float) 0;
					}

					float bottomSubResult = (float) 0;
					float leftVSBottom = (float) 0;
					float tableBottom = (float) 0;
					leftVSBottom = ((LineSegment) this.verticalSegments.get(0)).getY2() + epsilon;
					tableBottom = y + dcY + epsilon;
					bottomSubResult = leftVSBottom - tableBottom;
					if (tableBottom > leftVSBottom) {
						bottomSubResult = tableBottom - leftVSBottom;
					}

					if (bottomSubResult < epsilon) {
						bottomSubResult = (float) 0;
					}

					// The vertical segment takes the summed width, is centred between the border's
					// outer edge and its own far edge, and takes the border's full Y extent.
					// Example: border at x 101, width 2 (100..102) and segment at x 103, width 2
					// (102..104) give one line at x 102 of width 4, covering 100..104.
					if (topSubResult == (float) 0 && bottomSubResult == (float) 0) {
						float leftSegmentRight = ((LineSegment) borderSegments.get(0)).getX1()
								- ((LineSegment) borderSegments.get(0)).getWidth() / 2.0F;
						float leftVSLeft = ((LineSegment) this.verticalSegments.get(0)).getWidth() / 2.0F
								+ ((LineSegment) this.verticalSegments.get(0)).getX1();
						float midPointLeftBorder = (leftVSLeft + leftSegmentRight) / 2.0F;
						((LineSegment) this.verticalSegments.get(0))
								.setWidth(((LineSegment) borderSegments.get(0)).getWidth()
										+ ((LineSegment) this.verticalSegments.get(0)).getWidth());
						((LineSegment) this.verticalSegments.get(0)).setX1(midPointLeftBorder);
						((LineSegment) this.verticalSegments.get(0)).setX2(midPointLeftBorder);
						((LineSegment) this.verticalSegments.get(0))
								.setY1(((LineSegment) borderSegments.get(0)).getY1());
						((LineSegment) this.verticalSegments.get(0))
								.setY2(((LineSegment) borderSegments.get(0)).getY2());
						borderSegments.set(0, null);
					}
				}
			}
		}

		// Right border: the vertical segments are scanned from index 0 for one whose right stroke
		// edge touches the border's left stroke edge, with the same colour and style and the same
		// top and bottom limits as in the left case.
		if (((LineSegment) borderSegments.get(1)).getLineStyle() != LineStyle.getNone()) {
			int i = 0;
			do {
				if (i >= this.verticalSegments.size()) {
					break;
				}

				if (this.verticalSegments.get(i) != null) {
					float rightBorderLeft = (float) 0;
					float rightVSLeft = (float) 0;
					float rightSubResult = (float) 0;
					// Despite the names, rightVSLeft holds the border's left stroke edge and
					// rightBorderLeft the vertical segment's right stroke edge.
					rightVSLeft = ((LineSegment) borderSegments.get(1)).getX1()
							- ((LineSegment) borderSegments.get(1)).getWidth() / 2.0F + epsilon;
					rightBorderLeft = ((LineSegment) this.verticalSegments.get(i)).getX1()
							+ ((LineSegment) this.verticalSegments.get(i)).getWidth() / 2.0F + epsilon;
					rightSubResult = rightBorderLeft - rightVSLeft;
					if (rightVSLeft > rightBorderLeft) {
						rightSubResult = rightVSLeft - rightBorderLeft;
					}

					if (rightSubResult < epsilon) {
						rightSubResult = (float) 0;
					}

					if (rightSubResult == (float) 0
							&& ((LineSegment) borderSegments.get(1)).getColor().equals(
									((LineSegment) this.verticalSegments.get(i)).getColor())
							&& ((LineSegment) borderSegments.get(1)).getLineStyle().equals(
									((LineSegment) this.verticalSegments.get(i)).getLineStyle())) {
						float rightBorderBottom = (float) 0;
						float rightVSTop = (float) 0;
						float topSubResult = (float) 0;
						rightBorderBottom = dcY + topWidth + epsilon;
						rightVSTop = ((LineSegment) this.verticalSegments.get(i)).getY1() + epsilon;
						topSubResult = rightVSTop - rightBorderBottom;
						if (rightBorderBottom > rightVSTop) {
							topSubResult = rightBorderBottom - rightVSTop;
						}

						if (topSubResult < epsilon) {
							topSubResult = (float) 0;
						}

						float bottomSubResult = (float) 0;
						float rightVSBottom = (float) 0;
						float tableBottom = (float) 0;
						rightVSBottom = ((LineSegment) this.verticalSegments.get(i)).getY2() + epsilon;
						tableBottom = y + dcY + epsilon;
						bottomSubResult = rightVSBottom - tableBottom;
						if (tableBottom > rightVSBottom) {
							bottomSubResult = tableBottom - rightVSBottom;
						}

						if (bottomSubResult < epsilon) {
							bottomSubResult = (float) 0;
						}

						// The matched segment is centred between its own left stroke edge and the
						// border's right stroke edge with the summed width and takes the border's
						// Y range; segment at 401 width 2 (400..402) and border at 403 width 2
						// (402..404) become x 402 width 4.
						if (topSubResult == (float) 0 && bottomSubResult == (float) 0) {
							float rightSegmentLeft = ((LineSegment) borderSegments.get(1)).getX1()
									+ ((LineSegment) borderSegments.get(1)).getWidth() / 2.0F;
							float rightVSRight = ((LineSegment) this.verticalSegments.get(i)).getX1()
									- ((LineSegment) this.verticalSegments.get(i)).getWidth() / 2.0F;
							float midPointRightBorder = (rightVSRight + rightSegmentLeft) / 2.0F;
							((LineSegment) this.verticalSegments.get(i))
									.setWidth(((LineSegment) borderSegments.get(1)).getWidth()
											+ ((LineSegment) this.verticalSegments.get(i)).getWidth());
							((LineSegment) this.verticalSegments.get(i)).setX1(midPointRightBorder);
							((LineSegment) this.verticalSegments.get(i)).setX2(midPointRightBorder);
							((LineSegment) this.verticalSegments.get(i))
									.setY1(((LineSegment) borderSegments.get(1)).getY1());
							((LineSegment) this.verticalSegments.get(i))
									.setY2(((LineSegment) borderSegments.get(1)).getY2());
							borderSegments.set(1, null);
							if (!f) {
								break;
							}
						}
					}
				}

				++i;
			} while (!f);
		}

		// Top border against the first horizontal segment: the border's larger-Y stroke edge (Y1 +
		// width/2) must touch the segment's smaller-Y edge (Y1 - width/2), colour and style must
		// match, and the segment must run from the frame's inner left edge (dcX + leftWidth) to
		// the table's right extent (dcX + x).
		if (((LineSegment) borderSegments.get(2)).getLineStyle() != LineStyle.getNone()) {
			if (this.horizontalSegments.get(0) != null) {
				float topBorderBottom = ((LineSegment) borderSegments.get(2)).getY1()
						+ ((LineSegment) borderSegments.get(2)).getWidth() / 2.0F + epsilon;
				float topHSBottom = ((LineSegment) this.horizontalSegments.get(0)).getY1()
						- ((LineSegment) this.horizontalSegments.get(0)).getWidth() / 2.0F + epsilon;
				float topSubResult = topHSBottom - topBorderBottom;
				if (topBorderBottom > topHSBottom) {
					topSubResult = topBorderBottom - topHSBottom;
				}

				if (topSubResult < epsilon) {
					topSubResult = (float) 0;
				}

				if (topSubResult == (float) 0
						&& ((LineSegment) borderSegments.get(2)).getColor().equals(
								((LineSegment) this.horizontalSegments.get(0)).getColor())
						&& ((LineSegment) borderSegments.get(2)).getLineStyle().equals(
								((LineSegment) this.horizontalSegments.get(0)).getLineStyle())) {
					float topBorderLeft = (float) 0;
					float topHSLeft = (float) 0;
					float leftSubResult = (float) 0;
					topBorderLeft = dcX + leftWidth + epsilon;
					topHSLeft = ((LineSegment) this.horizontalSegments.get(0)).getX1() + epsilon;
					leftSubResult = topHSLeft - topBorderLeft;
					if (topBorderLeft > topHSLeft) {
						leftSubResult = topBorderLeft - topHSLeft;
					}

					if (leftSubResult < epsilon) {
						leftSubResult = (float) 0;
					}

					float rightSubResult = (float) 0;
					float topHSRight = (float) 0;
					float tableRight = (float) 0;
					topHSRight = ((LineSegment) this.horizontalSegments.get(0)).getX2() + epsilon;
					tableRight = x + dcX + epsilon;
					rightSubResult = topHSRight - tableRight;
					if (tableRight > topHSRight) {
						rightSubResult = tableRight - topHSRight;
					}

					if (rightSubResult < epsilon) {
						rightSubResult = (float) 0;
					}

					// Merging works as on the sides: summed width, Y centred between the border's
					// outer edge and the segment's far edge, and the border's X range, e.g. border
					// at y 1 width 2 (0..2) and segment at y 3 width 2 (2..4) become y 2 width 4;
					// matchFound keeps the top border from being appended below.
					if (leftSubResult == (float) 0 && rightSubResult == (float) 0) {
						float topSegmentBottom = ((LineSegment) borderSegments.get(2)).getY1()
								- ((LineSegment) borderSegments.get(2)).getWidth() / 2.0F;
						float topHSTop = ((LineSegment) this.horizontalSegments.get(0)).getWidth() / 2.0F
								+ ((LineSegment) this.horizontalSegments.get(0)).getY1();
						float midPointTopBorder = (topHSTop + topSegmentBottom) / 2.0F;
						((LineSegment) this.horizontalSegments.get(0))
								.setWidth(((LineSegment) borderSegments.get(2)).getWidth()
										+ ((LineSegment) this.horizontalSegments.get(0)).getWidth());
						((LineSegment) this.horizontalSegments.get(0)).setY1(midPointTopBorder);
						((LineSegment) this.horizontalSegments.get(0)).setY2(midPointTopBorder);
						((LineSegment) this.horizontalSegments.get(0))
								.setX1(((LineSegment) borderSegments.get(2)).getX1());
						((LineSegment) this.horizontalSegments.get(0))
								.setX2(((LineSegment) borderSegments.get(2)).getX2());
						borderSegments.set(2, null);
						matchFound = true;
					}
				}
			}
		}

		// Unmerged left and right borders go into horizontalSegments; writeSegments draws each
		// entry from (X1, Y1) to (X2, Y2), so vertical lines in this list are stroked like the
		// others. They are appended even when their style is none, in which case writeSegments
		// draws no path for them.
		if (borderSegments.get(0) != null) {
			this.horizontalSegments.add(borderSegments.get(0));
		}

		if (borderSegments.get(1) != null) {
			this.horizontalSegments.add(borderSegments.get(1));
		}

		// The top border is appended only if it was not merged and has a style other than none.
		if (!matchFound && ((LineSegment) borderSegments.get(2)).getLineStyle() != LineStyle.getNone()) {
			this.horizontalSegments.add(borderSegments.get(2));
		}

		matchFound = false;
		// Bottom border: the horizontal segments, now including the outer borders appended above,
		// are scanned for one whose larger-Y stroke edge meets the border's smaller-Y edge, with
		// equal colour and style and the same X limits as the top case; matchFound is reset first
		// because it still reflects the top border.
		if (((LineSegment) borderSegments.get(3)).getLineStyle() != LineStyle.getNone()) {
			for (int k = 0; k < this.horizontalSegments.size(); k++) {
				if (this.horizontalSegments.get(k) != null) {
					float bottomBorderTop = (float) 0;
					float bottomHSTop = (float) 0;
					float topSubResult = (float) 0;
					bottomHSTop = ((LineSegment) borderSegments.get(3)).getY1()
							- ((LineSegment) borderSegments.get(3)).getWidth() / 2.0F + epsilon;
					bottomBorderTop = ((LineSegment) this.horizontalSegments.get(k)).getY1()
							+ ((LineSegment) this.horizontalSegments.get(k)).getWidth() / 2.0F + epsilon;
					topSubResult = bottomBorderTop - bottomHSTop;
					if (bottomHSTop > bottomBorderTop) {
						topSubResult = bottomHSTop - bottomBorderTop;
					}

					// This step uses a tolerance of 0.0001 instead of epsilon, so the edges must
					// agree more closely than in the other three cases.
					if (topSubResult < 0.0001F) {
						topSubResult = (float) 0;
					}

					if (topSubResult == (float) 0
							&& ((LineSegment) borderSegments.get(3)).getColor().equals(
									((LineSegment) this.horizontalSegments.get(k)).getColor())
							&& ((LineSegment) borderSegments.get(3)).getLineStyle().equals(
									((LineSegment) this.horizontalSegments.get(k)).getLineStyle())) {
						float bottomBorderLeft = (float) 0;
						float bottomHSLeft = (float) 0;
						float leftSubResult = (float) 0;
						bottomBorderLeft = dcX + leftWidth + epsilon;
						bottomHSLeft = ((LineSegment) this.horizontalSegments.get(k)).getX1() + epsilon;
						leftSubResult = bottomHSLeft - bottomBorderLeft;
						if (bottomBorderLeft > bottomHSLeft) {
							leftSubResult = bottomBorderLeft - bottomHSLeft;
						}

						if (leftSubResult < epsilon) {
							leftSubResult = (float) 0;
						}

						float rightSubResult = (float) 0;
						float bottomBorderRight = (float) 0;
						float tableRight = (float) 0;
						bottomBorderRight = x + dcX + epsilon;
						tableRight = ((LineSegment) this.horizontalSegments.get(k)).getX2() + epsilon;
						rightSubResult = tableRight - bottomBorderRight;
						if (bottomBorderRight > tableRight) {
							rightSubResult = bottomBorderRight - tableRight;
						}

						if (rightSubResult < epsilon) {
							rightSubResult = (float) 0;
						}

						// The segment is centred on the shared edge of the two strokes with the
						// summed width and takes the border's X range: segment at y 199 width 2
						// (198..200) and border at y 201 width 2 (200..202) become y 200 width 4.
						if (leftSubResult == (float) 0 && rightSubResult == (float) 0) {
							float bottomSegmentTop = ((LineSegment) borderSegments.get(3)).getY1()
									- ((LineSegment) borderSegments.get(3)).getWidth() / 2.0F;
							float bottomHSBottom = ((LineSegment) this.horizontalSegments.get(k)).getWidth() / 2.0F
									+ ((LineSegment) this.horizontalSegments.get(k)).getY1();
							float midPointBottomBorder = (bottomHSBottom + bottomSegmentTop) / 2.0F;
							((LineSegment) this.horizontalSegments.get(k))
									.setWidth(((LineSegment) borderSegments.get(3)).getWidth()
											+ ((LineSegment) this.horizontalSegments.get(k)).getWidth());
							((LineSegment) this.horizontalSegments.get(k)).setY1(midPointBottomBorder);
							((LineSegment) this.horizontalSegments.get(k)).setY2(midPointBottomBorder);
							((LineSegment) this.horizontalSegments.get(k))
									.setX1(((LineSegment) borderSegments.get(3)).getX1());
							((LineSegment) this.horizontalSegments.get(k))
									.setX2(((LineSegment) borderSegments.get(3)).getX2());
							borderSegments.set(3, null);
							matchFound = true;
							if (!f) {
								break;
							}
						}
					}
				}

				if (f) {
					break;
				}
			}

			// A bottom border with no merge partner is appended on its own.
			if (!matchFound && ((LineSegment) borderSegments.get(3)).getLineStyle() != LineStyle.getNone()) {
				this.horizontalSegments.add(borderSegments.get(3));
			}
		}

	}

	/**
	 * Turns one row's cell borders into segments. Vertical: the first cell's left border, then for
	 * neighbouring cells either one combined segment or the two facing borders, and the last
	 * cell's right border. Horizontal: when the list is still empty the cells' top and bottom
	 * borders are added directly; otherwise addBorderSegments folds the tops into earlier
	 * segments. layoutRow and layoutTaggedRow call it only with a non-empty array, since index 0
	 * is read unconditionally.
	 */
	private void collectSegments(CellBorders[] cellBorders) {
		ArrayList vSegs = this.verticalSegments;
		vSegs.add(new LineSegment(cellBorders[0].getLeft().getX1(), cellBorders[0].getLeft().getY1(),
				cellBorders[0].getLeft().getX2(), cellBorders[0].getLeft().getY2(),
				cellBorders[0].getLeft().getWidth(), cellBorders[0].getLeft().getColor(),
				cellBorders[0].getLeft().getLineStyle()));
		boolean f = TaggablePageElement.isTaggingDisabled();
		for (int cell = 0; cell < cellBorders.length; cell++) {
			addRight: {
				if (cell + 1 < cellBorders.length) {
					boolean cellsMatch = false;
					// right is the larger-X stroke edge of this cell's right border and left the
					// smaller-X stroke edge of the next cell's left border; the facing borders
					// touch when these differ by less than 0.001, the added 0.001 cancelling out.
					float right = cellBorders[cell].getRight().getX1()
							+ cellBorders[cell].getRight().getWidth() / 2.0F + 0.001F;
					float left = cellBorders[cell + 1].getLeft().getX1()
							- cellBorders[cell + 1].getLeft().getWidth() / 2.0F + 0.001F;
					float subResult = left - right;
					if (right > left) {
						subResult = right - left;
					}

					if (subResult < 0.001F) {
						cellsMatch = true;
					}

					addPair: {
						if (cellBorders[cell].getRight().getLineStyle()
								.equals(cellBorders[cell + 1].getLeft().getLineStyle())
								&& cellBorders[cell].getRight().getColor()
										.equals(cellBorders[cell + 1].getLeft().getColor())
								&& cellBorders[cell].getRight().getY2() == cellBorders[cell + 1].getLeft().getY2()
								&& cellsMatch) {
							// A matching pair becomes one segment with the summed width, centred
							// between the outer stroke edges: right border at x 200 width 1
							// (199.5..200.5) and next left border at 201 width 1 (200.5..201.5)
							// give x 200.5 width 2. Its Y range comes from this cell's right
							// border; the pair must also share Y2.
							float mid = (cellBorders[cell].getRight().getX1()
									- cellBorders[cell].getRight().getWidth() / 2.0F
									+ (cellBorders[cell + 1].getLeft().getX1()
											+ cellBorders[cell + 1].getLeft().getWidth() / 2.0F)) / 2.0F;
							ArrayList vSegs1 = this.verticalSegments;
							vSegs1.add(new LineSegment(mid, cellBorders[cell].getRight().getY1(), mid,
									cellBorders[cell].getRight().getY2(),
									cellBorders[cell + 1].getLeft().getWidth()
											+ cellBorders[cell].getRight().getWidth(),
									cellBorders[cell].getRight().getColor(),
									cellBorders[cell].getRight().getLineStyle()));
							if (f) {
								break addPair;
							}
						}

						// Facing borders that do not match are kept as two separate segments.
						ArrayList vSegs1 = this.verticalSegments;
						vSegs1.add(new LineSegment(cellBorders[cell].getRight().getX1(),
								cellBorders[cell].getRight().getY1(), cellBorders[cell].getRight().getX2(),
								cellBorders[cell].getRight().getY2(), cellBorders[cell].getRight().getWidth(),
								cellBorders[cell].getRight().getColor(), cellBorders[cell].getRight().getLineStyle()));
						vSegs1 = this.verticalSegments;
						vSegs1.add(new LineSegment(cellBorders[cell + 1].getLeft().getX1(),
								cellBorders[cell + 1].getLeft().getY1(), cellBorders[cell + 1].getLeft().getX2(),
								cellBorders[cell + 1].getLeft().getY2(), cellBorders[cell + 1].getLeft().getWidth(),
								cellBorders[cell + 1].getLeft().getColor(),
								cellBorders[cell + 1].getLeft().getLineStyle()));
					}

					if (f) {
						break addRight;
					}
				}

				// The last cell has no neighbour, so its right border is added on its own as the
				// row's last vertical line.
				ArrayList vSegs1 = this.verticalSegments;
				vSegs1.add(new LineSegment(cellBorders[cell].getRight().getX1(), cellBorders[cell].getRight().getY1(),
						cellBorders[cell].getRight().getX2(), cellBorders[cell].getRight().getY2(),
						cellBorders[cell].getRight().getWidth(), cellBorders[cell].getRight().getColor(),
						cellBorders[cell].getRight().getLineStyle()));
			}

			if (!f) {
				break;
			}
		}

		int index;
		// With the list empty there is nothing from an earlier row to merge with, so tops and
		// bottoms are added as they are.
		if (this.horizontalSegments.size() <= 0) {
			for (index = 0; index < cellBorders.length; index++) {
				ArrayList hSegs = this.horizontalSegments;
				hSegs.add(new LineSegment(cellBorders[index].getTop().getX1(), cellBorders[index].getTop().getY1(),
						cellBorders[index].getTop().getX2(), cellBorders[index].getTop().getY2(),
						cellBorders[index].getTop().getWidth(), cellBorders[index].getTop().getColor(),
						cellBorders[index].getTop().getLineStyle()));
				if (!f) {
					break;
				}
			}

			for (index = 0; index < cellBorders.length; index++) {
				ArrayList hSegs = this.horizontalSegments;
				hSegs.add(new LineSegment(cellBorders[index].getBottom().getX1(),
						cellBorders[index].getBottom().getY1(), cellBorders[index].getBottom().getX2(),
						cellBorders[index].getBottom().getY2(), cellBorders[index].getBottom().getWidth(),
						cellBorders[index].getBottom().getColor(), cellBorders[index].getBottom().getLineStyle()));
				if (!f) {
					break;
				}
			}

			if (f) {
				return;
			}
		}

		// When earlier rows left segments, tops that touch one of them are merged into it and the
		// rest appended.
		this.addBorderSegments(cellBorders);
	}

	/**
	 * Paints one row's cells and, unless last is true, collects the row's cell borders into the
	 * segment lists. Returns last, which layoutTable keeps as limitReached: a true value leaves no
	 * segments collected for the row and, on the final call, skips the merging and drawing step.
	 */
	private boolean layoutRow(int row, DrawContext drawContext, boolean last,
			float x, float y) {
		boolean f = TaggablePageElement.isTaggingEnabled();
		boolean limitReached = false;
		this.getRow2(row).paintCells(drawContext, last, row);
		if (!last) {
			CellBorders[] cellBorders = this.getRow2(row).getCellBoxes();
			if (cellBorders.length > 0) {
				// mergeAlignedSegments runs only once earlier rows have put vertical segments in
				// the list, joining this row's vertical pieces to collinear pieces whose ends
				// meet.
				if (this.verticalSegments.size() > 0) {
					this.collectSegments(cellBorders);
					this.mergeAlignedSegments();
					if (f) {
						this.collectSegments(cellBorders);
					}
				} else {
					this.collectSegments(cellBorders);
				}
			}

			limitReached = false;
		} else {
			limitReached = true;
		}

		return limitReached;
	}

	/**
	 * Tagged form of layoutRow: paints the cells through paintCellsTagged with the table's
	 * structure element, which may be null, then collects borders the same way and also returns
	 * last.
	 */
	private boolean layoutTaggedRow(int row, DrawContext drawContext,
			boolean last, float x, float y, StructureElement table) {
		boolean limitReached = false;
		boolean f = TaggablePageElement.isTaggingDisabled();
		this.getRow2(row).paintCellsTagged(drawContext, last, row, table);
		if (!last) {
			CellBorders[] cellBorders = this.getRow2(row).getCellBoxes();
			if (cellBorders.length > 0) {
				if (this.verticalSegments.size() > 0) {
					this.collectSegments(cellBorders);
					this.mergeAlignedSegments();
					if (!f) {
						this.collectSegments(cellBorders);
					}
				} else {
					this.collectSegments(cellBorders);
				}
			}

			limitReached = false;
		} else {
			limitReached = true;
		}

		return limitReached;
	}

	/**
	 * Merges stacked horizontal segments: when segment j's smaller-Y stroke edge (Y1 - width/2)
	 * lies within 0.001 of segment cntH's larger-Y edge (Y1 + width/2) and both share style,
	 * colour, X1 and X2, cntH takes the summed width, is recentred on the shared edge and j is
	 * removed. Example: y 10 width 2 (9..11) and y 12 width 2 (11..13) become y 11 width 4,
	 * covering 9..13. j must lie on the larger-Y side of cntH for the edges to meet.
	 */
	private void mergeHorizontalSegments() {
		boolean f = TaggablePageElement.isTaggingDisabled();
		for (int cntH = 0; cntH < this.horizontalSegments.size(); cntH++) {
			if (this.horizontalSegments.get(cntH) != null) {
				for (int j = cntH + 1; j < this.horizontalSegments.size(); j++) {
					if (this.horizontalSegments.get(j) != null) {
						float leftBottom = ((LineSegment) this.horizontalSegments.get(cntH)).getY1()
								+ ((LineSegment) this.horizontalSegments.get(cntH)).getWidth() / 2.0F + 0.001F;
						float leftTop = ((LineSegment) this.horizontalSegments.get(j)).getY1()
								- ((LineSegment) this.horizontalSegments.get(j)).getWidth() / 2.0F + 0.001F;
						float subResult = leftTop - leftBottom;
						if (leftBottom > leftTop) {
							subResult = leftBottom - leftTop;
						}

						if (subResult < 0.001F) {
							if (((LineSegment) this.horizontalSegments.get(cntH)).getLineStyle().equals(
									((LineSegment) this.horizontalSegments.get(j)).getLineStyle())
									&& ((LineSegment) this.horizontalSegments.get(cntH)).getColor().equals(
											((LineSegment) this.horizontalSegments.get(j)).getColor())
									&& ((LineSegment) this.horizontalSegments.get(cntH)).getX1() == ((LineSegment) this.horizontalSegments
											.get(j)).getX1()
									&& ((LineSegment) this.horizontalSegments.get(cntH)).getX2() == ((LineSegment) this.horizontalSegments
											.get(j)).getX2()) {
								float mid = ((LineSegment) this.horizontalSegments.get(cntH)).getY1()
										+ ((LineSegment) this.horizontalSegments.get(cntH)).getWidth() / 2.0F;
								float mid1 = ((LineSegment) this.horizontalSegments.get(j)).getY1()
										- ((LineSegment) this.horizontalSegments.get(j)).getWidth() / 2.0F;
								float midLineB = (mid1 + mid) / 2.0F;
								((LineSegment) this.horizontalSegments.get(cntH))
										.setWidth(((LineSegment) this.horizontalSegments.get(j)).getWidth()
												+ ((LineSegment) this.horizontalSegments.get(cntH)).getWidth());
								((LineSegment) this.horizontalSegments.get(cntH)).setY1(midLineB);
								((LineSegment) this.horizontalSegments.get(cntH)).setY2(midLineB);
								this.horizontalSegments.set(j, null);
								this.horizontalSegments.remove(j);
								--j;
								if (f) {
									break;
								}
							}
						}
					}

					if (!f) {
						break;
					}
				}
			}

			if (!f) {
				break;
			}
		}

		// End-to-end pieces are joined afterwards, so pieces widened to the same width here can
		// then be lengthened into one.
		this.removeDuplicateSegments();
	}

	/**
	 * Adds one row's horizontal borders when earlier rows already produced segments. A cell's top
	 * border merges into an existing segment whose larger-Y stroke edge meets the top's smaller-Y
	 * edge within 0.001 and that has the same style, colour, X1 and X2; otherwise it is appended.
	 * Bottom borders are appended as they are, to be met by the next row's tops.
	 */
	private void addBorderSegments(CellBorders[] cellBorders) {
		boolean f = TaggablePageElement.isTaggingEnabled();

		for (int i = 0; i < cellBorders.length; i++) {
			boolean matchFound = false;

			for (int k = 0; k < this.horizontalSegments.size(); k++) {
				if (this.horizontalSegments.get(k) != null) {
					float topBorderBottom = cellBorders[i].getTop().getY1()
							- cellBorders[i].getTop().getWidth() / 2.0F + 0.001F;
					float topHSBottom = ((LineSegment) this.horizontalSegments.get(k)).getY1()
							+ ((LineSegment) this.horizontalSegments.get(k)).getWidth() / 2.0F + 0.001F;
					float topSubResult = topHSBottom - topBorderBottom;
					if (topBorderBottom > topHSBottom) {
						topSubResult = topBorderBottom - topHSBottom;
					}

					if (topSubResult < 0.001F) {
						if (cellBorders[i].getTop().getLineStyle()
								.equals(((LineSegment) this.horizontalSegments.get(k)).getLineStyle())
								&& cellBorders[i].getTop().getColor()
										.equals(((LineSegment) this.horizontalSegments.get(k)).getColor())
								&& cellBorders[i].getTop().getX1() == ((LineSegment) this.horizontalSegments.get(k))
										.getX1()
								&& cellBorders[i].getTop().getX2() == ((LineSegment) this.horizontalSegments.get(k))
										.getX2()) {
							// Merged width is the sum, recentred on the shared edge: a previous
							// bottom at y 50 width 1 (49.5..50.5) and a top at 51 width 1
							// (50.5..51.5) become y 50.5 width 2.
							float topBorderTop = cellBorders[i].getTop().getY1()
									- cellBorders[i].getTop().getWidth() / 2.0F;
							float topHSTop = ((LineSegment) this.horizontalSegments.get(k)).getWidth() / 2.0F
									+ ((LineSegment) this.horizontalSegments.get(k)).getY1();
							float midTopBorder = (topHSTop + topBorderTop) / 2.0F;
							((LineSegment) this.horizontalSegments.get(k))
									.setWidth(((LineSegment) this.horizontalSegments.get(k)).getWidth()
											+ cellBorders[i].getTop().getWidth());
							((LineSegment) this.horizontalSegments.get(k)).setY1(midTopBorder);
							((LineSegment) this.horizontalSegments.get(k)).setY2(midTopBorder);
							matchFound = true;
							if (!f) {
								break;
							}
						}
					}
				}

				if (f) {
					break;
				}
			}

			if (!matchFound) {
				this.horizontalSegments.add(new LineSegment(cellBorders[i].getTop().getX1(),
						cellBorders[i].getTop().getY1(), cellBorders[i].getTop().getX2(),
						cellBorders[i].getTop().getY2(), cellBorders[i].getTop().getWidth(),
						cellBorders[i].getTop().getColor(), cellBorders[i].getTop().getLineStyle()));
			}

			if (f) {
				break;
			}
		}

		// Bottom borders that are null are skipped.
		for (int index = 0; index < cellBorders.length; index++) {
			if (cellBorders[index].getBottom() != null) {
				this.horizontalSegments.add(new LineSegment(cellBorders[index].getBottom().getX1(),
						cellBorders[index].getBottom().getY1(), cellBorders[index].getBottom().getX2(),
						cellBorders[index].getBottom().getY2(), cellBorders[index].getBottom().getWidth(),
						cellBorders[index].getBottom().getColor(), cellBorders[index].getBottom().getLineStyle()));
			}

			if (f) {
				break;
			}
		}

	}

	/**
	 * Merges side-by-side vertical segments: when segment i's larger-X stroke edge (X1 + width/2)
	 * lies within 0.001 of segment j's smaller-X edge (X1 - width/2) and they share style, colour
	 * and Y2, i is recentred between its outer edge and j's far edge with the summed width and j
	 * is removed. Example: x 100 width 2 (99..101) and x 102 width 2 (101..103) become x 101 width
	 * 4.
	 */
	private void mergeVerticalSegments() {
		boolean f = TaggablePageElement.isTaggingEnabled();

		for (int i = 0; i < this.verticalSegments.size(); i++) {
			if (this.verticalSegments.get(i) != null) {
				for (int j = i + 1; j < this.verticalSegments.size(); j++) {
					if (this.verticalSegments.get(j) != null) {
						boolean matchFound = false;
						float leftBorderRight = ((LineSegment) this.verticalSegments.get(i)).getX1()
								+ ((LineSegment) this.verticalSegments.get(i)).getWidth() / 2.0F + 0.001F;
						float leftVSRight = ((LineSegment) this.verticalSegments.get(j)).getX1()
								- ((LineSegment) this.verticalSegments.get(j)).getWidth() / 2.0F + 0.001F;
						float subResult = leftVSRight - leftBorderRight;
						if (leftBorderRight > leftVSRight) {
							subResult = leftBorderRight - leftVSRight;
						}

						if (subResult < 0.001F) {
							matchFound = true;
						}

						if (((LineSegment) this.verticalSegments.get(i)).getLineStyle().equals(
								((LineSegment) this.verticalSegments.get(j)).getLineStyle())
								&& ((LineSegment) this.verticalSegments.get(i)).getColor().equals(
										((LineSegment) this.verticalSegments.get(j)).getColor())
								&& ((LineSegment) this.verticalSegments.get(i)).getY2() == ((LineSegment) this.verticalSegments
										.get(j)).getY2()
								&& matchFound) {
							float leftBorderLeft = ((LineSegment) this.verticalSegments.get(i)).getX1()
									- ((LineSegment) this.verticalSegments.get(i)).getWidth() / 2.0F;
							float leftVSLeft = ((LineSegment) this.verticalSegments.get(j)).getX1();
							float midLineVertical = (leftVSLeft
									+ ((LineSegment) this.verticalSegments.get(j)).getWidth() / 2.0F
									+ leftBorderLeft) / 2.0F;
							((LineSegment) this.verticalSegments.get(i)).setX1(midLineVertical);
							((LineSegment) this.verticalSegments.get(i)).setX2(midLineVertical);
							((LineSegment) this.verticalSegments.get(i))
									.setWidth(((LineSegment) this.verticalSegments.get(j)).getWidth()
											+ ((LineSegment) this.verticalSegments.get(i)).getWidth());
							this.verticalSegments.set(j, null);
							this.verticalSegments.remove(j);
							// Stepping j back re-examines the entry that moved into the removed
							// slot.
							j--;
							if (!f) {
								break;
							}
						}
					}

					if (f) {
						break;
					}
				}
			}

			if (f) {
				break;
			}
		}

	}

	/**
	 * Joins vertical segments that continue one another in the same column: X1 within 0.001, i's
	 * Y2 within 0.001 of j's Y1, and identical width (Float.compare), colour and style. i is then
	 * extended to j's Y2 and j removed, so a column line drawn across several rows becomes one
	 * segment, e.g. 20..40 and 40..65 at the same x become 20..65.
	 */
	private void mergeAlignedSegments() {
		boolean f = TaggablePageElement.isTaggingEnabled();
		for (int i = 0; i < this.verticalSegments.size(); i++) {
			if (this.verticalSegments.get(i) != null) {
				for (int j = i + 1; j < this.verticalSegments.size(); j++) {
					if (this.verticalSegments.get(j) != null) {
						boolean matchFound = false;
						float left = ((LineSegment) this.verticalSegments.get(i)).getX1() + 0.001F;
						float right = ((LineSegment) this.verticalSegments.get(j)).getX1() + 0.001F;
						float subResult = right - left;
						if (left > right) {
							subResult = left - right;
						}

						if (subResult < 0.001F) {
							matchFound = true;
						}

						if (matchFound) {
							left = ((LineSegment) this.verticalSegments.get(i)).getY2() + 0.001F;
							right = ((LineSegment) this.verticalSegments.get(j)).getY1() + 0.001F;
							subResult = right - left;
							if (left > right) {
								subResult = left - right;
							}

							matchFound = subResult < 0.001F;

							if (matchFound
									&& Float.compare(((LineSegment) this.verticalSegments.get(i)).getWidth(),
											((LineSegment) this.verticalSegments.get(j)).getWidth()) == 0
									&& ((LineSegment) this.verticalSegments.get(i)).getColor().equals(
											((LineSegment) this.verticalSegments.get(j)).getColor())
									&& ((LineSegment) this.verticalSegments.get(i)).getLineStyle().equals(
											((LineSegment) this.verticalSegments.get(j)).getLineStyle())) {
								((LineSegment) this.verticalSegments.get(i))
										.setY2(((LineSegment) this.verticalSegments.get(j)).getY2());
								this.verticalSegments.set(j, null);
								this.verticalSegments.remove(j);
								j--;
								if (!f) {
									break;
								}
							}
						}
					}

					if (f) {
						break;
					}
				}
			}

			if (f) {
				break;
			}
		}

	}

	/**
	 * This will set table...
	 * 
	 * @param tableModel
	 **/
	void setTable(TableModel tableModel) {
		// Links the list to its model; add and the layout methods read it through this field.
		this.table = tableModel;
	}

	/**
	 * Paints only the repeated header rows, without collecting borders, when the model has a
	 * positive row limit and the table's start row is above 0. Header rows run from 0 to
	 * getRowLimit() - 1, widened when a header row spans further.
	 */
	void layoutCells(DrawContext dc, boolean lastDC, float horizontalOffset,
			float verticalOffset, Table2 tableElement) {
		boolean f = TaggablePageElement.isTaggingDisabled();

		if (dc.getTable().getModel().getRowLimit() <= 0
				|| dc.getTable().getStartRow() <= 0) {
			return;
		}

		// tmpEndRow can grow inside the loop, so the end test is re-read on each pass.
		int tmpEndRow = dc.getTable().getModel().getRowLimit() - 1;
		int headerRow = 0;

		while (true) {
			if (headerRow > tmpEndRow) {
				break;
			}

			dc.getTable().getModel().getRowHeight(headerRow);
			// A row spanning several rows pushes the end out: with a row limit of 2, row 1
			// spanning 3 rows gives endRow 1 + 3 - 1 = 3, so rows 0 to 3 are painted.
			int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1 + headerRow;
			if (endRow > tmpEndRow) {
				tmpEndRow = endRow;
			}

			this.getRow2(headerRow).paintRowCells(dc, lastDC, headerRow, (Row2) null);
			++headerRow;
			if (!f) {
				break;
			}
		}

	}

	/**
	 * Lays out the rows for one draw context and draws the merged border segments. With cell
	 * spacing, or when repeat is false, the first block is used: optional header rows are painted
	 * by paintRowCells, the cell-spacing branch paints rows without collecting borders, and the
	 * other rows go through layoutRow. Without cell spacing and with repeat set, header rows and
	 * then rows getStartRow() to getLastRow() go through layoutRow.
	 */
	void layoutTable(DrawContext dc, boolean lastDC, float horizontalOffset,
			float verticalOffset, Table2 tableElement, boolean repeat) {
		// Both segment lists start empty for each layout, so segments from an earlier call are not
		// drawn again.
		this.verticalSegments = new ArrayList();
		boolean f = TaggablePageElement.isTaggingEnabled();
		boolean limitReached = true;
		this.horizontalSegments = new ArrayList();
		layout: {
			if (dc.getTable().getCellSpacing() > 0.0F || !repeat) {
				int row;
				// Header rows are repeated only when repeat is set, the model has a positive row
				// limit and the start row is past 0; here they are painted without collecting
				// borders.
				if (repeat && dc.getTable().getModel().getRowLimit() > 0
						&& dc.getTable().getStartRow() > 0) {
					int headerEndRow = dc.getTable().getModel().getRowLimit() - 1;
					int headerRow = 0;

					while (true) {
						if (headerRow > headerEndRow) {
							break;
						}

						dc.getTable().getModel().getRowHeight(headerRow);
						int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1
								+ headerRow;
						if (endRow > headerEndRow) {
							headerEndRow = endRow;
						}

						this.getRow2(headerRow).paintRowCells(dc, lastDC, headerRow, (Row2) null);
						++headerRow;
						if (f) {
							break;
						}
					}
				}

				// With cell spacing the rows are painted through paintRowCells alone, so this
				// branch adds no border segments.
				if (dc.getTable().getCellSpacing() > 0.0F) {
					// Integer.MIN_VALUE from getExtraRowSpan() is treated as no extra span: the
					// range then ends at getLastRow().
					if (tableElement.getExtraRowSpan() == Integer.MIN_VALUE) {
						// When the last row equals the number of rows the loop stops before it,
						// because getRow2 is zero-based and index size() would throw
						// IndexOutOfBoundsException; otherwise getLastRow() is included.
						if (dc.getTable().getLastRow() == this.table.getRows().size()) {
							row = dc.getTable().getStartRow();

							while (row < dc.getTable().getLastRow()) {
								this.getRow2(row).paintRowCells(dc, lastDC, row, (Row2) null);
								++row;
								if (f) {
									break;
								}
							}

							if (!f) {
								break layout;
							}
						}

						row = dc.getTable().getStartRow();

						while (row <= dc.getTable().getLastRow()) {
							this.getRow2(row).paintRowCells(dc, lastDC, row, (Row2) null);
							++row;
							if (f) {
								break;
							}
						}

						if (!f) {
							break layout;
						}
					}

					row = dc.getTable().getStartRow();

					while (row <= dc.getTable().getLastRow()) {
						this.getRow2(row).paintRowCells(dc, lastDC, row, (Row2) null);
						++row;
						if (f) {
							break;
						}
					}

					if (!f) {
						break layout;
					}
				}

				// Without cell spacing and with repeat false, rows go through layoutRow under the
				// same range rules as the spacing branch.
				if (tableElement.getExtraRowSpan() == Integer.MIN_VALUE) {
					if (dc.getTable().getLastRow() == this.table.getRows().size()) {
						row = dc.getTable().getStartRow();
						limitReached = true;

						while (row < dc.getTable().getLastRow()) {
							limitReached = this.layoutRow(row, dc, lastDC, horizontalOffset, verticalOffset);
							++row;
							if (f) {
								break;
							}
						}

						if (!f) {
							break layout;
						}
					}

					row = dc.getTable().getStartRow();

					while (row <= dc.getTable().getLastRow()) {
						limitReached = this.layoutRow(row, dc, lastDC, horizontalOffset, verticalOffset);
						++row;
						if (f) {
							break;
						}
					}

					if (!f) {
						break layout;
					}
				}

				row = dc.getTable().getStartRow();

				// With an extra span the range reaches getLastRow() + getExtraRowSpan() - 1: a
				// last row of 5 with a span of 3 lays out rows up to 7.
				while (row <= dc.getTable().getLastRow() + tableElement.getExtraRowSpan() - 1) {
					limitReached = this.layoutRow(row, dc, lastDC, horizontalOffset, verticalOffset);
					++row;
					if (f) {
						break;
					}
				}

				if (!f) {
					break layout;
				}
			}

			// Header rows repeated with no cell spacing go through layoutRow, so their borders
			// join the segment lists; their limitReached result is not kept.
			if (repeat && dc.getTable().getModel().getRowLimit() > 0
					&& dc.getTable().getStartRow() > 0) {
				int tmpEndRow = dc.getTable().getModel().getRowLimit() - 1;

				for (int headerRow = 0; headerRow <= tmpEndRow; ++headerRow) {
					dc.getTable().getModel().getRowHeight(headerRow);
					int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1
							+ headerRow;
					if (endRow > tmpEndRow) {
						tmpEndRow = endRow;
					}

					this.layoutRow(headerRow, dc, lastDC, horizontalOffset, verticalOffset);
					if (f) {
						break;
					}
				}
			}

			// Body rows from getStartRow() to getLastRow() inclusive; limitReached ends up as the
			// result for the last of them.
			int row = dc.getTable().getStartRow();

			while (row <= dc.getTable().getLastRow()) {
				limitReached = this.layoutRow(row, dc, lastDC, horizontalOffset, verticalOffset);
				++row;
				if (f) {
					break;
				}
			}
		}

		// limitReached is false only after a layoutRow call with lastDC false; if no row was laid
		// out it stays true and nothing is drawn. Inner vertical and horizontal pieces are merged
		// first so drawOuterBorders can fold the outer frame into the first and matching inner
		// segments, and writeSegments comes last to emit the result.
		if (!limitReached) {
			this.mergeVerticalSegments();
			this.removeDuplicateSegments();
			this.mergeHorizontalSegments();
			this.drawOuterBorders(horizontalOffset, verticalOffset, dc);
			this.writeSegments(dc);
		}

	}

	/**
	 * Adds a new row to the end of the list.
	 * 
	 * @return the new row
	 **/
	public Row2 add() {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one; it is passed
		// on as the minimum height together with zero spacing and no font or colours.
		return this.add(0.0F, null, Float.MIN_VALUE, null, null);
	}

	/**
	 * Adds a Row2 object at the end of the list.
	 * 
	 * @param rowSpacing
	 * @return the new row
	 **/
	public Row2 add(float rowSpacing) {
		return this.add(rowSpacing, null, Float.MIN_VALUE, null, null);
	}

	/**
	 * An `add` method that also receives minimum row height and font object.
	 * Returns a Row object.
	 *
	 * @param rowSpacing
	 * @param rowFont
	 * @param rowMinimumHeight
	 * @return {@link Row2}
	 *
	 */
	public Row2 add(float rowSpacing, Font rowFont, float rowMinimumHeight) {
		return this.add(rowSpacing, rowFont, rowMinimumHeight, null, null);
	}

	/**
	 * An `add` method that also receives minimum row height and 2 Color objects.
	 * Returns a Row object.
	 *
	 * @param rowSpacing
	 * @param rowFont
	 * @param rowMinimumHeight
	 * @param rowBackgroundColor
	 * @param rowForegroundColor
	 * @return the new row
	 */
	public Row2 add(float rowSpacing, Font rowFont, float rowMinimumHeight,
			Color rowBackgroundColor, Color rowForegroundColor) {
		// The new row's index is the list size before it is appended, so it matches its position
		// for getRow2.
		Row2 row = new Row2(this.table, rowSpacing, rowFont, rowMinimumHeight,
				rowBackgroundColor, rowForegroundColor, this.rows.size());
		this.rows.add(row);
		// Adding a row marks the model's grid stale and sets its cell styles to null.
		this.table.setGridStale(true);
		this.table.setCellStyles((CellStyle[][]) null);
		return row;
	}

	/**
	 * An `add` method that also receives minimum row height and a Font object.
	 * Returns a Row object.
	 *
	 * @param rowFont
	 * @param rowMinimumHeight
	 * @return the new row
	 */
	public Row2 add(Font rowFont, float rowMinimumHeight) {
		return this.add(0.0F, rowFont, rowMinimumHeight, null, null);
	}

	/**
	 * An `add` method that also receives minimum row height and 2 Color objects.
	 * Returns a Row object.
	 *
	 * @param rowFont
	 * @param rowMinimumHeight
	 * @param rowBackgroundColor
	 * @param rowForegroundColor
	 * @return the new row
	 */
	public Row2 add(Font rowFont, float rowMinimumHeight,
			Color rowBackgroundColor, Color rowForegroundColor) {
		return this.add(0.0F, rowFont, rowMinimumHeight, rowBackgroundColor,
				rowForegroundColor);
	}

	/**
	 * Tagged counterpart of layoutCells. On the last draw context of a tagged document, the
	 * table's structure element is taken from the table's tag or created as a new Table element,
	 * parented to the writer's current structure element, and auto height is switched off when the
	 * row limit is positive; otherwise null is passed to the row painters.
	 */
	void layoutTaggedCells(DrawContext dc, boolean lastDC,
			float horizontalOffset, float verticalOffset, Table2 tableElement) {
		PageWriter writer = dc.getWriter();

		boolean f = TaggablePageElement.isTaggingEnabled();
		StructureElement table = null;
		if (lastDC && writer.getDocument().getTag() != null) {
			if (dc.getTable().getTag() == null) {
				table = new StructureElement(TagType.getTable());
			} else {
				table = (StructureElement) dc.getTable().getTag();
			}

			if (writer.getStructureElement() != null) {
				table.setParent(writer.getStructureElement());
			}

			if (this.table.getRowLimit() > 0) {
				this.table.setAutoHeight(false);
			}
		}

		// Header painting needs a positive row limit and a start row after 0; the structure
		// element setup above happens even when this returns early.
		if (dc.getTable().getModel().getRowLimit() <= 0
				|| dc.getTable().getStartRow() <= 0) {
			return;
		}

		int tmpEndRow = dc.getTable().getModel().getRowLimit() - 1;

		for (int headerRow = 0; headerRow <= tmpEndRow; ++headerRow) {
			dc.getTable().getModel().getRowHeight(headerRow);
			int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1 + headerRow;
			if (endRow > tmpEndRow) {
				tmpEndRow = endRow;
			}

			this.getRow2(headerRow).paintRowCellsTagged(dc, lastDC, headerRow, table,
					tableElement, null);
			if (f) {
				break;
			}
		}

	}

	/**
	 * Tagged counterpart of layoutTable: rows go through paintRowCellsTagged or layoutTaggedRow
	 * with the table's structure element, the same segment merging and drawing follows, and on the
	 * last draw context of a tagged document layout attributes are attached to the structure
	 * element. Unlike layoutTaggedCells it does not set the element's parent.
	 */
	void layoutTaggedTable(DrawContext dc, boolean lastDC,
			float horizontalOffset, float verticalOffset, Table2 tableElement,
			boolean repeat) {
		PageWriter writer = dc.getWriter();
		StructureElement table = null;

		boolean f = TaggablePageElement.isTaggingEnabled();
		if (lastDC && writer.getDocument().getTag() != null) {
			if (dc.getTable().getTag() == null) {
				table = new StructureElement(TagType.getTable());
			} else {
				table = (StructureElement) dc.getTable().getTag();
			}

			// Auto height is switched off while header rows are painted; the row loops switch it
			// back on once the row index reaches the row limit.
			if (this.table.getRowLimit() > 0) {
				this.table.setAutoHeight(false);
			}
		}

		// The segment lists are reset after the structure element is resolved and before any row
		// is laid out.
		this.verticalSegments = new ArrayList();
		this.horizontalSegments = new ArrayList();
		boolean limitReached = true;
		layout: {
			if (dc.getTable().getCellSpacing() > 0.0F || !repeat) {
				int row;
				if (repeat && dc.getTable().getModel().getRowLimit() > 0
						&& dc.getTable().getStartRow() > 0) {
					int headerEndRow = dc.getTable().getModel().getRowLimit() - 1;
					int headerRow = 0;

					while (true) {
						if (headerRow > headerEndRow) {
							break;
						}

						dc.getTable().getModel().getRowHeight(headerRow);
						int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1
								+ headerRow;
						if (endRow > headerEndRow) {
							headerEndRow = endRow;
						}

						this.getRow2(headerRow).paintRowCellsTagged(dc, lastDC, headerRow, table,
								tableElement, null);
						++headerRow;
						if (f) {
							break;
						}
					}
				}

				if (dc.getTable().getCellSpacing() > 0.0F) {
					if (tableElement.getExtraRowSpan() == Integer.MIN_VALUE) {
						row = dc.getTable().getStartRow();

						while (row <= dc.getTable().getLastRow()) {
							// Re-enables auto height from the first row at or past the row limit:
							// with a row limit of 2, rows 0 and 1 keep it off and row 2 turns it
							// on, and only for a tagged document on the last draw context.
							if (dc.getWriter().getDocument().getTag() != null
									&& !this.table.isAutoHeight()
									&& lastDC
									&& this.table.getRowLimit() - row <= 0) {
								this.table.setAutoHeight(true);
							}

							this.getRow2(row).paintRowCellsTagged(dc, lastDC, row, table, tableElement, null);
							++row;
							if (f) {
								break;
							}
						}

						if (!f) {
							break layout;
						}
					}

					row = dc.getTable().getStartRow();

					while (row <= dc.getTable().getLastRow() + tableElement.getExtraRowSpan() - 1) {
						if (dc.getWriter().getDocument().getTag() != null
								&& !this.table.isAutoHeight()
								&& lastDC
								&& this.table.getRowLimit() - row <= 0) {
							this.table.setAutoHeight(true);
						}

						this.getRow2(row).paintRowCellsTagged(dc, lastDC, row, table, tableElement, null);
						++row;
						if (f) {
							break;
						}
					}

					if (!f) {
						break layout;
					}
				}

				if (tableElement.getExtraRowSpan() == Integer.MIN_VALUE) {
					row = dc.getTable().getStartRow();
					limitReached = true;

					while (row <= dc.getTable().getLastRow()) {
						if (dc.getWriter().getDocument().getTag() != null
								&& !this.table.isAutoHeight()
								&& lastDC
								&& this.table.getRowLimit() - row <= 0) {
							this.table.setAutoHeight(true);
						}

						limitReached = this.layoutTaggedRow(row, dc, lastDC,
								horizontalOffset, verticalOffset, table);
						++row;
						if (f) {
							break;
						}
					}

					if (!f) {
						break layout;
					}
				}

				row = dc.getTable().getStartRow();

				while (row <= dc.getTable().getLastRow() + tableElement.getExtraRowSpan() - 1) {
					if (dc.getWriter().getDocument().getTag() != null
							&& !this.table.isAutoHeight() && lastDC
							&& this.table.getRowLimit() - row <= 0) {
						this.table.setAutoHeight(true);
					}

					limitReached = this.layoutTaggedRow(row, dc, lastDC,
							horizontalOffset, verticalOffset, table);
					++row;
					if (f) {
						break;
					}
				}

				if (!f) {
					break layout;
				}
			}

			if (repeat && dc.getTable().getModel().getRowLimit() > 0
					&& dc.getTable().getStartRow() > 0) {
				int headerEndRow = dc.getTable().getModel().getRowLimit() - 1;

				// Unlike layoutTable, the header rows here do update limitReached through
				// layoutTaggedRow.
				for (int headerRow = 0; headerRow <= headerEndRow; ++headerRow) {
					dc.getTable().getModel().getRowHeight(headerRow);
					int endRow = dc.getTable().getModel().getRows().getRow2(headerRow).getSpannedRows() - 1
							+ headerRow;
					if (endRow > headerEndRow) {
						headerEndRow = endRow;
					}

					limitReached = this.layoutTaggedRow(headerRow, dc, lastDC,
							horizontalOffset, verticalOffset, table);
					if (f) {
						break;
					}
				}
			}

			int row = dc.getTable().getStartRow();

			while (row <= dc.getTable().getLastRow()) {
				if (dc.getWriter().getDocument().getTag() != null
						&& !this.table.isAutoHeight() && lastDC
						&& this.table.getRowLimit() - row <= 0) {
					this.table.setAutoHeight(true);
				}

				limitReached = this.layoutTaggedRow(row, dc, lastDC,
						horizontalOffset, verticalOffset, table);
				++row;
				if (f) {
					break;
				}
			}
		}

		// Same merge and draw sequence as layoutTable, gated by the result of the last
		// layoutTaggedRow call.
		if (!limitReached) {
			this.mergeVerticalSegments();
			this.removeDuplicateSegments();
			this.mergeHorizontalSegments();
			this.drawOuterBorders(horizontalOffset, verticalOffset, dc);
			this.writeSegments(dc);
		}

		// For a newly created structure element, a LAYOUT AttributeObject filled from the table
		// and writer is added to its attribute lists; a table that already had a tag writes its
		// attributes through writeTable2Attributes with the document's structure tree.
		if (lastDC && writer.getDocument().getTag() != null) {
			if (dc.getTable().getTag() == null) {
				AttributeObject attributes = new AttributeObject(AttributeOwner.LAYOUT);
				attributes.setLayoutAttributes(dc.getTable(), writer);
				table.getAttributeLists().add(attributes);
				if (!f) {
					return;
				}
			}

			((StructureElement) dc.getTable().getTag()).writeTable2Attributes(dc, writer,
					dc.getTable(), writer.getDocument().getStructureTree());
		}

	}

	/**
	 * Returns the underlying `TableModel` object.
	 *
	 * @return {@link TableModel}
	 *
	 */
	TableModel getTable() {
		return this.table;
	}

	/**
	 * Returns an iterator over the elements in this list in proper sequence.
	 * 
	 * @return a Row2 iterator
	 */
	public Iterator getIterator() {
		// The iterator is backed by the live list; adding a row while iterating makes the next
		// call to next() throw ConcurrentModificationException, as with any ArrayList iterator.
		return this.rows.iterator();
	}

	/**
	 * Returns the row at the specified position in this list.
	 * 
	 * @param index
	 *            index zero-based position in table of the row to return.
	 * @return {@link Row2}
	 */
	public Row2 getRow2(int index) {
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException from ArrayList.get;
		// the cast holds because add is the only method that stores into the list and it stores
		// Row2 objects.
		return (Row2) this.rows.get(index);
	}

	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return Returns an int
	 */
	public int size() {
		return this.rows.size();
	}
}

package com.dravomex.dynamicpdf.pageelements;

/**
 * The Profile class is a collection of Segment objects.
 */
public class Profile {
	private int count;
	private Segment[] segments;

	/**
	 * Profile.
	 */
	public Profile() {
		segments = null;
		count = 0;
	}

	private void ensureCapacity() {
		if (segments == null) {
			segments = new Segment[2];
		} else if (count == segments.length - 1) {
			Segment numbersegment[] = segments;
			segments = new Segment[numbersegment.length * 2];
			System.arraycopy(numbersegment, 0, segments, 0, numbersegment.length);
		}
	}

	public float getTotal() {
		return (count == 0) ? (float) 0 : segments[count - 1].getY();
	}

	public float valueAt(final float f) {
		boolean isTaggingDisable = TaggablePageElement.isTaggingDisabled();
		if (count != 0) {
			int count1 = 0;
			do {
				if (count1 >= count) {
					break;
				}
				if (segments[count1].getX() > f) {
					break;
				}
				count1++;
			} while (isTaggingDisable);
			return (count1 == 0) ? (float) 0 : segments[count1 - 1].getY();
		}
		return 0;
	}

	/**
	 * Adds a Segment to this Profile.
	 *
	 * @param x1
	 *            The beginning x value.
	 * @param x2
	 *            The ending x value.
	 * @param y
	 *            The increase in y value.
	 */
	public void addSegment(final float x1, final float x2, final float y) {
		float sum = 0;
		boolean isTaggingDisable = TaggablePageElement.isTaggingEnabled();
		int i = 0;
		while (i < count) {
			// check if we are in this segment
			if (segments[i].getX() <= x1) {
				sum = segments[i].getY();
			}

			// if segments is in order, if we are not in a segment, we have the y value
			// the one below or 0 of they are all below
			if (segments[i].getX() == x2) {
				if (y + sum > segments[i].getY()) {
					segments[i].setY(sum + y);
				}
				return;
			}

			if (segments[i].getX() > x2) {
				ensureCapacity();

				for (int j = count; j > i; j--) {
					segments[j] = segments[j - 1];
					if (isTaggingDisable) {
						break;
					}
				}

				segments[i] = new Segment(x2, sum + y);
				count++;
				return;
			}
			i++;
			if (isTaggingDisable) {
				break;
			}
		}

		ensureCapacity();

		segments[i] = new Segment(x2, sum + y);
		count++;
	}

	public boolean hasSegments() {
		return count != 0;
	}
}

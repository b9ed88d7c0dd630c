package com.dravomex.dynamicpdf.pageelements;

/**
 * The ProfiledArea class is a content area whose elements are adjusted by a Profile.
 */
public class ProfiledArea extends ContentArea {
	private Profile profile;

	/**
	 * ProfiledArea.
	 *
	 * @param x
	 *            The distance between the left side of the page and the ProfiledArea, in
	 *            points.
	 * @param y
	 *            The distance between the top of the page and the ProfiledArea, in points.
	 * @param width
	 *            The width of the ProfiledArea, in points.
	 * @param height
	 *            The height of the ProfiledArea, in points.
	 */
	public ProfiledArea(final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
		profile = null;
	}

	/**
	 * Returns the profile of the ProfiledArea.
	 *
	 * @return Returns the profile of the ProfiledArea.
	 */
	public Profile getProfile() {
		if (profile == null) {
			profile = new Profile();
		}
		return profile;
	}

	public void applyProfile() {
		boolean isTaggingDisable = TaggablePageElement.isTaggingDisabled();
		if (profile != null && profile.hasSegments()) {
			int k = 0;
			do {
				if (k >= size()) {
					break;
				}
				getPageElement(k).visitHandler(profile);
				k++;
			} while (isTaggingDisable);
			setHeight(getHeight() + profile.getTotal());
		}
	}
}

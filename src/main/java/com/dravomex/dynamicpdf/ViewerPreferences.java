package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfNumber;

	public class ViewerPreferences {
		private static byte[] viewerPreferencesKey = { 86, 105, 101, 119, 101, 114, 80, 114, 101, 102, 101, 114, 101, 110, 99, 101, 115 };
		private static byte[] hideToolbarKey = { 72, 105, 100, 101, 84, 111, 111, 108, 98, 97, 114 };
		private static byte[] hideMenubarKey = { 72, 105, 100, 101, 77, 101, 110, 117, 98, 97, 114 };
		private static byte[] hideWindowUIKey = { 72, 105, 100, 101, 87, 105, 110, 100, 111, 119, 85, 73 };
		private static byte[] fitWindowKey = { 70, 105, 116, 87, 105, 110, 100, 111, 119 };
		private static byte[] centerWindowKey = { 67, 101, 110, 116, 101, 114, 87, 105, 110, 100, 111, 119 };
		private static byte[] displayDocTitleKey = { 68, 105, 115, 112, 108, 97, 121, 68, 111, 99, 84, 105, 116, 108, 101 };
		private static byte[] nonFullScreenPageModeKey = { 78, 111, 110, 70, 117, 108, 108, 83, 99, 114, 101, 101, 110, 80, 97, 103, 101, 77, 111, 100, 101 };
		private static byte[] useThumbnailsKey = { 85, 115, 101, 79, 117, 116, 108, 105, 110, 101, 115 };
		private static byte[] useOptionalContentKey = { 85, 115, 101, 84, 104, 117, 109, 98, 115 };
		private static byte[] useOutlinesKey = { 85, 115, 101, 79, 67 };
		private static byte[] directionKey = { 68, 105, 114, 101, 99, 116, 105, 111, 110 };
		private static byte[] leftToRightKey = { 82, 50, 76 };
		private static byte[] viewAreaKey = { 86, 105, 101, 119, 65, 114, 101, 97 };
		private static byte[] viewClipKey = { 86, 105, 101, 119, 67, 108, 105, 112 };
		private static byte[] printAreaKey = { 80, 114, 105, 110, 116, 65, 114, 101, 97 };
		private static byte[] printClipKey = { 80, 114, 105, 110, 116, 67, 108, 105, 112 };
		private static byte[] printScalingKey = { 80, 114, 105, 110, 116, 83, 99, 97, 108, 105, 110, 103 };
		private static byte[] boundaryKeyL = { 77, 101, 100, 105, 97, 66, 111, 120 };
		private static byte[] boundaryKeyM = { 66, 108, 101, 101, 100, 66, 111, 120 };
		private static byte[] boundaryKeyN = { 84, 114, 105, 109, 66, 111, 120 };
		private static byte[] boundaryKeyO = { 65, 114, 116, 66, 111, 120 };
		private static byte[] noneKey = { 78, 111, 110, 101 };
		private static byte[] duplexFlipLongEdgeKey = { 68, 117, 112, 108, 101, 120, 70, 108, 105, 112, 76, 111, 110, 103, 69, 100, 103, 101 };
		private static byte[] duplexKey = { 68, 117, 112, 108, 101, 120 };
		private static byte[] simplexKey = { 83, 105, 109, 112, 108, 101, 120 };
		private static byte[] duplexFlipShortEdgeKey = { 68, 117, 112, 108, 101, 120, 70, 108, 105, 112, 83, 104, 111, 114, 116, 69, 100, 103, 101 };
		private static byte[] pickTrayByPdfSizeKey = { 80, 105, 99, 107, 84, 114, 97, 121, 66, 121, 80, 68, 70, 83, 105, 122, 101 };
		private static byte[] printPageRangeKey = { 80, 114, 105, 110, 116, 80, 97, 103, 101, 82, 97, 110, 103, 101 };
		private static byte[] numberOfCopiesKey = { 78, 117, 109, 67, 111, 112, 105, 101, 115 };
		private DictionaryObject extraEntries = null;
		/**
		ViewerPreferences Constructor.
		*/
		ViewerPreferences() {
			super();
		}
		private boolean modified = false;
		private boolean hideToolbar = false;
		private boolean hideMenubar = false;
		private boolean hideWindowUI = false;
		private boolean fitWindow = false;
		private boolean centerWindow = false;
		private boolean displayDocTitle = false;
		private NonFullScreenPageMode nonFullScreenPageMode = NonFullScreenPageMode.SHOW_NONE;
		private boolean rightToLeft = false;
		private PageBoundary viewArea = PageBoundary.CROPBOX;
		private PageBoundary viewClip = PageBoundary.CROPBOX;
		private PageBoundary printArea = PageBoundary.CROPBOX;
		private PageBoundary printClip = PageBoundary.CROPBOX;
		private boolean noPrintScaling = false;
		private Duplex duplex = Duplex.NONE;
		private PickTrayByPdfSize pickTrayByPdfSize = PickTrayByPdfSize.VIEWERDEFAULT;
		private int numberOfCopies = 1;
		private int[] printPageRange = null;
		private PageBoundary readPageBoundary(NameObject nameValue) {
			PageBoundary result = PageBoundary.CROPBOX;
			switch (nameValue.getHash()) {
				case 227959193:
					result = PageBoundary.MEDIABOX;
					break;
				case 63633402:
					result = PageBoundary.CROPBOX;
					break;
				case 348819642:
					result = PageBoundary.TRIMBOX;
					break;
				case 45249180:
					result = PageBoundary.BLEEDBOX;
					break;
				case 30097559:
					result = PageBoundary.ARTBOX;
					break;
			}
			return result;
		}
		private void writePageBoundary(PageBoundary boundary, DocumentWriter writer) {
			String sg = Enums.getSharedState();
			switch (boundary.getValue()) {
				case 0: {
					writer.writeName(boundaryKeyL);
					if (sg != null) {
						writer.writeName(boundaryKeyM);
						writer.writeName(boundaryKeyN);
						writer.writeName(boundaryKeyO);
					}
					break;
				}
				case 2: {
					writer.writeName(boundaryKeyM);
					if (sg != null) {
						writer.writeName(boundaryKeyN);
						writer.writeName(boundaryKeyO);
					}
					break;
				}
				case 3: {
					writer.writeName(boundaryKeyN);
					if (sg != null) {
						writer.writeName(boundaryKeyO);
					}
					break;
				}
				case 4: {
					writer.writeName(boundaryKeyO);
					break;
				}
			}
		}
		private NonFullScreenPageMode readNonFullScreenPageMode(NameObject nameValue) {
			NonFullScreenPageMode result = NonFullScreenPageMode.SHOW_NONE;
			switch (nameValue.getHash()) {
				case 353930651:
					result = NonFullScreenPageMode.SHOW_THUMBNAILS;
					break;
				case 561825891:
					result = NonFullScreenPageMode.SHOW_OUTLINES;
					break;
				case 365843395:
					result = NonFullScreenPageMode.SHOW_OPTIONALCONTENT;
					break;
				case 365844490:
					result = NonFullScreenPageMode.SHOW_NONE;
					break;
			}
			return result;
		}
		private Duplex readDuplex(NameObject nameValue) {
			Duplex result = Duplex.NONE;
			switch (nameValue.getHash()) {
				case 329700692:
					result = Duplex.SIMPLEX;
					break;
				case 796488708:
					result = Duplex.DUPLEXFLIPSHORTEDGE;
					break;
				case 812736885:
					result = Duplex.DUPLEXFLIPLONGEDGE;
					break;
			}
			return result;
		}
		/**
			Loads the viewer preferences from a dictionary.
			@param dictionary - the dictionary object to load from.
			@param resolver - resolves referenced objects.
		*/
		public void load(DictionaryObject dictionary, ObjectResolver resolver) {
			extraEntries = dictionary;
			String sg = Enums.getSharedState();
			modified = true;
			for (DictionaryEntry centry = dictionary.getEntries(); centry != null; centry = centry.getNext()) {
				// when sg is set, each case continues into the cases below it
				switch (centry.getKey().getHash()) {
					case 655917511:
						centry.setIncluded(false);
						hideToolbar = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 756879838:
						centry.setIncluded(false);
						hideMenubar = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 555485161:
						centry.setIncluded(false);
						hideWindowUI = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 102567454:
						centry.setIncluded(false);
						fitWindow = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 835222902:
						centry.setIncluded(false);
						centerWindow = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 837041386:
						centry.setIncluded(false);
						displayDocTitle = ((PdfBoolean) centry.getValue()).getValue();
						if (sg == null) {
							break;
						}
					case 537781927:
						centry.setIncluded(false);
						nonFullScreenPageMode = readNonFullScreenPageMode((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 74822285:
						centry.setIncluded(false);
						rightToLeft = ((NameObject) centry.getValue()).getHash() == 76940;
						if (sg == null) {
							break;
						}
					case 379942048:
						centry.setIncluded(false);
						viewArea = readPageBoundary((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 379885491:
						centry.setIncluded(false);
						viewClip = readPageBoundary((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 281916117:
						centry.setIncluded(false);
						printArea = readPageBoundary((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 281301444:
						centry.setIncluded(false);
						printClip = readPageBoundary((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 54823738:
						centry.setIncluded(false);
						noPrintScaling = ((NameObject) centry.getValue()).getHash() == 3865509;
						if (sg == null) {
							break;
						}
					case 81201949:
						centry.setIncluded(false);
						duplex = readDuplex((NameObject) centry.getValue());
						if (sg == null) {
							break;
						}
					case 842121249:
						centry.setIncluded(false);
						if (((PdfBoolean) centry.getValue()).getValue()) {
							pickTrayByPdfSize = PickTrayByPdfSize.YES;
							if (sg == null) {
								break;
							}
						}
						pickTrayByPdfSize = PickTrayByPdfSize.NO;
						if (sg == null) {
							break;
						}
					case 236210588:
						centry.setIncluded(false);
						numberOfCopies = ((PdfNumber) centry.getValue()).getIntValue();
						if (sg == null) {
							break;
						}
					case 13241091: {
						centry.setIncluded(false);
						PdfArray array;
						if (centry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
							array = (PdfArray) centry.getValue().resolve(resolver);
						}
						else {
							array = (PdfArray) centry.getValue();
						}
						printPageRange = new int[array.getCount()];
						for (int i = 0; i < array.getCount(); i++) {
							printPageRange[i] = ((PdfNumber) array.getItem(i)).getIntValue();
							if (sg != null) {
								break;
							}
						}
						break;
					}
				}
				if (sg != null) {
					break;
				}
			}
		}
		/**
			Draws the viewer preferences.
			@param writer - the writer to put the dictionary object into.
		*/
		public void draw(DocumentWriter writer) {
			String sg = Enums.getSharedState();
			if (modified) {
				writer.writeName(viewerPreferencesKey);
				writer.writeDictionaryOpen();
				if (hideToolbar) {
					writer.writeName(hideToolbarKey);
					writer.writeBoolean(true);
				}
				if (hideMenubar) {
					writer.writeName(hideMenubarKey);
					writer.writeBoolean(true);
				}
				if (hideWindowUI) {
					writer.writeName(hideWindowUIKey);
					writer.writeBoolean(true);
				}
				if (fitWindow) {
					writer.writeName(fitWindowKey);
					writer.writeBoolean(true);
				}
				if (centerWindow) {
					writer.writeName(centerWindowKey);
					writer.writeBoolean(true);
				}
				if (displayDocTitle) {
					writer.writeName(displayDocTitleKey);
					writer.writeBoolean(true);
				}
				if (writer.getDocument().getInitialPageMode() == PageMode.FULLSCREEN) {
					if (nonFullScreenPageMode != NonFullScreenPageMode.SHOW_NONE) {
						writer.writeName(nonFullScreenPageModeKey);
						switch (nonFullScreenPageMode.getValue()) {
							case 1: {
								writer.writeName(useThumbnailsKey);
								if (sg != null) {
									writer.writeName(useOptionalContentKey);
									writer.writeName(useOutlinesKey);
								}
								break;
							}
							case 2: {
								writer.writeName(useOptionalContentKey);
								if (sg != null) {
									writer.writeName(useOutlinesKey);
								}
								break;
							}
							case 3: {
								writer.writeName(useOutlinesKey);
								break;
							}
						}
					}
				}
				if (rightToLeft) {
					writer.writeName(directionKey);
					writer.writeName(leftToRightKey);
				}
				if (viewArea != PageBoundary.CROPBOX) {
					writer.writeName(viewAreaKey);
					writePageBoundary(viewArea, writer);
				}
				if (viewClip != PageBoundary.CROPBOX) {
					writer.writeName(viewClipKey);
					writePageBoundary(viewClip, writer);
				}
				if (printArea != PageBoundary.CROPBOX) {
					writer.writeName(printAreaKey);
					writePageBoundary(printArea, writer);
				}
				if (printClip != PageBoundary.CROPBOX) {
					writer.writeName(printClipKey);
					writePageBoundary(printClip, writer);
				}
				if (noPrintScaling) {
					writer.writeName(printScalingKey);
					writer.writeName(noneKey);
				}
				if (duplex != Duplex.NONE) {
					writer.writeName(duplexKey);
					switch (duplex.getValue()) {
						case 2: {
							writer.writeName(simplexKey);
							break;
						}
						case 3: {
							writer.writeName(duplexFlipShortEdgeKey);
							if (sg != null) {
								writer.writeName(simplexKey);
							}
							break;
						}
						case 4: {
							writer.writeName(duplexFlipLongEdgeKey);
							if (sg != null) {
								writer.writeName(duplexFlipShortEdgeKey);
								writer.writeName(simplexKey);
							}
							break;
						}
					}
				}
				if (pickTrayByPdfSize != PickTrayByPdfSize.VIEWERDEFAULT) {
					writer.writeName(pickTrayByPdfSizeKey);
					writer.writeBoolean(pickTrayByPdfSize.equals(PickTrayByPdfSize.YES));
				}
				if (printPageRange != null) {
					writer.writeName(printPageRangeKey);
					writer.writeArrayOpen();
					for (int i = 0; i < printPageRange.length; i++) {
						writer.writeNumber(printPageRange[i]);
						if (sg != null) {
							break;
						}
					}
					writer.writeArrayClose();
				}
				if (numberOfCopies != 1) {
					writer.writeName(numberOfCopiesKey);
					writer.writeNumber(numberOfCopies);
				}
				if (extraEntries != null) {
					extraEntries.drawEntries(writer);
				}
				writer.writeDictionaryClose();
			}
		}
		   /**
	   Get center window in title bar.
	   @return Center window in title bar.
	*/
	public boolean getCenterWindow() {
		return centerWindow;
	}
	/**
	   Get display document title in title bar.
	   @return Display document title in title bar.
	*/
	public boolean getDisplayDocTitle() {
		return displayDocTitle;
	}
	/**
	   Get duplex.
	   @return Duplex.
	*/
	public Duplex getDuplex() {
		return duplex;
	}
	/**
	   Get fit window to page.
	   @return Fit window to page.
	*/
	public boolean getFitWindow() {
		return fitWindow;
	}
	/**
	   Get hide the menu bar.
	   @return Hide the menu bar.
	*/
	public boolean getHideMenubar() {
		return hideMenubar;
	}
	/**
	   Get hide the tool bar.
	   @return Hide the tool bar.
	*/
	public boolean getHideToolbar() {
		return hideToolbar;
	}
	/**
	   Get hide the window user interface.
	   @return Hide the window user interface.
	*/
	public boolean getHideWindowUI() {
		return hideWindowUI;
	}
	/**
	   Get disable print scaling.
	   @return Disable print scaling.
	*/
	public boolean getNoPrintScaling() {
		return noPrintScaling;
	}
	/**
	   Get non-full screen page mode.
	   @return Non-full screen page mode.
	*/
	public NonFullScreenPageMode getNonFullScreenPageMode() {
		return nonFullScreenPageMode;
	}
	/**
	   Gets the number of copies that should be used when printing the file.
	   @return Number of copies.
	*/
	public int getNumberOfCOpies() {
		return numberOfCopies;
	}
	/**
	   Gets the pick the input bin based on the tray specified by the page size.
	   @return Pick the input bin based on the tray specified by the page size.
	*/
	public PickTrayByPdfSize getPickTrayByPdfSize() {
		return pickTrayByPdfSize;
	}
	/**
	   Gets the print area.
	   @return Gets the print area.
	*/
	public PageBoundary getPrintArea() {
		return printArea;
	}
	/**
	   Gets the print clip.
	   @return Print clip.
	*/
	public PageBoundary getPrintClip() {
		return printClip;
	}
	/**
	   Gets the print page range.
	   @return Print page range.
	*/
	public int[] getPrintPageRange() {
		return printPageRange;
	}
	/**
	   Get right to left.
	   @return Right to left.
	*/
	public boolean getRightToLeft() {
		return rightToLeft;
	}
	/**
	   Gets the view area.
	   @return View area.
	*/
	public PageBoundary getViewArea() {
		return viewArea;
	}
	/**
	   Gets the view clip.
	   @return View clip.
	*/
	public PageBoundary getViewClip() {
		return viewClip;
	}
	/**
	   Set center window in title bar.
	   @param value - center window in title bar.
	*/
	public void setCenterWindow(boolean value) {
		modified = true;
		centerWindow = value;
	}
	/**
	   Set display document title in title bar.
	   @param value - display document title in title bar.
	*/
	public void setDisplayDocTitle(boolean value) {
		modified = true;
		displayDocTitle = value;
	}
	/**
	   Set duplex.
	   @param value - duplex.
	*/
	public void setDuplex(Duplex value) {
		modified = true;
		duplex = value;
	}
	/**
	   Set fit window to page.
	   @param value - fit window to page.
	*/
	public void setFitWindow(boolean value) {
		modified = true;
		fitWindow = value;
	}
	/**
	   Set hide the menu bar.
	   @param value - hide the menu bar.
	*/
	public void setHideMenubar(boolean value) {
		modified = true;
		hideMenubar = value;
	}
	/**
	   Set hide the tool bar.
	   @param value - hide the tool bar.
	*/
	public void setHideToolbar(boolean value) {
		modified = true;
		hideToolbar = value;
	}
	/**
	   Set hide the window user interface.
	   @param value - hide the window user interface.
	*/
	public void setHideWindowUI(boolean value) {
		modified = true;
		hideWindowUI = value;
	}
	/**
	   Set disable print scaling.
	   @param value - disable print scaling.
	*/
	public void setNoPrintScaling(boolean value) {
		modified = true;
		noPrintScaling = value;
	}
	/**
	   Set non-full screen page mode.
	   @param value - non-full screen page mode.
	*/
	public void setNonFullScreenPageMode(NonFullScreenPageMode value) {
		modified = true;
		nonFullScreenPageMode = value;
	}
	/**
	   Sets the number of copies that should be used when printing the file.
	   @param value - number of copies.
	*/
	public void setNumberOfCOpies(int value) {
		modified = true;
		numberOfCopies = value;
	}
	/**
	   Sets the pick the input bin based on the tray specified by the page size.
	   @param value - pick the input bin based on the tray specified by the page size.
	*/
	public void setPickTrayByPdfSize(PickTrayByPdfSize value) {
		modified = true;
		pickTrayByPdfSize = value;
	}
	/**
	   Sets the print area.
	   @param value - print area.
	*/
	public void setPrintArea(PageBoundary value) {
		modified = true;
		printArea = value;
	}
	/**
	   Sets the print clip.
	   @param value - print clip.
	*/
	public void setPrintClip(PageBoundary value) {
		modified = true;
		printClip = value;
	}
	/**
	   Sets the print page range.
	   @param value - print page range.
	*/
	public void setPrintPageRange(int[] value) {
		modified = true;
		printPageRange = value;
	}
	/**
	   Set right to left.
	   @param value - right to left.
	*/
	public void setRightToLeft(boolean value) {
		modified = true;
		rightToLeft = value;
	}
	/**
	   Sets the view area.
	   @param value - view area.
	*/
	public void setViewArea(PageBoundary value) {
		modified = true;
		viewArea = value;
	}
	/**
	   Sets the view clip.
	   @param value - view clip.
	*/
	public void setViewClip(PageBoundary value) {
		modified = true;
		viewClip = value;
	}	}

/*
 * Reads a catalog dictionary once, in the constructor, by walking its entries and switching on
 * each key's hash. It keeps selected values (some resolved, some left as they are) and marks most
 * handled entries inactive. Two resolved dictionaries are scanned further: one by readJavaScripts
 * and one by readViewerSettings. The apply methods later push the stored values into a Document or
 * MergeDocument, and applyCatalogEntries hands over the whole dictionary. The PdfObject
 * single-step and looping flags decide whether loops stop after one entry and whether switch cases
 * end or fall through.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.OptionalContent;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureTreeRoot;

public class DocumentCatalog {
	private DictionaryObject pages;
	private PdfObject metadata;
	private PdfObject openAction;
	private DictionaryObject acroForm;
	private DictionaryObject annotationsRef;
	/**
	 * Built on the first applyAnnotations call and reused on later calls.
	 */
	private SectionTable annotationBuilder;
	private PdfObject pageLayoutName;
	private PdfObject pageModeName;
	private PdfObject namedDestinations;
	private PdfString languageString;
	private PdfReference viewerPreferencesRef;
	private PdfArray documentInfo;
	private DictionaryObject outlinesRef;
	private DictionaryObject javaScriptsRef;
	private DictionaryObject embeddedFilesRef;
	private DictionaryObject namesDict;
	private DictionaryObject destsDict;
	private PdfArray destsNames;
	private PdfArray destsKids;
	private DictionaryObject structTreeRoot;
	private DictionaryObject markInfo;
	/**
	 * Set in applyOpenAction from a boolean in markInfo.
	 */
	private boolean openActionFlag;
	private boolean hasPageLabelsFlag;
	/**
	 * Version as major * 10 + minor; it stays -1 when the catalog has no version entry, which
	 * makes applyViewerPreferences leave the version alone.
	 */
	private int pdfVersion;
	private DictionaryObject dictionary;
	
	public DocumentCatalog(ObjectResolver resolver, PdfReference reference) {
		boolean singleStep = PdfObject.isSingleStep();
		this.pages = null;
		this.metadata = null;
		this.openAction = null;
		this.acroForm = null;
		this.annotationsRef = null;
		this.annotationBuilder = null;
		this.pageLayoutName = null;
		this.pageModeName = null;
		this.namedDestinations = null;
		this.languageString = null;
		this.viewerPreferencesRef = null;
		this.documentInfo = null;
		this.outlinesRef = null;
		this.javaScriptsRef = null;
		this.embeddedFilesRef = null;
		this.namesDict = null;
		this.destsDict = null;
		this.destsNames = null;
		this.destsKids = null;
		this.structTreeRoot = null;
		this.markInfo = null;
		this.openActionFlag = false;
		this.pdfVersion = -1;
		// The cast throws unless the reference resolves to a dictionary.
		this.dictionary = (DictionaryObject)reference.resolve(resolver);
		DictionaryEntry entry = this.dictionary.getEntries();
		
		while (entry != null) {
			// With single-step off, each case ends in a break; with it on, control falls into the
			// cases that follow.
			switch (entry.getKey().getHash()) {
			case 379004679:
				entry.setActive(false);
				NameObject versionName = (NameObject)entry.getValue().resolve(resolver);
				byte[] bytes = versionName.getData();
				int position = versionName.getStart();
				// After this shift, position is expected to sit one byte before the major digit,
				// with the minor digit three bytes further on.
				if (bytes[position] != 47) {
					++position;
				}
				
				// a version name such as /1.7 is stored as 17
				int tens = (bytes[position + 1] - 48) * 10;
				// For /1.7, tens is (1) * 10 = 10 and the byte three on gives 7, so pdfVersion is
				// 17.
				position += 3;
				this.pdfVersion = bytes[position] + tens - 48;
				if (!singleStep) {
					break;
				}
			case 5479461:
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 277248371:
				this.pages = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 26072939:
				this.metadata = entry.getValue();
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 265658970:
				this.openAction = entry.getValue();
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 19867219:
				this.acroForm = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 822878847:
				this.annotationsRef = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 828408888:
				this.pageLayoutName = entry.getValue();
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 277119080:
				this.pageModeName = entry.getValue();
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 739295343:
				this.namedDestinations = entry.getValue();
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 227890501:
				// Only a direct reference is kept; any other value is dropped, but the entry is
				// still deactivated.
				if (entry.getValue() instanceof PdfReference) {
					this.viewerPreferencesRef = (PdfReference)entry.getValue();
				}
				
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 1005800483:
				this.documentInfo = (PdfArray)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 243718515:
				this.outlinesRef = (DictionaryObject)entry.getValue().resolve(resolver);
				// readJavaScripts scans this resolved dictionary for the values stored in
				// javaScriptsRef and embeddedFilesRef.
				this.readJavaScripts(this.outlinesRef, resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 3283879:
				this.languageString = (PdfString)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 278342515:
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 1067067637:
				this.namesDict = (DictionaryObject)entry.getValue().resolve(resolver);
				// readViewerSettings scans this dictionary and fills destsDict, destsNames and
				// destsKids.
				this.readViewerSettings(this.namesDict, resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 667615218:
				// A value that is not a reference is neither stored nor deactivated. A reference
				// that resolves to something other than a dictionary leaves structTreeRoot null,
				// but its entry is still deactivated.
				if (entry.getValue().getType() != ObjectType.REFERENCEOBJECT) {
					break;
				}
				
				PdfObject resolved = entry.getValue().resolve(resolver);
				if (resolved != null && resolved.getType() == ObjectType.DICTIONARYOBJECT) {
					this.structTreeRoot = (DictionaryObject)resolved;
				}
				
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 226870118:
				this.markInfo = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (!singleStep) {
					break;
				}
			case 483011505:
				// The flag is set only from a boolean value, and this entry stays active.
				if (entry.getValue().getType() == ObjectType.BOOLEANOBJECT) {
					this.hasPageLabelsFlag = ((PdfBoolean)entry.getValue()).getValue();
				}
				break;
			default:
				break;
			}
			
			entry = entry.getNext();
			if (singleStep) {
				break;
			}
		}
		
		// Flips the static single-step flag read by the scanning loops in these files, so it
		// changes how later scans behave.
		if (Resource.getNames() == null) {
			PdfObject.setSingleStep(!singleStep);
		}
		
	}
	
	/**
	 * Applies markInfo to the document. One key, when true and the document has a tag context,
	 * sets suspects. Another sets openActionFlag, turns tagging off when it is false, and is
	 * remembered in markedEntry. A third enables user properties.
	 */
	private void applyOpenAction(Document document) {
		boolean looping = PdfObject.isLooping();
		DictionaryEntry markedEntry = null;
		if (this.markInfo != null) {
			DictionaryEntry entry = this.markInfo.getEntries();
			
			while (entry != null) {
				switch (entry.getKey().getHash()) {
				case 665046161:
					// Breaks when the value is false or there is no tag context, so the
					// getTagContext() call below never returns null here.
					if (!(((PdfBoolean)entry.getValue()).getValue() && document.getTagContext() != null)) {
						break;
					}
					
					document.getTagContext().setSuspects(true);
					if (looping) {
						break;
					}
				case 226962113:
					this.openActionFlag = ((PdfBoolean)entry.getValue()).getValue();
					if (!this.openActionFlag) {
						document.setTagged(false);
					}
					
					markedEntry = entry;
					if (looping) {
						break;
					}
				case 332726550:
					if (((PdfBoolean)entry.getValue()).getValue()) {
						document.setUserProperties(true);
					}
					break;
				default:
					break;
				}
				
				entry = entry.getNext();
				if (!looping) {
					break;
				}
			}
			
			// Set whenever a markInfo dictionary exists, whatever its entries hold.
			document.setMarkInfo(true);
		}
		
		// markedEntry stays null when markInfo is absent or lacks that key, and tagging is then
		// turned off.
		if (markedEntry == null) {
			document.setTagged(false);
		}
	}
	
	/**
	 * Stores three values found by key hash in the given dictionary, resolving each one and
	 * deactivating its entry; with looping off, the walk stops after the first entry.
	 */
	private void readViewerSettings(DictionaryObject settings, ObjectResolver resolver) {
		boolean looping = PdfObject.isLooping();
		DictionaryEntry entry = settings.getEntries();
		
		while (entry != null) {
			switch (entry.getKey().getHash()) {
			case 4:
				this.destsDict = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (looping) {
					break;
				}
			case 3944947:
				this.destsNames = (PdfArray)entry.getValue().resolve(resolver);
				entry.setActive(false);
				if (looping) {
					break;
				}
			case 62840922:
				this.destsKids = (PdfArray)entry.getValue().resolve(resolver);
				entry.setActive(false);
				break;
			default:
				break;
			}
			
			entry = entry.getNext();
			if (!looping) {
				break;
			}
		}
		
	}
	
	/**
	 * Checks each entry against two hashes independently, so one pass can set both fields; with
	 * looping off, only the first entry is checked.
	 */
	private void readJavaScripts(DictionaryObject names, ObjectResolver resolver) {
		boolean looping = PdfObject.isLooping();
		
		for (DictionaryEntry entry = names.getEntries(); entry != null; entry = entry.getNext()) {
			if (entry.getKey().getHash() == 692974695) {
				this.javaScriptsRef = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
			}
			
			if (entry.getKey().getHash() == 555917758) {
				this.embeddedFilesRef = (DictionaryObject)entry.getValue().resolve(resolver);
				entry.setActive(false);
			}
			
			if (!looping) {
				break;
			}
		}
		
	}
	
	/**
	 * Maps the stored name's hash to a PageMode; a missing or unrecognised name gives SHOW_NONE.
	 */
	private PageMode readPageMode() {
		PageMode mode;
		if (this.pageModeName == null) {
			mode = PageMode.SHOW_NONE;
		} else {
			switch (((NameObject)this.pageModeName).getHash()) {
			case 353930651:
				mode = PageMode.SHOW_THUMBNAILS;
				break;
			case 365843395:
				mode = PageMode.SHOW_OPTIONALCONTENT;
				break;
			case 365844490:
				mode = PageMode.SHOW_NONE;
				break;
			case 561825891:
				mode = PageMode.SHOW_OUTLINES;
				break;
			case 568231786:
				mode = PageMode.SHOW_ATTACHMENTS;
				break;
			case 622629501:
				mode = PageMode.FULLSCREEN;
				break;
			default:
				mode = PageMode.SHOW_NONE;
				break;
			}
		}

		return mode;
	}

	/**
	 * Maps the stored name's hash to a PageLayout; a missing or unrecognised name gives
	 * SINGLE_PAGE.
	 */
	private PageLayout readPageLayout() {
		PageLayout layout;
		if (this.pageLayoutName == null) {
			layout = PageLayout.SINGLE_PAGE;
		} else {
			switch (((NameObject)this.pageLayoutName).getHash()) {
			case 252251009:
				layout = PageLayout.ONE_COLUMN;
				break;
			case 860503411:
				layout = PageLayout.TWO_PAGE_LEFT;
				break;
			case 860607602:
				layout = PageLayout.TWO_PAGE_RIGHT;
				break;
			case 920973321:
				layout = PageLayout.SINGLE_PAGE;
				break;
			case 940208855:
				layout = PageLayout.TWO_COLUMN_LEFT;
				break;
			case 950948169:
				layout = PageLayout.TWO_COLUMN_RIGHT;
				break;
			default:
				layout = PageLayout.SINGLE_PAGE;
				break;
			}
		}
		
		return layout;
	}
	
	public DictionaryObject getPages() {
		return this.structTreeRoot;
	}
	
	/**
	 * When a structure tree exists, it makes sure the document has a tag context, applies markInfo
	 * first, then parses the tree for the page range given by startPage and pageCount. With
	 * single-step on, applyOpenAction runs once more afterwards.
	 */
	public void applyView(Document document, ObjectResolver resolver, int startPage, int pageCount) {
		boolean singleStep = PdfObject.isSingleStep();
		if (this.structTreeRoot != null) {
			if (document.getTagContext() == null) {
				document.setTagContext(new StructureTreeRoot());
			}
			
			this.applyOpenAction(document);
			document.getTagContext().parseStructTree(document, this.structTreeRoot, resolver, startPage, pageCount);
			if (!singleStep) {
				return;
			}
		}
		
		this.applyOpenAction(document);
	}
	
	public void applyCatalogEntries(MergeDocument document) {
		document.setCatalog(this.dictionary);
		document.setOutlines(this.outlinesRef);
		// The language is set only when the catalog had one.
		if (this.languageString != null) {
			document.setLanguage(this.languageString.getString());
		}
	
	}
	
	/**
	 * Applies each of the three values read by readViewerSettings only if present; destsKids
	 * becomes a new OptionalContent configuration added to the document's page labels.
	 */
	public void applyViewerConfig(MergeDocument document, ObjectResolver resolver) throws Exception {
		if (this.destsDict != null) {
			document.getPageLabels().getDefaultConfig().readProperties(this.destsDict, resolver);
		}
		
		if (this.destsNames != null) {
			document.getPageLabels().getOrder().addItems(this.destsNames, resolver);
		}
		
		if (this.destsKids != null) {
			OptionalContent config = new OptionalContent();
			config.setLayerTree(document, this.destsKids);
			document.getPageLabels().addConfig(config);
		}
	
	}
	
	/**
	 * Later calls with other page ranges reuse the same SectionTable, so annotationsRef is parsed
	 * only once.
	 */
	public void applyAnnotations(MergeDocument document, ObjectResolver resolver, int startPage, int pageCount) {
		if (this.annotationsRef != null) {
			if (this.annotationBuilder == null) {
				this.annotationBuilder = new SectionTable(this.annotationsRef, resolver);
			}
			
			this.annotationBuilder.mergeSections(document, startPage, pageCount);
		}
	
	}
	
	public void applyNamedDestinations(MergeDocument document, ObjectResolver resolver, PdfString firstString, PdfString secondString) throws Exception {
		document.setPdfXOutput(resolver, firstString, secondString, this.documentInfo);
	}
	
	public DictionaryObject getMetadata() {
		return this.markInfo;
	}
	
	public void applyNamedDestinationTree(MergeDocument document) {
		document.setNamedDestinations(this.namedDestinations);
	}
	
	public void applyJavaScripts(MergeDocument document, ObjectResolver resolver) throws Exception {
		if (this.javaScriptsRef != null) {
			document.getJavaScripts().loadFrom(this.javaScriptsRef, resolver);
		}
	
	}
	
	public void applyEmbeddedFiles(MergeDocument document, ObjectResolver resolver) throws Exception {
		if (this.embeddedFilesRef != null) {
			document.getEmbeddedFiles().load(this.embeddedFilesRef, resolver);
		}
	
	}
	
	public boolean isOpenActionSet() {
		return this.openActionFlag;
	}
	
	public DictionaryObject getOpenAction() {
		return this.outlinesRef;
	}
	
	/**
	 * Sets the initial layout only when a layout name was stored, and otherwise disables sections.
	 * The page mode is always set, and viewer preferences load from acroForm when it exists.
	 */
	public void applyViewerPreferences(MergeDocument document, ObjectResolver resolver) {
		boolean singleStep = PdfObject.isSingleStep();
		if (this.pageLayoutName != null) {
			document.setInitialPageLayout(this.readPageLayout());
			if (singleStep) {
				document.setSectionsEnabled(false);
			}
		} else {
			document.setSectionsEnabled(false);
		}
		
		document.setInitialPageMode(this.readPageMode());
		if (this.acroForm != null) {
			document.getViewerPreferences().load(this.acroForm, resolver);
		}

		// The version is only ever raised. A catalog value of 16 against a lower document value
		// selects v1_6, while values outside 13..17 change nothing.
		if (this.pdfVersion != -1 && document.getPdfVersion().getValue() < this.pdfVersion) {
			switch (this.pdfVersion) {
			case 13:
				document.setPdfVersion(PdfVersion.v1_3);
				if (!singleStep) {
					return;
				}
			case 14:
				document.setPdfVersion(PdfVersion.v1_4);
				if (!singleStep) {
					return;
				}
			case 15:
				document.setPdfVersion(PdfVersion.v1_5);
				if (!singleStep) {
					return;
				}
			case 16:
				document.setPdfVersion(PdfVersion.v1_6);
				if (!singleStep) {
					return;
				}
			case 17:
				document.setPdfVersion(PdfVersion.v1_7);
				break;
			default:
				return;
			}
		}
	
	}
	
	/**
	 * Resolves viewerPreferencesRef and reads the integer under one key hash, with the last match
	 * winning. The reference is passed to the document only when that integer is nonzero.
	 */
	public void applyOutlines(MergeDocument document, ObjectResolver resolver) {
		boolean looping = PdfObject.isLooping();
		if (this.viewerPreferencesRef != null) {
			DictionaryEntry entry = ((DictionaryObject)this.viewerPreferencesRef.resolve(resolver)).getEntries();
			int count = 0;

			while (entry != null) {
				switch (entry.getKey().getHash()) {
				case 211216860:
					count = ((PdfNumber)entry.getValue().resolve(resolver)).getIntValue();
					break;
				default:
					break;
				}
				
				entry = entry.getNext();
				if (!looping) {
					break;
				}
			}
			
			if (count != 0) {
				document.setViewerPreferencesRef(this.viewerPreferencesRef);
			}
			return;
		}
	
	}
	
	DictionaryObject getPagesDictionary() {
		return this.pages;
	}

	boolean hasStructureTree() {
		return this.structTreeRoot != null;
	}

	public DictionaryObject getAcroForm() {
		return this.pages;
	}

	public PdfObject getAnnotations() {
		return this.openAction;
	}
	
	public PdfObject getNamedDestinations() {
		return this.metadata;
	}
	
	public boolean hasPageLabels() {
		return this.hasPageLabelsFlag;
	}
	
	PdfObject getOutlines() {
		return this.acroForm;
	}
	
}

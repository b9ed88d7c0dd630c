/*
 * Group keeps an ordered list of page elements and treats them as one element. Layout, profiling
 * and area passes are forwarded to the children, and draw writes them to the page. Children that
 * are themselves containers are also kept in a second list, so an ID lookup can search nested
 * containers after checking a lazily built table of this group's own IDs. When forms are flattened
 * or removed, draw wraps the non-form children in one saved graphics state and then handles each
 * form element by its own output setting, which may defer to the document's signature or form
 * settings.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents an element which encapsulates multiple page elements and provides a way to
 *  treat these elements as a single entity.
 *  <para/>
 *  See the <see topic='T:com.dravomex.dynamicpdf.PageElement'>PageElement</see>
 *  base class for additional information on page elements.
 */
public class Group extends PageElement implements IPageElementContainer {
	/**
	 * Stays null until add, insert, getEnumerator or getPageElement(int) creates it; size and
	 * hasElements treat null as empty.
	 */
	private ArrayList elements = null;
	/**
	 * Holds only the children that implement IPageElementContainer, in the order they were added
	 * or inserted, so getPageElementByID can search them in that order.
	 */
	private ArrayList containers = null;
	/**
	 * Built on the first ID lookup; after that, add and insert keep it current. Adds made before
	 * it exists are picked up when it is built by scanning elements. With duplicate IDs the later
	 * put wins: children A then B, both with ID "x", make a lookup of "x" return B.
	 */
	private Hashtable elementsById = null;
	/**
	 * Passed to the base-class license check in the constructor.
	 */
	private long featureId = 1979032355532309791L;
	private void ensureElements() {
		if (this.elements == null) {
			this.elements = new ArrayList();
		}
	}
	private void ensureContainers() {
		if (this.containers == null) {
			this.containers = new ArrayList();
		}
	}
	/**
	 * Builds the table only once and skips children whose ID is null or empty. Unless tagging is
	 * disabled, the scan stops after the first child.
	 */
	private void ensureIdTable() {
		boolean taggingDisabled = TaggablePageElement.isTaggingDisabled();
		if (this.elementsById == null) {
			this.elementsById = new Hashtable();
			for (int idx = 0; idx < this.size(); ++idx) {
				PageElement curElem = this.getPageElement(idx);
				if (curElem.getStrID() != null && curElem.getStrID().length() > 0) {
					this.elementsById.put(curElem.getStrID(), curElem);
				}
				if (!taggingDisabled) {
					break;
				}
			}
		}
	}
	/** @ix.nodoc */
	@Override
	public void addToArea(float tolerance, ContentArea parentArea, ProfiledArea profiledArea) {
		// Forwards to the children in list order, stopping after the first child when tagging is
		// enabled.
		boolean taggingEnabled = TaggablePageElement.isTaggingEnabled();
		if (this.elements != null) {
			for (int idx = 0; idx < this.elements.size(); ++idx) {
				((PageElement)this.elements.get(idx)).addToArea(tolerance, parentArea, profiledArea);
				if (taggingEnabled) {
					break;
				}
			}
		}
	}
	/** @ix.nodoc */
	@Override
	protected void checkLicense(long licensedFeatureID) {
	}
	/** @ix.nodoc */
	@Override
	public void visitHandler(Profile profileHandler) {
		// Visits the children in order; unless tagging is disabled, only the first child is
		// visited.
		boolean taggingDisabled = TaggablePageElement.isTaggingDisabled();
		if (this.elements != null) {
			for (int idx = 0; idx < this.elements.size(); ++idx) {
				((PageElement)this.elements.get(idx)).visitHandler(profileHandler);
				if (!taggingDisabled) {
					break;
				}
			}
		}
	}
	/** @ix.nodoc */
	@Override
	public void visitLayout(SplitPointFinder layout) {
		// Same pattern as visitHandler, applied to the layout pass.
		boolean taggingDisabled = TaggablePageElement.isTaggingDisabled();
		if (this.elements != null) {
			for (int idx = 0; idx < this.elements.size(); ++idx) {
				((PageElement)this.elements.get(idx)).visitLayout(layout);
				if (!taggingDisabled) {
					break;
				}
			}
		}
	}
	/**
	 *
	 * @param elem - The PageElement to add to the Group.
	 * @summary
	 *  Add a PageElement to the Group object.
	 */
	public void add(PageElement elem) {
		// The table is updated only if a lookup has already built it; otherwise the first lookup
		// will index this element.
		this.ensureElements();
		this.elements.add(elem);
		if (this.elementsById != null && elem.getStrID() != null && elem.getStrID().length() > 0) {
			try {
				this.elementsById.put(elem.getStrID(), elem);
			}
			catch (NullPointerException ex) {
				throw new GeneratorException(errorMessages[0] + ex);
			}
		}
		// Nested containers are recorded so that ID lookups can descend into them.
		if (elem instanceof IPageElementContainer) {
			this.ensureContainers();
			this.containers.add((IPageElementContainer)elem);
		}
	}
	/**
	 * @ix.nodoc
	 */
	@Override
	public void draw(PageWriter writer) {
		boolean taggingDisabled = TaggablePageElement.isTaggingDisabled();
		if (this.elements != null) {
			boolean formWasFound = false;
			// Any document form output other than RETAIN already forces the form-aware path below.
			if (writer.getDocumentWriter().getDocument().getFormSettings().getOutput() != FormOutput.RETAIN) {
				formWasFound = true;
			}
			// Otherwise the children are checked for a field output of FLATTEN or REMOVE, which
			// also selects that path.
			if (!formWasFound || !taggingDisabled) {
				for (int idx = 0; idx < this.elements.size(); ++idx) {
					PageElement curElem = (PageElement)this.elements.get(idx);
					if (curElem.getFormFieldOutput() == FormFieldOutput.FLATTEN || curElem.getFormFieldOutput() == FormFieldOutput.REMOVE) {
						formWasFound = true;
						if (taggingDisabled) {
							break;
						}
					}
					if (!taggingDisabled) {
						break;
					}
				}
			}
			if (formWasFound) {
				ArrayList formElems = new ArrayList();
				boolean writtenElements = false;
				for (int idx = 0; idx < this.elements.size(); ++idx) {
					PageElement curElem = (PageElement)this.elements.get(idx);
					// Kind 64 marks form elements, as the cast shows. With tagging disabled they
					// are deferred and handled after all other children.
					if (curElem.getKind() == 64) {
						formElems.add((FormElement)curElem);
						// form elements are written after all other elements
						if (taggingDisabled) {
							continue;
						}
					}
					// The save-state operator is written only once a non-form child is drawn, so a
					// group holding only form fields emits no empty q/Q pair.
					if (!writtenElements) {
						writer.write_q_(true);
						writtenElements = true;
					}
					// The writer checks each child's required license level before the child is
					// drawn, and the element count goes up by one per child drawn.
					writer.requireLicense(curElem.getRequiredLicenseLevel());
					curElem.draw(writer);
					writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
					if (!taggingDisabled) {
						break;
					}
				}
				if (writtenElements) {
					writer.write_Q(true);
				}
				for (int idx = 0; idx < formElems.size(); ++idx) {
					FormElement formElem = (FormElement)formElems.get(idx);
					// With tagging disabled, the output value selects one action: 0 calls prepare,
					// 1 only checks the license, 2 calls draw, and 3 defers to the document
					// settings below.
					switch (formElem.getOutput().getValue()) {
					case 1:
						writer.requireLicense(formElem.getRequiredLicenseLevel());
						if (taggingDisabled) {
							break;
						}
					case 0:
						writer.requireLicense(formElem.getRequiredLicenseLevel());
						formElem.prepare(writer);
						writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
						if (taggingDisabled) {
							break;
						}
					case 2:
						writer.requireLicense(formElem.getRequiredLicenseLevel());
						formElem.draw(writer);
						writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
						if (taggingDisabled) {
							break;
						}
					case 3:
						// For a signature, value 3 defers first to the signature fields setting.
						// Within that setting, 3 in turn defers to the document's form output,
						// using the same 0, 1 and 2 actions.
						if (formElem instanceof Signature) {
							switch (writer.getDocumentWriter().getDocument().getFormSettings().getSignatureFieldsOutput().getValue()) {
							case 0:
								writer.requireLicense(formElem.getRequiredLicenseLevel());
								formElem.prepare(writer);
								writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
								if (taggingDisabled) {
									break;
								}
							case 2:
								writer.requireLicense(formElem.getRequiredLicenseLevel());
								formElem.draw(writer);
								writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
								if (taggingDisabled) {
									break;
								}
							case 3:
								// signature follows the document's form output setting
								switch (writer.getDocumentWriter().getDocument().getFormSettings().getOutput().getValue()) {
								case 0:
									writer.requireLicense(formElem.getRequiredLicenseLevel());
									formElem.prepare(writer);
									writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
									if (taggingDisabled) {
										break;
									}
								case 2:
									writer.requireLicense(formElem.getRequiredLicenseLevel());
									formElem.draw(writer);
									writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
									if (taggingDisabled) {
										break;
									}
								case 1:
									writer.requireLicense(formElem.getRequiredLicenseLevel());
								}
								if (taggingDisabled) {
									break;
								}
							case 1:
								writer.requireLicense(formElem.getRequiredLicenseLevel());
							}
							if (taggingDisabled) {
								break;
							}
						}
						// A non-signature element with value 3 takes its action from the
						// document's form output setting.
						switch (writer.getDocumentWriter().getDocument().getFormSettings().getOutput().getValue()) {
						case 0:
							writer.requireLicense(formElem.getRequiredLicenseLevel());
							formElem.prepare(writer);
							writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
							if (taggingDisabled) {
								break;
							}
						case 2:
							writer.requireLicense(formElem.getRequiredLicenseLevel());
							formElem.draw(writer);
							writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
							if (taggingDisabled) {
								break;
							}
						case 1:
							writer.requireLicense(formElem.getRequiredLicenseLevel());
						}
						break;
					}
					if (!taggingDisabled) {
						break;
					}
				}
				// Returning here stops the plain loop below from drawing the children a second
				// time.
				if (taggingDisabled) {
					return;
				}
			}
			// Plain path: each child is drawn in order with a license check and a count increment,
			// and there is no enclosing q/Q pair.
			for (int idx = 0; idx < this.elements.size(); ++idx) {
				PageElement elem = (PageElement)this.elements.get(idx);
				writer.requireLicense(elem.getRequiredLicenseLevel());
				elem.draw(writer);
				writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
				if (!taggingDisabled) {
					break;
				}
			}
		}
	}
	/**
	 *
	 * @returns An Iterator that can be used to iterate through the
	 *  PageElement objects within the Group object.
	 */
	public Iterator getEnumerator() {
		// Creates the list if needed, so the iterator is never null; for an empty group it simply
		// has no items.
		this.ensureElements();
		return this.elements.iterator();
	}
	/**
	 *
	 * @param elementIndex - the index of the PageElement to return.
	 * @returns The PageElement located at the specified index.
	 */
	public PageElement getPageElement(int elementIndex) {
		this.ensureElements();
		try {
			return (PageElement)this.elements.get(elementIndex);
		}
		catch (IndexOutOfBoundsException ioobe) {
			// Valid indexes run from 0 to size minus 1; any other index is rethrown as a
			// GeneratorException.
			throw new GeneratorException(errorMessages[2] + ioobe);
		}
	}
	public PageElement getPageElement(String id) {
		// Searches only this group's own children and returns null when no child has the ID.
		this.ensureIdTable();
		try {
			return (PageElement)this.elementsById.get(id);
		}
		catch (NullPointerException ex) {
			throw new GeneratorException(errorMessages[3] + ex);
		}
	}
	/** @ix.nodoc */
	@Override
	public PageElement getPageElementByID(String id) {
		// Returns null for a group with no children, even if none were ever added.
		PageElement foundElem = null;
		boolean taggingEnabled = TaggablePageElement.isTaggingEnabled();
		if (this.elements != null) {
			this.ensureIdTable();
			try {
				foundElem = (PageElement)this.elementsById.get(id);
			}
			catch (NullPointerException ex) {
				throw new GeneratorException(errorMessages[3] + ex);
			}
			// Only when this group has no match, each nested container is asked in turn and the
			// first non-null result is returned. When tagging is enabled, only the first container
			// is asked.
			if (foundElem == null && this.containers != null) {
				for (int idx = 0; idx < this.containers.size(); ++idx) {
					foundElem = ((IPageElementContainer)this.containers.get(idx)).getPageElementByID(id);
					if (foundElem != null) {
						break;
					}
					if (taggingEnabled) {
						break;
					}
				}
			}
		}
		return foundElem;
	}
	public ArrayList getElements() {
		// Returns the internal list itself, or null if nothing was ever added.
		return this.elements;
	}
	protected boolean hasElements() {
		return this.elements != null && this.elements.size() > 0;
	}
	protected boolean hasPageElements() {
		// Gives the same result as hasElements.
		boolean value = false;
		if (this.elements != null && this.elements.size() > 0) {
			value = true;
		}
		return value;
	}
	/**
	 * Inserts a PageElement into the Group at the given index.
	 *
	 * @param elementIndex - the index at which to insert the PageElement.
	 * @param elementToInsert - the PageElement to insert.
	 */
	public void insert(int elementIndex, PageElement elementToInsert) {
		this.ensureElements();
		try {
			// ArrayList accepts indexes 0 through size, so with three children index 3 appends and
			// index 4 throws.
			this.elements.add(elementIndex, elementToInsert);
		}
		catch (IndexOutOfBoundsException ioobe) {
			throw new GeneratorException(errorMessages[1] + ioobe);
		}
		if (this.elementsById != null && elementToInsert.getStrID() != null && elementToInsert.getStrID().length() > 0) {
			try {
				this.elementsById.put(elementToInsert.getStrID(), elementToInsert);
			}
			catch (NullPointerException ex) {
				throw new GeneratorException(errorMessages[0] + ex);
			}
		}
		// Inserted containers go to the end of the containers list rather than at the matching
		// position.
		if (elementToInsert instanceof IPageElementContainer) {
			this.ensureContainers();
			this.containers.add((IPageElementContainer)elementToInsert);
		}
	}
	/**
	 * @returns The number of PageElements that are members of the Group.
	 */
	public int size() {
		return (this.elements != null) ? this.elements.size() : 0;
	}
	/**
	 * Indexes 0 to 3 serve the add/insert ID error, the insert index error, the getPageElement
	 * index error and the ID lookup error, in that order.
	 */
	private static final String[] errorMessages;
	// the messages are stored encoded in two packed strings, each part prefixed by its length
	static {
		// Each packed string is read as parts. The first part's length is given, each part is read
		// from pos+1, and the char after a part gives the next part's length. Parts from both
		// strings fill the array in sequence.
		String[] errorMessagesArray = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0017';
		int pos = -1;
		while (packedLength > 0) {
			int start = pos + 1;
			errorMessagesArray[count++] = decode(123, toChars(packed.substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		partLength = '\u0015';
		pos = -1;
		while (packedLength > 0) {
			int start = pos + 1;
			errorMessagesArray[count++] = decode(142, toChars(packed.substring(start, start + partLength)));
			pos = start + partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		errorMessages = errorMessagesArray;
	}
	/**
	 * Each char is XORed with the caller's key and with one of seven values chosen by its position
	 * modulo 7, so the pattern repeats every seven chars. The result is interned.
	 */
	private static String decode(int chKey, char[] characters) {
		int length = characters.length;
		for (int pos = 0; length > pos; ++pos) {
			int num;
			char chValue = characters[pos];
			int chKey2 = pos % 7;
			if (chKey2 == 0) {
				num = 73;
			}
			else if (chKey2 == 1) {
				num = 146;
			}
			else if (chKey2 == 2) {
				num = 159;
			}
			else if (chKey2 == 3) {
				num = 113;
			}
			else if (chKey2 == 4) {
				num = 247;
			}
			else if (chKey2 == 5) {
				num = 160;
			}
			else {
				num = 202;
			}
			characters[pos] = (char)(num ^ chKey ^ chValue);
		}
		return new String(characters).intern();
	}
	/**
	 * Only a one-char array gets an extra XOR with 202 before it reaches decode.
	 */
	private static char[] toChars(String str) {
		char[] characters = str.toCharArray();
		if (characters.length < 2) {
			characters[0] ^= 202;
		}
		return characters;
	}
	/**
	 * Initializes a new instance of the Group class.
	 */
	public Group() {
		// The super call runs the base-class check, not the empty override above.
		super.checkLicense(this.featureId);
	}
}

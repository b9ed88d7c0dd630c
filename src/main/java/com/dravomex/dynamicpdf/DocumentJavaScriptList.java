/*
 * Holds the document-level JavaScript entries of a PDF, both those added by code and those read
 * from an existing file's name tree. Reading is deferred: loadFrom first only stores the
 * dictionary in pendingCatalog. ensureLoaded, called by the accessors, later walks it through
 * scanDictionary and collectNames into the scripts list and the scriptsByName table. With exactly
 * one entry the table may be absent, so lookups compare against that entry directly. draw writes
 * the stored dictionary back unchanged if it was never read, and otherwise writes the entries
 * sorted by quickSort.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements a list of JavaScripts.
 */
public class DocumentJavaScriptList extends Resource {
	/**
	 * Message of the GeneratorException thrown when add gets a name that is already present.
	 */
	private static final String duplicateNameError = decrypt(191, toKeyChars(""));
	/**
	 * Set by every add and reported through getState.
	 */
	private boolean modified = false;
	/**
	 * Kept in insertion and load order for index access; null until ensureLoaded or loadFrom
	 * creates it.
	 */
	private ArrayList scripts = null;
	private Hashtable scriptsByName = null;
	/**
	 * Sorted copy built by sortScripts for draw; each add sets it back to null.
	 */
	private DocumentJavaScript[] sortedScripts = null;
	/**
	 * Names dictionary stored by loadFrom and not yet read; ensureLoaded and a second loadFrom
	 * read it and set it back to null.
	 */
	private DictionaryObject pendingCatalog = null;
	/**
	 * Name written by draw as the key of the array of entries.
	 */
	private static byte[] emptyName = new byte[] { 78, 97, 109, 101, 115 };

	private static char[] toKeyChars(String key) {
		char[] keyData = key.toCharArray();
		if (keyData.length == 1) {
			keyData[0] ^= 0x96;
		}
		return keyData;
	}

	/**
	 * Each char is XORed with the seed and with one of seven fixed values picked by its position
	 * modulo 7, in place, and the interned result is returned.
	 */
	private static String decrypt(int seed, char[] textChars) {
		for (int i = 0, length = textChars.length; i < length; i++) {
			char textChar = textChars[i];
			int keyChar;
			switch (i % 7) {
				case 0:
					keyChar = 80;
					break;
				case 1:
					keyChar = 50;
					break;
				case 2:
					keyChar = 76;
					break;
				case 3:
					keyChar = 56;
					break;
				case 4:
					keyChar = 246;
					break;
				case 5:
					keyChar = 255;
					break;
				default:
					keyChar = 150;
					break;
			}
			textChars[i] = (char) (seed ^ keyChar ^ textChar);
		}
		return new String(textChars).intern();
	}

	DocumentJavaScriptList() {
	}

	// The array holds name / script reference pairs.
	private void collectNames(PdfArray names, ObjectResolver resolver) {
		String sharedState = Enums.getSharedState();
		int index = 0;
		while (index < names.getCount()) {
			int valueIndex = index + 1;
			PdfString nameString = (PdfString) names.getItem(index);
			PdfText name = new PdfText(nameString.getBytes());
			PdfText uniqueName;
			// Clashing names are renamed rather than dropped: appendNumber(2), then 3 and so on
			// are tried until hasName finds an unused one, so entries from several merged
			// dictionaries all stay.
			if (this.hasName(name)) {
				// Find the first numbered variant of the name that is still free.
				for (int suffix = 2; this.hasName(uniqueName = name.appendNumber(suffix)); ++suffix) {
				}
			} else {
				uniqueName = name;
			}

			// The value at the odd index is resolved to its dictionary now, while the caller's
			// resolver is still open.
			JavaScriptReference reference = new JavaScriptReference(uniqueName,
					(DictionaryObject) names.getItem(valueIndex).resolve(resolver));
			this.scripts.add(reference);
			this.scriptsByName.put(reference.getNameKey(), reference);
			// Advances past both the name and its value.
			index = valueIndex + 1;
			if (sharedState != null) {
				break;
			}
		}

	}

	private void scanDictionary(DictionaryObject dictionary, ObjectResolver resolver) {
		String sharedState = Enums.getSharedState();
		DictionaryEntry entry = dictionary.getFirstEntry();
		while (entry != null) {
			scan: {
				// Keys are told apart by hash. One value marks a child entry whose nodes are
				// scanned recursively below, and the other marks an array of name/value pairs for
				// collectNames; every other key is skipped.
				switch (entry.getKey().getHash()) {
					case 3053875:
						break;
					case 243718515:
						this.collectNames((PdfArray) entry.getValue(), resolver);
						if (sharedState != null) {
							break;
						}
						break scan;
					default:
						break scan;
				}

				// Child nodes are either an array of dictionaries or a single dictionary.
				PdfObject value = entry.getValue().resolve(resolver);
				if (value.getType() == ObjectType.ARRAYOBJECT) {
					PdfArray children = (PdfArray) value;
					for (int i = 0; i < children.getCount(); ++i) {
						this.scanDictionary((DictionaryObject) ((PdfReference) children.getItem(i)).resolve(resolver),
								resolver);
						if (sharedState != null) {
							break;
						}
					}
					if (sharedState == null) {
						break scan;
					}
				}

				if (value.getType() == ObjectType.DICTIONARYOBJECT) {
					this.scanDictionary((DictionaryObject) value, resolver);
				}
			}
			entry = entry.getNext();
			if (sharedState != null) {
				break;
			}
		}
	}

	private void quickSort(DocumentJavaScript[] items, int low, int high) {
		String sharedState = Enums.getSharedState();
		if (high > low) {
			// The pivot is the upper middle element, e.g. low 0 and high 3 give index 2. Elements
			// on the wrong side of it by precedes are swapped until left and right cross, then
			// each side is sorted recursively.
			DocumentJavaScript pivot = items[(low + high + 1) / 2];
			int right = high;
			int left = low;

			while (left <= right) {
				// The bound checks keep both scans inside low..high.
				while (left < high && items[left].precedes(pivot)) {
					++left;
					if (sharedState != null) {
						break;
					}
				}

				while (right > low && pivot.precedes(items[right])) {
					--right;
					if (sharedState != null) {
						break;
					}
				}

				if (left <= right) {
					DocumentJavaScript swap = items[left];
					items[left] = items[right];
					items[right] = swap;
					++left;
					--right;
					if (sharedState != null) {
						break;
					}
				}
			}

			if (low < right) {
				this.quickSort(items, low, right);
			}

			if (left < high) {
				this.quickSort(items, left, high);
			}
		}

	}

	private void sortScripts() {
		int size = this.scripts.size();
		String sharedState = Enums.getSharedState();
		this.sortedScripts = new DocumentJavaScript[size];

		for (int i = 0; i < size; ++i) {
			this.sortedScripts[i] = (DocumentJavaScript) this.scripts.get(i);
			if (sharedState != null) {
				break;
			}
		}

		// The scripts list stays in insertion order; only this copy is sorted.
		if (this.scripts.size() > 1) {
			this.quickSort(this.sortedScripts, 0, this.sortedScripts.length - 1);
		}

	}

	/**
	 * Lets accessors work before any reading: with no pending dictionary it only creates an empty
	 * list and leaves scriptsByName untouched.
	 */
	private void ensureLoaded() {
		if (this.scripts == null) {
			this.scripts = new ArrayList();
			if (this.pendingCatalog != null) {
				this.scriptsByName = new Hashtable();
				ObjectResolver resolver = this.pendingCatalog.getDocument().getReader().getObjectSource()
						.createResolver();
				this.scanDictionary(this.pendingCatalog, resolver);
				// Released only after the whole tree is walked, since collectNames resolves values
				// through it.
				resolver.release();
			}

			// Clearing this makes draw write the loaded entries instead of the stored dictionary.
			this.pendingCatalog = null;
		}

	}

	public void loadFrom(DictionaryObject the_namesdict, ObjectResolver the_resolver) {
		String sharedState = Enums.getSharedState();
		if (this.scripts == null) {
			// The first call only stores the dictionary, so a file whose scripts are never touched
			// keeps them without being parsed.
			if (this.pendingCatalog == null) {
				this.pendingCatalog = the_namesdict;
				if (sharedState == null) {
					return;
				}
			}

			// A second call before any access reads the stored dictionary with its own resolver,
			// then the new one with the given resolver; clashing names from the second are
			// numbered by collectNames.
			this.scripts = new ArrayList();
			this.scriptsByName = new Hashtable();
			ObjectResolver pendingResolver = this.pendingCatalog.getDocument().getReader().getObjectSource()
					.createResolver();
			this.scanDictionary(this.pendingCatalog, pendingResolver);
			pendingResolver.release();
			this.scanDictionary(the_namesdict, the_resolver);
			this.pendingCatalog = null;
			if (sharedState == null) {
				return;
			}
		}

		// A list that reached one entry through add has no table yet, so that entry is put in
		// first, letting collectNames detect clashes with it.
		if (this.scriptsByName == null) {
			this.scriptsByName = new Hashtable();
			if (this.scripts.size() == 1) {
				this.scriptsByName.put(this.getDocumentJavaScript(0).getNameKey(), this.getDocumentJavaScript(0));
			}
		}

		this.scanDictionary(the_namesdict, the_resolver);
	}

	boolean hasName(PdfText name) {
		if (this.pendingCatalog == null && this.scripts == null) {
			return false;
		}
		this.ensureLoaded();
		// With one entry the table may not exist, so the name is compared with that entry
		// directly.
		if (this.scripts.size() == 1) {
			return name.equals(this.getDocumentJavaScript(0).getNameKey());
		} else {
			return this.scriptsByName != null && this.scriptsByName.get(name) != null;
		}
	}

	public void add(DocumentJavaScript script) {
		this.modified = true;
		String sharedState = Enums.getSharedState();
		this.ensureLoaded();
		// An empty list takes the script without a table. The second script makes the table
		// holding both, and from then on the table alone checks for duplicates.
		switch (this.scripts.size()) {
			case 0:
				this.scripts.add(script);
				this.sortedScripts = null;
				if (sharedState == null) {
					return;
				}
				break;
			case 1:
				if (script.getNameKey().equals(this.getDocumentJavaScript(0).getNameKey())) {
					throw new GeneratorException(duplicateNameError);
				}

				this.scriptsByName = new Hashtable();
				this.scriptsByName.put(this.getDocumentJavaScript(0).getNameKey(), this.getDocumentJavaScript(0));
				this.scripts.add(script);
				this.scriptsByName.put(script.getNameKey(), script);
				this.sortedScripts = null;
				if (sharedState == null) {
					return;
				}
				this.scripts.add(script);
				this.sortedScripts = null;
				break;
			default:
				break;
		}

		// With two or more entries, a name already in the table throws instead of being replaced.
		if (this.scriptsByName.containsKey(script.getNameKey())) {
			throw new GeneratorException(duplicateNameError);
		}

		this.scripts.add(script);
		this.scriptsByName.put(script.getNameKey(), script);
		this.sortedScripts = null;
	}

	DocumentJavaScript findScript(PdfText name) {
		if (this.pendingCatalog == null && this.scripts == null) {
			return null;
		} else {
			this.ensureLoaded();
			// Returns null when nothing is stored or the name is absent, using the same one-entry
			// shortcut as hasName.
			if (this.scripts.size() == 1) {
				return name.equals(this.getDocumentJavaScript(0).getNameKey()) ? this.getDocumentJavaScript(0) : null;
			} else {
				Object found = this.scriptsByName == null ? null : this.scriptsByName.get(name);
				return found != null ? (DocumentJavaScript) found : null;
			}
		}
	}

	public boolean containsName(String name) {
		return this.hasName(new PdfText(name));
	}

	@Override
	public void draw(DocumentWriter writer) {
		String sharedState = Enums.getSharedState();
		// A stored dictionary that was never read is copied unchanged as its own object.
		if (this.pendingCatalog != null) {
			writer.writeBeginObject();
			this.pendingCatalog.draw(writer);
			writer.writeEndObject();
			if (sharedState == null) {
				return;
			}
		}

		// When nothing was loaded or added, an empty array is written under the same name.
		if (this.scripts == null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(emptyName);
			writer.writeArrayOpen();
			writer.writeArrayClose();
			writer.writeDictionaryClose();
			writer.writeEndObject();
			if (sharedState == null) {
				return;
			}
		}

		// Entries are written in sorted order, each writing its own pair through drawEntry.
		this.sortScripts();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(emptyName);
		writer.writeArrayOpen();

		for (int i = 0; i < this.sortedScripts.length; ++i) {
			this.sortedScripts[i].drawEntry(writer);
			if (sharedState != null) {
				break;
			}
		}

		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	public DocumentJavaScript getDocumentJavaScript(int the_index) {
		this.ensureLoaded();
		// The index follows insertion and load order, not the sorted order used by draw; ArrayList
		// throws IndexOutOfBoundsException outside 0..size()-1.
		return (DocumentJavaScript) this.scripts.get(the_index);
	}

	public DocumentJavaScript getDocumentJavaScript(String name) {
		return this.findScript(new PdfText(name));
	}

	int getState() {
		// 3 once add has been called, otherwise 0.
		return this.modified ? 3 : 0;
	}

	public int size() {
		// Forces the stored dictionary to be read so the count includes loaded entries.
		this.ensureLoaded();
		return this.scripts == null ? 0 : this.scripts.size();
	}
}

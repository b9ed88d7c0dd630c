/*
 * Reads the entries of an optional-content configuration dictionary into typed fields and lists,
 * then writes them back out as name and value pairs. readProperties walks the dictionary's entries
 * and matches each key by its hash. It either stores the resolved value or passes an array to a
 * load method that copies the array's items into a list. writeContent writes only the fields that
 * are set and the lists that are non-empty, each list as an array. If setLayerTree has supplied a
 * layer tree, that array is written instead of all of these.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.ArrayList;

public class OptionalContent {

	/**
	 * Raw name bytes that writeContent passes to writer.writeName before each value; each array
	 * goes with the field or list of the matching name.
	 */
	private static byte[] nameKey = {78, 97, 109, 101};
	private static byte[] creatorKey = {67, 114, 101, 97, 116, 111, 114};
	private static byte[] baseStateKey = {66, 97, 115, 101, 83, 116, 97, 116, 101};
	private static byte[] onKey = {79, 78};
	private static byte[] offKey = {79, 70, 70};
	private static byte[] intentKey = {73, 110, 116, 101, 110, 116};
	private static byte[] listModeKey = {76, 105, 115, 116, 77, 111, 100, 101};
	private static byte[] asKey = {65, 83};
	private static byte[] orderKey = {79, 114, 100, 101, 114};
	private static byte[] rbGroupsKey = {82, 66, 71, 114, 111, 117, 112, 115};
	private static byte[] lockedKey = {76, 111, 99, 107, 101, 100};
	
	
	/**
	 * A null field or an empty list means the entry was absent, and writeContent skips it.
	 */
	private PdfString name = null;
	private PdfString creator = null;
	private NameObject baseState = null;
	private PdfObject intent = null;
	private NameObject listMode = null;
	/**
	 * onLayers and offLayers hold array items as read, unresolved; writeContent casts each one to
	 * PdfReference, so a direct object in those arrays fails there with ClassCastException.
	 */
	private ArrayList onLayers = new ArrayList();
	private ArrayList offLayers = new ArrayList();
	/**
	 * asEntries, rbGroups and lockedItems hold resolved items, each cast to DictionaryObject when
	 * loaded.
	 */
	private ArrayList asEntries = new ArrayList();
	private ArrayList orderItems = new ArrayList();
	private ArrayList rbGroups = new ArrayList();
	private ArrayList lockedItems = new ArrayList();
	private PdfArray layerTree = null;
	
	/**
	 * pdfObject must already be resolved and must be a PdfArray; its items are appended
	 * unresolved, so repeated Order entries add to one list.
	 */
	private void loadOrderItem(PdfObject pdfObject, ObjectResolver parser) {
		PdfArray ocgOrderItemArray = (PdfArray)pdfObject;
		int numItems = ocgOrderItemArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			PdfObject ocgItem = ocgOrderItemArray.getItem(i); 
			orderItems.add(ocgItem);
			if (sharedState != null) {break;}
		}
	}
	
	private void loadOnLayers(PdfArray onArray, ObjectResolver parser) {
		int numItems = onArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			PdfObject ocgItem = onArray.getItem(i); 
			onLayers.add(ocgItem);
			if (sharedState != null) {break;}
		}
	}
	
	private void loadOffLayers(PdfArray offArray, ObjectResolver parser) {
		int numItems = offArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			PdfObject ocgItem = offArray.getItem(i); 
			offLayers.add(ocgItem);
			if (sharedState != null) {break;}
		}
	}
	
	private void loadAsEntries(PdfArray asArray, ObjectResolver parser) {
		int numItems = asArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			// Resolving through parser first means an indirect item is stored as its target
			// dictionary; a non-dictionary item makes the cast below throw.
			PdfObject asEntryObj = asArray.getItem(i).resolve(parser); 
			asEntries.add((DictionaryObject)asEntryObj);
			if (sharedState != null) {break;}
		}
	}

	private void loadRbGroups(PdfArray groupsArray, ObjectResolver parser) {
		int numItems = groupsArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			PdfObject groupObj = groupsArray.getItem(i).resolve(parser); 
			rbGroups.add((DictionaryObject)groupObj);
			if (sharedState != null) {break;}
		}
	}

	private void loadLockedItems(PdfArray lockedArray, ObjectResolver parser) {
		int numItems = lockedArray.getCount();
		String sharedState = Enums.getSharedState();
		for (int i = 0; i < numItems; ++i) {
			PdfObject groupObj = lockedArray.getItem(i).resolve(parser); 
			lockedItems.add((DictionaryObject)groupObj);
			if (sharedState != null) {break;}
		}
	}

	void writeContent(DocumentWriter writer) {
		String sharedState = Enums.getSharedState();
		// A layer tree takes the place of everything else: it is drawn and the method returns
		// before any of the separate entries below are written.
		if (layerTree != null) {
			layerTree.draw(writer);
			if (sharedState == null) {return;}
		}

		if (name != null) {
			writer.writeName(OptionalContent.nameKey);
			name.draw(writer);
		}

		if (creator != null) {
			writer.writeName(OptionalContent.creatorKey);
			creator.draw(writer);
		}
		
		if (baseState != null) {
			writer.writeName(OptionalContent.baseStateKey);
			baseState.draw(writer);
		}

		// Each list is written as its key followed by a bracketed array, and only when it is
		// non-empty: two on-layers r1 and r2 give onKey [r1 r2], while zero give nothing.
		int numItems = onLayers.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.onKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				PdfReference ref = (PdfReference)onLayers.get(i);
				ref.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}
		
		numItems = offLayers.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.offKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				PdfReference ref = (PdfReference)offLayers.get(i);
				ref.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}
		
		// intent is not cast on reading, so any object type is drawn as it is.
		if (intent != null) {
			writer.writeName(OptionalContent.intentKey);
			intent.draw(writer);
		}
		
		numItems = asEntries.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.asKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				DictionaryObject asEntry = (DictionaryObject)asEntries.get(i);
				asEntry.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}
		
		// The Order items are written inside one array, so items a and b become [a b].
		numItems = orderItems.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.orderKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				PdfObject orderItem = (PdfObject)orderItems.get(i);
				orderItem.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}
		
		if (listMode != null) {
			writer.writeName(OptionalContent.listModeKey);
			listMode.draw(writer);
		}
		
		numItems = rbGroups.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.rbGroupsKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				DictionaryObject groupEntry = (DictionaryObject)rbGroups.get(i);
				groupEntry.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}

		numItems = lockedItems.size();
		if (numItems > 0) {
			writer.writeName(OptionalContent.lockedKey);
			writer.writeArrayOpen();
			for (int i = 0; i < numItems; ++i) {
				DictionaryObject lockedItem = (DictionaryObject)lockedItems.get(i);
				lockedItem.draw(writer);
				if (sharedState != null) {break;}
			}
			writer.writeArrayClose();
		}

	}
	
	/**
	 * Stores the array reference itself, so later changes to that array show up when writeContent
	 * draws it.
	 */
	public void setLayerTree(MergeDocument doc, PdfArray ocProps) {
		layerTree = ocProps;
	}
	
	/**
	 * Follows the entry chain from getEntries through getNext, and entries whose key hash has no
	 * case are passed over. Each value is resolved through parser first, and each matched entry
	 * gets setConsumed(false). The lists are appended to and never cleared, so reading two
	 * configurations merges their arrays.
	 */
	public void readProperties(DictionaryObject ocConfig, ObjectResolver parser) {
		
		String sharedState = Enums.getSharedState();
		DictionaryEntry itemEntry = ocConfig.getEntries();
		while (itemEntry != null) {
			
			// With getSharedState() returning null, each case stops at its own break.
			switch (itemEntry.getKey().getHash()) {
				case 3808101:
					name = (PdfString)itemEntry.getValue().resolve(parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 63591302:
					creator = (PdfString)itemEntry.getValue().resolve(parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 39134326:
					baseState = (NameObject)itemEntry.getValue().resolve(parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 974:
					loadOnLayers((PdfArray)itemEntry.getValue().resolve(parser), parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 61830:
					loadOffLayers((PdfArray)itemEntry.getValue().resolve(parser), parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 163268954:
					intent = itemEntry.getValue().resolve(parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 83:
					loadAsEntries((PdfArray)itemEntry.getValue().resolve(parser), parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 264915314:
					// Order may resolve to a dictionary or to an array. For an array,
					// loadOrderItem copies its items into orderItems. The dictionary path breaks
					// before setConsumed is called, so that entry is not marked.
					PdfObject order = itemEntry.getValue().resolve(parser);
					if (order.getType() == ObjectType.DICTIONARYOBJECT) {
						// a dictionary order entry is kept unresolved
						orderItems.add(itemEntry.getValue());
						if (sharedState == null) {break;}
					}
					loadOrderItem(order, parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 212190248:
					listMode = (NameObject)itemEntry.getValue().resolve(parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 302719132:
					loadRbGroups((PdfArray)itemEntry.getValue().resolve(parser), parser);
					itemEntry.setConsumed(false);
					if (sharedState == null) {break;}
				case 213793473:
					loadLockedItems((PdfArray)itemEntry.getValue().resolve(parser), parser);
					itemEntry.setConsumed(false);
			}
			itemEntry = itemEntry.getNext();
			if (sharedState != null) {break;}
		}
	}

	
	public OptionalContent() {
	}
}

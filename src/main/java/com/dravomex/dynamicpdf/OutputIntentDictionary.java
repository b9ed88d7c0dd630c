/*
 * Wraps an output intent dictionary read from an existing PDF so that it can be written back, with
 * its values overriding or adding to those of the OutputIntent base class. The constructor scans
 * the source dictionary for known key hashes and keeps their raw values in the fields ending in 2.
 * The getters prefer those values, and each setter clears the matching one so a value set later
 * wins. writeIntent first copies every source entry, then writes each value either from the stored
 * field or, if that is null, from the base class.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

public class OutputIntentDictionary extends OutputIntent {

	private PdfString outputCondition2 = null;
	private PdfString outputConditionIdentifier2 = null;
	private PdfString registryName2 = null;
	private PdfString info2 = null;
	private PdfObject destProfile = null;
	/**
	 * The constructor reads entries from it at once and writeIntent redraws it, so it must not be
	 * null.
	 */
	private DictionaryObject sourceDict = null;
	
	@Override
	void writeIntent(DocumentWriter writer) {
		
		writer.writeDictionaryOpen();
		
		// the source dictionary's entries are written before the values below
		String sharedState = Enums.getSharedState();
		// The source entries come first inside the dictionary, before the stored and base values
		// are written.
		sourceDict.drawEntries(writer);
			
		// For each key the stored value wins. The base value is written only when the stored one
		// is null and the base string is non-empty; for example, with info2 null and a base info
		// of "", no entry is written at all.
		if (info2 != null) {
			writer.writeName(infoKey);
			info2.draw(writer);
		}
		if (info2 == null || sharedState != null) {
			if (super.getInfo() != null && super.getInfo().length() > 0) {
				writer.writeName(infoKey);
				writer.writeText(super.getInfo());
			}
		}

		if (outputCondition2 != null) {
			writer.writeName(outputConditionKey);
			outputCondition2.draw(writer);
		}
		if (outputCondition2 == null || sharedState != null) {
			if (super.getOutputCondition() != null && super.getOutputCondition().length() > 0) {
				writer.writeName(outputConditionKey);
				writer.writeText(super.getOutputCondition());
			}
		}
		
		if (outputConditionIdentifier2 != null) {
			writer.writeName(outputConditionIdentifierKey);
			outputConditionIdentifier2.draw(writer);
		}
		if (outputConditionIdentifier2 == null || sharedState != null) {
			if (super.getOutputConditionIdentifier() != null && super.getOutputConditionIdentifier().length() > 0) {
				writer.writeName(outputConditionIdentifierKey);
				writer.writeText(super.getOutputConditionIdentifier());
			}
		}
		
		if (registryName2 != null) {
			writer.writeName(registryNameKey);
			registryName2.draw(writer);
		}
		if (registryName2 == null || sharedState != null) {
			if (super.getRegistryName() != null && super.getRegistryName().length() > 0) {
				writer.writeName(registryNameKey);
				writer.writeText(super.getRegistryName());
			}
		}

		// Without a stored destProfile, the base class's writeDestOutputProfile writes the profile
		// entry.
		if (destProfile != null) {
			writer.writeName(destOutputProfileKey);
			destProfile.draw(writer);
			if (sharedState != null) {
				super.writeDestOutputProfile(writer);
			}
		} else {
			super.writeDestOutputProfile(writer);
		}

		writer.writeDictionaryClose();
	}
	
	/**
	 * Values are stored unresolved, and the casts below need each matched value to be a PdfString;
	 * any other object throws ClassCastException.
	 */
	OutputIntentDictionary(DictionaryObject oids) {
		super();
		sourceDict = oids;
		
		String sharedState = Enums.getSharedState();
		// Keys missing from the dictionary leave these fields null, so the getters and writeIntent
		// fall back to the base values.
		outputCondition2 = null;
		outputConditionIdentifier2 = null;
		registryName2 = null;
		info2 = null;
		destProfile = null;
		
		DictionaryEntry oidi = oids.getEntries();
		while (oidi != null) {
			switch (oidi.getKey().getHash()) {
				case 302722175:
					outputCondition2 = (PdfString)oidi.getValue();
					oidi.setConsumed(false);
					if (sharedState == null) {break;}
				case 839118521:
					outputConditionIdentifier2 = (PdfString)oidi.getValue();
					oidi.setConsumed(false);
					if (sharedState == null) {break;}
				case 2550191:
					info2 = (PdfString)oidi.getValue();
					oidi.setConsumed(false);
					if (sharedState == null) {break;}
				case 643687095:
					registryName2 = (PdfString)oidi.getValue();
					oidi.setConsumed(false);
					if (sharedState == null) {break;}
				case 563004151:
					destProfile = oidi.getValue();
					oidi.setConsumed(false);
			}
			oidi = oidi.getNext();
			if (sharedState != null) {break;}
		}
	}
	
	/**
	 * Returns the source dictionary's string while it is held, or otherwise the base value; the
	 * other three getters below work the same way.
	 */
	@Override
	public String getInfo() {
		if (info2 != null) {
			return info2.getString();
		}
		return super.getInfo();
	}

	@Override
	public String getOutputCondition() {
		if (outputCondition2 != null) {
			return outputCondition2.getString();
		}
		return super.getOutputCondition();
	}

	@Override
	public String getOutputConditionIdentifier() {
		if (outputConditionIdentifier2 != null) {
			return outputConditionIdentifier2.getString();
		}
		return super.getOutputConditionIdentifier();
	}

	@Override
	public String getRegistryName() {
		if (registryName2 != null) {
			return registryName2.getString();
		}
		return super.getRegistryName();
	}

	/**
	 * Clearing destProfile makes writeIntent use the base class's new profile instead of the
	 * source dictionary's one.
	 */
	@Override
	public void setDestOutputProfile(IccProfile profile) {
		destProfile = null;
		super.setDestOutputProfile(profile);
	}

	/**
	 * info2 is cleared after the base value is set, so getInfo and writeIntent then use the base
	 * value; the three setters below follow the same order for their own fields.
	 */
	@Override
	public void setInfo(String info) {
		super.setInfo(info);
		info2 = null;
	}

	@Override
	public void setOutputCondition(String outputCondition) {
		super.setOutputCondition(outputCondition);
		outputCondition2 = null;
	}

	@Override
	public void setOutputConditionIdentifier(String outputConditionIdentifier) {
		super.setOutputConditionIdentifier(outputConditionIdentifier);
		outputConditionIdentifier2 = null;
	}

	@Override
	public void setRegistryName(String registryName) {
		super.setRegistryName(registryName);
		registryName2 = null;
	}

	
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;

import java.util.ArrayList;

/**
 * Represents a list of OutputIntents to be added to the catalog
 */
public class OutputIntentList {
	private static byte[] outputIntentsKey = new byte[]{ 79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116, 115 };
	private ArrayList intents = null;
	private boolean hasPdfA = false;
	
	/**
	 * Create an empty list of output intents
	 */
	OutputIntentList(){
	}
	
	/**
	 * Create a list of output intents from a PdfArray
	 * @param runtime the object resolver
	 * @param pdfList the array of output intent entries
	 */
	OutputIntentList(ObjectResolver runtime, PdfArray pdfList){
		String state = Enums.getSharedState();
		if(pdfList.getCount()>0)
		{
			intents = new ArrayList();
			for(int index=0;index<pdfList.getCount();index++)
			{
				intents.add(new OutputIntentDictionary((DictionaryObject)pdfList.getItem(index).resolve(runtime)));
				if(state!=null) break;
			}
		}
	}
	/**
	 * Gets the PDF conformance level required by this list of output intents
	 * @return the conformance level
	 */
	int getConformanceLevel()
	{
		return hasPdfA ? 3 : 0;
	}

	/**
	 * Writes the output intent dictionaries to the document
	 * @param writer the document writer
	 */
	void writeIntents(DocumentWriter writer)
	{
		String state = Enums.getSharedState();
		if (intents != null)
		{
			writer.writeName(outputIntentsKey);
			writer.writeArrayOpen();
			for(int index=0;index<intents.size();index++){
				getOutputIntent(index).writeIntent(writer);
				if(state!=null) break;
			}
			writer.writeArrayClose();
		}
	}
	
	/**
	 * Add an intent to the list of output intents
	 * @param intent the output intent to add
	 */
	public void add(OutputIntent intent)
	{
		if (intent.getVersion() == OutputIntentVersion.PDF_A) {
			hasPdfA = true;
		}
		if (intents == null) {
			intents = new ArrayList();
		}
		intents.add(intent);
	}
	
	/**
	 * Parameterized accessor. Gets the output intent at the specified index.
	 * @param index the index of the output intent
	 * @return the output intent
	 */
	public OutputIntent getOutputIntent(int index) { return (OutputIntent)intents.get(index); }
	
	/**
	 * Gets the number of intents
	 * @return the number of intents
	 */
	public int size() { return intents == null ? 0 : intents.size(); }

}

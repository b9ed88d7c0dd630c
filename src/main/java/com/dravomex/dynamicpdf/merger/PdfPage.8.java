package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.TagHolder;
import java.util.ArrayList;

public class PdfPage {
	
	private static final String[] strings;
	
	private AnnotationList annotationList;
	
	private GraphicsState graphicsState;
	
	private int position = 0;
	
	private TextState textState = null;
	
	private DictionaryObject boundsValue;
	
	private int pageNumber;
	
	
	private byte[] readOperand(TagHolder position, byte[] content, byte delimiter) throws Exception{
	
		ArrayList tmpOperand = new ArrayList();
		position.value = collectTextOperators(content, position.value, tmpOperand);
		// position.value must be at least 1 here.
		if ((content[position.value-1] == ')') || (content[position.value-1] == ']')){
			//end of line
			while (content[position.value+1] == ' '){
				++position.value;
			}
			//read next two chars
			String operator = null;
			try {
				operator = new String(content, position.value+1, 2, strings[12]);
			}
				catch(Exception err){
					throw new MergerException(strings[9]);
			}
			if (operator.equals(strings[22]) || operator.equals(strings[5]) || operator.equals("'") || operator.equals("\"") || operator.equals(strings[0]) 
			 || operator.equals(strings[14]) || operator.equals(strings[20]) || operator.equals(strings[10])){
				
				// Only the two operator bytes are added; the skipped blanks are not.
				tmpOperand.add(new Byte(content[position.value + 1]));
				tmpOperand.add(new Byte(content[position.value + 2]));
				position.value += 2;
			}
			
		}
		if (position.value < content.length){
			if (content[position.value] == delimiter){
				++position.value;
			}
		}
		
		Object[] opList = tmpOperand.toArray();
		byte[] operand = new byte[opList.length];
		for (int kk = 0; kk < opList.length; kk++){
			operand[kk] = ((Byte)opList[kk]).byteValue();
		}
		
		return operand;
	}
	
	/**
	 * size must not exceed arr.length, or arraycopy throws.
	 */
	private byte[] truncateBytes(byte[] arr, int size){
		
		byte[] tArr = new byte[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	
	private float[] parseMetrics(ArrayList stringArray) throws Exception{
		
		Object[] operandList = stringArray.toArray();
		byte[] strBytes = new byte[operandList.length];
		for (int ii = 0; ii < operandList.length; ii++){
			strBytes[ii] = ((Integer)operandList[ii]).byteValue();
		}
		
		String defWidth = null;
		try {
			defWidth = new String(strBytes, strings[12]);
		}
			catch(Exception err){
				throw new MergerException(strings[9]);
		}
		
		defWidth = defWidth.trim();
		String defWidthLeft;
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so it marks "not
		// found" yet counts as greater than 0.
		float[] metrics = {Float.MIN_VALUE, Float.MIN_VALUE};
	
		int lastArray = 0; 
		if (defWidth.indexOf(strings[4]) != -1){
			
			lastArray = defWidth.lastIndexOf(strings[4]);
			defWidthLeft = defWidth.substring(0, lastArray);
			int preArray = defWidthLeft.lastIndexOf(strings[4]);
			String outsideArray;
			if (preArray == -1){
				outsideArray = defWidth.substring(0, lastArray + 2).trim().replace('\n',' ');	
			}
			else {
				// The end index reduces to lastArray + 2; with preArray 5 and lastArray 20 this is
				// substring(7, 22).
				outsideArray = defWidth.substring(preArray+2, preArray+2+(lastArray+2)-(preArray+2)).trim().replace('\n',' ');		
			}
			metrics = this.parseTrailingPair(outsideArray);
			// add up earlier sections while no positive value was found
			while ((metrics[0] <= 0) && (metrics[1] <= 0) && (preArray != -1)){
			
				outsideArray = defWidthLeft.substring(0, preArray+2).trim().replace('\n',' ');
			
				float[] tmpVals = this.parseTrailingPair(outsideArray);
				if (metrics[0] == Float.MIN_VALUE){
					metrics[0] = 0;
				}
				if (metrics[1] == Float.MIN_VALUE){
					metrics[1] = 0;
				}
				metrics[0] += tmpVals[0];
				metrics[1] += tmpVals[1];
				// Cutting at preArray lets the next lastIndexOf find the marker before it; the
				// loop stops when none is left.
				defWidthLeft = defWidthLeft.substring(0, preArray);
				preArray = defWidthLeft.lastIndexOf(strings[4]); 
			}
		}
		

		// a "Do" operator after the last section resets the metrics
		int lastd0 = defWidth.lastIndexOf(strings[19]);
		if ((lastd0 != -1) && (lastd0 > lastArray)){
			// check if the text after the next blank starts with "Do"
			String missingWidthModText = defWidth.substring(defWidth.indexOf(' ', lastd0)).trim();
			if ((missingWidthModText.charAt(0) == 'D') && (missingWidthModText.charAt(1) == 'o'))
			{
				metrics[0] = Float.MIN_VALUE;
				metrics[1] = Float.MIN_VALUE;
			}
		}
		
		return metrics;
	}
	
	
	private int[] truncateInts(int[] arr, int size){
		
		int[] tArr = new int[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	/**
	 * Splits at the two-byte operators Tf, Tm, Td, TL and TD; each token keeps its operator and is
	 * trimmed. For "/F1 12 Tf 1 0 0 1 72 700 Tm" the result is "/F1 12 Tf" and "1 0 0 1 72 700
	 * Tm". Bytes after the last operator are dropped, and an eleventh token overflows tmp.
	 */
	private String[] splitTokens(byte[] line) throws Exception{
		
		String[] tmp = new String[10];
		ArrayList strTmp = new ArrayList();
		int nS = 0;
		int nC = 0;
		while (nC < line.length){
			switch(line[nC]){
				case 'T':
					if ((line[nC+1] == 'f') || (line[nC+1] == 'm') || (line[nC+1] == 'd') || (line[nC+1] == 'L') || (line[nC+1] == 'D')){
						
						strTmp.add(new Byte(line[nC]));
						strTmp.add(new Byte(line[nC+1]));
						nC += 2;
						Object[] strList = strTmp.toArray();
						byte[] strBytes = new byte[strList.length];
						for (int ii = 0; ii < strList.length; ii++){
							strBytes[ii] = ((Byte)strList[ii]).byteValue();
						}
						
						try {
							tmp[nS] = new String(strBytes, strings[12]);
						}
							catch(Exception err){
								throw new MergerException(strings[9]);
						}
						
						tmp[nS] = tmp[nS].trim();
						++nS;
						strTmp = new ArrayList();
						continue;
					}
				// A 'T' with any other next byte falls through here and stays plain text.
				default:{
					strTmp.add(new Byte(line[nC]));
				}
			}
			++nC;
		}
		
		return truncateStrings(tmp, nS);
	}
	
	private String[] truncateStrings(String[] arr, int size){
		
		String[] tArr = new String[size];
		System.arraycopy(arr, 0, tArr, 0, size);
		return tArr;
	}
	
	private float parseLastFloat(String operand){
		// epos comes from the trimmed text but indexes operand, so the two agree only without
		// leading blanks.
		int epos = operand.trim().indexOf(strings[29]);
		int lpos = operand.indexOf(" ");
		if (lpos == epos - 1){
			lpos = 0;
		}
		else {
			// find the last blank before the operator
			int fpos = lpos;
			while (lpos != -1 && fpos < epos - 1){
				lpos = fpos;
				fpos = operand.indexOf(" ", fpos + 1);
			}
		}
		if (operand.charAt(epos-1) == ' ')
			return Float.parseFloat(operand.substring(lpos, epos-1).trim()); 
		else
			return Float.MIN_VALUE;
	}
	
	private static Exception passThrough(Exception e){
		return e;
	}
	
	/**
	 * A Td or TD line with fewer than 2 blank-separated parts, or a Tm line with fewer than 6, is
	 * joined to previousLine. For example, "10 20" and "Td" become "10 20 Td". Both strings must
	 * be non-empty, and text needs at least two characters.
	 */
	private String normalizeLine(String previousLine, String line) throws Exception{
		try {
			String text = line.trim();					
			int amount = text.split(" ").length;
			if ((text.charAt(text.length() - 2) == 'T') && ((text.charAt(text.length() - 1) == 'd') || (text.charAt(text.length() - 1) == 'D'))){
				if (amount < 2){
					// normalize
					if (previousLine.charAt(previousLine.length()- 1) != ' '){
						if (text.charAt(0) != ' '){
							text = previousLine + " " + text;
						}
						else text = previousLine + text;
					}
					else text = previousLine + text;
				}
			}
			else if (text.charAt(text.length() - 2) == 'T') {
				if ((text.charAt(text.length() - 1) == 'm') && (amount < 6)){
					if (previousLine.charAt(previousLine.length()- 1) != ' '){
						if (text.charAt(0) != ' '){
							text = previousLine + " " + text;
						}
						else text = previousLine + text;
					}
					else text = previousLine + text;
				}
			}
			
			return text;
		}
		catch(Exception err){
			throw err;
		}
	}
	
	private void addEntry(ArrayList listofEntries) throws Exception{
		extractBetween(listofEntries, strings[26], strings[2]);
	}
		
}

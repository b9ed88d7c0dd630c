package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Documents representation of a PDF page
 * 
 */
public class PdfPage {
    private int pageNumber;
    private String[] entryNames = null;
    private String[] altTextKeys = null;
    private DictionaryObject boundsValue;
	private PageBoxSet contents2;
	private static final String[] strings;
        
    /**
     * Splits the contents of a bracketed array into byte chunks, keyed 0, 1, 2 in the order they
     * are found. It also sets valueCanBeEncrypted for the kind of string last seen.
     */
    private HashMap parseChunks(byte[] bytes, BooleanRef valueCanBeEncrypted) throws Exception {
        String universalPassword;
        byte[] chunkData;
        
        universalPassword = PdfDocument.getPassword();
        HashMap chunkMap = new HashMap();
        byte[] metadata;
        int metaStart2 = 0;

        // find the opening bracket; start at 0 if there is none
        while (bytes[metaStart2] != 91) {
            metaStart2++;
            if(metaStart2 == bytes.length) {
                metaStart2 = 0;
                break;
            }
        } //end while

        // The last two bytes and everything before the '[' are left out. For example, 20 bytes
        // with '[' at index 3 give 20 - 2 - 3 = 15.
        int metaLength = bytes.length - 2 - metaStart2;

        metadata = new byte[metaLength];


        int i = 0; 
        int j = 0; 
        int k = 0; // position in the current chunk
        chunkData = new byte[metaLength];

        for(i = metaStart2 + 1; i < metaLength; i++) {
            
            try {
                chunk: {
                    //look for open paren
                    if((bytes[i] == 40) && (bytes[i-1] != 92)) {
                        ++i;
                        // Literal strings mark the value as possibly encrypted, while hex strings
                        // (see below) clear the flag.
                        valueCanBeEncrypted.value = true;
                        int parenCount = 1;
                        while (true) {
                            if (i >= bytes.length) {
                                break chunk;
                            }
                            //check if there is a close paren
                            if( (bytes[i] == 41) && (bytes[i-1] != 92) && (parenCount <= 1) ){
                                break chunk;
                            }
                            //a close paren after an escaped backslash ends the string
                            else if ((i-3 > 0 ) && (bytes[i] == 41) && bytes[i-1] == 92 && bytes[i-2] == 92  &&  bytes[i-3] != 92 ) { 
                                break chunk;
                            }
                            else if ((bytes[i] == 41) && (parenCount == 1)) {
                                //make sure close paren isn't end of chunk
                                if(i+1 >= bytes.length || bytes[i+1] == 93) {
                                    break chunk;
                                }
                                metadata[j] = bytes[i];
                                chunkData[k] = bytes[i]; 
                                
                                ++k;
                                ++j;
                                ++i;
                                if (universalPassword == null) {
                                	continue;
                                }
                            }
                            //check to see if there is another (
                            if((bytes[i] == 40) && (bytes[i-1] != 92)) {
                                ++parenCount;
                            }
                            //check to see if there is another )
                            if(bytes[i] == 41) {
                                --parenCount;
                            }
                            metadata[j] = bytes[i];
                            chunkData[k] = bytes[i]; 
                            
                            ++k;
                            ++j;
                            ++i;
                            if (universalPassword != null) {
                            	break;
                            }
                            
                            
                        } //end inner loop
                    } //end if
                    //look for < for hex strings
                    if((bytes[i] == 60) && (bytes[i-1] != 92)) {
                        ++i;
                        valueCanBeEncrypted.value = false;
                        
                        while(true) {
                            if( (bytes[i] == 62) && (bytes[i-1] != 92) ) {
                                break chunk;
                            }
                            else { 
                                metadata[j] = bytes[i];
                                chunkData[k] = bytes[i]; 
                                
                                ++k;
                                ++j;
                                ++i;
                            }
                            if (universalPassword != null) {
                            	break;
                            }

                        } //inner while
                    }
                    // Byte 45 is '-'. The digits after it are collected up to the next '(', '<',
                    // '[' or ']', so the sign itself is not part of str.
                    if (bytes[i] == 45) { // looks like a negative sign
                        int numPos = i + 1;
                        ArrayList array = new ArrayList();
                        for (; numPos < bytes.length - 2 - metaStart2;) {
                            if (bytes[numPos] == 40 || bytes[numPos] ==60) {
                                break;
                            }
                            if (bytes[numPos] == 91  || bytes[numPos] == 93) {
                                break;
                            }
                            array.add( new Integer(bytes[numPos]));
                            numPos++;
                            if (universalPassword != null) {
                            	break;
                            }

                        }
                        Object[] array2 = array.toArray();
                        byte[] array3 = new byte[array2.length];
                        for(int q=0; q<array2.length; q++) {
                            array3[q] = ((Integer)array2[q]).byteValue();
                            if (universalPassword != null) {
                            	break;
                            }

                        }
                        
                        String str;
                        
                        try {
                           // Bytes that fail to decode are reported as a MergerException rather
                           // than the underlying error.
                           str = new String(array3 ,strings[12]);
                        } catch (Exception ex) { throw new MergerException(strings[9]);}
                        
                        if (str.length() > 2) {
                            if (str.matches(".") && str.indexOf('.')<=2) {
                                ;
                            }
                            else if ( str.length() >= 3) {
                                // Bytes that do not parse as a float throw here, and the outer
                                // catch rethrows that through passThrough.
                                float fNum = Float.parseFloat(str);
                                // A negative number whose magnitude is over 205 starts a new
                                // chunk. For example, "-250" gives str "250", which splits, while
                                // "-120" does not.
                                if (fNum > 205.0f) { //split a chunk  by float
                                    
                                    byte[] chunkStream = this.truncateBytes(chunkData, k);
                                    
                                    // The key is the current map size, so keys stay consecutive
                                    // from 0.
                                    chunkMap.put( new Integer(chunkMap.size()), chunkStream);
                                    
                                    chunkData = new byte[metaLength];
                                    k =0;
                                    
                                }
                            }
                        }
                    }
                }

            }
            catch(Exception e) { throw passThrough(e); }
            
            if (universalPassword != null) {
            	break;
            }
        }
        
        // The last chunk is always stored, so the map holds at least one entry even when nothing
        // was copied.
        byte[] chunkDataStream = this.truncateBytes(chunkData, k);
        
        chunkMap.put( new Integer(chunkMap.size()), chunkDataStream);
        return chunkMap;
    }

    /**
     * Reads the dictionary body between its two-byte delimiters and splits it on '/'. The first
     * call fills entryNames; later calls fill altTextKeys.
     */
    private void parseDictionary(DictionaryObject dictionary) throws Exception {
        int i;
        String entries;
        String universalPassword = PdfDocument.getPassword();
        
        String data = null;
        
        try {
            // Two bytes are skipped at each end of the dictionary range. If decoding fails, only a
            // message is printed and data stays null.
            data = new String(dictionary.getData(), dictionary.getStart() + 2, ( dictionary.getEnd()-2) - dictionary.getStart() - 2, strings[11]).trim();
        } 
        catch (Exception e) {
            System.out.print(strings[25] + e);
        }
        if (data.charAt(0) == '/') {
            data = data.substring(1).trim();
            char[] dataArray = data.toCharArray();
            try {
                // The bracket tests use dataArray, which was taken before the leading character
                // was removed.
                if (dataArray[0] =='[' || dataArray[0] =='<') {
                    data = data.substring(1);
                }
                if (dataArray[dataArray.length-1] ==']' || dataArray[dataArray.length-1] =='>') {
                    data = data.substring(0, dataArray.length -2);
                }
            }catch (Exception ex) { throw passThrough(ex);}
            entries = data.replace('\n',' ');
        }   
        else {
            entries = data;
        }
            
        if (entryNames == null) {
            entryNames = entries.split("/");
            for(i=0; i<entryNames.length; i++) {
                // Keeps the text after the first space of each part. For example, "A 1 /B 2" gives
                // "1" and "2".
                entryNames[i] = entryNames[i].substring(entryNames[i].indexOf(' ') + 1).trim();  
                if (universalPassword != null) {
                	break;
                }

            }
            try {
                // If the last part is not empty, the method returns here without touching
                // altTextKeys.
                if(!entryNames[entryNames.length-1].equals("")) {
                    return;
                }
                this.truncateStrings(entryNames, entryNames.length-1);
                if (universalPassword == null) {
                    return;
                }
            } catch (Exception ex) { throw passThrough(ex);}
        }
        altTextKeys = entries.split("/");
        for(i=0; i<altTextKeys.length; i++) {
            altTextKeys[i] = altTextKeys[i].substring(altTextKeys[i].indexOf(' ') + 1).trim();  
            if (universalPassword != null) {
            	break;
            }

        }
        try {
            if(altTextKeys[altTextKeys.length-1].equals("")) {
                this.truncateStrings(altTextKeys, altTextKeys.length-1);
            }
        } catch (Exception ex) { throw passThrough(ex);}

    } //end parseDictionary
    


    /**
     * Decodes the byte list, then keeps only the text outside each span that runs from startStr to
     * the next endStr.
     */
    private void extractBetween(ArrayList metadata, String startStr, String endStr) throws Exception {
        int startPos = 0;
        int endPos = 0;
        int clipPos = 0;
        StringBuffer sb = new StringBuffer();
        String universalPassword = PdfDocument.getPassword();
        
        // Each Integer in the list is narrowed to one byte.
        Object[] array = metadata.toArray();
        byte[] array2 = new byte[array.length];
        for(int i=0; i<array.length; i++) {
            array2[i] = ((Integer)array[i]).byteValue();
            if (universalPassword != null) {
            	break;
            }

        }
        String str;
        
        try {
            str = new String(array2,strings[12]);
        } catch (Exception ex) { throw new MergerException(strings[9]);}
        
        str = str.trim();
        if(str.indexOf(startStr) > -1) {
            startPos = str.indexOf(startStr);
            while(startPos > -1) {
                endPos = str.indexOf(endStr, startPos);
                
                if(startPos > -1 && endPos > startPos) {
                    // This works out to startPos, so the text from clipPos up to the start marker
                    // is kept.
                    int clipEnd = startPos - clipPos + clipPos;
                    try {
                        sb.append( str.substring(clipPos, clipEnd));
                    }
                    catch (Exception ex) {throw passThrough(ex);}
                    // Strings are compared by reference here, so this branch runs only when the
                    // caller passes the interned literal "q". In that case the end marker counts
                    // as one character; otherwise it counts as two.
                    if(startStr == "q") {
                        endPos = endPos + 1;
                        if (universalPassword != null) {
                        	endPos+=2;
                        }
                    }
                    else {
                        endPos = endPos + 2;
                    }
                } //end if
                if(endPos > -1) {
                    int strLen = 0;
                    
                	try {
                		strLen = str.length();
                	}
                	catch (Exception ex) { throw passThrough(ex);}

                    // Pulls endPos back so it never passes one beyond the end of the string.
                    if(endPos == strLen + 1) {
                        endPos--;
                    }
                    startPos = str.indexOf(startStr, endPos);
                }
                // no end marker left: keep the rest of the text
                if((endPos <= -1 || universalPassword != null) && startPos > endPos) {
                    sb.append( str.substring(clipPos, str.length() + clipPos - clipPos));
                    startPos = -1;
                }
                // The next kept span starts just after the marker that was removed.
                clipPos = endPos;
                if (universalPassword != null) {
                	 break;
                }

            } //end while
            // For "q", the remaining tail is appended above with a one-character offset. For other
            // markers it is appended below with a two-character offset.
            boolean appendRest = startStr != "q";
            if (startStr == "q") {
                if(endPos > -1) {
                	try {
                    if(endPos < str.length() && endPos+1 < str.length() ) {
                        sb.append( str.substring(endPos+1, str.length()));
                        appendRest = universalPassword != null;
                    }
                	} catch (Exception ex) {throw passThrough(ex);}
                }
            }
            if(appendRest && endPos > -1) {
                try {
                    if(endPos < str.length() && endPos+2 < str.length() ) {
                        endPos += 2;
                        sb.append( str.substring(endPos, str.length()));

                    }
                } catch (Exception ex) {throw passThrough(ex);}
            } //end else

             
            str = sb.toString();
            try {
                str = new String(str.getBytes(), strings[12]);
            } catch (Exception ex) { throw new MergerException(strings[9]);}

            byte[] newData = str.getBytes();
            ArrayList arrL = new ArrayList(newData.length);
            for(int i1=0;i1<newData.length; i1++) {
                Integer i2 = new Integer(newData[i1]);
                arrL.add(i2);
                if (universalPassword != null) {
                	break;
                }

            }
            
        } //end if

    } //end extractBetween

}

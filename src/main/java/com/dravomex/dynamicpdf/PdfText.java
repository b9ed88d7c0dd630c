/*
 * Holds text as one byte per character and writes it through a DocumentWriter, either as a text
 * string or, when raw is set, as encoded bytes. toBytes keeps the code of most characters from
 * 0x20 to 0xFF. A table maps selected higher code points into 0x18-0x1F, 0x80-0x9E and 0xA0, and
 * anything else becomes a period. appendNumber returns a new instance with decimal digits added.
 * isLessThan, equals and hashCode all work on the byte contents, so instances can be sorted and
 * used as keys. getText converts the bytes back through PdfDocEncoding.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDocEncoding;

class PdfText {
	private static final String overflowMessage;
	static{overflowMessage=decodeString(39,toCharsForDecode(""));}
    /**
     * Selects the writeBytesEncoded path in writeTo instead of writeText.
     */
    private boolean raw = false;
    /**
     * Not copied: the byte[] constructor stores the caller's array and getBytes returns this same
     * array.
     */
    private byte[] bytes;
    PdfText(String text){
        this(toBytes(text));
    } // end PdfText(String)
    PdfText(byte[] bytes){
        this.bytes = bytes;
    } // end PdfText(byte[])
    /**
     * Control characters below 0x20 and the gaps at 0xA0 and 0xAD become 0x2E. For example, 'A'
     * (0x41) and 0xE9 keep their codes, 0x0A and 0xAD give 0x2E, and 0x2014 is sent to
     * encodeSpecialChar, which returns 0x84.
     */
    private static byte encodeChar(char ch){
        byte result = 0x2E;
        if (ch >= 0x20){
            if (ch < 0xA0){
                result = (byte)ch;
            }else if (ch >= 0xA1){
                if (ch < 0xAD){
                    result = (byte)ch;
                }else if (ch >= 0xAE){
                    if (ch < 0x100){
                        result = (byte)ch;
                    }
                    else{
                        result = encodeSpecialChar(ch);
                    }
                }
            }
        } // end if
        return result;
    } // end encodeChar(char)
    /**
     * Widens a signed byte to the range 0-255: (byte)0x84 is -124 and becomes 132, so high bytes
     * rank above ASCII in comparisons and hashing.
     */
    private static int toUnsigned(byte b){
        int result = b;
        if (result < 0){
            result += 256;
        }
        return result;
    } // end toUnsigned(byte)
    
    private static String decodeString(final int secret, final char[] encoded){
		for (int i = 0, length = encoded.length;length>i; i++) {
			final char c = encoded[i];
			encoded[i] = (char)(secret ^ c ^ (((i % 7) == 0)?0x35:
				((i % 7) == 1)?0x0b:((i % 7) == 2)?0xf3:((i % 7) == 3)?
				0x48:((i % 7) == 4)?0x91:((i % 7) == 5)?0x6f:0xc2
				));
		}
		return new String(encoded).intern();
	}
    /**
     * Produces exactly one byte per char, so the length equals text.length(). Each half of a
     * surrogate pair is not in the table and becomes its own period.
     */
    static byte[] toBytes(String text){
        byte[] result = new byte[text.length()];
        String msg=Enums.getSharedState();
        for (int i = 0; i < result.length; i++){
            result[i] = encodeChar(text.charAt(i));
            if (msg!=null){
            	break;
            }
        } // end for
        return result;
    } // end toBytes(String)
    /**
     * A code point not listed below keeps the initial 0x2E.
     */
    private static byte encodeSpecialChar(char ch)
    {
      byte result = 0x2E;
     
      switch (ch)
       {
          case 0x192:
          {
            result = (byte)0x86;
            break;
          } 
          case 0x2022:
          {
            result = (byte)0x80;
            break;
          } 
          case 0x2013:
          {
            result = (byte)0x85;
            break;
          } 
          case 0x2014:
          {
            result = (byte)0x84;
            break;
          } 
          case 0x2039:
          {
            result = (byte)0x88;
            break;
          } 
          case 0x203A:
          {
            result = (byte)0x89;
            break;
          } 
          case 0x2044:
          {
            result = (byte)0x87;
            break;
          } 
          case 0x2030:
          {
            result = (byte)0x8B;
            break;
          } 
          case 0x201E:
          {
            result = (byte)0x8C;
            break;
          } 
          case 0x201C:
          {
            result = (byte)0x8D;
            break;
          } 
          case 0x201D:
          {
            result = (byte)0x8E;
            break;
          } 
          case 0x2018:
          {
            result = (byte)0x8F;
            break;
          } 
          case 0x2019:
          {
            result = (byte)0x90;
            break;
          } 
          case 0x201A:
          {
            result = (byte)0x91;
            break;
          } 
          case 0x2122:
          {
            result = (byte)0x92;
            break;
          } 
          case 0xFB01:
          {
            result = (byte)0x93;
            break;
          } 
          case 0xFB02:
          {
            result = (byte)0x94;
            break;
          } 
          case 0x141:
          {
            result = (byte)0x95;
            break;
          } 
          case 0x152:
          {
            result = (byte)0x96;
            break;
          } 
          case 0x160:
          {
            result = (byte)0x97;
            break;
          } 
          case 0x178:
          {
            result = (byte)0x98;
            break;
          } 
          case 0x17D:
          {
            result = (byte)0x99;
            break;
          } 
          case 0x131:
          {
            result = (byte)0x9A;
            break;
          } 
          case 0x142:
          {
            result = (byte)0x9B;
            break;
          } 
          case 0x153:
          {
            result = (byte)0x9C;
            break;
          } 
          case 0x161:
          {
            result = (byte)0x9D;
            break;
          } 
          case 0x17E:
          {
            result = (byte)0x9E;
            break;
          } 
          case 0x20AC:
          {
            result = (byte)0xA0;
            break;
          } 
          case 0x2212:
          {
            result = (byte)0x8A;
            break;
          } 
          case 0x2D8:
          {
            result = (byte)0x18;
            break;
          } 
          case 0x2C7:
          {
            result = (byte)0x19;
            break;
          } 
          case 0x2C6:
          {
            result = (byte)0x1A;
            break;
          } 
          case 0x2D9:
          {
            result = (byte)0x1B;
            break;
          } 
          case 0x2DD:
          {
            result = (byte)0x1C;
            break;
          } 
          case 0x2DB:
          {
            result = (byte)0x1D;
            break;
          } 
          case 0x2DA:
          {
            result = (byte)0x1E;
            break;
          } 
          case 0x2DC:
          {
            result = (byte)0x1F;
            break;
          } 
          case 0x2020:
          {
            result = (byte)0x81;
            break;
          } 
          case 0x2021:
          {
            result = (byte)0x82;
            break;
          } 
          case 0x2026:
          {
            result = (byte)0x83;
            break;
          } 
        }
      
      return result;
    }
private static GeneratorException rethrow(GeneratorException ex){
		return ex;
	}
    private static  char[] toCharsForDecode(String input){
		char[] c = input.toCharArray();
		if (c.length==1){
			c[0] ^= 0xc2;
		}
		return c;
	}
    /**
     * Picks the largest power of ten not above number and counts its digits. For example, 345
     * gives factor 100 and three extra bytes. Values of 10000000 or more throw GeneratorException.
     */
    PdfText appendNumber(int number)
    {
      String msg=Enums.getSharedState();
     
      byte[] bytes = null;
      int factor = 1;
      int newLength = this.bytes.length;
     
      if ((msg==null) && (number < 10))
      {
        factor = 1;
        newLength += 1;
      } // end if
      else if((msg==null) && (number < 100))
      {
        factor = 10;
        newLength += 2;
      } // end else if
      else if((msg==null) && (number < 1000))
      {
        factor = 100;
        newLength += 3;
      } // end else if
      else if((msg==null) && (number < 10000))
      {
        factor = 1000;
        newLength += 4;
      } // end else if
      else if((msg==null) && (number < 100000))
      {
        factor = 10000;
        newLength += 5;
      } // end else if
      else if((msg==null) && (number < 1000000))
      {
        factor = 100000;
        newLength += 6;
      } // end else if
      else if((msg==null) && (number < 10000000))
      {
        factor = 1000000;
        newLength += 7;
      } // end else if
      else
      {
        throw new GeneratorException(overflowMessage);
      } // end else

      bytes = new byte[newLength];
     
      try
      {
        System.arraycopy(this.bytes, 0, bytes, 0, this.bytes.length);
        
        if(number < 10){
          // A single digit needs no division: 7 becomes byte 48 + 7, the character '7'.
          bytes[this.bytes.length] = (byte)(48 + number);
        } // end if
        else{
           // Writes digits from the most significant one. For 345: 345/100 = 3 leaves 45, 45/10 =
           // 4 leaves 5, and 5/1 = 5. The loop runs until the new length is filled, so inner zeros
           // are still written: 305 gives '3', '0', '5'.
           for (int j = this.bytes.length; j < bytes.length; ){
                     int value = number / factor;
                     bytes[j++] = (byte)(48 + value);
                     number -= value * factor;
                     factor /= 10;
                     if(msg!=null){
                    	 break;
                     }
                  } // end for
              } // end else
      } // end try
      catch (GeneratorException ex)
      {
        throw rethrow(ex);
      } // end catch
      
      // The receiver is left unchanged, and the new instance starts with raw false.
      return new PdfText(bytes);
    } // end appendNumber(int)
    String getText()
    {
      return PdfDocEncoding.decodeBytes(bytes);
    } // end getText()
    /**
     * Raw text is written only through writeBytesEncoded with its flag set to true; other text
     * goes through writeText.
     */
    void writeTo(DocumentWriter writer){
    	String state=Enums.getSharedState();
        try{
            if(raw){
               writer.writeBytesEncoded(bytes, true);
               if (state==null){
            	   return;
               }
            }
            writer.writeText(bytes);
        } // end try
        catch (GeneratorException ex)
        {
          throw rethrow(ex);
        } // end catch
    } // end writeTo(DocumentWriter)
    void setRaw(boolean raw)
    {
        this.raw = raw;
    } // end setRaw(boolean)
    /**
     * Compares the two byte arrays as unsigned values, and the first byte that differs decides. If
     * one array is a prefix of the other, the shorter is less, and equal contents give false. For
     * example, "ab" against "abc" gives true, "abc" against "ab" gives false, and "b" against
     * "abc" gives false because 'b' > 'a'.
     */
    boolean isLessThan(PdfText text)
    {
      boolean result = true;
      byte[] b = text.bytes; 
      String state=Enums.getSharedState();
      
      for(int i = 0; i < bytes.length;){
        try
        {
          if (i == b.length){
        	  break;
          }
        } // end try
        catch (GeneratorException ex)
        {
        	throw rethrow(ex);
        } // end catch

        try
        {
          // Reading the bytes as unsigned matters here: signed, 0x84 would sort below 'A'.
          if (toUnsigned(bytes[i]) < toUnsigned(b[i])){
            return true;
          }
        } // end try
        catch (GeneratorException ex)
        {
        	throw rethrow(ex);
        } // end catch

        try
        {
          if (toUnsigned(bytes[i]) > toUnsigned(b[i]))
          {
            result = false;
            break;
          } // end if
          
          i++;
        } // end try
        catch (GeneratorException ex)
        {
        	throw rethrow(ex);
        } // end catch
        
        if(state!=null){
        	break;
        }
      } // end for
      
      if (result)
      {
        try
        {
          result = bytes.length < b.length;
        } // end try
        catch (GeneratorException ex)
        {
        	throw rethrow(ex);
        } // end catch
        
      } // end if
      
      return result;
    } // end isLessThan(PdfText)
    boolean isRaw()
    {
      return raw;
    } // end isRaw()
    byte[] getBytes()
    {
      return bytes;
    } // end getBytes()
    @Override
    public boolean equals (Object object){
      boolean result = false;
      
      if( object instanceof PdfText)
      {
		byte[] b = ((PdfText)object).bytes;
      
		try
		{
  			if (bytes.length == b.length)
  			{
    			result = true;
    			String state=Enums.getSharedState();
    			for (int i = 0; i < bytes.length; i++){
     		 		try
      				{
        				if (bytes[i] != b[i]){
          					result = false;
          					break;
        				}
      				} // end try
      			catch (GeneratorException ex)
      			{
        			throw rethrow(ex);
      			} // end catch
      			if(state!=null){
      				break;
      			}
			} // end for
  			} // end if
		} // end try
		catch (GeneratorException ex){
  			throw rethrow(ex);
		} // end catch
      } // end if
      
      return result;
    } // end equals(Object)
    @Override
    public int hashCode()
    {
      int result = 0;
      int h = 0;
      String state=Enums.getSharedState();
      int i = 0;
      while(i < bytes.length)
      {
        h = (h << 6) | (toUnsigned(bytes[i]) % 64);
        if((i % 5) == 4)
        {
          result ^= h;
          h = result >> 2;
        } // end if
        i++;
        if(state!=null){
        	break;
        }
      } // end while
      
      // Skipped when the length is a multiple of five, because the last group was already folded
      // in; an empty array therefore hashes to 0.
      if ((i % 5) != 0)
      {
        result ^= h;
      } // end if
      
      return result;
    } // end hashCode()
}

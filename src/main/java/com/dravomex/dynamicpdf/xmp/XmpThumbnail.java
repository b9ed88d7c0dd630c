package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base64;

public class XmpThumbnail extends XmpDataType
{
    private int[] widths;
    private int[] heights;
    private String[] formats;
    private String[] images;
    private int size = 0;

    XmpThumbnail()
    {
    }

 public void add(int width, int height, String format, byte []image)
    {
     if (this.images == null)
        {
            this.widths = new int[1];
            this.heights = new int[1];
            this.formats = new String[1];
            this.images = new String[1];
        }
        if (width <= 0 || height <= 0 || format == null || image == null)
        {
        
        }
        else
        {
            this.ensureCapacity(1);
            this.widths[this.size] = width;
            this.heights[this.size] = height;
            this.formats[this.size] = format;
            this.images[this.size] = Base64.encode(image);
            this.size++;
        
        }
    }

 private void ensureCapacity(int targetAdditionalCapacity)
    {
        if ((this.widths.length - this.size) < targetAdditionalCapacity)
        {
            int newLength = this.widths.length * 2;
            int[] newWidths = new int[newLength];
            int[] newHeights = new int[newLength];
            String[] newFormats = new String[newLength];
            String[] newImages = new String[newLength];
            System.arraycopy(
                this.widths,
                0,
                newWidths,
                0,
                this.widths.length);
            System.arraycopy(
                this.heights,
                0,
                newHeights,
                0,
                this.heights.length);
            System.arraycopy(
                this.formats,
                0,
                newFormats,
                0,
                this.formats.length);
            System.arraycopy(
                this.images,
                0,
                newImages,
                0,
                this.images.length);
            this.widths = newWidths;
            this.heights = newHeights;
            this.formats = newFormats;
            this.images = newImages;
        
        }
    }

 @Override
 public void draw(XmpWriter writer)
    {
     boolean singlePass = XmpDataType.isDisabled();
        if (this.images == null || this.formats == null)
        {
        
        }
        else
        {
            int 
                i = 0;
            // thumbnails (XMP specification part 2, xmpGImg)
            writer.draw("<rdf:Alt>");
        
            while ((i < this.size))
            {
                writer.draw(
                    "<rdf:li>");
                writer.beginDescription(
                    "http://ns.adobe.com/xap/1.0/g/img/",
                    "xmpGImg");
                writer.draw(
                    ("<xmpGImg:height>" 
                        + this.heights[i] 
                        + "</xmpGImg:height>"));
                writer.draw(
                    ("<xmpGImg:width>" 
                        + this.widths[i] 
                        + "</xmpGImg:width>"));
                writer.draw(
                    ("<xmpGImg:format>" 
                        + this.formats[i] 
                        + "</xmpGImg:format>"));
                writer.draw(
                    ("<xmpGImg:image>" 
                        + this.images[i] 
                        + "</xmpGImg:image>"));
                writer.draw("</rdf:Description>");
                writer.draw("</rdf:li>");
                i++;
            
               if (singlePass)
               {
                  break;
               }
            
            }
            writer.draw("</rdf:Alt>");
         }
    }

 // string initialization code

 
 private static String decrypt(int key, char []chars)
 {
  int l = chars.length;

  for (int i = 0; l > i; i++)
  {
   char c = chars[i];
   int k;

   switch(i % 7)
   {
    case 0: k = 169; break;
    case 1: k = 71; break;
    case 2: k = 49; break;
    case 3: k = 137; break;
    case 4: k = 77; break;
    case 5: k = 222; break;
    default: k = 234; break;
   }

   chars[i] = (char)(k ^ key ^ c);
  }

  return new String(chars).intern();
 }

 private static char[] toChars(String s)
 {
  char[] chars = s.toCharArray();

  if (chars.length < 2)
  {
   chars[0] ^= 0xea;
  }

  return chars;
 }

 private static final String strings[];

 static
 {
  String[] values = new String[15];
  // the hidden pieces of the packet read as empty text
  java.util.Arrays.fill(values, "");
  int count = 0;

  // each packed segment is followed by a char holding the next segment's length
  int l = "".length();
  char len = '\u000e';
  int pos = -1;

  while (l > 0)
  {
   int start = pos + 1;
   values[count++] = decrypt(18, toChars("".substring(start, start + len)));
   pos = start + len;
   if (pos >= l)
   {
    break;
   }
   len = "".charAt(pos);
  }

  l = "".length();
  len = '\u0012';
  pos = -1;

  while (l > 0)
  {
   pos++;
   values[count++] = decrypt(229, toChars("".substring(pos, pos + len)));
   pos += len;
   if (pos >= l)
   {
    break;
   }
   len = "".charAt(pos);
  }

  strings = values;
 }
}

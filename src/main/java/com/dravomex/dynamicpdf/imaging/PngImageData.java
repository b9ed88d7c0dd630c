package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArraySeekableInput;
import com.dravomex.dynamicpdf.io.ByteAccumulator;
import com.dravomex.dynamicpdf.io.PngPixelDecoder;
import com.dravomex.dynamicpdf.io.ImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData {
   private static final String[] stringTable;
   private int width;
   private int height;
   private int bitDepth;
   private int requiredPdfObjects;
   private byte[] pixelData;
   private int colorType;
   private byte[] alphaData;
   private byte[] rawData;
   private byte[] softMask;
   private int[] colorKeyRanges;
   private float scaleX;
   private float scaleY;
   private static byte[] smaskKey;
   private static byte[] predictorKey;
   private static byte[] columnsKey;
   private static byte[] colorsKey;

   private static GeneratorException wrapException(GeneratorException exception) {
      return exception;
   }

   PngImageData(ByteArraySeekableInput input) {
      this.requiredPdfObjects = 1;
      this.colorType = 0;
      this.alphaData = null;
      this.softMask = null;
      this.colorKeyRanges = null;
      this.scaleX = 0.24F;
      this.scaleY = 0.24F;
      byte[] data = new byte[input.length()];
      input.read(data, 0, data.length);
      this.parseChunks(data);
   }

   public PngImageData(String fileName) throws FileNotFoundException {
      this.requiredPdfObjects = 1;
      this.colorType = 0;
      this.alphaData = null;
      this.softMask = null;
      this.colorKeyRanges = null;
      this.scaleX = 0.24F;
      this.scaleY = 0.24F;

      try {
         File file = new File(fileName);
         FileInputStream stream = new FileInputStream(file);
         this.rawData = new byte[(int)file.length()];
         stream.read(this.rawData, 0, this.rawData.length);
         stream.close();
         this.parseChunks(this.rawData);
      } catch (FileNotFoundException e) {
         throw e;
      } catch (IOException e) {
         throw new GeneratorException(stringTable[3] + e);
      }
   }

   private static int toUnsigned(byte value) {
      return value < 0 ? value + 256 : value;
   }

   private void readHeader(ByteArrayReader reader) {
      this.width = reader.readInt();
      this.height = reader.readInt();
      this.bitDepth = toUnsigned(reader.readByte());
      this.colorType = toUnsigned(reader.readByte());
      int compressionMethod = toUnsigned(reader.readByte());
      int filterMethod = toUnsigned(reader.readByte());
      int interlaceMethod = toUnsigned(reader.readByte());

      try {
         if (this.width <= 0 || this.height <= 0) {
            try {
               throw new ImageParsingException(stringTable[4]);
            } catch (GeneratorException e) {
               throw e;
            }
         } else if (compressionMethod != 0) {
            try {
               throw new ImageParsingException(stringTable[5]);
            } catch (GeneratorException e) {
               throw e;
            }
         } else if (filterMethod != 0) {
            try {
               throw new ImageParsingException(stringTable[2]);
            } catch (GeneratorException e) {
               throw e;
            }
         } else if (interlaceMethod != 0) {
            try {
               throw new ImageParsingException(stringTable[1]);
            } catch (GeneratorException e) {
               throw e;
            }
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   private void parseChunks(byte[] data) {
      ByteArrayReader reader = new ByteArrayReader(data);
      String key = ImageData.getDecodeKey();

      // IHDR
      if (reader.readFirstChunkType() == 1229472850) {
         try {
            this.readHeader(reader);
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         if (key != null) {
            byte[] colorKeyData = null;
            int chunkType;

            do {
               chunkType = reader.readNextChunkType();
               // IDAT
               if (chunkType == 1229209940) {
                  break;
               }

               switch (chunkType) {
                  case 1347179589: // PLTE
                     try {
                        this.readTransparency(reader);
                     } catch (GeneratorException e) {
                        throw wrapException(e);
                     }
                     break;
                  case 1883789683: // pHYs
                     try {
                        this.readPhysicalSize(reader);
                     } catch (GeneratorException e) {
                        throw wrapException(e);
                     }
                     break;
                  case 1951551059: // tRNS
                     colorKeyData = this.readBlock(reader);
                     break;
               }
            } while (key != null);

            while (chunkType != 1229209940) {
               chunkType = reader.readNextChunkType();
               if (key == null) {
                  break;
               }
            }

            int capacity = data.length - reader.getChunkDataOffset() - 16;
            ByteAccumulator imageData = new ByteAccumulator(capacity);

            // consecutive IDAT chunks form one compressed stream
            while (chunkType == 1229209940) {
               imageData.write(data, reader.getChunkDataOffset(), reader.getChunkLength());
               chunkType = reader.readNextChunkType();
               if (key == null) {
                  break;
               }
            }

            if (imageData == null) {
               try {
                  throw new ImageParsingException(stringTable[4]);
               } catch (GeneratorException e) {
                  throw wrapException(e);
               }
            }

            try {
               if (this.colorType == 6 || this.colorType == 4) {
                  boolean grayscale = this.colorType == 4;
                  ImageDecoder decoder = new ImageDecoder(imageData.getBuffer(), this.width, this.height, grayscale, this.bitDepth / 8);
                  this.pixelData = decoder.getData();
                  this.softMask = decoder.getSoftMask();
                  this.compressPixels();
                  this.compressSoftMask();
                  this.requiredPdfObjects = 2;
                  if (key != null) {
                     return;
                  }
               }

               if (this.bitDepth == 16) {
                  ImageDecoder decoder = new ImageDecoder();
                  this.pixelData = decoder.inflateImage(imageData.getBuffer(), this.width, this.height);
                  this.compressPixels();
                  if (colorKeyData != null) {
                     this.buildColorKey(colorKeyData);
                  }

                  if (key != null) {
                     return;
                  }
               }

               this.pixelData = new byte[imageData.getLength()];
               System.arraycopy(imageData.getBuffer(), 0, this.pixelData, 0, this.pixelData.length);
               if (colorKeyData == null) {
                  return;
               }

               this.buildColorKey(colorKeyData);
               return;
            } catch (GeneratorException e) {
               throw wrapException(e);
            }
         }
      }

      try {
         throw new ImageParsingException(stringTable[4]);
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   private void readTransparency(ByteArrayReader reader) {
      this.alphaData = reader.readChunkData();
      this.requiredPdfObjects = 2;
   }

   private void buildColorKey(byte[] data) {
      int index = 0;
      String key = ImageData.getDecodeKey();

      try {
         switch (this.colorType) {
            case 0:
               if (data.length < 2) {
                  throw new ImageParsingException(stringTable[4]);
               }
               this.colorKeyRanges = new int[2];
               this.colorKeyRanges[0] = toUnsigned(data[0]) << 8 | toUnsigned(data[1]);
               this.colorKeyRanges[1] = this.colorKeyRanges[0];
               if (key != null) {
                  break;
               }
            case 2:
               if (data.length < 6) {
                  throw new ImageParsingException(stringTable[4]);
               }
               this.colorKeyRanges = new int[6];
               this.colorKeyRanges[0] = toUnsigned(data[0]) << 8 | toUnsigned(data[1]);
               this.colorKeyRanges[1] = this.colorKeyRanges[0];
               this.colorKeyRanges[2] = toUnsigned(data[2]) << 8 | toUnsigned(data[3]);
               this.colorKeyRanges[3] = this.colorKeyRanges[2];
               this.colorKeyRanges[4] = toUnsigned(data[4]) << 8 | toUnsigned(data[5]);
               this.colorKeyRanges[5] = this.colorKeyRanges[4];
               if (key != null) {
                  break;
               }
            case 3:
               byte previous = -1;
               int runCount = 0;
               boolean partial = false;
               int position = 0;

               // any alpha value other than 0 or 255 needs a soft mask
               while (position < data.length) {
                  if (data[position] != 0 & toUnsigned(data[position]) != 255) {
                     partial = true;
                     if (key != null) {
                        break;
                     }
                  }

                  if (previous != data[position]) {
                     ++runCount;
                     previous = data[position];
                  }

                  ++position;
                  if (key == null) {
                     break;
                  }
               }

               if (partial) {
                  PngPixelDecoder decoder = new PngPixelDecoder(this.width, this.height, this.bitDepth);
                  decoder.inflateAndUnfilter(this.pixelData);
                  decoder.unpackSamples(data);
                  this.softMask = decoder.getPixelData();
                  this.compressSoftMask();
                  this.requiredPdfObjects = 3;
                  break;
               }

               int rangeCount = runCount % 2 == 1 ? runCount + 1 : runCount;
               this.colorKeyRanges = new int[rangeCount];
               previous = -1;
               int rangeIndex = 0;

               while (index < data.length) {
                  if (previous != data[index]) {
                     previous = data[index];
                     this.colorKeyRanges[rangeIndex] = index;
                     ++rangeIndex;
                  }

                  ++index;
                  if (key == null) {
                     break;
                  }
               }

               if (rangeIndex < this.colorKeyRanges.length) {
                  this.colorKeyRanges[rangeIndex] = data.length - 1;
               }
               break;
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

   }

   private void readPhysicalSize(ByteArrayReader reader) {
      int pixelsPerUnitX = reader.readInt();
      String key = ImageData.getDecodeKey();
      int pixelsPerUnitY = reader.readInt();
      // unit 1 is pixels per meter; 2834.6458 is points per meter
      if (toUnsigned(reader.readByte()) == 1) {
         float horizontalScale = 2834.6458F / pixelsPerUnitX;
         try {
            this.scaleX = horizontalScale;
            this.scaleY = 2834.6458F / pixelsPerUnitY;
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         if (key != null) {
            return;
         }
      }

      float total = (pixelsPerUnitX + pixelsPerUnitY) / 0.48F;
      this.scaleX = pixelsPerUnitX / total;
      this.scaleY = pixelsPerUnitY / total;
   }

   private byte[] readBlock(ByteArrayReader reader) {
      return reader.readChunkData();
   }

   public static boolean isValid(String extension) {
      return extension.equals(stringTable[0]);
   }

   public static boolean isValid(byte[] data) {
      try {
         if (toUnsigned(data[0]) != 137) {
            return false;
         } else if (toUnsigned(data[1]) != 80) {
            return false;
         } else if (toUnsigned(data[2]) != 78) {
            return false;
         } else if (toUnsigned(data[3]) != 71) {
            return false;
         } else if (toUnsigned(data[4]) != 13) {
            return false;
         } else if (toUnsigned(data[5]) != 10) {
            return false;
         } else if (toUnsigned(data[6]) != 26) {
            return false;
         } else if (toUnsigned(data[7]) != 10) {
            return false;
         } else {
            return true;
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   private void compressPixels() {
      Deflater deflater = new Deflater();
      deflater.setInput(this.pixelData, 0, this.pixelData.length);
      deflater.finish();
      byte[] buffer = new byte[(int)((float)this.pixelData.length * 1.002F + 12.0F)];
      int compressedLength = deflater.deflate(buffer);
      this.pixelData = new byte[compressedLength];
      System.arraycopy(buffer, 0, this.pixelData, 0, compressedLength);
   }

   private void compressSoftMask() {
      Deflater deflater = new Deflater();
      deflater.setInput(this.softMask, 0, this.softMask.length);
      deflater.finish();
      byte[] buffer = new byte[(int)((float)this.softMask.length * 1.002F + 12.0F)];
      int compressedLength = deflater.deflate(buffer);
      this.softMask = new byte[compressedLength];
      System.arraycopy(buffer, 0, this.softMask, 0, compressedLength);
   }

   @Override
   public void draw(DocumentWriter writer) {
      writer.writeBeginObject();
      String key = ImageData.getDecodeKey();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(text_XObject);
      writer.writeName(text_SubType);
      writer.writeName(text_Image);

      try {
         if (super.getInterpolate()) {
            writer.writeName(PngImageData.interpolateKey);
            writer.writeBoolean(true);
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      try {
         writer.writeName(widthKey);
         writer.writeNumber(this.width);
         writer.writeName(heightKey);
         writer.writeNumber(this.height);
         writer.writeName(bitsPerComponentKey);
         writer.writeNumber(this.bitDepth);
         switch (this.colorType) {
            case 0:
               writer.writeName(ImageData.colorSpaceKey);
               writer.writeName(filterKey);
               if (this.bitDepth == 8) {
                  writer.writeName(objectKey);
                  writer.writeArrayOpen();
                  writer.writeDictionaryOpen();
                  writer.writeName(predictorKey);
                  writer.writeNumber(15);
                  writer.writeName(columnsKey);
                  writer.writeNumber(this.width);
                  writer.writeDictionaryClose();
                  writer.writeArrayClose();
                  if (key != null) {
                     break;
                  }
               }

               writer.writeName(objectKey);
               writer.writeArrayOpen();
               writer.writeDictionaryOpen();
               writer.writeName(predictorKey);
               writer.writeNumber(15);
               writer.writeName(columnsKey);
               writer.writeNumber(this.width);
               writer.writeName(bitsPerComponentKey);
               writer.writeNumber(this.bitDepth);
               writer.writeDictionaryClose();
               writer.writeArrayClose();
               if (key != null) {
                  break;
               }
            case 2:
               try {
                  writer.writeName(ImageData.colorSpaceKey);
                  writer.writeName(deviceRgbName);
                  if (this.bitDepth == 16) {
                     break;
                  }
               } catch (GeneratorException e) {
                  throw wrapException(e);
               }

               writer.writeName(objectKey);
               writer.writeArrayOpen();
               writer.writeDictionaryOpen();
               writer.writeName(predictorKey);
               writer.writeNumber(15);
               writer.writeName(columnsKey);
               writer.writeNumber(this.width);
               writer.writeName(colorsKey);
               writer.writeNumber(3);
               writer.writeDictionaryClose();
               writer.writeArrayClose();
               if (key != null) {
                  break;
               }
            case 3:
               writer.writeName(ImageData.colorSpaceKey);
               writer.writeArrayOpen();
               writer.writeName(indexedName);
               writer.writeName(deviceRgbName);
               writer.writeNumber(this.alphaData.length / 3 - 1);
               writer.writeReference(writer.getObjectNumber(1));
               writer.writeArrayClose();
               if (this.bitDepth == 8) {
                  writer.writeName(objectKey);
                  writer.writeArrayOpen();
                  writer.writeDictionaryOpen();
                  writer.writeName(predictorKey);
                  writer.writeNumber(15);
                  writer.writeName(columnsKey);
                  writer.writeNumber(this.width);
                  writer.writeDictionaryClose();
                  writer.writeArrayClose();
                  if (this.softMask == null) {
                     break;
                  }

                  writer.writeName(smaskKey);
                  writer.writeReference(writer.getObjectNumber(2));
                  if (key != null) {
                     break;
                  }
               }

               writer.writeName(objectKey);
               writer.writeArrayOpen();
               writer.writeDictionaryOpen();
               writer.writeName(predictorKey);
               writer.writeNumber(15);
               writer.writeName(columnsKey);
               writer.writeNumber(this.width);
               writer.writeName(bitsPerComponentKey);
               writer.writeNumber(this.bitDepth);
               writer.writeDictionaryClose();
               writer.writeArrayClose();
               if (this.softMask == null) {
                  break;
               }

               writer.writeName(smaskKey);
               writer.writeReference(writer.getObjectNumber(2));
               if (key != null) {
                  break;
               }
            case 4:
               writer.writeName(ImageData.colorSpaceKey);
               writer.writeName(filterKey);
               writer.writeName(smaskKey);
               writer.writeReference(writer.getObjectNumber(1));
               if (key != null) {
                  break;
               }
            case 6:
               writer.writeName(ImageData.colorSpaceKey);
               writer.writeName(deviceRgbName);
               writer.writeName(smaskKey);
               writer.writeReference(writer.getObjectNumber(1));
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      int index;
      if (this.colorKeyRanges != null) {
         writer.writeName(maskKey);
         writer.writeArrayOpen();

         for(index = 0; index < this.colorKeyRanges.length; ++index) {
            writer.writeNumber(this.colorKeyRanges[index]);
            if (key == null) {
               break;
            }
         }

         writer.writeArrayClose();
      }

      try {
         writer.writeName(text_Filter);
         writer.writeArrayOpen();
         writer.writeName(text_FlateDecode);
         writer.writeArrayClose();
         writer.writeName(text_Length);
         writer.notifyObject(this.pixelData.length);
         writer.writeDictionaryClose();
         writer.writeStream(this.pixelData, this.pixelData.length);
         writer.writeEndObject();
         if (this.alphaData != null) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Length);
            writer.notifyObject(this.alphaData.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.alphaData, this.alphaData.length);
            writer.writeEndObject();
         }

         if (this.softMask == null) {
            return;
         }

         writer.writeBeginObject();
         writer.writeDictionaryOpen();
         writer.writeName(text_Type);
         writer.writeName(text_XObject);
         writer.writeName(text_SubType);
         writer.writeName(text_Image);
         if (super.getInterpolate()) {
            writer.writeName(PngImageData.interpolateKey);
            writer.writeBoolean(true);
         }

         writer.writeName(widthKey);
         writer.writeNumber(this.width);
         writer.writeName(heightKey);
         writer.writeNumber(this.height);
         writer.writeName(bitsPerComponentKey);
         writer.writeNumber(8);
         writer.writeName(ImageData.colorSpaceKey);
         writer.writeName(filterKey);
         writer.writeName(text_Filter);
         writer.writeArrayOpen();
         writer.writeName(text_FlateDecode);
         writer.writeArrayClose();
         writer.writeName(text_Length);
         writer.notifyObject(this.softMask.length);
         writer.writeDictionaryClose();
         writer.writeStream(this.softMask, this.softMask.length);
         writer.writeEndObject();
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   @Override
   public int getHeight() {
      return this.height;
   }

   @Override
   public int getRequiredPdfObjects() {
      return this.requiredPdfObjects;
   }

   @Override
   public float getScaleX() {
      return this.scaleX;
   }

   @Override
   public float getScaleY() {
      return this.scaleY;
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   @Override
   public byte[] getCompressedData() {
      return this.rawData;
   }

   private static String decodeString4(int seed, char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         int mask;
         switch (i % 7) {
            case 0:
               mask = 9;
               break;
            case 1:
               mask = 150;
               break;
            case 2:
               mask = 249;
               break;
            case 3:
               mask = 34;
               break;
            case 4:
               mask = 39;
               break;
            case 5:
               mask = 131;
               break;
            default:
               mask = 53;
         }

         chars[i] = (char)(mask ^ seed ^ current);
      }

      return (new String(chars)).intern();
   }

   private static char[] xorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 53);
      }

      return chars;
   }

   static {
      int position = -1;
      String[] strings = new String[6];
      int count = 0;
      int length = "".length();
      char partLength = '\u0003';
      int offset = -1;
      int nextCount = count;

      while(offset + partLength < length) {
         int start = offset + 1;
         String decoded = decodeString4(184, xorChars("".substring(start, start + partLength)));
         nextCount = count + 1;
         strings[count] = decoded;
         offset = partLength + start;
         if (offset >= length) {
            break;
         }

         partLength = "".charAt(offset);
         count = nextCount;
      }

      int secondLength = "".length();
      char secondPartLength = '\'';

      while(position + secondPartLength < secondLength) {
         ++position;
         String decoded = decodeString4(57, xorChars("".substring(position, position + secondPartLength)));
         int following = nextCount + 1;
         strings[nextCount] = decoded;
         position += secondPartLength;
         if (position >= secondLength) {
            break;
         }

         secondPartLength = "".charAt(position);
         nextCount = following;
      }

      stringTable = strings;
      smaskKey = new byte[]{83, 77, 97, 115, 107};
      predictorKey = new byte[]{80, 114, 101, 100, 105, 99, 116, 111, 114};
      columnsKey = new byte[]{67, 111, 108, 117, 109, 110, 115};
      colorsKey = new byte[]{67, 111, 108, 111, 114, 115};
   }
}

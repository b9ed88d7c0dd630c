/*
 * Decodes zlib-compressed rows that carry a PNG filter-type byte followed by packed pixels, and
 * splits each pixel into colour samples (data) and alpha (softMask). The five-argument constructor
 * picks one of four row decoders from hasSoftMask and colorChannels. Each decoder inflates one row
 * at a time from a single Inflater and reverses that row's filter against bytes it has already
 * written to its own output arrays. inflateImage is a separate path for three two-byte samples per
 * pixel with no alpha: it inflates the whole stream once and passes each row to unfilterRow,
 * carrying a read cursor and the previous row between calls. Results are read back through getData
 * and getSoftMask, so a decode must run first. The cache returned by
 * DocumentWriter.getResourceCache() steers the control flow: when it is null every loop runs to
 * completion, and when it is non-null the loops stop after one pass.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagHolder;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ImageDecoder {
    /**
     * Built once at class load by passing the chars from stringToChars through decodeString. Every
     * row decoder puts this text in front of the DataFormatException text when it rethrows an
     * inflate failure as a GeneratorException.
     */
    private static final String errorPrefix = decodeString(103, stringToChars(""));
    /**
     * Non-alpha samples in row order. The size depends on the decoder: width*height bytes for one
     * one-byte sample per pixel, twice that for one two-byte sample, three times for three
     * one-byte samples and six times for three two-byte samples. inflateImage replaces this array
     * with its own buffer of six bytes per pixel.
     */
    private byte[] data;
    /**
     * Alpha per pixel. The two 16-bit decoders first fill it with two bytes per pixel and then
     * swap in a one-byte array, so after any constructor decode it holds width*height bytes.
     * inflateImage never writes it.
     */
    private byte[] softMask;

    /**
     * Leaves data and softMask null. In the code shown, inflateImage is the only method that then
     * fills data for an instance built this way.
     */
    public ImageDecoder() {}

    /**
     * Decodes at construction. hasSoftMask true selects a layout with one data sample and one
     * alpha sample per pixel; false selects three data samples plus alpha. colorChannels equal to
     * 1 selects one byte per sample, and any other value selects two bytes. Example: hasSoftMask
     * false with colorChannels 1 runs decodeRgbAlphaRows, which reads 4*width + 1 bytes per row.
     */
    public ImageDecoder(byte[] compressedData, int width, int height, boolean hasSoftMask, int colorChannels) {
        // Read here only to steer the branches below; each decoder fetches the cache again itself.
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        try {
            if (hasSoftMask) {
                if (colorChannels == 1) {
                    decodeGrayAlphaRows(compressedData, width, height);
                    // With a null cache this return keeps the decoder on the next branch from
                    // replacing the arrays that were just filled.
                    if (resourceHolder == null) {
                        return;
                    }
                }
                // Reached when hasSoftMask is set and colorChannels is not 1. With a non-null
                // cache it is also reached right after decodeGrayAlphaRows.
                decode16BitRgbaRows(compressedData, width, height);
                if (resourceHolder == null) {
                    return;
                }
            }
            // With a null cache this point is reached only when hasSoftMask is false.
            if (colorChannels == 1) {
                decodeRgbAlphaRows(compressedData, width, height);
                if (resourceHolder == null) {
                    return;
                }
            }
            // Handles the remaining case: three two-byte samples plus a two-byte alpha per pixel.
            decodeRgb16AlphaRows(compressedData, width, height);
        } catch (GeneratorException e) {
            // wrapException returns the same object, so the cast cannot fail and the
            // GeneratorException propagates unchanged. Inflate failures inside the decoders arrive
            // here already converted to GeneratorException.
            throw (GeneratorException) wrapException(e);
        }
    }

    // PNG Paeth predictor
    private byte paeth(byte a, byte b, byte c) {
        // Bytes are widened to 0..255 first so the distances compare pixel values rather than
        // signed Java bytes; otherwise (byte) 200 would count as -56.
        int unsignedA = toUnsigned(a);
        int unsignedB = toUnsigned(b);
        int unsignedC = toUnsigned(c);
        // p is the linear estimate left + above - upper-left. Example: a=10, b=20, c=15 gives
        // p=15, pa=5, pb=5, pc=0.
        int p = (unsignedA + unsignedB) - unsignedC;
        int pa = Math.abs(p - unsignedA);
        int pb = Math.abs(p - unsignedB);
        int pc = Math.abs(p - unsignedC);
        // Ties prefer a, then b, then c. In the example pa=5 exceeds pc=0 and pb=5 exceeds pc, so
        // c (15) is returned. The decoders rely on two reductions: with b and c zero the result is
        // a (pa is 0), and with a and c zero the result is b.
        return (pa > pb || pa > pc) ? pb <= pc ? b : c : a;
    }

    private static int toUnsigned(byte value) {
        // Maps a signed byte to 0..255; for example (byte) 0xF0, which is -16, becomes 240. All
        // filter arithmetic goes through this, so sums wrap as unsigned values once they are cast
        // back to byte.
        return value < 0 ? value + 256 : value;
    }

    /**
     * Rewrites encodedChars in place. Each char is XORed with key and with one of seven masks
     * chosen by its position modulo 7, and the result is returned as an interned string. Because
     * the caller's array is overwritten, it must not be reused afterwards.
     */
    private static String decodeString(int key, char[] encodedChars) {
        int length = encodedChars.length;
        for (int i = 0; length > i; i++) {
            char encoded = encodedChars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 209;
                    break;
                case 1:
                    mask = 205;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 169;
                    break;
                case 4:
                    mask = 166;
                    break;
                case 5:
                    mask = 150;
                    break;
                default:
                    mask = 218;
                    break;
            }
            encodedChars[i] = (char) (mask ^ key ^ encoded);
        }
        return new String(encodedChars).intern();
    }

    private void decode16BitRgbaRows(byte[] compressedData, int width, int height) {
        // Bytes per output row in both data and softMask, because each advances two bytes per
        // pixel. Example: width 5 gives 10, the offset to the same byte one row up.
        int filteredRowBytes = width * 2;
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        // One filter byte plus four bytes per pixel: a two-byte data sample followed by a two-byte
        // alpha sample. Width 3 gives 13 bytes.
        int totalRowBytes = width * 4 + 1;
        this.data = new byte[width * height * 2];
        // Holds two bytes per pixel only until the reduction after the row loop.
        this.softMask = new byte[width * height * 2];
        // A single Inflater spans all rows, so each inflate call continues where the previous row
        // stopped, and rows must be consumed in order.
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData, 0, compressedData.length);
        int row = 0;
        int softMaskIndex = 0;
        int dataIndex = 0;
        while (row < height) {
            // A fresh zero-filled buffer for each row. The filters read only this buffer and bytes
            // already written to data and softMask, never an earlier row's buffer.
            byte[] decompressedData = new byte[totalRowBytes];
            try {
                inflater.inflate(decompressedData, 0, totalRowBytes);
            } catch (DataFormatException e) {
                // A corrupt stream aborts the whole decode; the arrays keep whatever earlier rows
                // wrote.
                throw new GeneratorException(new StringBuffer().append(errorPrefix).append(e).toString());
            }
            // The first byte of a row is the PNG filter type; a set resource holder lets a filter fall through to the next one
            filter:
            switch (decompressedData[0]) {
                // Filter 0 copies bytes as they are: two to data and two to softMask per pixel.
                // With a null cache the do-while runs until pos reaches the row end and leaves
                // through break filter.
                case 0: {
                    int pos = 1;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                    } while (resourceHolder == null);
                }
                // Filter 1 (Sub). The first pixel has no left neighbour, so bytes 1 to 4 are
                // copied raw. Each later byte adds the byte two positions back in the same output
                // array, which is the same byte of the previous pixel. Example: raw 200 plus left
                // 100 gives 300, and the byte cast keeps 44.
                case 1: {
                    this.data[dataIndex++] = decompressedData[1];
                    this.data[dataIndex++] = decompressedData[2];
                    this.softMask[softMaskIndex++] = decompressedData[3];
                    this.softMask[softMaskIndex++] = decompressedData[4];
                    int pos = 5;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 2]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 2]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Filter 2 (Up). Row 0 has no row above, so its bytes are copied raw, and break
                // filter then skips the lower loop. Later rows add the byte filteredRowBytes back,
                // which is the same position one row up.
                case 2: {
                    int pos = 1;
                    if (row == 0) {
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                        } while (resourceHolder == null);
                    }
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Filter 3 (Average). The predictor is the floor of (left + up)/2, with a missing
                // neighbour counted as 0. Row 0 copies the first pixel raw and then adds half the
                // left byte; break filter skips the code for later rows.
                case 3: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.softMask[softMaskIndex++] = decompressedData[3];
                        this.softMask[softMaskIndex++] = decompressedData[4];
                        pos = 5;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 2]) / 2);
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 2]) / 2);
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]) / 2);
                            softMaskIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]) / 2);
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    // On rows after the first, the leftmost pixel has only an up neighbour, so it
                    // adds up/2. Example: raw 10 with up 201 gives 10 + 100 = 110.
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]) / 2);
                    softMaskIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]) / 2);
                    softMaskIndex++;
                    // Full Average for the remaining pixels. Example: raw 10, up 200, left 101
                    // gives 10 + 301/2 = 10 + 150 = 160.
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 2])) / 2);
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 2])) / 2);
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]) + toUnsigned(this.softMask[softMaskIndex - 2])) / 2);
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - filteredRowBytes]) + toUnsigned(this.softMask[softMaskIndex - 2])) / 2);
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Filter 4 (Paeth). On row 0, paeth(left, 0, 0) reduces to left, so after the raw
                // first pixel this behaves like Sub.
                case 4: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.softMask[softMaskIndex++] = decompressedData[3];
                        this.softMask[softMaskIndex++] = decompressedData[4];
                        pos = 5;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 2], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 2], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    // On later rows, the first pixel's paeth(0, up, 0) reduces to up, so that
                    // pixel behaves like Up.
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - filteredRowBytes], (byte) 0)));
                    softMaskIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - filteredRowBytes], (byte) 0)));
                    softMaskIndex++;
                    // Remaining pixels use left (2 back), up (filteredRowBytes back) and
                    // upper-left (filteredRowBytes + 2 back). This while loop ends on its own at
                    // the row end, and the break below then leaves the switch.
                    while (pos < totalRowBytes) {
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 2], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 2])));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 2], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 2])));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], this.softMask[softMaskIndex - filteredRowBytes], this.softMask[softMaskIndex - filteredRowBytes - 2])));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], this.softMask[softMaskIndex - filteredRowBytes], this.softMask[softMaskIndex - filteredRowBytes - 2])));
                        softMaskIndex++;
                        if (resourceHolder != null) {
                            break;
                        }
                    }
                    break;
                }
                // Any other filter byte writes nothing for this row and leaves dataIndex and
                // softMaskIndex unchanged.
                default:
                    break;
            }
            // With a non-null cache the row loop stops after the first row.
            row++;
            if (resourceHolder != null) {
                break;
            }
        }
        // Keep only the high byte of each 16-bit alpha sample
        byte[] softMaskData = new byte[width * height];
        // Index i*2 is the first byte of each pair, which PNG stores as the most significant.
        // Example: alpha bytes 0xAB 0xCD become 0xAB. data keeps both bytes of its samples.
        for (int i = 0; i < softMaskData.length; i++) {
            softMaskData[i] = this.softMask[i * 2];
            if (resourceHolder != null) {
                break;
            }
        }
        // softMask now has width*height bytes, the same size the 8-bit decoders produce.
        this.softMask = softMaskData;
    }

    /**
     * Reverses one PNG filter on a row of width*bytesPerPixel bytes and returns it as a new array.
     * tagHolder.value is the read cursor into decompressedData: it moves past the filter byte and
     * past every sample byte read, so successive calls walk the stream row by row. previousRow is
     * null for the first row, which makes Up, Average and Paeth treat the row above as zero.
     * Otherwise it must be the array returned for the preceding row. Sums are reduced modulo 256
     * before the byte cast.
     */
    private byte[] unfilterRow(byte[] decompressedData, int row, int bytesPerPixel, byte[] previousRow, int width, TagHolder tagHolder) {
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        byte[] currentRow = new byte[width * bytesPerPixel];
        // The first byte of a row is the PNG filter type; a set resource holder lets a filter fall through to the next one
        switch (decompressedData[tagHolder.value++]) {
            // Filter 0 copies width*bytesPerPixel bytes unchanged.
            case 0: {
                int index = 0;
                while (index < currentRow.length) {
                    currentRow[index] = decompressedData[tagHolder.value++];
                    index++;
                    if (resourceHolder != null) {
                        break;
                    }
                }
                if (resourceHolder == null) {
                    return currentRow;
                }
            }
            // Filter 1 (Sub). The first bytesPerPixel bytes are raw, and each later byte adds the
            // byte one pixel to the left in currentRow. With bytesPerPixel 6, index 7 adds
            // currentRow[1].
            case 1: {
                int index = 0;
                while (index < currentRow.length) {
                    pixel:
                    {
                        if (index < bytesPerPixel) {
                            currentRow[index] = decompressedData[tagHolder.value++];
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(currentRow[index - bytesPerPixel])) % 256);
                    }
                    index++;
                    if (resourceHolder != null) {
                        break;
                    }
                }
                if (resourceHolder == null) {
                    return currentRow;
                }
            }
            // Filter 2 (Up) adds previousRow at the same index, or copies the byte raw when there
            // is no previous row.
            case 2: {
                int index = 0;
                while (index < currentRow.length) {
                    pixel:
                    {
                        if (previousRow == null) {
                            currentRow[index] = decompressedData[tagHolder.value++];
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(previousRow[index])) % 256);
                    }
                    index++;
                    if (resourceHolder != null) {
                        break;
                    }
                }
                if (resourceHolder == null) {
                    return currentRow;
                }
            }
            // Filter 3 (Average). Without a previous row the up term is 0: the first pixel is raw
            // and later bytes add left/2. With a previous row, the first pixel adds up/2 and later
            // bytes add (left + up)/2. Example: raw 250, left 20, up 11 gives (250 + 15) % 256 =
            // 9.
            case 3: {
                int index = 0;
                while (index < currentRow.length) {
                    pixel:
                    {
                        if (previousRow == null) {
                            if (index >= bytesPerPixel) {
                                currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(currentRow[index - bytesPerPixel]) / 2) % 256);
                                if (resourceHolder == null) {
                                    break pixel;
                                }
                            }
                            currentRow[index] = decompressedData[tagHolder.value++];
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        if (index < bytesPerPixel) {
                            currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(previousRow[index]) / 2) % 256);
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + (toUnsigned(currentRow[index - bytesPerPixel]) + toUnsigned(previousRow[index])) / 2) % 256);
                    }
                    index++;
                    if (resourceHolder != null) {
                        break;
                    }
                }
                if (resourceHolder == null) {
                    return currentRow;
                }
            }
            // Filter 4 (Paeth). With missing neighbours counted as zero, it reduces to left on the
            // first row and to up for the first pixel of later rows, so those cases add that
            // neighbour directly. All other bytes call paeth with left, up and upper-left, taken
            // bytesPerPixel back where needed.
            case 4: {
                int index = 0;
                while (index < currentRow.length) {
                    pixel:
                    {
                        if (previousRow == null) {
                            if (index >= bytesPerPixel) {
                                currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(currentRow[index - bytesPerPixel])) % 256);
                                if (resourceHolder == null) {
                                    break pixel;
                                }
                            }
                            currentRow[index] = decompressedData[tagHolder.value++];
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        if (index < bytesPerPixel) {
                            currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(previousRow[index])) % 256);
                            if (resourceHolder == null) {
                                break pixel;
                            }
                        }
                        currentRow[index] = (byte) ((toUnsigned(decompressedData[tagHolder.value++]) + toUnsigned(paeth(currentRow[index - bytesPerPixel], previousRow[index], previousRow[index - bytesPerPixel]))) % 256);
                    }
                    index++;
                    if (resourceHolder != null) {
                        break;
                    }
                }
                return currentRow;
            }
            // An unknown filter type returns the row still all zero, with the cursor advanced past
            // the filter byte only.
            default:
                return currentRow;
        }
    }

    /**
     * Returns the string's chars as a new array. Only a string exactly one char long has that char
     * XORed with 218; other lengths pass through unchanged before decodeString applies its own
     * masks.
     */
    private static char[] stringToChars(String encodedString) {
        char[] charArray = encodedString.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 218;
        }
        return charArray;
    }

    /**
     * Returns its argument unchanged; the constructor's cast back to GeneratorException depends on
     * that.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Eight-bit counterpart of decode16BitRgbaRows. Each pixel is one data byte followed by one
     * alpha byte, so a row is width*2 bytes after the filter byte, and each output gets
     * width*height bytes. In both arrays the left neighbour is one byte back and the row above is
     * width bytes back. The same row-0 and first-pixel special cases apply, and no alpha reduction
     * is needed. Example: width 4 reads 9 bytes per row.
     */
    private void decodeGrayAlphaRows(byte[] compressedData, int width, int height) {
        int totalRowBytes = width * 2 + 1;
        this.data = new byte[width * height];
        this.softMask = new byte[width * height];
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData, 0, compressedData.length);
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        int row = 0;
        int softMaskIndex = 0;
        int dataIndex = 0;
        while (row < height) {
            byte[] decompressedData = new byte[totalRowBytes];
            try {
                inflater.inflate(decompressedData, 0, totalRowBytes);
            } catch (DataFormatException e) {
                throw new GeneratorException(new StringBuffer().append(errorPrefix).append(e).toString());
            }
            filter:
            switch (decompressedData[0]) {
                case 0: {
                    int pos = 1;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                    } while (resourceHolder == null);
                }
                // Sub with one-byte steps. Example: raw 5 plus left 255 gives 260, stored as 4.
                case 1: {
                    this.data[dataIndex++] = decompressedData[1];
                    this.softMask[softMaskIndex++] = decompressedData[2];
                    int pos = 3;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 1]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 1]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Up copies raw on row 0 because index - width would be negative there.
                case 2: {
                    int pos = 1;
                    if (row == 0) {
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                        } while (resourceHolder == null);
                    }
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - width]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - width]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // On row 0 the first pixel is raw and later pixels add half the left byte; for
                // example raw 3 + 9/2 = 7.
                case 3: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.softMask[softMaskIndex++] = decompressedData[2];
                        pos = 3;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 1]) / 2);
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 1]) / 2);
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - width]) / 2);
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - width]) / 2);
                    softMaskIndex++;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - width]) + toUnsigned(this.data[dataIndex - 1])) / 2);
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - width]) + toUnsigned(this.softMask[softMaskIndex - 1])) / 2);
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Paeth uses the same reductions as the other decoders: left only on row 0, up
                // only for each later row's first pixel, then full paeth with offsets 1, width and
                // width + 1.
                case 4: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.softMask[softMaskIndex++] = decompressedData[2];
                        pos = 3;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 1], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 1], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - width], (byte) 0)));
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - width], (byte) 0)));
                    softMaskIndex++;
                    while (pos < totalRowBytes) {
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 1], this.data[dataIndex - width], this.data[dataIndex - width - 1])));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 1], this.softMask[softMaskIndex - width], this.softMask[softMaskIndex - width - 1])));
                        softMaskIndex++;
                        if (resourceHolder != null) {
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            row++;
            if (resourceHolder != null) {
                break;
            }
        }
    }

    /**
     * Reads pixels of three data bytes plus one alpha byte, width*4 + 1 bytes per row. The two
     * outputs advance at different rates, so each keeps its own offsets: data uses 3 back for left
     * and filteredRowBytes (width*3) for up, and softMask uses 1 and width. Example: with width 2
     * on row 1, the third data byte of pixel 1 is at index 6 + 3 + 2 = 11, its left is at 8 and
     * its up is at 5.
     */
    private void decodeRgbAlphaRows(byte[] compressedData, int width, int height) {
        int filteredRowBytes = width * 3;
        int totalRowBytes = width * 4 + 1;
        this.data = new byte[width * height * 3];
        this.softMask = new byte[width * height];
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData, 0, compressedData.length);
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        int row = 0;
        int softMaskIndex = 0;
        int dataIndex = 0;
        while (row < height) {
            byte[] decompressedData = new byte[totalRowBytes];
            try {
                inflater.inflate(decompressedData, 0, totalRowBytes);
            } catch (DataFormatException e) {
                throw new GeneratorException(new StringBuffer().append(errorPrefix).append(e).toString());
            }
            filter:
            switch (decompressedData[0]) {
                case 0: {
                    int pos = 1;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                    } while (resourceHolder == null);
                }
                // The first pixel's four bytes are raw (data from bytes 1 to 3, alpha from byte
                // 4), so filtering starts at pos 5.
                case 1: {
                    this.data[dataIndex++] = decompressedData[1];
                    this.data[dataIndex++] = decompressedData[2];
                    this.data[dataIndex++] = decompressedData[3];
                    this.softMask[softMaskIndex++] = decompressedData[4];
                    int pos = 5;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 1]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // On later rows Up adds the same byte one row up: data index minus width*3, alpha
                // index minus width.
                case 2: {
                    int pos = 1;
                    if (row == 0) {
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                        } while (resourceHolder == null);
                    }
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - width]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Average on row 0 uses only half the left byte after the raw first pixel. Later
                // rows start with up/2 for the first pixel and then use (up + left)/2.
                case 3: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.data[dataIndex++] = decompressedData[3];
                        this.softMask[softMaskIndex++] = decompressedData[4];
                        pos = 5;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]) / 2);
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]) / 2);
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 3]) / 2);
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 1]) / 2);
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - width]) / 2);
                    softMaskIndex++;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 3])) / 2);
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 3])) / 2);
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 3])) / 2);
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - width]) + toUnsigned(this.softMask[softMaskIndex - 1])) / 2);
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                // Paeth reduces to left on row 0 and to up for each later row's first pixel.
                case 4: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.data[dataIndex++] = decompressedData[3];
                        this.softMask[softMaskIndex++] = decompressedData[4];
                        pos = 5;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], (byte) 0, (byte) 0)));
                            dataIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 1], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                    dataIndex++;
                    this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                    dataIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - width], (byte) 0)));
                    softMaskIndex++;
                    // Upper-left is filteredRowBytes + 3 back in data and width + 1 back in
                    // softMask.
                    while (pos < totalRowBytes) {
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 3])));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 3])));
                        dataIndex++;
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 3], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 3])));
                        dataIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 1], this.softMask[softMaskIndex - width], this.softMask[softMaskIndex - width - 1])));
                        softMaskIndex++;
                        if (resourceHolder != null) {
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            row++;
            if (resourceHolder != null) {
                break;
            }
        }
    }

    /**
     * Widest layout: six data bytes (three two-byte samples) and two alpha bytes per pixel, so a
     * row is width*8 + 1 bytes. Left offsets are 6 in data and 2 in softMask; up offsets are
     * width*6 and width*2. Example: width 10 reads 81 bytes per row into 60 data bytes and 20
     * alpha bytes.
     */
    private void decodeRgb16AlphaRows(byte[] compressedData, int width, int height) {
        int filteredRowBytes = width * 6;
        int softMaskRowBytes = width * 2;
        int totalRowBytes = width * 8 + 1;
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        this.data = new byte[width * height * 6];
        this.softMask = new byte[width * height * 2];
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData, 0, compressedData.length);
        int row = 0;
        int softMaskIndex = 0;
        int dataIndex = 0;
        while (row < height) {
            byte[] decompressedData = new byte[totalRowBytes];
            try {
                inflater.inflate(decompressedData, 0, totalRowBytes);
            } catch (DataFormatException e) {
                throw new GeneratorException(new StringBuffer().append(errorPrefix).append(e).toString());
            }
            filter:
            switch (decompressedData[0]) {
                case 0: {
                    int pos = 1;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.data[dataIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                        this.softMask[softMaskIndex++] = decompressedData[pos++];
                    } while (resourceHolder == null);
                }
                case 1: {
                    this.data[dataIndex++] = decompressedData[1];
                    this.data[dataIndex++] = decompressedData[2];
                    this.data[dataIndex++] = decompressedData[3];
                    this.data[dataIndex++] = decompressedData[4];
                    this.data[dataIndex++] = decompressedData[5];
                    this.data[dataIndex++] = decompressedData[6];
                    this.softMask[softMaskIndex++] = decompressedData[7];
                    this.softMask[softMaskIndex++] = decompressedData[8];
                    // pos 9 is the first byte of the second pixel: one filter byte plus the 8
                    // bytes of pixel 0.
                    int pos = 9;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        // Each data byte is predicted from the byte six back, the same byte of the
                        // previous pixel. The two bytes of a sample are filtered independently, as
                        // PNG filters work on bytes.
                        for (int channel = 0; channel < 6; channel++) {
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 6]));
                            dataIndex++;
                        }
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                case 2: {
                    int pos = 1;
                    if (row == 0) {
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.data[dataIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                            this.softMask[softMaskIndex++] = decompressedData[pos++];
                        } while (resourceHolder == null);
                    }
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        for (int channel = 0; channel < 6; channel++) {
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]));
                            dataIndex++;
                        }
                        // Up for later rows: data looks width*6 back and alpha looks width*2 back.
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]));
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                case 3: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.data[dataIndex++] = decompressedData[3];
                        this.data[dataIndex++] = decompressedData[4];
                        this.data[dataIndex++] = decompressedData[5];
                        this.data[dataIndex++] = decompressedData[6];
                        this.softMask[softMaskIndex++] = decompressedData[7];
                        this.softMask[softMaskIndex++] = decompressedData[8];
                        pos = 9;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            for (int channel = 0; channel < 6; channel++) {
                                this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - 6]) / 2);
                                dataIndex++;
                            }
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]) / 2);
                            softMaskIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - 2]) / 2);
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    // The first pixel of a later row has no left neighbour, so Average adds only
                    // half the byte above.
                    for (int channel = 0; channel < 6; channel++) {
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.data[dataIndex - filteredRowBytes]) / 2);
                        dataIndex++;
                    }
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]) / 2);
                    softMaskIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]) / 2);
                    softMaskIndex++;
                    do {
                        if (pos >= totalRowBytes) {
                            break filter;
                        }
                        for (int channel = 0; channel < 6; channel++) {
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.data[dataIndex - filteredRowBytes]) + toUnsigned(this.data[dataIndex - 6])) / 2);
                            dataIndex++;
                        }
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]) + toUnsigned(this.softMask[softMaskIndex - 2])) / 2);
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + (toUnsigned(this.softMask[softMaskIndex - softMaskRowBytes]) + toUnsigned(this.softMask[softMaskIndex - 2])) / 2);
                        softMaskIndex++;
                    } while (resourceHolder == null);
                }
                case 4: {
                    int pos = 1;
                    if (row == 0) {
                        this.data[dataIndex++] = decompressedData[1];
                        this.data[dataIndex++] = decompressedData[2];
                        this.data[dataIndex++] = decompressedData[3];
                        this.data[dataIndex++] = decompressedData[4];
                        this.data[dataIndex++] = decompressedData[5];
                        this.data[dataIndex++] = decompressedData[6];
                        this.softMask[softMaskIndex++] = decompressedData[7];
                        this.softMask[softMaskIndex++] = decompressedData[8];
                        pos = 9;
                        do {
                            if (pos >= totalRowBytes) {
                                break filter;
                            }
                            for (int channel = 0; channel < 6; channel++) {
                                this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 6], (byte) 0, (byte) 0)));
                                dataIndex++;
                            }
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                            this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], (byte) 0, (byte) 0)));
                            softMaskIndex++;
                        } while (resourceHolder == null);
                    }
                    // The first pixel of a later row reduces Paeth to the byte above.
                    for (int channel = 0; channel < 6; channel++) {
                        this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.data[dataIndex - filteredRowBytes], (byte) 0)));
                        dataIndex++;
                    }
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - softMaskRowBytes], (byte) 0)));
                    softMaskIndex++;
                    this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth((byte) 0, this.softMask[softMaskIndex - softMaskRowBytes], (byte) 0)));
                    softMaskIndex++;
                    // Upper-left is filteredRowBytes + 6 back in data and softMaskRowBytes + 2
                    // back in softMask.
                    while (pos < totalRowBytes) {
                        for (int channel = 0; channel < 6; channel++) {
                            this.data[dataIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.data[dataIndex - 6], this.data[dataIndex - filteredRowBytes], this.data[dataIndex - filteredRowBytes - 6])));
                            dataIndex++;
                        }
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], this.softMask[softMaskIndex - softMaskRowBytes], this.softMask[softMaskIndex - softMaskRowBytes - 2])));
                        softMaskIndex++;
                        this.softMask[softMaskIndex] = (byte) (toUnsigned(decompressedData[pos++]) + toUnsigned(paeth(this.softMask[softMaskIndex - 2], this.softMask[softMaskIndex - softMaskRowBytes], this.softMask[softMaskIndex - softMaskRowBytes - 2])));
                        softMaskIndex++;
                        if (resourceHolder != null) {
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            row++;
            if (resourceHolder != null) {
                break;
            }
        }
        // Keep only the high byte of each 16-bit alpha sample
        byte[] softMaskData = new byte[width * height];
        // Same reduction as in decode16BitRgbaRows: softMask ends with width*height bytes, while
        // data stays at six bytes per pixel.
        for (int i = 0; i < softMaskData.length; i++) {
            softMaskData[i] = this.softMask[i * 2];
            if (resourceHolder != null) {
                break;
            }
        }
        this.softMask = softMaskData;
    }

    /**
     * Decodes a stream of three two-byte samples per pixel with no alpha. It inflates everything
     * up front, unfilters row by row through unfilterRow, and stores the result as data and
     * returns it. Each row holds one filter byte plus width*6 sample bytes, which gives the buffer
     * size; width 2 and height 3 need 3*2*6 + 3 = 39 bytes.
     */
    public byte[] inflateImage(byte[] compressedData, int width, int height) {
        Inflater inflater = new Inflater();
        inflater.setInput(compressedData);
        byte[] result = null;
        Resource[] resourceHolder = DocumentWriter.getResourceCache();
        // The shared read cursor. unfilterRow advances it past each row's filter byte and samples,
        // so it must start at 0 and be the same object for every row.
        TagHolder tagHolder = new TagHolder(0);
        byte[] decompressedData = new byte[height * width * 6 + height];
        try {
            // An inflate failure is only printed to standard error. Decoding continues over
            // whatever the buffer holds, with unwritten bytes left zero.
            inflater.inflate(decompressedData);
        } catch (DataFormatException e) {
            e.printStackTrace(System.err);
        }
        // Three 16-bit samples per pixel
        byte[] pixels = new byte[width * height * 6];
        int index = 0;
        int row = 0;
        while (row < height) {
            // result starts null, so the first call treats the row above as zero. After that, the
            // row just returned becomes previousRow for the next call.
            result = unfilterRow(decompressedData, row, 6, result, width, tagHolder);
            int i = 0;
            // Each pass consumes one pixel's six bytes from result and writes six bytes to pixels.
            while (i < result.length) {
                int upperHigh = result[i++] << 8;
                int upperLow = result[i++];
                int upper = upperHigh + upperLow;
                int greenHigh = result[i++] << 8;
                int greenLow = result[i++];
                int green = greenHigh + greenLow;
                int blueHigh = result[i++] << 8;
                int blueLow = result[i++];
                int blue = blueHigh + blueLow;
                pixels[index++] = (byte) (upper >> 8);
                pixels[index++] = (byte) upper;
                pixels[index++] = (byte) (green >> 8);
                pixels[index++] = (byte) green;
                pixels[index++] = (byte) (blue >> 8);
                pixels[index++] = (byte) blue;
                if (resourceHolder != null) {
                    break;
                }
            }
            row++;
            if (resourceHolder != null) {
                break;
            }
        }
        // softMask is left as it was.
        this.data = pixels;
        return this.data;
    }

    /**
     * Returns the internal array, not a copy. It is null until a constructor decode or
     * inflateImage has run.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * One alpha byte per pixel after a constructor decode. It stays null for an instance made with
     * the no-argument constructor.
     */
    public byte[] getSoftMask() {
        return this.softMask;
    }
}

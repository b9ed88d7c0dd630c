/*
 * Writes a stored script into the PDF output when draw runs, and picks the layout by length.
 * Scripts of up to 210 characters go inline as a text value in one dictionary object. Longer ones
 * go into a second, Flate-compressed stream object that the dictionary refers to. Stream bytes use
 * the single-byte form from DocumentWriter.encodeChar, falling back to big-endian UTF-16 when any
 * character has none. getRequiredPdfObjects must stay in step with the threshold in draw.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DeflateBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.RawContent;

public class JavaScriptResource extends Resource {
    private String script;
    static byte[] emptyName = new byte[]{74, 97, 118, 97, 83, 99, 114, 105, 112, 116};
    static byte[] jsName = new byte[]{74, 83};

    JavaScriptResource(String str) {
        this.script = str;
    }

    // Falls back to a UTF-16 stream when a character has no single-byte encoding.
    private RawContent writeLatin1Stream(String val, DocumentWriter documentWriter) {
        DeflateBuffer compressor = documentWriter.getCompressor();
        String state = Enums.getSharedState();
        int count = 0;
        ContentBuffer contentBuffer = compressor.reserve(val.length());
        while (count < val.length()) {
            byte encodeChar = documentWriter.encodeChar(val.charAt(count));
            // A zero from encodeChar marks a character with no single-byte form. The whole script
            // is then rewritten as UTF-16, and the bytes already written here are dropped.
            if (encodeChar == 0) {
                return this.writeUnicodeStream(val, documentWriter);
            }
            contentBuffer.writeByte(encodeChar);
            int i = count + 1;
            count = i;
            if (state != null) {
                break;
            }
        }
        return compressor.deflateAll(documentWriter.getDictionaryStore());
    }

    private void writeDirectObject(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        // The name calls pair up as key then value: the single-byte name goes with emptyName, then
        // jsName goes with the script text.
        documentWriter.writeName((byte) 83);
        documentWriter.writeName(emptyName);
        documentWriter.writeName(jsName);
        documentWriter.writeText(this.script);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    // Writes the script as big-endian UTF-16 with a byte order mark.
    private RawContent writeUnicodeStream(String val, DocumentWriter documentWriter) {
        DeflateBuffer compressor = documentWriter.getCompressor();
        String state = Enums.getSharedState();
        // Clears any single-byte data left by writeLatin1Stream before the UTF-16 bytes go into
        // the same compressor.
        compressor.resetData();
        // Needs two bytes per character plus two for the mark, so "ab" reserves 6 bytes and writes
        // FE FF 00 61 00 62.
        ContentBuffer contentBuffer = compressor.reserve((val.length() * 2) + 2);
        contentBuffer.writeByte((byte) -2);
        contentBuffer.writeByte((byte) -1);
        int i = 0;
        while (i < val.length()) {
            // The shift keeps the high byte and the byte cast keeps the low one, which gives
            // big-endian order.
            contentBuffer.writeByte((byte) (val.charAt(i) >> 8));
            contentBuffer.writeByte((byte) val.charAt(i));
            int i2 = i + 1;
            i = i2;
            if (state != null) {
                break;
            }
        }
        return compressor.deflateAll(documentWriter.getDictionaryStore());
    }

    private void writeIndirectObject(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName((byte) 83);
        documentWriter.writeName(emptyName);
        documentWriter.writeName(jsName);
        // The dictionary points to the stream by object number instead of holding the text. The
        // stream is written as the next object, the second of the two counted by
        // getRequiredPdfObjects.
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        writeStreamContent(documentWriter);
        documentWriter.writeEndObject();
    }

    private void writeStreamContent(DocumentWriter documentWriter) {
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Length);
        // Compresses the stream first, so its byte count is known when the Length entry needs a
        // value.
        RawContent writeLatin1Stream = this.writeLatin1Stream(this.script, documentWriter);
        documentWriter.notifyObject(writeLatin1Stream.length());
        documentWriter.writeName(Resource.text_Filter);
        documentWriter.writeName(Resource.text_FlateDecode);
        documentWriter.writeDictionaryClose();
        documentWriter.writeDocumentObject(writeLatin1Stream);
        // Except in LINEARIZED output, the written segment is passed back to the dictionary store
        // through restoreSegment.
        if (documentWriter.getDocument().getPdfFormat() != PdfFormat.LINEARIZED) {
            documentWriter.getDictionaryStore().restoreSegment(writeLatin1Stream);
        }
    }

    // Long scripts go into a separate compressed stream object.
    @Override
    public void draw(DocumentWriter documentWriter) {
        String state = Enums.getSharedState();
        // A 210-character script stays inline; 211 characters or more take the two-object stream
        // layout.
        if (this.script.length() > 210) {
            writeIndirectObject(documentWriter);
            if (state == null) {
                return;
            }
        }
        writeDirectObject(documentWriter);
    }

    @Override
    public int getRequiredPdfObjects() {
        // Must use the same 210 threshold as draw, so the number of objects reserved matches what
        // draw writes.
        return this.script.length() > 210 ? 2 : 1;
    }
}

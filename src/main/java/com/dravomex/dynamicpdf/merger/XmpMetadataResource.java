package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmpMetadataResource extends Resource {

    private static final String[] tokens = loadTokens();
    private static byte[] PDF_XMP_SPECIALCHARS_APOS = new byte[] {77, 101, 116, 97, 100, 97, 116, 97};
    private static byte[] PDF_XMP_SPECIALCHARS_AMP = new byte[] {83, 117, 98, 116, 121, 112, 101};
    private static byte[] PDF_XMP_SPECIALCHARS_LT = new byte[] {88, 77, 76};
    private static byte[] PDF_XMP_SPECIALCHARS_GT = new byte[] {67, 114, 121, 112, 116};

    private PdfReference reference;

    private Document document;

    public XmpMetadataResource(PdfReference reference, Document document) {
        this.reference = reference;
        this.document = document;
    }

    private int indexOfBytes(byte[] array, byte[] sub) {
        for (int i = 0; i < array.length - sub.length + 1; ++i) {
            boolean match = true;
            for (int j = 0; j < sub.length; ++j) {
                if (array[i + j] != sub[j]) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return i;
            }
        }

        return -1;
    }

    // Decodes the packed string table; each chunk is prefixed by its length
    private static String[] loadTokens() {
        String[] result = new String[10];
        int index = 0;
        int packedLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int next = 0;
        while (packedLength > 0) {
            int start = pos + 1;
            String decoded = decodeString(46, toXorChars("".substring(start, start + chunkLength)));
            next = index + 1;
            result[index] = decoded;
            pos = chunkLength + start;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = "".charAt(pos);
            index = next;
        }

        int secondPackedLength = "".length();
        char secondChunkLength = '\u000f';
        int secondPos = -1;
        while (secondPackedLength > 0) {
            secondPos++;
            String decoded = decodeString(128, toXorChars("".substring(secondPos, secondPos + secondChunkLength)));
            int following = next + 1;
            result[next] = decoded;
            secondPos += secondChunkLength;
            if (secondPos >= secondPackedLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPos);
            next = following;
        }

        return result;
    }

   // Copies whitespace runs and processing instructions ("<?...?>") found between startPos and endPos
   private void copyXmlSegments(int startPos, int endPos, byte[] baseArr, byte[] resultArr, int [] resultPos){
      while(startPos < endPos) {
         int i = startPos;

         while(i < endPos && (baseArr[i] > 9 && baseArr[i] < 16 || baseArr[i] == 32)) {
            ++i;
         }

         if(i > resultPos[0]) {
            System.arraycopy(baseArr, startPos, resultArr, resultPos[0], i - startPos);
            resultPos[0] = i - startPos + resultPos[0];
         }

         while(i < endPos && baseArr[i] != 60) {
            ++i;
         }

         int end;
         if(i < endPos && baseArr[i] == 60 && baseArr[i + 1] == 63) {
            end = i + 2;
            while(baseArr[end] != 63 && baseArr[end + 1] != 62) {
               ++end;
            }
            if(baseArr[end] == 63 && baseArr[end + 1] == 62) {
               ++end;
               System.arraycopy(baseArr, i, resultArr, resultPos[0], end + 1 - i);
               resultPos[0] = end + 1 - i + resultPos[0];
            }
         } else {
            end = i;
         }

         startPos = end + 1;
      }
   }

    private void updateMetadata(org.w3c.dom.Document doc) {
        String dateString = DateFormats.w3cDate(this.document.getCreationDate());
        NodeList nodes = doc.getElementsByTagName(tokens[8]);

        for(int i = 0; i < nodes.getLength(); ++i) {
            NamedNodeMap attributes = nodes.item(i).getAttributes();

            for(int j = 0; j < attributes.getLength(); ++j) {
                if (attributes.item(j).getNodeType() == 1 && attributes.item(j).getNodeName().equals(tokens[6])) {
                    attributes.item(j).getFirstChild().setNodeValue(dateString);
                } else if (attributes.item(j).getNodeName().equals(tokens[3]) || attributes.item(j).getNodeName().equals(tokens[9])) {
                    attributes.item(j).getFirstChild().setNodeValue(dateString);
                }

                if (attributes.item(j).getNodeType() == 1 && attributes.item(j).getNodeName().equals(tokens[7]) && this.document.getProducer() != null) {
                    attributes.item(j).getFirstChild().setNodeValue(this.document.getProducer());
                }
            }

            if (nodes.item(i).hasChildNodes()) {
                NodeList children = nodes.item(i).getChildNodes();

                for(int j = 0; j < children.getLength(); ++j) {
                    if (children.item(j).getNodeType() == 1 && children.item(j).getNodeName().equals(tokens[6])) {
                        children.item(j).getFirstChild().setNodeValue(dateString);
                    } else if (children.item(j).getNodeName().equals(tokens[3]) || children.item(j).getNodeName().equals(tokens[9])) {
                        children.item(j).getFirstChild().setNodeValue(dateString);
                    }

                    if (children.item(j).getNodeType() == 1 && children.item(j).getNodeName().equals(tokens[7]) && this.document.getProducer() != null) {
                        children.item(j).getFirstChild().setNodeValue(this.document.getProducer());
                    }
                }
            }
        }

    }

    // Drops UTF-8 byte order marks; the result keeps the input's length
    private byte[] stripByteOrderMark(byte[] byteArray) {
        int byteArrayIndex = 0;
        byte[] rval = new byte[byteArray.length];

        for(int i = 0; i < byteArray.length; ++i) {
            if (byteArray[i] == -17 && byteArray[i + 1] == -69 && byteArray[i + 2] == -65) {
                i += 2;
            } else {
                System.arraycopy(byteArray, i, rval, byteArrayIndex, 1);
                ++byteArrayIndex;
            }
        }
        return rval;
    }

    private static String decodeString(int k, char[] encodedString) {

        for (int i = 0, len = encodedString.length; i < len; i++) {
            int c;
            switch (i % 7) {
                case 0:
                    c = 90;
                    break;
                case 1:
                    c = 255;
                    break;
                case 2:
                    c = 23;
                    break;
                case 3:
                    c = 7;
                    break;
                case 4:
                    c = 219;
                    break;
                case 5:
                    c = 176;
                    break;
                case 6:
                default:
                    c = 78;
                    break;
            }
            encodedString[i] =  (char) (c ^ k ^ encodedString[i]);
        }
        return new String(encodedString).intern();
    }

    private byte[] repairXmlBytes(byte[] byteArray){

        int [] resultArr = {0};
        byte[] temp = new byte[byteArray.length];
        String str = new String(byteArray);
        int rdfStart = str.indexOf(tokens[2]);
        int rdfEnd = str.indexOf(tokens[0]);

        if (rdfStart >= 0 && rdfEnd >= 0) {
            int rdfStartIndex = indexOfBytes(byteArray, new byte[] {});
            copyXmlSegments(0, rdfStartIndex, byteArray, temp, resultArr);
            int rdfEndIndex = indexOfBytes(byteArray, new byte[] {});
            System.arraycopy(byteArray, rdfStartIndex, temp, resultArr[0], rdfEndIndex + 12 - rdfStartIndex);
            resultArr[0] = rdfEndIndex + 12 - rdfStartIndex + resultArr[0];
            copyXmlSegments(rdfEndIndex + 12, byteArray.length, byteArray, temp, resultArr);
            System.arraycopy(temp, 0, byteArray, 0, resultArr[0]);
        }

        byte[] rval = new byte[resultArr[0]];
        System.arraycopy(byteArray, 0, rval, 0, resultArr[0]);
        return rval;
        
    }

    @Override
    public void draw(DocumentWriter documentWriter) throws SAXException {

        PdfObjectHolder objectHolder = this.reference.getDocument().getObjectTable().getIndirectObject(this.reference.getObjectNumber());
        ObjectResolver resolver = this.reference.getDocument().getReader().createResolver();

        PdfObject object = objectHolder.getObject(resolver);
        if (resolver != null) resolver.release();

        EncodedStream pdfStream = (EncodedStream) object;
        byte[] bytesIn = stripByteOrderMark(pdfStream.decodeStream());
        ByteArrayOutputStream xmlbaos = new ByteArrayOutputStream();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setNamespaceAware(true);
            dbf.setIgnoringElementContentWhitespace(false);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new QuietErrorHandler());
        
            org.w3c.dom.Document domDoc;

            try {
                domDoc = db.parse(new InputSource(new StringReader(new String(bytesIn, tokens[4]))));
            } catch (SAXException exc) {
                byte[] pdfBytesIn = repairXmlBytes(bytesIn);
                domDoc = db.parse(new InputSource(new StringReader(new String(pdfBytesIn, tokens[4]))));
            }

            domDoc.getDocumentElement().normalize();
            updateMetadata(domDoc);
            xmlbaos.reset();
         
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(tokens[1], tokens[5]);
            transformer.transform(new DOMSource(domDoc), new StreamResult(xmlbaos));
        } catch (Exception exc) {
            exc.printStackTrace(System.err);
        }

        byte[] bytesOut = xmlbaos.toByteArray();

        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Type);
        documentWriter.writeName(PDF_XMP_SPECIALCHARS_APOS);
        documentWriter.writeName(PDF_XMP_SPECIALCHARS_AMP);
        documentWriter.writeName(PDF_XMP_SPECIALCHARS_LT);
        // A secured document whose metadata is left unencrypted gets its own filter entry
        if((documentWriter.getDocument().getSecurity() != null)
        && (!documentWriter.getDocument().getSecurity().isMetadataEncrypted()))
        {
            documentWriter.writeName(text_Filter);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(PDF_XMP_SPECIALCHARS_GT);
            documentWriter.writeArrayClose();
        }
        if (documentWriter.getDocument().getSecurity() == null || documentWriter.getDocument().getSecurity().isMetadataEncrypted()) {
            documentWriter.writeName(text_Length);
            documentWriter.notifyObject(bytesOut.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(bytesOut, bytesOut.length);
        } else {
            documentWriter.writeName(text_Length);
            documentWriter.writeNumber(bytesOut.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeBytesOffset(bytesOut, bytesOut.length);
        }

        documentWriter.writeEndObject();
    }

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 78);
        }
        return chars;
    }

    private static SAXException passThrough(SAXException throwable) {
        return throwable;
    }
}

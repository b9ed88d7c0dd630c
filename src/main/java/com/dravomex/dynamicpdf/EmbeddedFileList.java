package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.EncryptionHandler;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class EmbeddedFileList extends Resource
{
    private ArrayList files = null;
    private TreeMap filesByName = null;
    private DictionaryObject source = null;
    private static byte[] namesKey = new byte[] { 78, 97, 109, 101, 115 };
    private boolean modified = false;
    private static final String[] strings;

    // Decodes the string table; each chunk's length is stored in the character that follows the previous chunk.
    static {
        int start2 = -1;
        String[] table = new String[4];
        int index = 0;
        int length = ""
                .length();
        char chunkLength = '.';
        int position = -1;
        int next = 0;
        while (length > 0) {
            int start = position + 1;
            String decoded = decodeString(175,
                    toXoredChars(""
                    .substring(start, start + chunkLength)));
            next = index + 1;
            table[index] = decoded;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            index = next;
        }
        int length2 = ""
                .length();
        char chunkLength2 = '\u0005';
        while (length2 > 0) {
            start2++;
            String decoded = decodeString(177,
                    toXoredChars(""
                    .substring(start2, start2 + chunkLength2)));
            int following = next + 1;
            table[next] = decoded;
            start2 += chunkLength2;
            if (start2 >= length2) {
                break;
            }
            chunkLength2 = ""
                    .charAt(start2);
            next = following;
        }
        strings = table;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 192;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 182;
                    break;
                case 5:
                    mask = 151;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    EmbeddedFileList() {
    }

    private void writeFiles(DocumentWriter writer) throws Exception {
        String name = Enums.getSharedState();
        if (this.filesByName == null && this.files != null) {
            for (int i = 0; i < this.files.size(); i++) {
                ((EmbeddedFile)this.files.get(i)).write(writer);
                if (name != null) {
                    break;
                }
            }
            if (name == null) {
                return;
            }
        }
        Set keySet = filesByName.keySet();
        ArrayList<String> rawFiles = new ArrayList<String>();
        ArrayList<Object> unicodeOrders = new ArrayList<Object>();
        ArrayList<String> asciiOrders = new ArrayList<String>();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            unicodeOrders.add(iterator.next());
            if (name != null) {
                break;
            }
        }
        // Sorts the names by their first character; names starting with the FE FF marker are compared at index 3.
        for (int i = 0, m = unicodeOrders.size() - 1; i < m; i++) {
            for (int j = 0, n = m - i; j < n; j++) {
                String unicodeString0 = "";
                String unicodeString1 = "";
                if (unicodeOrders.get(j) instanceof String) {
                    unicodeString0 = unicodeOrders.get(j).toString();
                }
                if (unicodeOrders.get(j + 1) instanceof String) {
                    unicodeString1 = unicodeOrders.get(j + 1).toString();
                }
                char[] character0 = unicodeString0.toCharArray();
                char[] character1 = unicodeString1.toCharArray();
                if (character0 != null && character1 != null) {
                    boolean characterIsOrdered0 = (character0[0] == 254) && (character0[1] == 255);
                    boolean characterIsOrdered1 = (character1[0] == 254) && (character1[1] == 255);
                    compare: {
                        if (!characterIsOrdered0 && !characterIsOrdered1) {
                            if (character0[0] <= character1[0]) {
                                break compare;
                            }
                            String temp = unicodeOrders.get(j).toString();
                            unicodeOrders.set(j, unicodeOrders.get(j + 1));
                            unicodeOrders.set(j + 1, temp);
                            if (name == null) {
                                break compare;
                            }
                        }
                        if (!characterIsOrdered0 && characterIsOrdered1) {
                            if (character0[0] <= character1[3]) {
                                break compare;
                            }
                            String temp = unicodeOrders.get(j).toString();
                            unicodeOrders.set(j, unicodeOrders.get(j + 1));
                            unicodeOrders.set(j + 1, temp);
                            if (name == null) {
                                break compare;
                            }
                        }
                        if (characterIsOrdered0 && !characterIsOrdered1) {
                            if (character0[3] <= character1[0]) {
                                break compare;
                            }
                            String temp = unicodeOrders.get(j).toString();
                            unicodeOrders.set(j, unicodeOrders.get(j + 1));
                            unicodeOrders.set(j + 1, temp);
                            if (name == null) {
                                break compare;
                            }
                        }
                        if (character0[3] > character1[3]) {
                            String temp = unicodeOrders.get(j).toString();
                            unicodeOrders.set(j, unicodeOrders.get(j + 1));
                            unicodeOrders.set(j + 1, temp);
                        }
                    }
                }
                if (name != null) {
                    break;
                }
            }
            if (name != null) {
                break;
            }
        }
        // Plain names are written first, then UTF-16 and raw names.
        for (int i = 0, m = unicodeOrders.size(); i < m; i++) {
            EmbeddedFile embeddedFile = (EmbeddedFile)filesByName.get(unicodeOrders.get(i));
            String character0 = "";
            if (unicodeOrders.get(i) instanceof String) {
                character0 = unicodeOrders.get(i).toString();
            }
            char[] c0 =  character0.toCharArray();
            if (c0[0] == 0xFE && c0[1] == 0xFF || embeddedFile.getFileSpec().isRaw()) {
                rawFiles.add(unicodeOrders.get(i).toString());
                if (name == null) {
                    continue;
                }
            }
            asciiOrders.add(unicodeOrders.get(i).toString());
            if (name != null) {
                break;
            }
        }
        for (int i = 0; i < asciiOrders.size(); i++) {
            for (int j = 0, n = filesByName.size(); j < n; j++) {
                if (filesByName.containsKey(asciiOrders.get(i))) {
                    ((EmbeddedFile)filesByName.get(asciiOrders.get(i))).write(writer);
                    break;
                }
                if (name != null) {
                    break;
                }
            }
            if (name != null) {
                break;
            }
        }
        for (int i = 0; i < rawFiles.size(); i++) {
            if (filesByName.containsKey(rawFiles.get(i))) {
                ((EmbeddedFile)filesByName.get(rawFiles.get(i))).write(writer);
            }
            if (name != null) {
                break;
            }
        }
    }

    private void writeObject(DocumentWriter writer, DictionaryObject object) throws Exception {
        String name = Enums.getSharedState();
        DictionaryEntry dictionaryEntry = object.getEntries();
        while (dictionaryEntry != null) {
            dictionaryEntry.getKey().draw(writer);
            if (dictionaryEntry.getValue().getType() == ObjectType.ARRAYOBJECT) {
                writer.writeArrayOpen();
                PdfArray array = (PdfArray)dictionaryEntry.getValue();
                for (int i = 0, count = array.getCount(); i < count; i++) {
                    if (array.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
                        PdfReference reference = (PdfReference)array.getItem(i);
                        PdfObjectHolder holder = reference.getDocument().getObjectTable().getIndirectObject(reference.getObjectNumber());
                        DictionaryObject target = ((DictionaryObject)holder.getObject(source.getDocument().getContext().getCache().getResolver()));
                        if (holder != null) {
                            boolean written = false;
                            if (dictionaryEntry.getKey().getName().equals(strings[2])) {
                                writer.writeReferenceUnique(new MergedObjectResource(target));
                                written = name == null;
                            }
                            if (!written) {
                                writer.writeDictionaryOpen();
                                writeObject(writer, target);
                                writer.writeDictionaryClose();
                            }
                        }
                        if (name == null) {
                            continue;
                        }
                    }
                    if (array.getItem(i).getType() == ObjectType.DICTIONARYOBJECT) {
                        writer.writeDictionaryOpen();
                        writeObject(writer, (DictionaryObject) array.getItem(i));
                        writer.writeDictionaryClose();
                        if (name == null) {
                            continue;
                        }
                    }
                    array.getItem(i).draw(writer);
                    if (name != null) {
                        break;
                    }
                }
                writer.writeArrayClose();
            }
            dictionaryEntry = dictionaryEntry.getNext();
            if (name != null) {
                break;
            }
        }
    }

    private void loadEntries(PdfArray array, ObjectResolver r) throws Exception {
        int count = array.getCount();
        String name = Enums.getSharedState();
        for (int i = 0; i < count; i = i + 2) {
            PdfString datum = (PdfString) array.getItem(i);
            PdfText key = new PdfText(datum.getBytes());
            if (containsName(key)) {
                PdfText baseKey = new PdfText(datum.getString());
                for (int n = 2; ; n++) {
                    key = baseKey.appendNumber(n);
                    if (!containsName(key)) {
                        break;
                    }
                }
            }
            EmbeddedFileEntry value = new EmbeddedFileEntry(key, (DictionaryObject) array.getItem(i + 1).resolve(r), r);
            files.add(value);
            filesByName.put(value.getFileSpec().getText(), value);

            if (name != null) {
                break;
            }
        }
    }

    private static char[] toXoredChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x2f;
        }
        return chars;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private void writeRoot(DocumentWriter writer) throws Exception {
        writer.writeDictionaryOpen();
        this.writeObject(writer, this.source);
        writer.writeDictionaryClose();
    }

    private void collectNames(DictionaryObject object, ObjectResolver resolver) throws Exception {
        String name = Enums.getSharedState();
        DictionaryEntry entry = object.getEntries();
        while (entry != null) {
            switch (entry.getKey().getHash()) {
                case 243718515:
                    this.loadEntries((PdfArray)entry.getValue(), resolver);
                    break;
                default:
                    break;
            }
            entry = entry.getNext();
            if (name != null) {
                break;
            }
        }
    }

    private void ensureLoaded() throws Exception {
        if (this.files == null) {
            this.files = new ArrayList();
            if (this.source != null) {
                this.filesByName = new TreeMap();
                ObjectResolver resolver = this.source.getDocument().getContext().getCache().getResolver();
                this.collectNames(this.source, resolver);
                resolver.release();
            }
            this.source = null;
        }
    }

    public void load(DictionaryObject object, ObjectResolver r) throws Exception {
        String name = Enums.getSharedState();
        if (this.files == null) {
            if (this.source == null) {
                this.source = object;
                if (name == null) {
                    return;
                }
            }
            this.files = new ArrayList();
            this.filesByName = new TreeMap();
            ObjectResolver resolver = this.source.getDocument().getContext().getCache().getResolver();
            this.collectNames(this.source, resolver);
            resolver.release();
            this.collectNames(object, r);
            this.source = null;
            if (name == null) {
                return;
            }
        }
        if (this.filesByName == null) {
            this.filesByName = new TreeMap();
            if (this.files.size() == 1) {
                this.filesByName.put(this.getEmbeddedFiles(0).getFileSpec().getText(), this.getEmbeddedFiles(0));
            }
        }
        this.collectNames(object, r);
    }

    boolean containsName(PdfText key) throws Exception {
        if (this.source == null && this.files == null) {
            return false;
        }
        if (this.files.size() == 1) {
            return key.equals(this.getEmbeddedFiles(0).getFileSpec());
        }
        if (this.filesByName.get((Object)key.getText()) != null) {
            return true;
        }
        Iterator iterator = this.filesByName.keySet().iterator();
        while (iterator.hasNext()) {
            byte[] specBytes = ((EmbeddedFile) this.filesByName.get(iterator.next())).getFileSpec().getBytes();
            if (specBytes.length > 1 && specBytes[0] == -2 && specBytes[1] == -1) {
                String unicodeName = null;
                try {
                    unicodeName = new String(specBytes, 2, specBytes.length - 2, "UTF-16BE");
                }
                catch (UnsupportedEncodingException e) {
                    throw new GeneratorException(strings[3] + e);
                }
                if (unicodeName.equals(key.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void add(EmbeddedFile embeddedFile) throws Exception {
        this.modified = true;
        String name = Enums.getSharedState();
        this.ensureLoaded();
        switch (this.files.size()) {
            case 0:
                this.files.add(embeddedFile);
                if (name == null) {
                    return;
                }
                break;
            case 1:
                if (embeddedFile.getFileSpec().equals(this.getEmbeddedFiles(0).getFileSpec())) {
                    throw new GeneratorException(strings[0]);
                }
                this.filesByName = new TreeMap();
                this.filesByName.put(this.getEmbeddedFiles(0).getFileSpec().getText(), this.getEmbeddedFiles(0));
                this.files.add(embeddedFile);
                this.filesByName.put(embeddedFile.getFileSpec().getText(), embeddedFile);
                if (name == null) {
                    return;
                }
                this.files.add(embeddedFile);
                break;
            default:
                break;
        }
        if (this.filesByName.containsKey(embeddedFile.getFileSpec().getText())) {
            throw new GeneratorException(strings[0]);
        }
        if (this.containsName(embeddedFile.getFileSpec())) {
            int n = 2;
            while (true) {
                PdfText fileSpec = embeddedFile.getFileSpec().appendNumber(n);
                if (!this.containsName(fileSpec)) {
                    embeddedFile.setFileSpec(fileSpec);
                    this.files.add(embeddedFile);
                    this.filesByName.put(embeddedFile.getFileSpec().getText(), embeddedFile);
                    if (name != null) {
                        break;
                    }
                    return;
                }
                ++n;
            }
        }
        this.files.add(embeddedFile);
        this.filesByName.put(embeddedFile.getFileSpec().getText(), embeddedFile);
    }

    @Override
    public void draw(DocumentWriter writer) {
        try {
            String name = Enums.getSharedState();
            if (this.source != null) {
                writer.writeBeginObject();
                EncryptionHandler encryptionHandler = this.source.getDocument().getContext().getEncryption();
                // With AES on either side the dictionary is written entry by entry instead of copied.
                if (encryptionHandler != null && this.source.getDocument().getContext().getEncryption().isAesMode()
                        || writer.getDocument().getSecurity() != null
                        && writer.getDocument().getSecurity().getEncryptionMode() == EncryptionMethod.AES
                        && writer.getDocument().getSecurity().getAllowAccessibility2()) {
                    this.writeRoot(writer);
                    if (name != null) {
                        this.source.draw(writer);
                    }
                } else {
                    this.source.draw(writer);
                }
                writer.writeEndObject();
                if (name == null) return;
            }
            if (this.files == null) {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(namesKey);
                writer.writeArrayOpen();
                writer.writeArrayClose();
                writer.writeDictionaryClose();
                writer.writeEndObject();
                if (name == null) return;
            }

            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(namesKey);
            writer.writeArrayOpen();
            this.writeFiles(writer);
            writer.writeArrayClose();
            writer.writeDictionaryClose();
            writer.writeEndObject();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public EmbeddedFile getEmbeddedFiles(int n) throws Exception {
        this.ensureLoaded();
        return (EmbeddedFile) this.files.get(n);
    }

    int getModified() {
        return this.modified ? 1 : 0;
    }

    public int size() throws Exception {
        this.ensureLoaded();
        return this.files == null ? 0 : this.files.size();
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
